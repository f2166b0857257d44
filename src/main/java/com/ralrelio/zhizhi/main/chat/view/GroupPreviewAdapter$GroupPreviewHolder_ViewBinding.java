/*
 * Wires the four views of a group preview row into the holder's fields and clears them again on
 * unbind, keeping the holder as the single target.
 */
package com.ralrelio.zhizhi.main.chat.view;

import android.support.constraint.ConstraintLayout;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ralrelio.zhizhi.R;
import com.ralrelio.zhizhi.view.RoundedAvatarView;
import com.ralrelio.zhizhi.view.ZZNameView;

public class GroupPreviewAdapter$GroupPreviewHolder_ViewBinding implements Unbinder {
    private GroupPreviewAdapter.GroupPreviewHolder target;

    public GroupPreviewAdapter$GroupPreviewHolder_ViewBinding(GroupPreviewAdapter.GroupPreviewHolder target, View source) {
        this.target = target;

        // Each lookup fails with an exception if the id is missing or the view has another type;
        // the quoted text names the field in that error.
        target.clRoot = Utils.findRequiredViewAsType(source, R.id.cl_root, "field 'clRoot'", ConstraintLayout.class);
        target.ivAvatar = Utils.findRequiredViewAsType(source, R.id.iv_avatar, "field 'ivAvatar'", RoundedAvatarView.class);
        target.tvNickname = Utils.findRequiredViewAsType(source, R.id.tv_nickname, "field 'tvNickname'", ZZNameView.class);
        target.addMemberIV = Utils.findRequiredViewAsType(source, R.id.iv_add_member, "field 'addMemberIV'", ImageView.class);
    }

    @Override
    public void unbind() {
        GroupPreviewAdapter.GroupPreviewHolder target = this.target;
        // A binding can be cleared only once; a second unbind throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // The target is dropped first, so this binding no longer refers to the holder even while
        // its fields are being cleared.
        this.target = null;

        target.clRoot = null;
        target.ivAvatar = null;
        target.tvNickname = null;
        target.addMemberIV = null;
    }
}
