/*
 * Shows the members of a discussion in a half-screen, five-column grid popup. loadDiscussion
 * fetches the discussion on an I/O thread and hands it to updateMembers on the main thread.
 * updateMembers orders the members purple side first, then all others, and compares that order
 * with the cached mMembers. It replaces the adapter data only when something differs or
 * membersChanged was set from outside. Taps on a member open that user's page, taps on the
 * trailing add item start AddFriendIntoGroupActivity, and taps on the background go to
 * OnBackgroundClickListener.
 */
package com.ralrelio.zhizhi.main.chat.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.ralrelio.zhizhi.R;
import com.ralrelio.zhizhi.im.ImManager;
import com.ralrelio.zhizhi.im.model.ZZDiscussion;
import com.ralrelio.zhizhi.im.model.ZZDiscussionUser;
import com.ralrelio.zhizhi.im.model.ZZFriend;
import com.ralrelio.zhizhi.main.chat.keyboard.MaxHeightLayout;
import com.ralrelio.zhizhi.main.group.AddFriendIntoGroupActivity;
import com.ralrelio.zhizhi.model.base.UserInfo;
import com.ralrelio.zhizhi.model.chat.GroupSideMoreItem;
import com.ralrelio.zhizhi.utils.ScreenUtils;
import com.ralrelio.zhizhi.utils.UserInfoManager;
import com.ralrelio.zhizhi.utils.UserNavigator;
import com.ralrelio.zhizhi.utils.chat.ChatMessageHelper;
import com.ralrelio.zhizhi.utils.rxerror.IgnoreErrorConsumer;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import java.util.ArrayList;
import java.util.List;

/**
 * Registers itself as the adapter's child-click listener in initRecyclerView, so onItemChildClick
 * receives taps on grid cells.
 */
public class GroupSidePopupWindow extends PopupWindow implements BaseQuickAdapter.OnItemChildClickListener {
    private GroupPreviewAdapter mAdapter;
    private RecyclerView mRVGroup;
    private MaxHeightLayout maxHeightLayout;
    private OnBackgroundClickListener mListener;
    private boolean pending = false;
    /**
     * Set by loadDiscussion and passed to AddFriendIntoGroupActivity, so loadDiscussion must run
     * before the add item can be tapped.
     */
    private String mDiscussionId;
    /**
     * Ordered member list last shown in the grid; updateMembers compares new results against it
     * index by index, and its size sets how many more members may be added.
     */
    private List<ZZDiscussionUser> mMembers = new ArrayList<>();
    /**
     * Both this and canAddMore must be true for the add item to be appended after the members.
     */
    boolean canAdd = true;
    private UserInfo mCurrentUser;
    public void setCanAdd(boolean canAdd) {
        this.canAdd = canAdd;
    }

    private int maxHeight;
    /**
     * When set to true, the next updateMembers rebuilds the grid even if order and sides match;
     * updateMembers resets it to false after every rebuild.
     */
    private boolean membersChanged = false;
    private boolean canAddMore = true;

    public void setMembersChanged(boolean membersChanged) {
        this.membersChanged = membersChanged;
    }

    public void setCanAddMore(boolean canAddMore) {
        this.canAddMore = canAddMore;
    }

    public interface OnBackgroundClickListener {
        void onBackgroundClick();
    }

    public GroupSidePopupWindow(Context context) {
        super(context);
        View contentView = LayoutInflater.from(context).inflate(R.layout.popup_window_group_side, null);
        setContentView(contentView);
        setBackgroundDrawable(new BitmapDrawable());
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ScreenUtils.getScreenHeight(context) / 2 - context.getResources().getDimensionPixelOffset(R.dimen.accurate_80dp));
        // Not focusable, so the popup does not take input focus from the window beneath it;
        // dismissal is left to the background listener.
        setFocusable(false);
        setOutsideTouchable(false);
        contentView.findViewById(R.id.rl_bg).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mListener != null) {
                    mListener.onBackgroundClick();
                }
            }
        });
        maxHeight = ScreenUtils.getScreenHeight(context) / 2 - context.getResources().getDimensionPixelOffset(R.dimen.accurate_80dp);
        initRecyclerView();
    }

    private void initRecyclerView() {
        mRVGroup = getContentView().findViewById(R.id.rv_group);
        maxHeightLayout = getContentView().findViewById(R.id.mhl_group);
        // Caps the grid's container at the popup height, so a long member list scrolls inside the
        // grid instead of growing past the popup.
        maxHeightLayout.setMaxHeight(maxHeight);
        mAdapter = new GroupPreviewAdapter();
        mRVGroup.setLayoutManager(new GridLayoutManager(getContentView().getContext(), 5));
        mRVGroup.addItemDecoration(new RecyclerView.ItemDecoration() {
            // Positions 0–4 form row 0 and get the larger 16dp top gap.
            private boolean isFirstRow(int position) {
                return position / 5 == 0;
            }

            // Compares this position's row with the row of the last data item. With 12 items the
            // last index is 11, which is row 2, so positions 10 and 11 get the bottom gap.
            private boolean isLastRow(int position) {
                return position / 5 == (mAdapter.getData().size() - 1) / 5;
            }

            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                // A view being removed can report position −1; in Java −1 / 5 is 0, so such a view
                // is treated as the first row.
                int t = parent.getChildAdapterPosition(view);
                if (isFirstRow(t)) {
                    outRect.top = view.getContext().getResources().getDimensionPixelSize(R.dimen.accurate_16dp);
                } else {
                    outRect.top = view.getContext().getResources().getDimensionPixelSize(R.dimen.accurate_6dp);

                }
                if (isLastRow(t)) {
                    outRect.bottom = view.getContext().getResources().getDimensionPixelSize(R.dimen.accurate_4dp);
                }
                // Every cell gets the same 1dp left gap whatever its column.
                outRect.left = view.getContext().getResources().getDimensionPixelSize(R.dimen.accurate_1dp);
            }
        });
        mRVGroup.setAdapter(mAdapter);
        mAdapter.setOnItemChildClickListener(this);
    }

    /**
     * A null discussion is ignored. Otherwise the first member returned is flagged as leader. The
     * current user's entry gets a ZZFriend built from local user info, so it has user info for
     * navigation and avatars. Members are then split by side, keeping their original order within
     * each side.
     */
    private void updateMembers(ZZDiscussion discussion) {
        if (discussion != null) {
            mCurrentUser = UserInfoManager.getInstance().getUserInfo();
            List<ZZDiscussionUser> users = discussion.getMembers();
            users.get(0).setGroupLeader(true);
            List<ZZDiscussionUser> result = new ArrayList<>();
            List<ZZDiscussionUser> side1 = new ArrayList<>();
            List<ZZDiscussionUser> side2 = new ArrayList<>();
            for (ZZDiscussionUser user : users) {
                if (user.getUid() == mCurrentUser.getUid()) {
                    user.setFriend(new ZZFriend(mCurrentUser));
                }
                if (user.getSide() == ZZDiscussionUser.SIDE_PURPLE) {
                    side1.add(user);
                } else {
                    side2.add(user);
                }
            }
            result.addAll(side1);
            result.addAll(side2);
            // With equal sizes, any uid or side mismatch at the same index marks a change. Two
            // members swapping places therefore counts as a change. A different size always counts
            // as a change.
            if (result.size() == mMembers.size()) {
                for (int i = 0; i < result.size(); i++) {
                    ZZDiscussionUser user = result.get(i);
                    ZZDiscussionUser oldUser = mMembers.get(i);
                    if (user.getUid() != oldUser.getUid()) {
                        membersChanged = true;
                    } else if (user.getSide() != oldUser.getSide()) {
                        membersChanged = true;
                    }
                }
            } else {
                membersChanged = true;
            }
            if (membersChanged) {
                mMembers.clear();
                mMembers.addAll(result);
                List<Object> objects = new ArrayList<>();
                objects.addAll(mMembers);
                // The add item is appended only while the member count is below the threshold. For
                // example, if the threshold were 9, then 8 members would show the add item and 9
                // would not.
                if (canAdd && canAddMore && mMembers.size() < ChatMessageHelper.getNoticeThreshold()) {
                    objects.add(new GroupSideMoreItem());
                }
                mAdapter.setNewData(objects);
                // Exactly at the threshold a SideFooterView replaces the add item. Footers are
                // always cleared first so repeated updates do not stack them; above the threshold
                // neither the footer nor the add item is shown.
                if (mMembers.size() == ChatMessageHelper.getNoticeThreshold()) {
                    mAdapter.removeAllFooterView();
                    mAdapter.addFooterView(new SideFooterView(getContentView().getContext()));
                } else {
                    mAdapter.removeAllFooterView();
                }
                membersChanged = false;
            }
        }
    }

    public void setListener(OnBackgroundClickListener listener) {
        mListener = listener;
    }

    public void loadDiscussion(String discussionId) {
        mDiscussionId = discussionId;
        // observeOn(io) before map moves the lookup off the caller's thread, and the second
        // observeOn brings the result back to the main thread. Errors go to IgnoreErrorConsumer.
        io.reactivex.Observable.just(discussionId)
                .observeOn(io.reactivex.schedulers.Schedulers.io())
                .map(new Function<String, ZZDiscussion>() {
                    @Override
                    public ZZDiscussion apply(String discussionId) throws Exception {
                        return ImManager.getInstance().getDiscussionWithMembers(discussionId);
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<ZZDiscussion>() {
                    @Override
                    public void accept(final ZZDiscussion discussion) throws Exception {
                        // The first load, with an empty cache, updates at once. Later loads are
                        // posted to the content view, so they run after messages already queued
                        // for it.
                        if (mMembers.size() == 0) {
                            updateMembers(discussion);
                        } else {
                            getContentView().post(new Runnable() {
                                @Override
                                public void run() {
                                    updateMembers(discussion);
                                }
                            });
                        }
                    }
                }, new IgnoreErrorConsumer());
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        if (adapter instanceof GroupPreviewAdapter) {
            GroupPreviewAdapter groupPreviewAdapter = (GroupPreviewAdapter) adapter;
            Object data = (groupPreviewAdapter).getData().get(position);
            if (data instanceof ZZDiscussionUser) {
                ZZDiscussionUser user = (ZZDiscussionUser) data;
                // A member without friend user info cannot be opened, so the tap does nothing.
                if (user.getFriend() != null && user.getFriend().getUserInfo() != null) {
                    UserNavigator.navigateToUser(getContentView().getContext(), user.getFriend().getUserInfo().getUid(), "group", false, true);
                }

            } else if (data instanceof GroupSideMoreItem) {
                Intent intent = new Intent(getContentView().getContext(), AddFriendIntoGroupActivity.class);
                // The remaining slots are the threshold minus the current count. For example, a
                // threshold of 9 with 6 members allows 3 more.
                intent.putExtra("extraMaxCount", ChatMessageHelper.getNoticeThreshold() - mMembers.size());
                intent.putExtra("extraGroupDiscussionId", mDiscussionId);
                ArrayList<String> existList = new ArrayList<>();
                ArrayList<String> avatarList = new ArrayList<>();
                // A member without user info has no avatar for the group picture.
                for (ZZDiscussionUser user : mMembers) {
                    // Every member's uid is listed even when no avatar is added, so the id list
                    // and avatar list can differ in length and are not index-aligned.
                    existList.add(String.valueOf(user.getUid()));
                    if (user.getFriend() != null && user.getFriend().getUserInfo() != null) {
                        avatarList.add(user.getFriend().getUserInfo().getThumbImage());
                    }
                }
                intent.putStringArrayListExtra("extraGroupExistIdList", existList);
                intent.putStringArrayListExtra("extraGroupExistAvatarList", avatarList);
                getContentView().getContext().startActivity(intent);
            }
        }
    }
}
