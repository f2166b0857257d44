/*
 * A RelativeLayout that inflates view_user_page_more into itself and turns taps on its
 * delete-friend and remark buttons into ActionListener callbacks. ButterKnife binds the click
 * handlers right after inflation. A tap made before setUserPageMoreListener has been called is
 * ignored.
 */
package com.ralrelio.zhizhi.main.user.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.ralrelio.zhizhi.R;
import com.ralrelio.zhizhi.main.user.UserActivity;

public class UserPageMoreView extends RelativeLayout {
    private long userId;
    private String remark;
    private String nickName;

    private ActionListener listener;

    public interface ActionListener {
        void onDeleteFriend();

        void onRemark();
    }

    public UserPageMoreView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    /**
     * Delegates to the XML constructor with null attributes, so the layout is inflated and bound
     * before the user fields are stored.
     */
    public UserPageMoreView(UserActivity userActivity, long userId, String remark, String nickName) {
        this(userActivity, null);
        this.userId = userId;
        this.remark = remark;
        this.nickName = nickName;
    }

    private void initView() {
        LayoutInflater layoutInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Passing true attaches the inflated children directly to this layout.
        layoutInflater.inflate(R.layout.view_user_page_more, this, true);
        // Must run after inflate so that both button ids exist when ButterKnife looks them up.
        ButterKnife.bind(this);
    }

    @OnClick(R.id.btn_delete_friend)
    void clickDeleteFriend() {
        if (listener != null) {
            listener.onDeleteFriend();
        }
    }

    @OnClick(R.id.btn_remark)
    void clickRemark() {
        if (listener != null) {
            listener.onRemark();
        }
    }

    public void setUserPageMoreListener(ActionListener listener) {
        this.listener = listener;
    }
}
