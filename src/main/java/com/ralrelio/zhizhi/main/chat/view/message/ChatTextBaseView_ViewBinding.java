/*
 * Extends the base message binding. The super constructor binds the base fields first, then
 * textView and rlBubble are looked up. Unbind clears these two fields and then delegates to the
 * super binding, so base fields are released last.
 */
package com.ralrelio.zhizhi.main.chat.view.message;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.ralrelio.zhizhi.R;

public class ChatTextBaseView_ViewBinding extends ChatMessageBaseView_ViewBinding {
  private ChatTextBaseView view;

  public ChatTextBaseView_ViewBinding(ChatTextBaseView target, View source) {
    super(target, source);

    this.view = target;

    target.textView = Utils.findRequiredViewAsType(source, R.id.tv_text_message, "field 'textView'", TextView.class);
    target.rlBubble = Utils.findRequiredViewAsType(source, R.id.rl_bubble, "field 'rlBubble'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    ChatTextBaseView target = this.view;
    // Guards against a second unbind, since the reference is nulled on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.view = null;

    target.textView = null;
    target.rlBubble = null;

    // Must run after this class's fields are cleared so the whole binding chain is released.
    super.unbind();
  }
}
