/*
 * Fills the five view fields of a GroupDetailAdapter row holder from its item view by id, and
 * clears them again on unbind. No click handlers are bound here; the holder registers its child
 * clicks itself.
 */
package com.ralrelio.zhizhi.main.group;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ralrelio.zhizhi.R;
import com.ralrelio.zhizhi.view.RoundedAvatarView;
import com.ralrelio.zhizhi.view.ZZNameView;

public class GroupDetailAdapter$GroupDetailHolder_ViewBinding implements Unbinder {
    private GroupDetailAdapter.GroupDetailHolder target;

    public GroupDetailAdapter$GroupDetailHolder_ViewBinding(GroupDetailAdapter.GroupDetailHolder target, View source) {
        this.target = target;

        // The cast checks for RoundedAvatarView and ZZNameView, so a row layout with other view
        // classes for these ids throws at bind time.
        target.ivAvatar = Utils.findRequiredViewAsType(source, R.id.iv_avatar, "field 'ivAvatar'", RoundedAvatarView.class);
        target.tvJoin = Utils.findRequiredViewAsType(source, R.id.tv_join, "field 'tvJoin'", TextView.class);
        target.tvSwitchSide = Utils.findRequiredViewAsType(source, R.id.tv_switch_side, "field 'tvSwitchSide'", TextView.class);
        target.tvNickname = Utils.findRequiredViewAsType(source, R.id.tv_nickname, "field 'tvNickname'", ZZNameView.class);
        target.ivKick = Utils.findRequiredViewAsType(source, R.id.iv_kick, "field 'ivKick'", ImageView.class);
    }

    @Override
    public void unbind() {
        GroupDetailAdapter.GroupDetailHolder target = this.target;
        // unbind works only once: a second call throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.ivAvatar = null;
        target.tvJoin = null;
        target.tvSwitchSide = null;
        target.tvNickname = null;
        target.ivKick = null;
    }
}
