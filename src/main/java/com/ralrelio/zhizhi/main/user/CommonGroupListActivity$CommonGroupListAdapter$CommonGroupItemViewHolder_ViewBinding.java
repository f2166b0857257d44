/*
 * Fills a group-row holder's avatar and nickname fields from its item view. Binding fails if
 * either view is missing or of the wrong type, and `unbind` nulls both fields.
 */
package com.ralrelio.zhizhi.main.user;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ralrelio.zhizhi.R;
import com.ralrelio.zhizhi.view.RoundedAvatarView;
import com.ralrelio.zhizhi.view.ZZNameView;

public class CommonGroupListActivity$CommonGroupListAdapter$CommonGroupItemViewHolder_ViewBinding implements Unbinder {
    private CommonGroupListActivity.CommonGroupListAdapter.CommonGroupItemViewHolder target;

    /**
     * Called from the holder's own constructor through `ButterKnife.bind`, with `source` being the
     * row view.
     */
    public CommonGroupListActivity$CommonGroupListAdapter$CommonGroupItemViewHolder_ViewBinding(CommonGroupListActivity.CommonGroupListAdapter.CommonGroupItemViewHolder target, View source) {
        this.target = target;

        target.ivAvatar = Utils.findRequiredViewAsType(source, R.id.iv_avatar, "field 'ivAvatar'", RoundedAvatarView.class);
        target.tvNickname = Utils.findRequiredViewAsType(source, R.id.tv_nickname, "field 'tvNickname'", ZZNameView.class);
    }

    /**
     * Can run only once per binding; a repeat call finds `target` null and throws.
     */
    @Override
    public void unbind() {
        CommonGroupListActivity.CommonGroupListAdapter.CommonGroupItemViewHolder target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.ivAvatar = null;
        target.tvNickname = null;
    }
}
