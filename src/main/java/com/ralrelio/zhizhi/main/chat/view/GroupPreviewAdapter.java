/*
 * Binds a mixed list in which each row is either a discussion member or a "more" entry, using one
 * row layout and one ButterKnife holder. createBaseViewHolder supplies GroupPreviewHolder, which
 * is what lets convert cast every helper to it before bindItem fills the row. A member row shows
 * the avatar, display name and a side-dependent background, while a "more" row shows only the
 * add-member icon. Both kinds set every view they touch to a definite state, because holders are
 * reused between kinds.
 */
package com.ralrelio.zhizhi.main.chat.view;

import android.graphics.Color;
import android.support.constraint.ConstraintLayout;
import android.view.View;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ralrelio.zhizhi.R;
import com.ralrelio.zhizhi.im.model.ZZDiscussionUser;
import com.ralrelio.zhizhi.model.chat.GroupSideMoreItem;
import com.ralrelio.zhizhi.utils.StringUtils;
import com.ralrelio.zhizhi.view.RoundedAvatarView;
import com.ralrelio.zhizhi.view.ZZNameView;

public class GroupPreviewAdapter extends BaseQuickAdapter<Object, BaseViewHolder> {

    public GroupPreviewAdapter() {
        super(R.layout.item_group_preview);
    }

    @Override
    protected BaseViewHolder createBaseViewHolder(View view) {
        // Every holder this adapter creates is a GroupPreviewHolder, which the cast in convert
        // depends on.
        return new GroupPreviewHolder(view);
    }

    @Override
    protected void convert(BaseViewHolder helper, Object item) {
        bindItem((GroupPreviewHolder) helper, item);
    }

    /**
     * Items of any other type leave the holder untouched.
     */
    protected void bindItem(GroupPreviewHolder holder, Object data) {
        if (data instanceof ZZDiscussionUser) {
            ZZDiscussionUser zzDiscussionUser = (ZZDiscussionUser) data;
            // If the friend or its user info is missing, the method returns before any view is
            // changed.
            if (zzDiscussionUser.getFriend() == null) return;
            if (zzDiscussionUser.getFriend().getUserInfo() == null) return;
            holder.ivAvatar.setAvatarUrl(zzDiscussionUser.getFriend().getUserInfo().getThumbImage());
            holder.ivAvatar.setBorderColor(Color.parseColor("#FFFFFF"));
            holder.ivAvatar.setShadowColor(Color.parseColor("#80fee27a"));
            holder.tvNickname.setUserName(StringUtils.getFriendDisplayName(zzDiscussionUser.getFriend()));
            // The purple side gets one background colour, and every other side value gets the
            // other.
            if(zzDiscussionUser.getSide() == ZZDiscussionUser.SIDE_PURPLE){
                holder.clRoot.setBackgroundColor(Color.parseColor("#ECFBE5"));
            }else{
                holder.clRoot.setBackgroundColor(Color.parseColor("#E3F7FC"));
            }
            // Both visibilities are set explicitly, because a reused holder may last have shown a
            // "more" row.
            holder.addMemberIV.setVisibility(View.GONE);
            holder.ivAvatar.setVisibility(View.VISIBLE);

        }else if(data instanceof GroupSideMoreItem){
            holder.addMemberIV.setVisibility(View.VISIBLE);
            holder.ivAvatar.setVisibility(View.GONE);
            holder.tvNickname.setUserName("");
            // Resource id 0 removes the background, so colours left by an earlier member row do
            // not carry over.
            holder.clRoot.setBackgroundResource(0);
        }
    }

    public class GroupPreviewHolder extends BaseViewHolder {

        @BindView(R.id.cl_root)
        ConstraintLayout clRoot;
        @BindView(R.id.iv_avatar)
        RoundedAvatarView ivAvatar;
        @BindView(R.id.tv_nickname)
        ZZNameView tvNickname;
        @BindView(R.id.iv_add_member)
        ImageView addMemberIV;

        public GroupPreviewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            // Clicks on the row root are reported through the adapter's child-click listener.
            addOnClickListener(R.id.cl_root);
        }
    }
}
