/*
 * Adds the noReadView binding on top of the voice base bindings. Unbind clears it and then
 * delegates to the parent binding.
 */
package com.ralrelio.zhizhi.main.chat.view.message;

import android.view.View;
import android.widget.ImageView;

import butterknife.internal.Utils;

import com.ralrelio.zhizhi.R;

public class ChatVoiceLeftView_ViewBinding extends ChatVoiceBaseView_ViewBinding {
  private ChatVoiceLeftView view;

  public ChatVoiceLeftView_ViewBinding(ChatVoiceLeftView target, View source) {
    super(target, source);

    this.view = target;

    target.noReadView = Utils.findRequiredViewAsType(source, R.id.no_read_view, "field 'noReadView'", ImageView.class);
  }

  @Override
  public void unbind() {
    ChatVoiceLeftView target = this.view;
    // A repeated unbind throws here, because the first call nulled the reference.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.view = null;

    target.noReadView = null;

    // The parent clears the container listener and the shared voice fields after this one.
    super.unbind();
  }
}
