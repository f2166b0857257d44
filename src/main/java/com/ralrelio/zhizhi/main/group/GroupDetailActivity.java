/*
 * Shows one group discussion's members in two side grids, purple and blue, and lets the user
 * switch side, rename the group, invite friends, report it or quit, while the group leader can
 * also remove members. onCreate registers on EventBus and builds both grid adapters, then initData
 * loads the discussion with members on an IO thread. It splits them into purpleMembers and
 * blueMembers, putting a single change-side placeholder on the side the current user is not on,
 * and hands both lists to the adapters after fixing the grid heights. Later
 * GroupDetailDiscussionUpdateEvent posts are merged into those same lists through mergeMembers.
 * Kick and quit build a collage of the remaining members' pictures before calling ImManager.
 */
package com.ralrelio.zhizhi.main.group;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.ralrelio.zhizhi.R;
import com.ralrelio.zhizhi.im.ImManager;
import com.ralrelio.zhizhi.im.MessageCallbacks;
import com.ralrelio.zhizhi.im.model.ZZDiscussion;
import com.ralrelio.zhizhi.im.model.ZZDiscussionUser;
import com.ralrelio.zhizhi.im.model.ZZFriend;
import com.ralrelio.zhizhi.main.base.BasePresenterActivity;
import com.ralrelio.zhizhi.main.friend.view.InviteFriendView;
import com.ralrelio.zhizhi.main.login.GroupPresenter;
import com.ralrelio.zhizhi.main.user.ReportActivity;
import com.ralrelio.zhizhi.model.base.UserInfo;
import com.ralrelio.zhizhi.model.event.ShareToQQEvent;
import com.ralrelio.zhizhi.model.event.UpdateUserInfoEvent;
import com.ralrelio.zhizhi.model.event.im.DiscussionUpdateEvent;
import com.ralrelio.zhizhi.model.event.im.GroupDetailDiscussionUpdateEvent;
import com.ralrelio.zhizhi.network.api.ApiService;
import com.ralrelio.zhizhi.utils.ApiClients;
import com.ralrelio.zhizhi.utils.AppUtils;
import com.ralrelio.zhizhi.utils.ImageCollage;
import com.ralrelio.zhizhi.utils.ScreenUtils;
import com.ralrelio.zhizhi.utils.StringUtils;
import com.ralrelio.zhizhi.utils.ToastUtils;
import com.ralrelio.zhizhi.utils.UserInfoManager;
import com.ralrelio.zhizhi.utils.UserNavigator;
import com.ralrelio.zhizhi.utils.chat.ChatMessageHelper;
import com.ralrelio.zhizhi.utils.rxerror.IgnoreErrorConsumer;
import com.ralrelio.zhizhi.utils.share.ShareHelper;
import com.ralrelio.zhizhi.widget.loading.LoadingDialogManager;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class GroupDetailActivity extends BasePresenterActivity<GroupPresenter> implements GroupView, BaseQuickAdapter.OnItemChildClickListener {
    private static final String TAG = GroupDetailActivity.class.getSimpleName();
    @BindView(R.id.tv_group_name)
    TextView tvGroupName;
    @BindView(R.id.iv_add)
    ImageView ivAdd;
    @BindView(R.id.tv_group_purple)
    TextView tvGroupPurple;
    @BindView(R.id.rv_group_purple)
    RecyclerView rvGroupPurple;
    @BindView(R.id.rv_group_blue)
    RecyclerView rvGroupBlue;
    @BindView(R.id.iv_edit)
    ImageView ivEdit;
    @BindView(R.id.tv_group_blue)
    TextView tvGroupBlue;
    @BindView(R.id.tv_complete)
    TextView tvComplete;

    @BindView(R.id.iv_group_blue_icon)
    ImageView ivGroupBlueIcon;
    @BindView(R.id.iv_group_purple_icon)
    ImageView ivGroupPurpleIcon;
    @BindView(R.id.view_line)
    View viewLine;
    @BindView(R.id.tv_invite_friend)
    TextView tvInviteFriend;
    @BindView(R.id.invite_friend_view)
    InviteFriendView inviteFriendView;
    @BindView(R.id.cl_edit_group_name)
    ConstraintLayout clEditGroupName;
    @BindView(R.id.btn_report)
    Button btnReport;
    @BindView(R.id.tv_quit)
    TextView tvQuit;
    /**
     * Read from the "extraDiscussionId" extra; passed to every ImManager call and used to ignore
     * update events for other discussions.
     */
    private String discussionId;
    /**
     * Purple-side members, plus placeholderUser when the current user is on blue; after loading,
     * each adapter receives its side list through setNewData, and the update handler replaces
     * these references with mergeMembers results.
     */
    private List<ZZDiscussionUser> purpleMembers = new ArrayList<>();
    private List<ZZDiscussionUser> blueMembers = new ArrayList<>();
    private ZZDiscussion discussion;
    private GroupDetailAdapter purpleAdapter;
    private GroupDetailAdapter blueAdapter;
    private String groupName;
    private ModifyGroupNameDialog groupNameDialog;
    /**
     * 5 columns on large screens, otherwise 4; applied to both grid layout managers and their
     * spacing decorations.
     */
    private int spanCount;
    /**
     * Pixel sizes read in initRecyclerViews and used only to compute the grids' fixed heights
     * before the first data is set.
     */
    private int itemWidth;
    private int itemSpacing;
    private int itemPadding;
    /**
     * Filled by the injection in initViews.
     */
    ApiService apiService;
    /**
     * While true, report, back arrow, rename and quit taps return early, and avatar taps open the
     * remove dialog instead of the profile.
     */
    private boolean isEditMode;
    private boolean isNotDisturb;
    /**
     * True when the current user is the first entry of the member list, which this screen treats
     * as the leader; it controls whether the edit icon is shown.
     */
    private boolean isGroupLeader;
    /**
     * The current user's member entry; mergeMembers points it at the instance kept in the merged
     * list so side switches remove and add the object that is really in the lists.
     */
    private ZZDiscussionUser selfUser;

    /**
     * Runs on the main thread, started from the kick dialog. It picks the side list by the
     * adapter's identity and skips the switch-side placeholder when collecting thumbnails.
     */
    private class KickMemberTask implements Runnable {

        /**
         * The adapter, position and uid captured when the dialog opened; run() checks them against
         * the current lists before acting.
         */
        private BaseQuickAdapter adapter;
        private int position;
        private long uid;

        public KickMemberTask(BaseQuickAdapter adapter, int position, long uid) {
            this.adapter = adapter;
            this.position = position;
            this.uid = uid;
        }

        @Override
        public void run() {
            List<ZZDiscussionUser> members;
            ArrayList<String> idList = new ArrayList<>();
            List<String> imageList = new ArrayList<>();
            // The side list is chosen by reference equality with the two adapters, so any other
            // adapter aborts with an exception.
            if (adapter == purpleAdapter) {
                members = purpleMembers;
            } else if (adapter == blueAdapter) {
                members = blueMembers;
            } else {
                throw new RuntimeException("invalid adapter!");
            }
            // The dialog may stay open while an update event replaces or reorders the lists, so
            // removal only goes ahead if the entry at this position still has the same uid.
            if (position < members.size() && members.get(position).getUid() == uid) {
                // Collects the thumbnails of every member except the removed one, in allMembers
                // order, skipping entries flagged as the change-side button.
                for (ZZDiscussionUser member : allMembers) {
                    if (member.isChangeSideBtn()) {
                        continue;
                    }
                    if (members.get(position).getUid() != member.getUid()) {
                        imageList.add(member.getFriend().getUserInfo().getThumbImage());
                    }
                }
                idList.add(String.valueOf(members.get(position).getUid()));

                // The collage is left as it is when at least nine other pictures remain and the
                // removed member sits at index nine or later; with 12 members, removing index 10
                // sends an empty URL, removing index 3 rebuilds the collage. indexOf gives -1 if
                // the entry is not found, so the collage is rebuilt.
                boolean indexNoChange =
                        imageList.size() >= 9 && allMembers.indexOf(members.get(position)) >= 9;

                if (indexNoChange){
                    kickMembers(idList, "");
                } else {
                    // Loading is shown only on the collage path; kickMembers hides it in both its
                    // callbacks.
                    LoadingDialogManager.getInstance().showDefaultLoading();
                    ImageCollage.createCollageAndUpload(GroupDetailActivity.this, 0, imageList, new ImageCollage.UploadCallback() {
                        @Override
                        public void onUploaded(String url) {
                            kickMembers(idList, url);
                        }
                    });
                }
            }
        }
    }

    /**
     * Builds the new side list by keeping existing instances, with their bound friend data, for
     * members still present and by appending members not seen before after binding them through
     * ImManager. The placeholder is appended when the current user is not on this side. Example:
     * old [A, B, placeholder], new [A, B, C] gives [A, B, C, placeholder].
     */
    private List<ZZDiscussionUser> mergeMembers(List<ZZDiscussionUser> oldMembers, List<ZZDiscussionUser> newMembers) {
        List<ZZDiscussionUser> resultList = new ArrayList<>();
        List<ZZDiscussionUser> newUserList = new ArrayList<>();
        boolean haveSelf = false;
        // The old list object is reused unchanged only when both sizes match and every new uid is
        // already in it; otherwise a fresh list of the kept entries is used.
        boolean isSizeEqual = oldMembers.size() == newMembers.size();
        for (ZZDiscussionUser member : newMembers) {
            int index = indexOfUid(oldMembers, member.getUid());
            if (index >= 0) {
                resultList.add(oldMembers.get(index));
            } else {
                isSizeEqual = false;
                newUserList.add(member);
            }
            // selfUser must already be set by splitMembers, since its uid is read for every
            // member.
            if (member.getUid() == selfUser.getUid()) {
                haveSelf = true;
            }
        }
        ImManager.getInstance().bindDiscussionUsers(newUserList);
        if (!haveSelf) {
            newUserList.add(placeholderUser);
        }
        if (!isSizeEqual) {
            oldMembers = resultList;
        }
        oldMembers.addAll(newUserList);
        // Rebinds selfUser to the entry that ended up in the returned list.
        for (ZZDiscussionUser user : oldMembers) {
            if (user.getUid() == selfUser.getUid()) {
                selfUser = user;
            }
        }
        return oldMembers;
    }

    /**
     * Linear search by uid that returns the index of the first match, or -1 when none is found.
     */
    public int indexOfUid(List<ZZDiscussionUser> list, long uid) {
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).getUid() == uid) {
                return i;
            }
        }
        return -1;
    }

    private void setViewsVisibility(int visibility, View... views) {
        for (View view : views) {
            view.setVisibility(visibility);
        }
    }

    /**
     * The message and buttons are fixed Chinese strings with the member's nickname inserted;
     * confirming runs KickMemberTask directly on the main thread, with no new thread started.
     */
    private void showKickDialog(BaseQuickAdapter adapter, int position, long uid, String name) {
        new AlertDialog.Builder(this, R.style.ZZAlertDialog)
                .setMessage("确定要删除群成员" + name + "吗？")
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        new KickMemberTask(adapter, position, uid).run();
                    }
                })
                .setNegativeButton("取消", null)
                .create()
                .show();
    }

    /**
     * Gives the first member whose uid matches the new friend data to that entry and redraws only
     * that row; with no match the adapter is left untouched.
     */
    private void updateMemberFriend(GroupDetailAdapter adapter, ZZFriend zzFriend) {
        for (int i = 0; i < adapter.getData().size(); i++) {
            ZZDiscussionUser user = (ZZDiscussionUser) adapter.getData().get(i);
            if (user.getUid() == zzFriend.getUserInfo().getUid()) {
                user.setFriend(zzFriend);
                adapter.notifyItemChanged(i);
                break;
            }
        }
    }

    /**
     * On success it notifies other screens of the change through DiscussionUpdateEvent, sets
     * RESULT_OK, and leaves through the normal back path; on error it only hides loading and shows
     * the server message.
     */
    private void quitGroup(String photoUrl) {
        ImManager.getInstance().quitGroup(discussionId, photoUrl, new MessageCallbacks.ConnectCallback() {
            @Override
            public void onSuccess() {
                LoadingDialogManager.getInstance().hideDefaultLoading();
                EventBus.getDefault().post(new DiscussionUpdateEvent(ImManager.getInstance().findDiscussion(discussionId)));
                setResult(RESULT_OK);
                onBackPressedSupport();
            }

            @Override
            public void onError(int code, String message) {
                LoadingDialogManager.getInstance().hideDefaultLoading();
                ToastUtils.getInstance().showToast(GroupDetailActivity.this, message);
            }
        });
    }

    /**
     * The lists on this screen are not changed here; success only hides loading and posts
     * DiscussionUpdateEvent with the locally cached discussion.
     */
    private void kickMembers(List<String> idList, String photoUrl) {
        ImManager.getInstance().kickMembers(discussionId, idList, photoUrl, new MessageCallbacks.KickCallback() {
            @Override
            public void onSuccess() {
                LoadingDialogManager.getInstance().hideDefaultLoading();
                EventBus.getDefault().post(new DiscussionUpdateEvent(ImManager.getInstance().findDiscussion(discussionId)));
            }

            @Override
            public void onError(int code, String message) {
                LoadingDialogManager.getInstance().hideDefaultLoading();
                ToastUtils.getInstance().showToast(GroupDetailActivity.this, message);
            }
        });
    }

    @Override
    protected boolean isKeyboardEnabled() {
        return true;
    }

    @Override
    public void onBackPressedSupport() {
        // Back first leaves edit mode, then closes the rename dialog if it is open, and only then
        // leaves the screen.
        if (isEditMode) {
            setEditMode(false);
        } else if (groupNameDialog != null && groupNameDialog.isShowing) {
            groupNameDialog.hide();
        } else {
            super.onBackPressedSupport();
        }
    }

    @OnClick(R.id.btn_report)
    void clickReport() {
        if (isEditMode) {
            return;
        }
        Intent intent = new Intent(this, ReportActivity.class);
        // The report screen receives the type "group" and this discussion's id as the reported
        // object.
        intent.putExtra("ExtraReportType", "group");
        intent.putExtra("ReportId", discussionId);
        startActivity(intent);
        overridePendingTransition(R.anim.slide_up, R.anim.stay_out);
    }

    @OnClick(R.id.iv_add)
    void clickAdd() {
        Intent intent = new Intent(this, AddFriendIntoGroupActivity.class);
        // Remaining slots equal the notice threshold minus the real member count; with a threshold
        // of 20 and 18 members the picker allows 2 more, and with none left it shows a "group is
        // full" toast.
        int maxCount = ChatMessageHelper.getNoticeThreshold() - countMembers();
        if (maxCount <= 0) {
            ToastUtils.getInstance().showToast(this, "群聊成员已满");
        } else {
            intent.putExtra("extraMaxCount", maxCount);
            intent.putExtra("extraGroupDiscussionId", discussionId);
            ArrayList<String> idList = new ArrayList<>();
            // Existing ids from both sides go to the picker, excluding the current user and the
            // placeholder, so people already in the group can be left out there.
            collectExistingIds(idList, purpleAdapter.getData());
            collectExistingIds(idList, blueAdapter.getData());
            intent.putStringArrayListExtra("extraGroupExistIdList", idList);
            ArrayList<String> pictureList = new ArrayList<>();
            // Avatar thumbnails of members that have friend data are passed along, so the picker
            // can build the new group picture.
            for (ZZDiscussionUser member : allMembers) {
                if (member.isChangeSideBtn()) {
                    continue;
                }
                if (member.getFriend() != null && member.getFriend().getUserInfo() != null) {
                    pictureList.add(member.getFriend().getUserInfo().getThumbImage());
                }
            }
            intent.putStringArrayListExtra("extraGroupExistAvatarList", pictureList);
            startActivity(intent);
            overridePendingTransition(R.anim.slide_up, R.anim.stay_out);
        }
    }

    /**
     * Appends the uids of the given members as strings, skipping the placeholder and the current
     * user.
     */
    private void collectExistingIds(ArrayList<String> idList, List<ZZDiscussionUser> members) {
        for (ZZDiscussionUser user : members) {
            if (user.isChangeSideBtn()) {
                continue;
            }
            if (user.getUid() == selfUser.getUid()) {
                continue;
            }
            idList.add(String.valueOf(user.getUid()));
        }
    }

    @OnClick(R.id.iv_edit)
    void clickKick() {
        setEditMode(true);
    }

    @OnClick(R.id.tv_complete)
    void clickComplete() {
        setEditMode(false);
    }

    @OnClick(R.id.iv_back)
    void clickBack() {
        // Unlike system back, the back arrow does nothing in edit mode instead of leaving it.
        if (isEditMode) {
            return;
        }
        finish();
    }

    @OnClick(R.id.tv_group_name)
    void clickGroupName() {
        if (isEditMode) {
            return;
        }

        // The dialog is created once and reused; its listener is set again on each open.
        if (groupNameDialog == null) {
            groupNameDialog = new ModifyGroupNameDialog(this);
        }
        groupNameDialog.setOnEditCompleteListener(new ModifyGroupNameDialog.OnEditCompleteListener() {
            @Override
            public void onEditComplete(final String name) {
                LoadingDialogManager.getInstance().showDefaultLoading();
                ImManager.getInstance().renameGroup(discussionId, name, new MessageCallbacks.LogoutCallback() {
                    @Override
                    public void onSuccess() {
                        LoadingDialogManager.getInstance().hideDefaultLoading();
                        // The view updates are posted to the main thread whichever thread the
                        // rename callback arrives on.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                showGroupName(name);
                                groupNameDialog.hide();
                            }
                        });
                    }

                    @Override
                    public void onError(int code, String message) {
                        LoadingDialogManager.getInstance().hideDefaultLoading();
                        ToastUtils.getInstance().showToast(GroupDetailActivity.this, message);
                    }
                });
            }
        });
        // Names containing StringUtils.defaultPinyin are shown as unnamed by showGroupName, so the
        // editor starts empty for them and for a null name.
        groupNameDialog.setGroupName(groupName == null || groupName.contains(StringUtils.defaultPinyin) ? "" : groupName);
        groupNameDialog.show();
    }

    @OnClick(R.id.tv_quit)
    void clickQuit() {
        if (isEditMode) {
            return;
        }
        new AlertDialog.Builder(GroupDetailActivity.this, R.style.ZZAlertDialog)
                .setMessage("退出群后收不到消息可别哭唷→_→")
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Loading is shown here and hidden by quitGroup's callbacks.
                        LoadingDialogManager.getInstance().showDefaultLoading();
                        List<String> imageList = new ArrayList<>();
                        boolean isMemberIdentity = false;
                        // Gathers the full-size pictures of all other members in allMembers order
                        // and notes whether the current user is among the first nine entries.
                        for (int i = 0; i < allMembers.size(); i++) {
                            if (UserInfoManager.getInstance().getUserInfo().getUid() == allMembers.get(i).getUid()) {
                                if (i < 9) {
                                    isMemberIdentity = true;
                                }
                            } else {
                                if (allMembers.get(i).isChangeSideBtn()) {
                                    continue;
                                }
                                imageList.add(allMembers.get(i).getFriend().getUserInfo().getImage());
                            }
                        }
                        // The collage is skipped when nobody else remains or when at least nine
                        // others remain and the user was past the first nine; with 5 members and
                        // the user at index 2, the other 4 pictures are uploaded as a new collage.
                        boolean indexNoChange = imageList.size() == 0 ||
                                (imageList.size() >= 9 && !isMemberIdentity);
                        if (indexNoChange) {
                            quitGroup("");
                        } else {
                            ImageCollage.createCollageAndUpload(GroupDetailActivity.this, 0, imageList, new ImageCollage.UploadCallback() {
                                @Override
                                public void onUploaded(String url) {
                                    quitGroup(url);
                                }
                            });
                        }
                    }
                })
                .setNegativeButton("取消", null).create().show();
    }

    /**
     * Counts real members on both sides, leaving out the placeholder.
     */
    private int countMembers() {
        int count = 0;
        for (ZZDiscussionUser member : purpleMembers) {
            if (!member.isChangeSideBtn()) {
                count++;
            }
        }
        for (ZZDiscussionUser member : blueMembers) {
            if (!member.isChangeSideBtn()) {
                count++;
            }
        }
        return count;
    }

    private void setEditMode(boolean isEdit) {
        isEditMode = isEdit;
        tvComplete.setVisibility(isEdit ? View.VISIBLE : View.INVISIBLE);
        ivAdd.setVisibility(isEdit ? View.INVISIBLE : View.VISIBLE);
        ivEdit.setVisibility(!isEdit ? View.VISIBLE : View.INVISIBLE);
        // Both adapters get the flag so the rows can switch their look; the colour and background
        // changes grey out the quit button and the name area while editing.
        purpleAdapter.setEditMode(isEdit);
        blueAdapter.setEditMode(isEdit);
        if (isEdit) {
            tvQuit.setBackgroundResource(R.drawable.btn_gray_normal);
            tvGroupName.setTextColor(Color.parseColor("#FFBDC2D2"));
            clEditGroupName.setBackgroundResource(R.drawable.shape_light_gray_rect_circle);
        } else {
            tvQuit.setBackgroundResource(R.drawable.btn_blue_normal);
            tvGroupName.setTextColor(Color.parseColor("#FF515C72"));
            clEditGroupName.setBackgroundResource(R.drawable.shape_light_blue_rect_circle);
        }
    }

    /**
     * The member list as loaded from ImManager; index 0 is treated as leader. The placeholder is
     * never added to it, and the update handler adds or removes entries in place.
     */
    private List<ZZDiscussionUser> allMembers;

    /**
     * A single instance flagged as the change-side button; it is compared and moved between lists
     * by reference.
     */
    private ZZDiscussionUser placeholderUser;

    private void initData() {
        discussionId = getIntent().getStringExtra("extraDiscussionId");
        isNotDisturb = getIntent().getBooleanExtra("extraIsNotDisturb", false);
        // Robot groups keep the invite section hidden, and refreshLists also hides the add button
        // for them.
        boolean isRobotGroup = getIntent().getBooleanExtra("extraIsRobotGroup", false);
        if (!isRobotGroup) {
            viewLine.setVisibility(View.VISIBLE);
            tvInviteFriend.setVisibility(View.VISIBLE);
            inviteFriendView.setVisibility(View.VISIBLE);
        }
        // observeOn(io) makes the map step, and so splitMembers, run off the main thread before
        // any adapter sees the lists; errors in loading or splitting reach the second consumer,
        // which closes the screen.
        Observable.just(discussionId)
                .observeOn(Schedulers.io())
                .map(new Function<String, ZZDiscussion>() {
                    @Override
                    public ZZDiscussion apply(String id) throws Exception {
                        discussion = ImManager.getInstance().getDiscussionWithMembers(id);
                        splitMembers();
                        return discussion;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<ZZDiscussion>() {
                    @Override
                    public void accept(ZZDiscussion discussion) throws Exception {
                        updateSectionVisibility();
                        showGroupName(discussion.getConvName());

                        // Heights are estimated with four items per row: six members give 2 rows,
                        // so the height is 2 × itemWidth + 1 × itemSpacing + itemPadding.
                        int purpleRow = (int) Math.ceil(purpleMembers.size() / 4f);
                        int blueRow = (int) Math.ceil(blueMembers.size() / 4f);
                        int purpleHeight = itemWidth * purpleRow + (purpleRow - 1) * itemSpacing + itemPadding;
                        int blueHeight = itemWidth * blueRow + (blueRow - 1) * itemSpacing + itemPadding;
                        ConstraintLayout.LayoutParams purpleParams = (ConstraintLayout.LayoutParams) rvGroupPurple.getLayoutParams();
                        purpleParams.height = purpleHeight;
                        rvGroupPurple.setLayoutParams(purpleParams);
                        ConstraintLayout.LayoutParams blueParams = (ConstraintLayout.LayoutParams) rvGroupBlue.getLayoutParams();
                        blueParams.height = blueHeight;
                        rvGroupBlue.setLayoutParams(blueParams);
                        // After 50 ms refreshLists puts the heights back to wrap content and hands
                        // both lists to the adapters.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                refreshLists();
                            }
                        }, 50);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        finish();
                    }
                });
        // The invite view gets the group id right away, without waiting for the member load.
        inviteFriendView.setGroupId(discussionId);
    }

    private void splitMembers() {
        if (discussion != null) {
            UserInfo userinfo = UserInfoManager.getInstance().getUserInfo();
            allMembers = discussion.getMembers();
            // The first member is marked as leader, and leadership of the current user is decided
            // from that same entry.
            allMembers.get(0).setGroupLeader(true);
            isGroupLeader = allMembers.get(0).getUid() == UserInfoManager.getInstance().getCurrentUid();
            placeholderUser = new ZZDiscussionUser();
            placeholderUser.setChangeSideBtn(true);
            for (ZZDiscussionUser member : allMembers) {
                // The current user's entry gets friend data built from the local UserInfo, so the
                // getFriend() call below is not null for it.
                if (member.getUid() == userinfo.getUid()) {
                    member.setFriend(new ZZFriend(userinfo));
                }
                // Any side value other than purple goes to the blue list, whereas the update
                // handler drops members whose side is neither purple nor blue.
                if (member.getSide() == ZZDiscussionUser.SIDE_PURPLE) {
                    purpleMembers.add(member);
                } else {
                    blueMembers.add(member);
                }

                // Every member must carry friend data with user info here; a null would throw
                // inside map and end in the error consumer, which finishes the screen.
                if (member.getFriend().getUserInfo().getUid() == UserInfoManager.getInstance().getCurrentUid()) {
                    selfUser = member;
                }
            }
            // The placeholder goes on the side the current user is not on; tapping it asks to move
            // the user there.
            if (selfUser.getSide() == ZZDiscussionUser.SIDE_PURPLE) {
                blueMembers.add(placeholderUser);
            } else {
                purpleMembers.add(placeholderUser);
            }
        }
    }

    /**
     * True for a null or empty list, or a list holding only the placeholder.
     */
    private boolean isOnlyPlaceholder(List<ZZDiscussionUser> members) {
        return members == null || members.size() == 0 || (members.size() == 1 && members.get(0) == placeholderUser);
    }

    /**
     * 更新分区显隐性
     */
    private void updateSectionVisibility() {
        // When one side has no real members and the feature is not disabled, both headers and
        // icons are hidden and only the other grid shows; with the feature disabled both sides
        // always show.
        boolean isFeatureDisabled = AppUtils.isFeatureDisabled();
        if (isOnlyPlaceholder(blueMembers) && !isFeatureDisabled) {
            setViewsVisibility(View.GONE, tvGroupBlue, tvGroupPurple, ivGroupBlueIcon, ivGroupPurpleIcon, rvGroupBlue);
            setViewsVisibility(View.VISIBLE, rvGroupPurple);
        } else if (isOnlyPlaceholder(purpleMembers) && !isFeatureDisabled) {
            setViewsVisibility(View.GONE, tvGroupBlue, tvGroupPurple, ivGroupBlueIcon, ivGroupPurpleIcon, rvGroupPurple);
            setViewsVisibility(View.VISIBLE, rvGroupBlue);
        } else {
            setViewsVisibility(View.VISIBLE, tvGroupBlue, tvGroupPurple, ivGroupBlueIcon, ivGroupPurpleIcon, rvGroupPurple, rvGroupBlue);
        }
    }

    private void initRecyclerViews() {
        // Must run before initData, whose subscriber reads itemWidth, itemSpacing and itemPadding
        // and uses both adapters.
        spanCount = ScreenUtils.isLargeScreen(this) ? 5 : 4;
        purpleAdapter = new GroupDetailAdapter();
        rvGroupPurple.setLayoutManager(new GridLayoutManager(this, spanCount));
        rvGroupPurple.addItemDecoration(new GroupItemSpacingDecoration(spanCount));
        rvGroupPurple.setAdapter(purpleAdapter);
        rvGroupPurple.setNestedScrollingEnabled(false);
        // Both adapters share this activity as child-click listener; onItemChildClick tells them
        // apart by the adapter it receives.
        purpleAdapter.setOnItemChildClickListener(this);

        blueAdapter = new GroupDetailAdapter();
        rvGroupBlue.setLayoutManager(new GridLayoutManager(this, spanCount));
        rvGroupBlue.addItemDecoration(new GroupItemSpacingDecoration(spanCount));
        rvGroupBlue.setAdapter(blueAdapter);
        rvGroupBlue.setNestedScrollingEnabled(false);
        blueAdapter.setOnItemChildClickListener(this);
        itemWidth = getResources().getDimensionPixelSize(R.dimen.accurate_80dp);
        itemSpacing = getResources().getDimensionPixelSize(R.dimen.accurate_25dp);
        itemPadding = getResources().getDimensionPixelSize(R.dimen.accurate_40dp);
    }

    private void refreshLists() {
        // Only the leader sees the edit icon that enters remove mode.
        ivEdit.setVisibility(isGroupLeader ? View.VISIBLE : View.INVISIBLE);
        ConstraintLayout.LayoutParams purpleParams = (ConstraintLayout.LayoutParams) rvGroupPurple.getLayoutParams();
        purpleParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        rvGroupPurple.setLayoutParams(purpleParams);
        ConstraintLayout.LayoutParams blueParams = (ConstraintLayout.LayoutParams) rvGroupBlue.getLayoutParams();
        blueParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        rvGroupBlue.setLayoutParams(blueParams);
        // The fixed estimate is replaced by wrap content before the data is set, so the grids take
        // their real height.
        purpleAdapter.setNewData(purpleMembers);
        blueAdapter.setNewData(blueMembers);
        updateAddButton();
        if (discussion.isRobot()) {
            ivAdd.setVisibility(View.GONE);
        }
    }

    /**
     * The add icon is shown as selected while the real member count is below the notice threshold,
     * and unselected once it reaches it.
     */
    private void updateAddButton() {
        if (countMembers() < ChatMessageHelper.getNoticeThreshold()) {
            ivAdd.setSelected(true);
        } else {
            ivAdd.setSelected(false);
        }
    }

    private void showGroupName(String groupName) {
        // The raw name is stored even when empty, and it pre-fills the rename dialog; an empty or
        // null name leaves the label as it was.
        this.groupName = groupName;
        if (!TextUtils.isEmpty(groupName)) {
            // A name containing the default marker shows a fixed "unnamed" label in a light grey,
            // other names in the normal text colour.
            tvGroupName.setText(groupName.contains(StringUtils.defaultPinyin) ? "未命名" : groupName);
            tvGroupName.setTextColor(groupName.contains(StringUtils.defaultPinyin) ?
                    Color.parseColor("#E1E3E9")
                    : Color.parseColor("#515C72"));
        }
    }

    @Override
    public void finish() {
        super.finish();
        // Adds the slide-out-right exit animation to every finish of this screen.
        overridePendingTransition(R.anim.stay_out, R.anim.slide_out_right);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_group_detail;
    }

    @Override
    protected void initViews() {
        // Fills the injected apiService field.
        ApiClients.newApiClient().inject(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration comes before loading so update events posted while the member list loads
        // are not missed; it is undone in onDestroy.
        EventBus.getDefault().register(this);
        initRecyclerViews();
        initData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGroupDetailDiscussionUpdateEvent(GroupDetailDiscussionUpdateEvent event) {
        // Events without a discussion or for another discussion id are ignored.
        if (event.zzDiscussion == null || !TextUtils.equals(event.zzDiscussion.getId(), discussionId)) {
            return;
        }
        showGroupName(event.zzDiscussion.getConvName());
        // The discussion is fetched again through ImManager to check membership; if the current
        // user is gone, the screen closes with result code 100.
        ZZDiscussion discussion = ImManager.getInstance().getDiscussionRemote(event.zzDiscussion.getId());
        if (!discussion.isInDiscussion(String.valueOf(UserInfoManager.getInstance().getCurrentUid()))) {
            setResult(100);
            finish();
        } else {
            // Leadership is recomputed from the fetched list's first member in the same way
            // splitMembers does.
            isGroupLeader = discussion.getMembers().get(0).getUid() == UserInfoManager.getInstance().getCurrentUid();
            discussion.getMembers().get(0).setGroupLeader(true);
            List<ZZDiscussionUser> newPurpleMembers = new ArrayList<>();
            List<ZZDiscussionUser> newBlueMembers = new ArrayList<>();
            List<ZZDiscussionUser> newSubMembers = new ArrayList<>();
            for (ZZDiscussionUser member : discussion.getMembers()) {
                if (member.getSide() == ZZDiscussionUser.SIDE_PURPLE) {
                    newPurpleMembers.add(member);
                } else if (member.getSide() == ZZDiscussionUser.SIDE_BLUE) {
                    newBlueMembers.add(member);
                }
            }

            // Only a size difference is acted on: a larger list adds unseen uids to allMembers, a
            // smaller list removes entries whose uid is gone, and equal sizes leave allMembers as
            // it is.
            int leftSubInt = discussion.getMembers().size() - allMembers.size(); // 差集
            if (leftSubInt > 0) {
                // 收集新的用户
                for (ZZDiscussionUser newUser : discussion.getMembers()) {
                    boolean haveThisUser = false;
                    for (ZZDiscussionUser oldUser : allMembers) {
                        if (newUser.getUid() == oldUser.getUid()) {
                            haveThisUser = true;
                            break;
                        }
                    }
                    if (!haveThisUser) {
                        newSubMembers.add(newUser);
                    }
                }
                // 绑定新用户
                ImManager.getInstance().bindDiscussionUsers(newSubMembers);

                // 更新当前数据源
                allMembers.addAll(newSubMembers);
            } else if (leftSubInt < 0) {
                // 全量遍历对比，当前数据源中已经不存在的用户
                for (ZZDiscussionUser oldUser : allMembers) {
                    boolean haveThisUser = false;
                    for (ZZDiscussionUser newUser : discussion.getMembers()) {
                        if (newUser.getUid() == oldUser.getUid()) {
                            haveThisUser = true;
                            break;
                        }
                    }
                    if (!haveThisUser) {
                        newSubMembers.add(oldUser);
                    }
                }
                // 更新当前数据源
                allMembers.removeAll(newSubMembers);
            }

            // Each side is merged with the list currently in the adapter, and the results become
            // the adapters' data.
            purpleMembers = mergeMembers(purpleMembers, newPurpleMembers);
            blueMembers = mergeMembers(blueMembers, newBlueMembers);
            purpleAdapter.setNewData(purpleMembers);
            blueAdapter.setNewData(blueMembers);
            updateAddButton();
            updateSectionVisibility();
        }
    }

    @Override
    public void onItemChildClick(final BaseQuickAdapter adapter, final View view, final int position) {
        // Only the two grid adapters are handled; position indexes that adapter's current data.
        if (!(adapter instanceof GroupDetailAdapter)) {
            return;
        }
        final ZZDiscussionUser user = (ZZDiscussionUser) ((GroupDetailAdapter) adapter).getData().get(position);
        switch (view.getId()) {
            case R.id.iv_kick:
                showKickDialog(adapter, position, user.getUid(), user.getFriend().getNickname());
                break;
            case R.id.iv_avatar:
                if (isEditMode) {
                    // In edit mode the placeholder does nothing and the user's own avatar shows a
                    // notice, so the user cannot remove themselves.
                    if (user.isChangeSideBtn()) {
                        break;
                    }
                    if (UserInfoManager.getInstance().getCurrentUid() == user.getUid()) {
                        ToastUtils.getInstance().showToast(this, getResources().getString(R.string.notice_click_self_avatar));
                        break;
                    }
                    showKickDialog(adapter, position, user.getUid(), user.getFriend().getNickname());
                    break;
                }

                if (user.isChangeSideBtn()) {
                    // The target side is the opposite of the current user's side.
                    int newSide = selfUser.getSide() == ZZDiscussionUser.SIDE_PURPLE ? ZZDiscussionUser.SIDE_BLUE : ZZDiscussionUser.SIDE_PURPLE;
                    ImManager.getInstance().switchGroupSide(discussionId, newSide, new MessageCallbacks.LoginCallback() {
                        @Override
                        public void onSuccess() {
                            // The list changes are made on the main thread because they touch the
                            // adapters' data.
                            Observable.just(1).observeOn(AndroidSchedulers.mainThread())
                                    .subscribe(new Consumer<Integer>() {
                                        @Override
                                        public void accept(Integer integer) throws Exception {
                                            if (selfUser.getSide() == ZZDiscussionUser.SIDE_PURPLE) {
                                                selfUser.setSide(2);
                                                // The user and the placeholder swap sides, so each
                                                // list keeps its length and a range change over the
                                                // whole list redraws it without insert or remove
                                                // notices.
                                                purpleMembers.remove(selfUser);
                                                purpleMembers.add(placeholderUser);
                                                blueMembers.remove(placeholderUser);
                                                blueMembers.add(selfUser);
                                            } else {
                                                selfUser.setSide(1);
                                                blueMembers.remove(selfUser);
                                                blueMembers.add(placeholderUser);
                                                purpleMembers.remove(placeholderUser);
                                                purpleMembers.add(selfUser);
                                            }
                                            purpleAdapter.notifyItemRangeChanged(0, purpleMembers.size(), "payloadsSwitchSide");
                                            blueAdapter.notifyItemRangeChanged(0, blueMembers.size(), "payloadsSwitchSide");
                                        }
                                    }, new IgnoreErrorConsumer());
                        }

                        @Override
                        public void onError(int code, String message) {
                            LoadingDialogManager.getInstance().hideDefaultLoading();
                            ToastUtils.getInstance().showToast(GroupDetailActivity.this, message);
                        }
                    });
                    return;
                }

                // Outside edit mode, the adapter's own edit flag is checked once more before
                // opening the member's profile.
                if (((GroupDetailAdapter) adapter).isEditMode()) {
                    return;
                }

                UserNavigator.navigateToUser(this, user.getFriend().getUserInfo().getUid(), "group");
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onShareToQQEvent(ShareToQQEvent event) {
        // Only share events addressed to this class's simple name are handled.
        if (event.activityName.equals(this.getClass().getSimpleName())) {
            ShareHelper.shareToQq(this, event.shareInfo);
        }
    }

    /**
     * 用户信息更新后，刷新对应成员.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpdateUserInfoEvent(UpdateUserInfoEvent event) {
        // Both checks are needed because updateMemberFriend reads the friend's user info uid for
        // every comparison.
        if (event.getZzFriend() == null) {
            return;
        }
        if (event.getZzFriend().getUserInfo() == null) {
            return;
        }
        ZZFriend zzFriend = event.getZzFriend();
        updateMemberFriend(purpleAdapter, zzFriend);
        updateMemberFriend(blueAdapter, zzFriend);
    }
}
