/*
 * Shows a group's members as RecyclerView rows. Each item is a ZZDiscussionUser that is either a
 * real member or a switch-side button entry. convertUser draws rows through BaseQuickAdapter's
 * convert hook. onBindViewHolder sends every bind through convertPayloads, which skips the redraw
 * for a switch-side payload when the row already shows the same uid. convertUser reads the
 * editMode field, and setEditMode redraws every row so kick icons and button styling follow it.
 */
package com.ralrelio.zhizhi.main.group;

import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ralrelio.zhizhi.R;
import com.ralrelio.zhizhi.im.model.ZZDiscussionUser;
import com.ralrelio.zhizhi.model.base.UserInfo;
import com.ralrelio.zhizhi.utils.StringUtils;
import com.ralrelio.zhizhi.view.RoundedAvatarView;
import com.ralrelio.zhizhi.view.ZZNameView;

import java.util.List;

/**
 * The base adapter is raw, and convert casts each item to ZZDiscussionUser, so the data list must
 * hold only that type.
 */
public class GroupDetailAdapter extends BaseQuickAdapter {
    private boolean editMode;

    public GroupDetailAdapter() {
        super(R.layout.item_group_detail_user);
    }

    @Override
    protected GroupDetailHolder createBaseViewHolder(View view) {
        return new GroupDetailHolder(view);
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, Object item) {
        convertUser((GroupDetailHolder) baseViewHolder, (ZZDiscussionUser) item);
    }

    /**
     * Empty payloads mean a full bind. Otherwise the first payload must be a String. Only
     * payloadsSwitchSide is acted on; any other first value leaves the row unchanged.
     */
    public void convertPayloads(GroupDetailHolder holder, int position, List<Object> payloads) {
        if (payloads.isEmpty()) {
            // super is BaseQuickAdapter, so this call does not re-enter the onBindViewHolder
            // override below.
            super.onBindViewHolder(holder, position, payloads);
        } else if (TextUtils.equals((String) payloads.get(0), "payloadsSwitchSide")) {
            ZZDiscussionUser oldUser = holder.getUser();
            ZZDiscussionUser newUser = (ZZDiscussionUser) getItem(position);
            // Example: the holder last showed uid 7. If the position still holds uid 7, nothing is
            // redrawn. If it now holds uid 9, or either user is null, the row is bound in full.
            if (oldUser == null || newUser == null || oldUser.getUid() != newUser.getUid()) {
                super.onBindViewHolder(holder, position, payloads);
            }
        }
    }

    protected void convertUser(GroupDetailHolder holder, ZZDiscussionUser member) {
        // The member stored here is what convertPayloads compares against on the next switch-side
        // payload.
        holder.setUser(member);
        // A switch-side entry shows the join label and switch-side text instead of a nickname, and
        // never shows the kick icon.
        if (member.isChangeSideBtn()) {
            holder.tvNickname.setVisibility(View.INVISIBLE);
            holder.tvJoin.setVisibility(View.VISIBLE);

            holder.tvSwitchSide.setVisibility(View.VISIBLE);

            holder.ivKick.setVisibility(View.INVISIBLE);

            // In edit mode the entry's avatar is cleared and its text takes a different colour.
            // Otherwise it shows the three-colour oval drawable with a 0.9f factor.
            if (editMode) {
                holder.tvSwitchSide.setTextColor(Color.parseColor("#E0E2E9"));
                holder.ivAvatar.setBorderColor(Color.parseColor("#FFFFFF"));
                holder.ivAvatar.setShadowColor(Color.parseColor("#80fee27a"));
                holder.ivAvatar.clearAvatar();
            } else {
                holder.tvSwitchSide.setTextColor(Color.parseColor("#87C8D5"));
                holder.ivAvatar.setBorderColor(Color.parseColor("#FFFFFF"));
                holder.ivAvatar.setShadowColor(Color.parseColor("#80fee27a"));
                holder.ivAvatar.setAvatarResource(R.drawable.shape_oval_three_color, 0.9f);
            }
        } else {
            // getFriend must be non-null for a real member row. Only a null UserInfo is handled
            // below.
            UserInfo userInfo = member.getFriend().getUserInfo();
            holder.tvNickname.setVisibility(View.VISIBLE);
            holder.tvJoin.setVisibility(View.INVISIBLE);

            holder.tvSwitchSide.setVisibility(View.INVISIBLE);

            // With no UserInfo, the avatar and nickname are cleared.
            if (userInfo != null) {
                holder.ivAvatar.setAvatarUrl(member.getFriend().getUserInfo().getThumbImage());
                holder.ivAvatar.setBorderColor(Color.parseColor("#FFFFFF"));
                holder.ivAvatar.setShadowColor(Color.parseColor("#80fee27a"));
                holder.tvNickname.setUserName(StringUtils.getFriendDisplayName(member.getFriend()));
            } else {
                holder.ivAvatar.clearAvatar();
                holder.tvNickname.setUserName("");
            }

            //群主没有踢人按钮
            if (this.editMode && !member.isGroupLeader()) {
                holder.ivKick.setVisibility(View.VISIBLE);
            } else {
                holder.ivKick.setVisibility(View.INVISIBLE);
            }
        }
    }

    public void setEditMode(boolean editMode) {
        // notifyDataSetChanged carries no payload, so every row goes through the full convertUser
        // path with the new mode.
        this.editMode = editMode;
        this.notifyDataSetChanged();
    }

    public boolean isEditMode() {
        return editMode;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List payloads) {
        // Overriding the three-argument form sends every bind, with or without payloads, through
        // convertPayloads.
        convertPayloads((GroupDetailHolder) holder, position, payloads);
    }

    public class GroupDetailHolder extends BaseViewHolder {
        @BindView(R.id.iv_avatar)
        RoundedAvatarView ivAvatar;
        @BindView(R.id.tv_join)
        TextView tvJoin;
        @BindView(R.id.tv_switch_side)
        TextView tvSwitchSide;
        @BindView(R.id.tv_nickname)
        ZZNameView tvNickname;
        @BindView(R.id.iv_kick)
        ImageView ivKick;
        /**
         * The member this holder last displayed. It is null until the first full bind.
         */
        private ZZDiscussionUser user;

        public GroupDetailHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
            // Registers iv_kick and iv_avatar with BaseQuickAdapter's child-click handling, so
            // taps go to the adapter's item-child click listener instead of being handled in the
            // holder.
            addOnClickListener(R.id.iv_kick);
            addOnClickListener(R.id.iv_avatar);
        }

        public ZZDiscussionUser getUser() {
            return user;
        }

        public void setUser(ZZDiscussionUser user) {
            this.user = user;
        }
    }
}
