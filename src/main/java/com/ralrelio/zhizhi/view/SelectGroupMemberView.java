/*
 * Inflates its layout into itself and keeps the three child views, so setData, setChecked and
 * showEmpty can switch the same cell between a friend entry and an empty slot.
 */
package com.ralrelio.zhizhi.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralrelio.zhizhi.R;
import com.ralrelio.zhizhi.im.model.ZZFriend;

/**
 * Cell of the "create a group" row: avatar, name and a check mark (selectIv) that the owner
 * toggles. showEmpty() leaves an empty placeholder cell.
 */
public class SelectGroupMemberView extends LinearLayout {
    /**
     * Public so the owner can attach its own click listener to the check mark; showEmpty removes
     * that listener again.
     */
    public ImageView selectIv;
    private RoundedAvatarView avatarView;
    private TextView nameView;

    public SelectGroupMemberView(Context context) {
        this(context, null);
    }

    public SelectGroupMemberView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // attachToRoot is true, so the layout's views become children of this LinearLayout, and
        // the findViewById calls below must come after this call.
        LayoutInflater.from(context).inflate(R.layout.view_select_group_member, this, true);
        avatarView = (RoundedAvatarView) findViewById(R.id.iv_avatar);
        nameView = (TextView) findViewById(R.id.tv_name);
        selectIv = (ImageView) findViewById(R.id.iv_select);
    }

    /**
     * The visibility calls undo showEmpty, so a cell that was blanked earlier shows the friend
     * again when it is filled.
     */
    public void setData(ZZFriend friend) {
        avatarView.setVisibility(VISIBLE);
        nameView.setVisibility(VISIBLE);
        selectIv.setVisibility(VISIBLE);
        avatarView.setAvatarUrl(friend.getAvatarThumbUrl());
        nameView.setText(friend.getNickname());
    }

    public void setChecked(boolean checked) {
        // Only the selected state changes; how checked and unchecked look depends on the icon's
        // drawable in the layout.
        selectIv.setSelected(checked);
    }

    public void showEmpty() {
        // The avatar stays visible with a placeholder shape, while name and check mark become
        // INVISIBLE, which keeps their space so an empty cell matches the size of a filled one.
        avatarView.setAvatarResource(R.drawable.shape_oval_three_color);
        nameView.setVisibility(INVISIBLE);
        selectIv.setVisibility(View.INVISIBLE);
        selectIv.setOnClickListener(null);
    }
}
