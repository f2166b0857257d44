/*
 * Shows a badge with the pending count, and a tap anywhere on the root opens FriendApplyActivity.
 * setCount changes the badge text, width and background shape according to how many digits the
 * count needs.
 */
package com.ralrelio.zhizhi.view;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.ralrelio.zhizhi.R;
import com.ralrelio.zhizhi.main.friend.FriendApplyActivity;

public class ChatListTipView extends RelativeLayout {

    @BindView(R.id.rl_root)
    RelativeLayout rlRoot;

    @BindView(R.id.tv_tips)
    TextView tvTips;

    public ChatListTipView(Context context) {
        this(context, null);
    }

    public ChatListTipView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ChatListTipView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.view_chat_list_tip, this, true);
        ButterKnife.bind(this);
    }

    /**
     * A count of zero or less changes nothing, so the previous number stays visible. For example,
     * 12 gives a content-wide rounded badge, and 7 gives a fixed 16dp circle.
     */
    public void setCount(int count) {
        if (count > 0) {
            tvTips.setText(String.valueOf(count));
            // The cast requires the badge's parent to be a LinearLayout.
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) tvTips.getLayoutParams();
            if (count >= 10) {
                layoutParams.width = LinearLayout.LayoutParams.WRAP_CONTENT;
                tvTips.setBackgroundResource(R.drawable.shape_red_corner);
            } else {
                layoutParams.width = getResources().getDimensionPixelOffset(R.dimen.accurate_16dp);
                tvTips.setBackgroundResource(R.drawable.shape_red_circle);
            }
        }
    }

    @OnClick(R.id.rl_root)
    void clickRoot() {
        Intent intent = new Intent(getContext(), FriendApplyActivity.class);
        // Starts the activity from the view's own context.
        getContext().startActivity(intent);
    }

}
