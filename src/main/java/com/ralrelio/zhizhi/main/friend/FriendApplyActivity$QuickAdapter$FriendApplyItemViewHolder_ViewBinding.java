/*
 * Binds the six child views of one friend-apply list row onto the fields of
 * FriendApplyItemViewHolder, and clears them again on unbind. Each lookup uses
 * findRequiredViewAsType, so a row layout that lacks any of these ids, or holds a view of another
 * type, fails while this binding is built.
 */
package com.ralrelio.zhizhi.main.friend;

import android.support.constraint.ConstraintLayout;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ralrelio.zhizhi.R;
import com.ralrelio.zhizhi.view.RoundedAvatarView;
import com.ralrelio.zhizhi.view.ZZNameView;

public class FriendApplyActivity$QuickAdapter$FriendApplyItemViewHolder_ViewBinding implements Unbinder {
    private FriendApplyActivity.QuickAdapter.FriendApplyItemViewHolder target;

    /**
     * Built when the holder's constructor calls ButterKnife.bind, with source being the row's root
     * view; every field is set before the adapter first fills the row.
     */
    public FriendApplyActivity$QuickAdapter$FriendApplyItemViewHolder_ViewBinding(FriendApplyActivity.QuickAdapter.FriendApplyItemViewHolder target, View source) {
        this.target = target;

        target.clRoot = Utils.findRequiredViewAsType(source, R.id.cl_root, "field 'clRoot'", ConstraintLayout.class);
        target.ivAvatar = Utils.findRequiredViewAsType(source, R.id.iv_avatar, "field 'ivAvatar'", RoundedAvatarView.class);
        target.tvNickname = Utils.findRequiredViewAsType(source, R.id.tv_nickname, "field 'tvNickname'", ZZNameView.class);
        target.tvSource = Utils.findRequiredViewAsType(source, R.id.tv_source, "field 'tvSource'", TextView.class);
        target.btnAddFriend = Utils.findRequiredViewAsType(source, R.id.btn_add_friend, "field 'btnAddFriend'", Button.class);
        target.tvAlreadyAdd = Utils.findRequiredViewAsType(source, R.id.tv_already_add, "field 'tvAlreadyAdd'", TextView.class);
    }

    @Override
    public void unbind() {
        FriendApplyActivity.QuickAdapter.FriendApplyItemViewHolder target = this.target;
        // Guards against a second unbind; target is set to null before the fields are cleared, so
        // any later call fails at this check.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.clRoot = null;
        target.ivAvatar = null;
        target.tvNickname = null;
        target.tvSource = null;
        target.btnAddFriend = null;
        target.tvAlreadyAdd = null;
    }
}
