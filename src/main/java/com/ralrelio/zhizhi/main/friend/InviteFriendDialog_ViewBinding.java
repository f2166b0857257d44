/*
 * Connects InviteFriendDialog's avatar, nickname and share view fields to views in the dialog
 * layout, and routes clicks on the back button to clickBack, which dismisses the dialog. Each
 * lookup requires the id to exist with the expected type. The back button view is kept only so
 * unbind can remove its listener. unbind throws if called twice, then clears the three fields and
 * the listener.
 */
package com.ralrelio.zhizhi.main.friend;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ralrelio.zhizhi.R;
import com.ralrelio.zhizhi.view.InviteShareView;
import com.ralrelio.zhizhi.view.RoundedAvatarView;

public class InviteFriendDialog_ViewBinding implements Unbinder {
  private InviteFriendDialog target;

  private View btnBackView;

  public InviteFriendDialog_ViewBinding(final InviteFriendDialog target, View source) {
    this.target = target;

    target.ivAvatar = Utils.findRequiredViewAsType(source, R.id.iv_avatar, "field 'ivAvatar'", RoundedAvatarView.class);
    target.tvNickname = Utils.findRequiredViewAsType(source, R.id.tv_nickname, "field 'tvNickname'", TextView.class);
    target.inviteShareView = Utils.findRequiredViewAsType(source, R.id.invite_share_view, "field 'inviteShareView'", InviteShareView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.btn_back, "method 'clickBack'");
    btnBackView = view;
    // A debouncing listener, so repeated taps do not dismiss twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickBack();
      }
    });
  }

  @Override
  public void unbind() {
    InviteFriendDialog target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Cleared first, so any later unbind call fails at the guard.
    this.target = null;

    target.ivAvatar = null;
    target.tvNickname = null;
    target.inviteShareView = null;

    btnBackView.setOnClickListener(null);
    btnBackView = null;

  }
}
