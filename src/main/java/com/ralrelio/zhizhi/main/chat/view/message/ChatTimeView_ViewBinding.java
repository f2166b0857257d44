/*
 * Assigns the content_text TextView to the public timeText field and nulls it on unbind. A second
 * unbind throws IllegalStateException.
 */
package com.ralrelio.zhizhi.main.chat.view.message;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ralrelio.zhizhi.R;

public class ChatTimeView_ViewBinding implements Unbinder {
  private ChatTimeView target;

  public ChatTimeView_ViewBinding(ChatTimeView target, View source) {
    this.target = target;

    // Throws if the inflated layout has no content_text TextView.
    target.timeText = Utils.findRequiredViewAsType(source, R.id.content_text, "field 'timeText'", TextView.class);
  }

  @Override
  public void unbind() {
    ChatTimeView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.timeText = null;
  }
}
