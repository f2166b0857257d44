/*
 * Links ChatListContactView to its layout: each bound field is assigned from the inflated source
 * view, and click listeners forward to onClickItem, onClickAddFriend and onClickDelete. The
 * clicked views are kept so that unbind can remove their listeners. unbind clears the fields and
 * listeners and may be called only once.
 */
package com.ralrelio.zhizhi.view;

import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ralrelio.zhizhi.R;

public class ChatListContactView_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which is how a second unbind is detected.
   */
  private ChatListContactView target;

  /**
   * Held only so unbind can detach the listener later.
   */
  private View contentRlView;

  private View addFriendBtnView;

  private View deleteView;

  public ChatListContactView_ViewBinding(final ChatListContactView target, View source) {
    this.target = target;

    View view;
    // The description string names the field and method that fail when the id is missing from the
    // layout.
    view = Utils.findRequiredView(source, R.id.rl_content_chat_list, "field 'contentRl' and method 'onClickItem'");
    target.contentRl = Utils.castView(view, R.id.rl_content_chat_list, "field 'contentRl'", RelativeLayout.class);
    contentRlView = view;
    // Rapid repeated clicks are suppressed before onClickItem is reached.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickItem();
      }
    });
    target.avatarView = Utils.findRequiredViewAsType(source, R.id.iv_avatar, "field 'avatarView'", RoundedAvatarView.class);
    target.nameTv = Utils.findRequiredViewAsType(source, R.id.name_view_chat_list, "field 'nameTv'", TextView.class);
    target.sourceNameTv = Utils.findRequiredViewAsType(source, R.id.tv_source_name, "field 'sourceNameTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btn_add_friend, "field 'addFriendBtn' and method 'onClickAddFriend'");
    target.addFriendBtn = Utils.castView(view, R.id.btn_add_friend, "field 'addFriendBtn'", Button.class);
    addFriendBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickAddFriend();
      }
    });
    // The delete view gets a listener but no field on the target, so it is held only here.
    view = Utils.findRequiredView(source, R.id.rl_delete_chat_list_item, "method 'onClickDelete'");
    deleteView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickDelete();
      }
    });
  }

  @Override
  public void unbind() {
    ChatListContactView target = this.target;
    // A second unbind throws instead of failing quietly.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.contentRl = null;
    target.avatarView = null;
    target.nameTv = null;
    target.sourceNameTv = null;
    target.addFriendBtn = null;

    // Removing the listeners drops the anonymous classes' references to the target view.
    contentRlView.setOnClickListener(null);
    contentRlView = null;
    addFriendBtnView.setOnClickListener(null);
    addFriendBtnView = null;
    deleteView.setOnClickListener(null);
    deleteView = null;
  }
}
