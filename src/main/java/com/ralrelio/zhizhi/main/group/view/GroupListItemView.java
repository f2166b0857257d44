/*
 * Group row inflated from its own layout. bindDiscussion fills the avatar and title from a
 * ZZDiscussion and shows the matched-members line only while a search is active.
 */
package com.ralrelio.zhizhi.main.group.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralrelio.zhizhi.R;
import com.ralrelio.zhizhi.im.model.ZZDiscussion;
import com.ralrelio.zhizhi.view.RoundedAvatarView;

/**
 * Group row of the group list: avatar, name with member count and, while searching, the matched
 * members ("包含: ...").
 */
public class GroupListItemView extends RelativeLayout {
    private RoundedAvatarView avatarView;
    private TextView nameView;
    private TextView containView;

    public GroupListItemView(Context context) {
        this(context, null);
    }

    public GroupListItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.view_group_list_item, this, true);
        avatarView = (RoundedAvatarView) findViewById(R.id.iv_avatar);
        nameView = (TextView) findViewById(R.id.tv_name);
        containView = (TextView) findViewById(R.id.tv_contain);
    }

    public void bindDiscussion(ZZDiscussion discussion, boolean searchActive) {
        avatarView.setAvatarUrl(discussion.getAvatarUrl());
        // A null member list counts as empty. For example, a group named "A" with 3 members shows
        // "A(3)", and one with no members shows just "A".
        int count = discussion.getMembers() == null ? 0 : discussion.getMembers().size();
        nameView.setText(count > 0 ? discussion.getName() + "(" + count + ")" : discussion.getName());
        if (searchActive && !TextUtils.isEmpty(discussion.getContainContent())) {
            containView.setText("包含: " + discussion.getContainContent());
            containView.setVisibility(View.VISIBLE);
        } else {
            // Hidden explicitly so a reused row does not keep a previous search match.
            containView.setVisibility(View.GONE);
        }
    }
}
