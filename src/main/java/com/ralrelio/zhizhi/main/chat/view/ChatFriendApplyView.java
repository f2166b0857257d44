/*
 * Compound view that inflates its own layout into itself, binds the invite view through
 * ButterKnife and fixes that view's background size. The one- and two-argument constructors chain
 * to the three-argument one, so setup runs once per instance however the view is created.
 */
package com.ralrelio.zhizhi.main.chat.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ralrelio.zhizhi.R;
import com.ralrelio.zhizhi.main.friend.view.InviteFriendView;
import com.ralrelio.zhizhi.utils.DensityUtils;

public class ChatFriendApplyView extends RelativeLayout {

    @BindView(R.id.invite_friend_view) InviteFriendView inviteFriendView;

    public ChatFriendApplyView(Context context) {
        this(context, null);
    }

    public ChatFriendApplyView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ChatFriendApplyView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        LayoutInflater layoutInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Passing attachToRoot as true makes this view the parent, so the bound id is found among
        // its children.
        layoutInflater.inflate(R.layout.view_chat_friend_apply, this, true);
        // Binding has to follow inflation, because before it the required invite view does not
        // exist and the lookup fails.
        ButterKnife.bind(this);
        // Sizes are given in dp and converted to pixels, so the background keeps its physical size
        // across screen densities.
        inviteFriendView.setBackgroundSize(DensityUtils.dpToPx(235.0F), DensityUtils.dpToPx(50.0F));
    }
}
