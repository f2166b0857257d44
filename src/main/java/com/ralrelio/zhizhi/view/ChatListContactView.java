/*
 * Shows one friend application that came from the address book: avatar, name, source text and an
 * action button whose label and colours follow the application's status. bindData must run before
 * any click, since every click handler reads the stored FriendApply. Only the "recommend" status
 * lets the button send a friend request. A successful callback turns the button into the
 * "apply_sent" look and posts ApplyFriendEvent. Deleting clears the sender's local data and posts
 * HideFriendApplyInHomePageEvent with the application id.
 */
package com.ralrelio.zhizhi.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.ralrelio.zhizhi.ApplicationLike;
import com.ralrelio.zhizhi.R;
import com.ralrelio.zhizhi.im.ImManager;
import com.ralrelio.zhizhi.im.MessageCallbacks;
import com.ralrelio.zhizhi.model.event.ApplyFriendEvent;
import com.ralrelio.zhizhi.model.event.im.HideFriendApplyInHomePageEvent;
import com.ralrelio.zhizhi.model.friend.FriendApply;
import com.ralrelio.zhizhi.utils.ToastUtils;
import com.ralrelio.zhizhi.utils.UserNavigator;
import com.ralrelio.zhizhi.widget.loading.LoadingDialogManager;

import org.greenrobot.eventbus.EventBus;

public class ChatListContactView extends RelativeLayout {

    @BindView(R.id.iv_avatar)
    RoundedAvatarView avatarView;

    @BindView(R.id.btn_add_friend)
    Button addFriendBtn;

    @BindView(R.id.name_view_chat_list)
    TextView nameTv;

    @BindView(R.id.tv_source_name)
    TextView sourceNameTv;

    @BindView(R.id.rl_content_chat_list)
    RelativeLayout contentRl;

    /**
     * Stays null until bindData is called, so a click before binding throws.
     */
    private FriendApply friendApply;

    public ChatListContactView(Context context) {
        this(context, null);
    }

    public ChatListContactView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ChatListContactView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // ButterKnife.bind has to follow the inflate, because it finds the child views by id
        // inside this layout.
        inflater.inflate(R.layout.view_chat_list_contact, this, true);
        ButterKnife.bind(this);
    }

    @OnClick(R.id.rl_delete_chat_list_item)
    void onClickDelete() {
        // The local data is removed by sender uid, while the hide event carries the application
        // id.
        ImManager.getInstance().removeLocalFriendData(friendApply.getFromUid());
        EventBus.getDefault().post(new HideFriendApplyInHomePageEvent(friendApply.getId()));
    }

    @OnClick(R.id.btn_add_friend)
    void onClickAddFriend() {
        // For any other status, such as "apply" or "accept", the tap does nothing.
        if (TextUtils.equals(friendApply.getStatus(), "recommend")) {
            applyFriend(friendApply);
        }
    }

    @OnClick(R.id.rl_content_chat_list)
    void onClickItem() {
        UserNavigator.navigateToUser(getContext(), friendApply.getFromUid(), "contact");
    }

    /**
     * A null status throws, because a switch on a null String raises NullPointerException. An
     * unknown status leaves the button exactly as it was styled before.
     */
    private void updateButtonStyle(String status) {
        switch (status) {
            case "apply":
                addFriendBtn.setText("通过");
                addFriendBtn.setBackgroundResource(R.drawable.btn_huang_normal);
                addFriendBtn.setTextColor(Color.parseColor("#FFFFFF"));
                break;
            case "accept":
                addFriendBtn.setText("已添加");
                // Resource id 0 removes the background, so the "accept" and "apply_sent" looks
                // show text only.
                addFriendBtn.setBackgroundResource(0);
                addFriendBtn.setTextColor(Color.parseColor("#B4B9C9"));
                break;
            case "recommend":
                addFriendBtn.setText("加好友");
                addFriendBtn.setBackgroundResource(R.drawable.btn_huang2_normal);
                addFriendBtn.setTextColor(Color.parseColor("#F4A624"));
                break;
            case "apply_sent":
                addFriendBtn.setText("已申请");
                addFriendBtn.setBackgroundResource(0);
                addFriendBtn.setTextColor(Color.parseColor("#B4B9C9"));
                break;
        }
    }

    /**
     * Works on its argument rather than the field, though onClickAddFriend passes the field. The
     * request goes out with an empty message, and the loading dialog is hidden in both callbacks.
     */
    public void applyFriend(FriendApply friendApply) {
        // Read into a final local so the anonymous callback can use it after the request returns.
        final String applyId = friendApply.getId();
        LoadingDialogManager.getInstance().showDefaultLoading();
        ImManager.getInstance().applyFriend(friendApply.getFromUid(), friendApply.getSource(), "", new MessageCallbacks.StatusCallback() {
            @Override
            public void onError(int errorCode, String errorMessage) {
                LoadingDialogManager.getInstance().hideDefaultLoading();
                ToastUtils.getInstance().showToast(ApplicationLike.getAppContext(), errorMessage);
            }

            @Override
            public void onResult(boolean status, String errorMessage) {
                LoadingDialogManager.getInstance().hideDefaultLoading();
                ((Activity) (getContext())).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        updateButtonStyle("apply_sent");
                        EventBus.getDefault().post(new ApplyFriendEvent(applyId));
                    }
                });

            }
        });
    }

    public void bindData(FriendApply friendApply, int position) {
        this.friendApply = friendApply;
        // getUserInfo() must return non-null for binding to succeed.
        avatarView.setAvatar(friendApply.getUserInfo().getThumbImage());
        nameTv.setText(friendApply.getUserInfo().getNickName());

        // A null or empty message leaves only the fixed prefix and its trailing space.
        sourceNameTv.setText("来自通讯录 " + (TextUtils.isEmpty(friendApply.getMessage()) ? "" : friendApply.getMessage()));
        updateButtonStyle(friendApply.getStatus());

        // Positions 0 to 3 each choose one background drawable. Any other value keeps the
        // background the view already had.
        switch (position) {
            case 0:
                contentRl.setBackgroundResource(R.drawable.image_tongxunluhaoyou_shang);
                break;
            case 1:
                contentRl.setBackgroundResource(R.drawable.image_tongxunluhaoyou_zhong);
                break;
            case 2:
                contentRl.setBackgroundResource(R.drawable.image_tongxunluhaoyou_xia);
                break;
            case 3:
                contentRl.setBackgroundResource(R.drawable.image_tongxunluhaoyou_quan);
                break;
        }
    }
}
