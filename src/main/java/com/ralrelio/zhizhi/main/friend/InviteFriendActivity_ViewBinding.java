/*
 * Connects InviteFriendActivity's avatar, nickname and share view fields to views in its layout,
 * and routes clicks on the back button to clickBack. Each lookup requires the id to exist with the
 * expected type. The back button is bound only for its click, so it is held here rather than in a
 * field of the activity. unbind throws if called twice, clears the three fields and removes the
 * click listener. With no superclass binding, it has nothing more to undo.
 */
package com.ralrelio.zhizhi.main.friend;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ralrelio.zhizhi.R;
import com.ralrelio.zhizhi.view.InviteShareView;
import com.ralrelio.zhizhi.view.RoundedAvatarView;
import com.ralrelio.zhizhi.view.ZZNameView;

public class InviteFriendActivity_ViewBinding implements Unbinder {
    private InviteFriendActivity target;

    private View btnBackView;

    public InviteFriendActivity_ViewBinding(final InviteFriendActivity target, View source) {
        this.target = target;

        target.ivAvatar = Utils.findRequiredViewAsType(source, R.id.iv_avatar, "field 'ivAvatar'", RoundedAvatarView.class);
        target.tvNickname = Utils.findRequiredViewAsType(source, R.id.tv_nickname, "field 'tvNickname'", ZZNameView.class);
        target.inviteShareView = Utils.findRequiredViewAsType(source, R.id.invite_share_view, "field 'inviteShareView'", InviteShareView.class);
        View view;
        view = Utils.findRequiredView(source, R.id.btn_back, "method 'clickBack'");
        btnBackView = view;
        // A debouncing listener, so a quick double tap does not call clickBack twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.clickBack();
            }
        });
    }

    @Override
    public void unbind() {
        InviteFriendActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        // Nulled before the fields, so a repeated unbind hits the guard above.
        this.target = null;

        target.ivAvatar = null;
        target.tvNickname = null;
        target.inviteShareView = null;

        btnBackView.setOnClickListener(null);
        btnBackView = null;

    }
}
