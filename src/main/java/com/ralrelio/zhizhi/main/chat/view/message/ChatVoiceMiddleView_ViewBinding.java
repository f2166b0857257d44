/*
 * ButterKnife binding for the middle voice bubble. The constructor lets the base binding fill the
 * shared fields, then looks up the required no_read_view ImageView. unbind nulls that field and
 * then the base fields, and throws if it is called a second time.
 */
package com.ralrelio.zhizhi.main.chat.view.message;

import android.view.View;
import android.widget.ImageView;

import butterknife.internal.Utils;

import com.ralrelio.zhizhi.R;

public class ChatVoiceMiddleView_ViewBinding extends ChatVoiceBaseView_ViewBinding {
  private ChatVoiceMiddleView target;

  public ChatVoiceMiddleView_ViewBinding(ChatVoiceMiddleView target, View source) {
    super(target, source);

    this.target = target;

    target.noReadView = Utils.findRequiredViewAsType(source, R.id.no_read_view, "field 'noReadView'", ImageView.class);
  }

  @Override
  public void unbind() {
    ChatVoiceMiddleView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.noReadView = null;

    super.unbind();
  }
}
