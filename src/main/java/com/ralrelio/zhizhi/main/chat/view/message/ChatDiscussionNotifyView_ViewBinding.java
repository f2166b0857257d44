/*
 * Butter Knife binder for ChatDiscussionNotifyView. The constructor looks up each required child
 * in source by id and assigns it to the matching public field, and unbind nulls those fields
 * again. The Utils.findRequired calls throw when an id is missing or has the wrong view type, and
 * the error names the field.
 */
package com.ralrelio.zhizhi.main.chat.view.message;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ralrelio.zhizhi.R;

public class ChatDiscussionNotifyView_ViewBinding implements Unbinder {
  private ChatDiscussionNotifyView target;

  public ChatDiscussionNotifyView_ViewBinding(ChatDiscussionNotifyView target, View source) {
    this.target = target;

    target.contentText = Utils.findRequiredViewAsType(source, R.id.content_text, "field 'contentText'", TextView.class);
    target.view_line = Utils.findRequiredView(source, R.id.view_line, "field 'view_line'");
    target.tvOtherSide = Utils.findRequiredViewAsType(source, R.id.tv_other_side, "field 'tvOtherSide'", TextView.class);
    target.tvMineSide = Utils.findRequiredViewAsType(source, R.id.tv_mine_side, "field 'tvMineSide'", TextView.class);
  }

  @Override
  public void unbind() {
    ChatDiscussionNotifyView target = this.target;
    // A second unbind throws instead of clearing the fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.contentText = null;
    target.view_line = null;
    target.tvOtherSide = null;
    target.tvMineSide = null;
  }
}
