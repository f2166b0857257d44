/*
 * Lets the user pick friends to add to a group chat, either creating a new discussion or adding
 * members to an existing one. onCreate reads the discussion id, the existing member ids, the
 * existing friends and the avatar URLs from the launching intent, then sets up the picker fragment
 * in pick mode with existing friends excluded. Selection callbacks store the picked friends and
 * toggle the finish button. clickFinish then either creates a group and opens its chat, or adds
 * the members through createGroup. In the second case it first builds and uploads an avatar
 * collage on a background thread when the group is still small.
 */
package com.ralrelio.zhizhi.main.group;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Button;

import butterknife.BindView;
import butterknife.OnClick;

import com.ralrelio.zhizhi.R;
import com.ralrelio.zhizhi.im.ImManager;
import com.ralrelio.zhizhi.im.MessageCallbacks;
import com.ralrelio.zhizhi.im.model.ZZDiscussion;
import com.ralrelio.zhizhi.im.model.ZZFriend;
import com.ralrelio.zhizhi.model.event.im.DiscussionUpdateEvent;
import com.ralrelio.zhizhi.utils.ImageCollage;
import com.ralrelio.zhizhi.utils.ToastUtils;
import com.ralrelio.zhizhi.utils.chat.ChatMessageHelper;
import com.ralrelio.zhizhi.utils.shPullDown.SHPullDownActivity;
import com.ralrelio.zhizhi.utils.shPullDown.SHPullDownFragment;
import com.ralrelio.zhizhi.utils.ApiClients;
import com.ralrelio.zhizhi.widget.loading.LoadingDialogManager;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 邀请好友进入群组activity
 */

public class AddFriendIntoGroupActivity extends SHPullDownActivity implements CreateGroupFragment.SelectionListener
        , SHPullDownFragment.PullDownDismissListener {
    /**
     * Never assigned in this class, yet onCreate dereferences it right after super.onCreate, so it
     * must already be set by then.
     */
    CreateGroupFragment createGroupFragment;

    @BindView(R.id.btn_finish)
    Button btnFinish;

    private String discussionId; // 如果 discussionId 为空, 则代表群聊还没有创建
    private ArrayList<ZZFriend> existFriendList = new ArrayList<>();
    private ArrayList<ZZFriend> selectedFriends = new ArrayList<>();
    /**
     * Ids already in the group; its size decides in clickFinish whether a new avatar collage is
     * built.
     */
    private ArrayList<String> existIdList;
    /**
     * Replaced in onCreate by the intent extra, so it may become null; clickFinish appends the
     * picked friends' avatars so the collage covers old and new members.
     */
    private ArrayList<String> existAvatarUrls = new ArrayList<>();

    /**
     * Adds uids to the given discussion with the given avatar URL. Both outcomes hide the loading
     * dialog and leave the screen. Success first posts a DiscussionUpdateEvent built from the
     * discussion found by the discussionId field rather than by the parameter.
     */
    private void createGroup(String discussion, final List<String> uids, String groupAvatarUrl) {
        ImManager.getInstance().addGroupMember(discussion, uids, groupAvatarUrl, new MessageCallbacks.RequestCallback() {
            @Override
            public void onSuccess() {
                LoadingDialogManager.getInstance().hideDefaultLoading();
                EventBus.getDefault().post(new DiscussionUpdateEvent(ImManager.getInstance()
                        .findDiscussion(discussionId)));
                onBackPressedSupport();
            }

            @Override
            public void onError(int code, String message) {
                LoadingDialogManager.getInstance().hideDefaultLoading();
                ToastUtils.getInstance().showToast(AddFriendIntoGroupActivity.this, message);
                onBackPressedSupport();
            }
        });
    }

    @Override
    public void onSelectionChanged(List<ZZFriend> friends) {
        // Copies the list so later changes inside the fragment do not alter what clickFinish
        // submits.
        selectedFriends = new ArrayList<>(friends);
        // The button is enabled with active styling only while at least one friend is picked; an
        // empty selection disables it again.
        if (selectedFriends.size() > 0) {
            btnFinish.setEnabled(true);
            btnFinish.setTextColor(Color.parseColor("#FFFFFFFF"));
            btnFinish.setBackgroundResource(R.drawable.btn_huang_normal);
        } else {
            btnFinish.setEnabled(false);
            btnFinish.setTextColor(Color.parseColor("#FFB4B9C9"));
            btnFinish.setBackgroundResource(R.drawable.btn_hui_normal);
        }
    }

    @OnClick(R.id.btn_back)
    void clickBack() {
        onBackPressedSupport();
    }

    @OnClick(R.id.btn_finish)
    void clickFinish() {
        // Avatar URLs are appended before the empty check below, so they are added even when
        // nothing is submitted.
        final List<String> uids = new ArrayList<>();
        for (ZZFriend friend : selectedFriends) {
            uids.add(friend.getUid());
            if (existAvatarUrls != null) {
                existAvatarUrls.add(friend.getAvatarUrl());
            }
        }

        // 如果没有新增好友, 则直接退出
        if (selectedFriends.size() == 0) {
            return;
        }

        // 除了新添加的好友外, 已有好友也一并加入
        final ArrayList<ZZFriend> groupFriends = new ArrayList<>(selectedFriends);
        // The existing-friend list is null when the screen was opened for an existing discussion
        // without that extra.
        if (existFriendList != null && existFriendList.size() > 0) {
            groupFriends.addAll(existFriendList);
        }

        LoadingDialogManager.getInstance().showDefaultLoading();
        // With no discussion yet, the new group is built from picked plus existing friends and, on
        // success, its chat is opened.
        if (TextUtils.isEmpty(discussionId)) {
            ImManager.getInstance().createGroupWithFriends(this, groupFriends, new MessageCallbacks.DiscussionCallback() {
                @Override
                public void onSuccess(ZZDiscussion discussion) {
                    LoadingDialogManager.getInstance().hideDefaultLoading();
                    ChatMessageHelper.openChatSingleTop(AddFriendIntoGroupActivity.this, 2, discussion.getId());
                }

                @Override
                public void onError(int code, String message) {
                    LoadingDialogManager.getInstance().hideDefaultLoading();
                    ToastUtils.getInstance().showToast(AddFriendIntoGroupActivity.this, message);
                }
            });
        } else {
            // With a threshold of 9, eight existing ids meet 9 - 1, so no collage is built and an
            // empty avatar URL is sent; seven ids go to the collage branch.
            if (existIdList.size() >= ChatMessageHelper.getNoticeThreshold()-1) {
                createGroup(discussionId, uids, "");
            } else {
                // Building and uploading the collage runs off the calling thread; the upload
                // callback then calls createGroup with the uploaded URL.
                Thread createCollageThread = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        ImageCollage.createCollageAndUpload(AddFriendIntoGroupActivity.this, 0, existAvatarUrls, new ImageCollage.UploadCallback() {
                            @Override
                            public void onUploaded(String avatarUrl) {
                                createGroup(discussionId, uids, avatarUrl);
                            }
                        });
                    }
                });
                createCollageThread.start();
            }
        }
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_add_friend_into_group;
    }

    @Override
    protected void initViews() {
        ApiClients.newApiClient().inject(this);
    }

    @Override
    public void onDismiss() {
        finish();
        // Replaces the default exit animation with the pull-down exit.
        overridePendingTransition(0, R.anim.pull_down_exit);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setSlideOutOnFinish(true);

        // 创建选择框
        createGroupFragment.callback = this;
        createGroupFragment.setPullDownHelper(getPullDownHelper());
        createGroupFragment.setSelectionListener(this);
        createGroupFragment.setPickMode(true);
        // Defaults to -1 when absent; it reaches the fragment as maxCount + 1, so an extra of 9
        // becomes 10 and a missing extra becomes 0.
        final int maxCount = getIntent().getIntExtra("extraMaxCount", -1);

        // 已经加入群聊的discussion id, 如果有的话
        discussionId = getIntent().getStringExtra("extraGroupDiscussionId");
        // 已经加入群聊的用户 Id list
        existIdList = getIntent().getStringArrayListExtra("extraGroupExistIdList");

        existFriendList = getIntent().getParcelableArrayListExtra("extraGroupExistFriendList");

        // Called before the checks below, so the fragment may receive a null list.
        createGroupFragment.setExcludedFriends(existFriendList);

        // Opening requires either a discussion id or an existing-friend list, and either an id
        // list or a friend list; otherwise creation fails with an exception.
        if (TextUtils.isEmpty(discussionId) && existFriendList == null) {
            throw new RuntimeException("invalid discussion id");
        }
        if (existIdList == null && existFriendList == null) {
            throw new RuntimeException("invalid uid list");
        }
        existAvatarUrls = getIntent().getStringArrayListExtra("extraGroupExistAvatarList");

        Bundle bundle = new Bundle();
        bundle.putInt("extraMaxCount", maxCount + 1);
        bundle.putStringArrayList("extraGroupExistIdList", existIdList);
        createGroupFragment.setArguments(bundle);

        // Shows the configured fragment in the container; its arguments must be set before this
        // call.
        addDelegate(R.id.fl_container, createGroupFragment);
    }
}
