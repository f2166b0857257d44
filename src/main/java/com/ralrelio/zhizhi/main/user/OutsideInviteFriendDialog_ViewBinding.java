/*
 * Binds OutsideInviteFriendDialog's views in ButterKnife style. The constructor fills five view
 * fields and routes clicks: ll_add_or_chat to applyFriend, btn_back to clickBack and rl_root to
 * clickRoot, each through a DebouncingOnClickListener. unbind nulls the fields, removes all three
 * listeners and may be called only once.
 */
package com.ralrelio.zhizhi.main.user;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ralrelio.zhizhi.R;
import com.ralrelio.zhizhi.view.RoundedAvatarView;

public class OutsideInviteFriendDialog_ViewBinding implements Unbinder {
  private OutsideInviteFriendDialog target;

  private View addOrChatView;

  private View backView;

  private View rootView;

  public OutsideInviteFriendDialog_ViewBinding(final OutsideInviteFriendDialog target,
      View source) {
    this.target = target;

    View view;
    // Each lookup fails when its id is absent from source; the quoted text names the field or
    // method in that failure.
    target.ivAvatar = Utils.findRequiredViewAsType(source, R.id.iv_avatar, "field 'ivAvatar'", RoundedAvatarView.class);
    target.tvNickname = Utils.findRequiredViewAsType(source, R.id.tv_nickname, "field 'tvNickname'", TextView.class);
    // This view is both stored in llAddOrChat and wired to applyFriend, so it is looked up once,
    // then cast and kept in addOrChatView.
    view = Utils.findRequiredView(source, R.id.ll_add_or_chat, "field 'llAddOrChat' and method 'applyFriend'");
    target.llAddOrChat = Utils.castView(view, R.id.ll_add_or_chat, "field 'llAddOrChat'", LinearLayout.class);
    addOrChatView = view;
    // Debouncing filters out rapid repeat taps, which keeps a double tap from calling applyFriend
    // twice before the flags change.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.applyFriend();
      }
    });
    target.tvBtn = Utils.findRequiredViewAsType(source, R.id.tv_btn, "field 'tvBtn'", TextView.class);
    target.ivBtn = Utils.findRequiredViewAsType(source, R.id.iv_btn, "field 'ivBtn'", ImageView.class);
    // btn_back and rl_root are bound only to methods, so just the view references are kept, for
    // unbind to clear.
    view = Utils.findRequiredView(source, R.id.btn_back, "method 'clickBack'");
    backView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickBack();
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_root, "method 'clickRoot'");
    rootView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickRoot();
      }
    });
  }

  @Override
  public void unbind() {
    OutsideInviteFriendDialog target = this.target;
    // A second unbind finds target null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivAvatar = null;
    target.tvNickname = null;
    target.llAddOrChat = null;
    target.tvBtn = null;
    target.ivBtn = null;

    // All three click listeners are removed, so the views no longer reference the unbound dialog.
    addOrChatView.setOnClickListener(null);
    addOrChatView = null;
    backView.setOnClickListener(null);
    backView = null;
    rootView.setOnClickListener(null);
    rootView = null;
  }
}
