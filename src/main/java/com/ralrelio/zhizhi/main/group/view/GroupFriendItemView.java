/*
 * Friend row inflated from its own layout and filled by setData with a ZZFriend's thumbnail avatar
 * URL and nickname.
 */
package com.ralrelio.zhizhi.main.group.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import com.ralrelio.zhizhi.R;
import com.ralrelio.zhizhi.im.model.ZZFriend;
import com.ralrelio.zhizhi.view.RoundedAvatarView;
import com.ralrelio.zhizhi.view.ZZNameView;

/**
 * Friend row of the friend, mention and create-group lists: avatar and display name; the
 * selected state (create-group list) shows through the row background.
 */
public class GroupFriendItemView extends RelativeLayout {
    private RoundedAvatarView avatarView;
    private ZZNameView nameView;

    public GroupFriendItemView(Context context) {
        this(context, null);
    }

    public GroupFriendItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // attachToRoot true adds the inflated layout under this view, which then serves as the row
        // root.
        LayoutInflater.from(context).inflate(R.layout.view_group_friend_item, this, true);
        // Rows created in code get full width and content height unless the list gives them other
        // layout params.
        setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        avatarView = (RoundedAvatarView) findViewById(R.id.iv_avatar);
        nameView = (ZZNameView) findViewById(R.id.tv_nickname);
    }

    /**
     * Both fields are overwritten on every call, so a recycled row can be rebound directly.
     */
    public void setData(ZZFriend friend) {
        avatarView.setAvatarUrl(friend.getAvatarThumbUrl());
        nameView.setUserName(friend.getNickname());
    }
}
