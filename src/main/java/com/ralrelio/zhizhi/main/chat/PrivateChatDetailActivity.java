/*
 * Shows the avatar and nickname of the user whose uid comes in the launching intent. From here the
 * user can open that profile, report the user, or start adding friends to a group that begins with
 * this friend. The activity closes itself once the friendship ends. The paused flag links the two
 * checks that do this: EventBus handlers act only while resumed, and onResume reloads the friend
 * and closes the screen if the friendship was lost in the meantime.
 */
package com.ralrelio.zhizhi.main.chat;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.ralrelio.zhizhi.R;
import com.ralrelio.zhizhi.im.ImManager;
import com.ralrelio.zhizhi.im.model.ZZFriend;
import com.ralrelio.zhizhi.main.base.BaseActivity;
import com.ralrelio.zhizhi.main.group.AddFriendIntoGroupActivity;
import com.ralrelio.zhizhi.main.user.ReportActivity;
import com.ralrelio.zhizhi.model.event.im.DeleteFriendEvent;
import com.ralrelio.zhizhi.model.event.im.IMUserInfoUpdateEvent;
import com.ralrelio.zhizhi.utils.ToastUtils;
import com.ralrelio.zhizhi.utils.UserNavigator;
import com.ralrelio.zhizhi.utils.chat.ChatMessageHelper;
import com.ralrelio.zhizhi.view.RoundedAvatarView;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 私聊详情页
 */
public class PrivateChatDetailActivity extends BaseActivity {

    /**
     * The three view fields are filled by PrivateChatDetailActivity_ViewBinding.
     */
    @BindView(R.id.iv_avatar)
    RoundedAvatarView avatarView;

    @BindView(R.id.tv_user_name)
    TextView nameTv;

    @BindView(R.id.iv_add_member)
    RoundedAvatarView addMemberIv;

    /**
     * Read from the "uid" extra. It is compared as a string in the event handlers and parsed as a
     * long when the avatar is clicked.
     */
    private String uid;
    /**
     * Null when ImManager has no record for uid, so every use checks for null first.
     */
    private ZZFriend friend;

    /**
     * True between onPause and onResume. The event handlers return early while it is set, and
     * onResume makes up for any events they skipped.
     */
    private boolean paused;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_private_chat_detail;
    }

    @Override
    protected void initViews() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and unregistered in onDestroy, so events also arrive while the activity
        // is paused; the paused flag filters them.
        EventBus.getDefault().register(this);
        uid = getIntent().getStringExtra("uid");

        // Must come before showFriendInfo, which reads friend.
        loadFriend();
        showFriendInfo();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    private void loadFriend() {
        friend = ImManager.getInstance().getFriendWithStatus(uid);
    }

    private void showFriendInfo() {
        if (friend != null) {
            avatarView.setAvatarUrl(friend.getAvatarUrl());
            nameTv.setText(friend.getNickname());
        }
        // The add-member slot always shows this fixed drawable, whether or not a friend was found.
        addMemberIv.setAvatarRes(R.drawable.zy_btn_zhaopiankuang);
    }

    /**
     * Same as showFriendInfo, except the avatar goes through updateAvatarUrl; onResume uses this
     * method.
     */
    private void refreshFriendInfo() {
        if (friend != null) {
            avatarView.updateAvatarUrl(friend.getAvatarUrl());
            nameTv.setText(friend.getNickname());
        }
        addMemberIv.setAvatarRes(R.drawable.zy_btn_zhaopiankuang);
    }


    @OnClick(R.id.iv_back)
    void onClickBack() {
        this.onBackPressedSupport();
    }

    @OnClick(R.id.iv_avatar)
    void onClickAvatar() {
        // Long.parseLong throws if the uid extra is missing or not numeric.
        UserNavigator.navigateToUser(this, Long.parseLong(uid));
    }

    @OnClick(R.id.iv_add_member)
    void onClickAddMember() {
        if (friend == null) {
            return;
        }
        // Clicks do nothing without a friend record. A record that is no longer a friend gets a
        // toast instead of opening the group screen.
        if (!friend.isFriend()) {
            ToastUtils.getInstance().showToast(this, "你已经不是对方的好友了");
            return;
        }

        Intent intent = new Intent(this, AddFriendIntoGroupActivity.class);
        // The limit is two less than the notice threshold; for example, a threshold of 10 sends 8.
        intent.putExtra("extraMaxCount", ChatMessageHelper.getNoticeThreshold() - 2);
        intent.putExtra("extraGroupDiscussionId", "");
        // The group screen starts with this one friend already in its list.
        ArrayList<ZZFriend> list = new ArrayList<>();
        list.add(friend);
        intent.putParcelableArrayListExtra("extraGroupExistFriendList", list);
        startActivity(intent);
        overridePendingTransition(R.anim.slide_up, R.anim.stay_out);
    }

    /**
     * Overridden so every way of closing the screen, including closes triggered by events, uses
     * the slide-out-right transition.
     */
    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.stay_out, R.anim.slide_out_right);
    }


    /**
     * Closes the screen when any updated entry whose uid matches this screen's uid is no longer a
     * friend. Matching entries that are still friends, and entries for other users, are skipped.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(IMUserInfoUpdateEvent event) {
        if (paused) {
            return;
        }
        if (event.zzFriends != null && event.zzFriends.size() > 0) {
            for (ZZFriend zzFriend : event.zzFriends) {
                if (TextUtils.equals(zzFriend.getUid(), uid)) {
                    if (zzFriend.isFriend()) {
                        continue;
                    }
                    finish();
                }
            }
        }
    }


    /**
     * Closes the screen when the deleted friend's uid equals this screen's uid, unless the
     * activity is paused.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(DeleteFriendEvent e) {
        if (paused) {
            return;
        }

        if (TextUtils.equals(uid, e.getUid())) {
            finish();
        }
    }


    @OnClick(R.id.iv_report)
    void onClickReport() {
        Intent intent = new Intent(this, ReportActivity.class);
        intent.putExtra("ExtraReportType", "user");
        intent.putExtra("ReportId", uid);
        // The nickname is passed only when there is a friend record with a non-empty nickname; the
        // report id is always the raw uid.
        if (friend != null && !TextUtils.isEmpty(friend.getNickname())) {
            intent.putExtra("ExtraUserNickname", friend.getNickname());
        }
        startActivity(intent);
        overridePendingTransition(R.anim.slide_up, R.anim.stay_out);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Events are dropped while paused, so the friend is reloaded and re-checked on every resume.
        boolean wasPaused = paused;
        paused = false;
        ZZFriend previous = friend;
        loadFriend();
        // After onCreate, the first onResume has wasPaused false, so it never closes the screen.
        // Later, if a friend was loaded before the pause and the reload now finds none, or finds
        // someone who is not a friend, the screen closes, and the return skips the refresh.
        if (wasPaused && previous != null && (friend == null || !friend.isFriend())) {
            finish();
            return;
        }
        refreshFriendInfo();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Set after super.onPause; from here until the next onResume, the event handlers do
        // nothing.
        paused = true;
    }
}
