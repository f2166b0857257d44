/*
 * Footer under the chat list with two parts. One is a quick "create group" grid of the current
 * user followed by the friends from ImManager.getFriends(9), any of whom can be unchecked. The
 * other is a long-pressable line showing the user's invite code. renderInviteCodeSection is the
 * central refresh: it stores the code and its remaining uses, rebuilds the friend list, prunes
 * unchecked uids, resizes the grid and updates the create button. friends and uncheckedUids are
 * shared with the inner adapter, so toggling a cell feeds straight into updateCreateGroupButton
 * and createGroup. Whether the grid section shows at all comes from a per-user preference read in
 * updateInviteCode.
 */
package com.ralrelio.zhizhi.main.main;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Color;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnLongClick;

import com.ralrelio.zhizhi.R;
import com.ralrelio.zhizhi.im.ImManager;
import com.ralrelio.zhizhi.im.MessageCallbacks;
import com.ralrelio.zhizhi.im.model.ZZDiscussion;
import com.ralrelio.zhizhi.im.model.ZZFriend;
import com.ralrelio.zhizhi.main.friend.view.InviteFriendView;
import com.ralrelio.zhizhi.model.event.ListFooterRefreshEvent;
import com.ralrelio.zhizhi.utils.ClickThrottle;
import com.ralrelio.zhizhi.utils.DensityUtils;
import com.ralrelio.zhizhi.utils.PreferenceUtil;
import com.ralrelio.zhizhi.utils.QuickCreateGuide;
import com.ralrelio.zhizhi.utils.ToastUtils;
import com.ralrelio.zhizhi.utils.UserInfoManager;
import com.ralrelio.zhizhi.utils.chat.ChatMessageHelper;
import com.ralrelio.zhizhi.view.SelectGroupMemberView;
import com.ralrelio.zhizhi.widget.loading.LoadingDialogManager;

import java.util.ArrayList;
import java.util.List;

public class ChatListFooterViewHolder extends RecyclerView.ViewHolder {
    //region as-generated widgets
    @BindView(R.id.tv_title)
    TextView tvTitle;

    @BindView(R.id.cl_quick_create_group)
    ConstraintLayout clQuickCreateGroup;

    @BindView(R.id.rv_quick_create_group)
    RecyclerView quickCreateGroupRv;

    @BindView(R.id.btn_cancel)
    Button cancelBtn;

    @BindView(R.id.invite_friend_view)
    InviteFriendView inviteFriendView;

    @BindView(R.id.btn_create_group)
    Button createGroupBtn;

    @BindView(R.id.view_line)
    View lineView;

    @BindView(R.id.tv_notice)
    TextView noticeTv;

    @BindView(R.id.tv_tips)
    TextView tipsTv;

    @BindView(R.id.tv_invite_code_tips)
    TextView tvInviteCodeTips;

    @BindView(R.id.iv_bg)
    ImageView ivBg;

    /**
     * Created on the first render and reused afterwards; later renders only change its span count.
     */
    private ChatListFooterAdapter adapter;
    private GridLayoutManager layoutManager;
    //endregion

    //region members
    private int remainingUses;
    private String inviteCode;
    /**
     * Rebuilt on each render, with the current user always at index 0; the adapter reads it
     * directly.
     */
    private List<ZZFriend> friends = new ArrayList<>();
    /**
     * Uids deselected in the grid; a uid absent here counts as checked. Each render drops uids no
     * longer in friends.
     */
    private List<String> uncheckedUids = new ArrayList<>();
    //endregion

    //region Constructors
    public ChatListFooterViewHolder(ViewGroup parentView, Context context) {
        super(LayoutInflater.from(context).inflate(R.layout.view_quick_create_group, parentView, false));
        bindViews();
    }
    //endregion

    //region UI
    private void bindViews() {
        // Binds the annotated fields to itemView, gives the footer a white background and sizes
        // the invite view to 275 by 50 dp.
        ButterKnife.bind(this, itemView);
        itemView.setBackgroundColor(Color.WHITE);

        inviteFriendView.setBackgroundSize(DensityUtils.dpToPx(275.0F), DensityUtils.dpToPx(50.0F));
    }
    //endregion

    //region Logic
    private void updateCreateGroupButton() {
        // Three states, with r = getRetryCount(). When more than r-1 entries are checked, the
        // button is active. When the list itself has at most r-1 entries, the threshold cannot be
        // reached, so the button is hidden and the tips are shown. Otherwise the button is muted.
        // Example with r = 3: four entries with one unchecked gives 3 > 2, active; two entries,
        // hidden; four entries with two unchecked, muted.
        if (friends.size() - uncheckedUids.size() > ChatMessageHelper.getRetryCount() - 1) {
            createGroupBtn.setVisibility(View.VISIBLE);
            createGroupBtn.setTextColor(Color.parseColor("#FFF5A623"));
            createGroupBtn.setBackgroundResource(R.drawable.btn_huang2_normal);
            lineView.setVisibility(View.VISIBLE);
            noticeTv.setVisibility(View.VISIBLE);
            tipsTv.setVisibility(View.INVISIBLE);
        } else if (friends.size() <= ChatMessageHelper.getRetryCount() - 1) {
            createGroupBtn.setVisibility(View.INVISIBLE);
            lineView.setVisibility(View.VISIBLE);
            noticeTv.setVisibility(View.GONE);
            tipsTv.setVisibility(View.VISIBLE);
        } else {
            createGroupBtn.setVisibility(View.VISIBLE);
            createGroupBtn.setTextColor(Color.parseColor("#FFBDC2D2"));
            createGroupBtn.setBackgroundResource(R.drawable.btn_kuang_normal);
            lineView.setVisibility(View.VISIBLE);
            noticeTv.setVisibility(View.VISIBLE);
            tipsTv.setVisibility(View.INVISIBLE);
        }
        // This overrides the branches above: the divider is hidden whenever neither the grid
        // section nor the invite-code tip is visible.
        if (clQuickCreateGroup.getVisibility() != View.VISIBLE && tvInviteCodeTips.getVisibility() != View.VISIBLE) {
            lineView.setVisibility(View.GONE);
        }
    }

    private void createGroup() {
        LoadingDialogManager.getInstance().showDefaultLoading();

        List<String> uids = new ArrayList<>();
        for (ZZFriend friend : friends) {
            // The current user heads friends but is skipped here, so only the other checked
            // friends are passed to the group creation.
            if (!uncheckedUids.contains(friend.getUid()) && !TextUtils.equals(friend.getUid(), String.valueOf(UserInfoManager.getInstance().getCurrentUid()))) {
                uids.add(friend.getUid());
            }
        }

        // The loading dialog shown above is hidden in both callbacks. On success the new
        // discussion is opened and the quick-create guide is shown.
        ImManager.getInstance().createGroupWithFriends(getViewContext(), ImManager.getInstance().getFriendsByUids(uids), new MessageCallbacks.DiscussionCallback() {
            @Override
            public void onError(int code, String message) {
                LoadingDialogManager.getInstance().hideDefaultLoading();
                ToastUtils.getInstance().showToast(getViewContext(), message);
            }

            @Override
            public void onSuccess(ZZDiscussion discussion) {
                LoadingDialogManager.getInstance().hideDefaultLoading();
                ChatMessageHelper.openChatSlide(getViewContext(), 2, discussion.getId());
                QuickCreateGuide.getInstance().showQuickCreateGuide(getViewContext(), "group");
            }
        });
    }
    //endregion

    private Context getViewContext() {
        return this.itemView.getContext();
    }

    public void setVisibility(int visibility) {
        this.itemView.setVisibility(visibility);
    }

    public void updateInviteCode(int remainingUses, String inviteCode) {
        // The key is per user; a stored true hides the quick-create section.
        boolean isQuickCreateVisible = !PreferenceUtil.get(getViewContext(), "showQuickCreateGroup" + UserInfoManager.getInstance().getCurrentUid(), false);
        setQuickCreateVisible(isQuickCreateVisible);
        renderInviteCodeSection(remainingUses, inviteCode);
    }

    public void uncheckFriend(String uid) {
        // Marks the friend as checked again by dropping its uid, then recomputes the button state.
        uncheckedUids.remove(uid);
        updateCreateGroupButton();
    }

    public void setQuickCreateVisible(boolean isVisible) {
        if (isVisible) {
            ivBg.setBackgroundResource(R.drawable.bg_xunliaochengyuantanchaung_di);
            clQuickCreateGroup.setVisibility(View.VISIBLE);
            tvTitle.setVisibility(View.VISIBLE);
        } else {
            // A resource id of 0 clears the background.
            ivBg.setBackgroundResource(0);
            clQuickCreateGroup.setVisibility(View.GONE);
            tvTitle.setVisibility(View.GONE);
        }
    }

    public void refreshInviteCode(int remainingUses, String inviteCode) {
        // Unlike updateInviteCode, this leaves the quick-create section's visibility unchanged.
        renderInviteCodeSection(remainingUses, inviteCode);
    }

    public void renderInviteCodeSection(int remainingUses, String inviteCode) {
        this.remainingUses = remainingUses;
        this.inviteCode = inviteCode;

        // The cancel button follows a separate per-user preference, which defaults to hidden.
        boolean isShowCancel = PreferenceUtil.get(getViewContext(), "showQuickCreateGroupCancel" + UserInfoManager.getInstance().getCurrentUid(), false);

        if (isShowCancel) {
            cancelBtn.setVisibility(View.VISIBLE);
        } else {
            cancelBtn.setVisibility(View.GONE);
        }

        // The tip shows only with uses left and a non-empty code. Each character is followed by a
        // space, so "AB12" is displayed as "A B 1 2 " inside the brackets.
        if (remainingUses > 0 && !TextUtils.isEmpty(inviteCode)) {
            StringBuilder builder = new StringBuilder();
            builder.append("「 ");
            builder.append("长按复制邀请码");
            for (char ch : inviteCode.toCharArray()) {
                builder.append(ch + " ");
            }
            builder.append("」");
            tvInviteCodeTips.setText(builder.toString());
            tvInviteCodeTips.setVisibility(View.VISIBLE);
        } else {
            tvInviteCodeTips.setVisibility(View.GONE);
        }

        // The list is rebuilt on every render: the current user first, then
        // ImManager.getFriends(9). uncheckedUids keeps only uids still in the list.
        friends.clear();
        friends.add(new ZZFriend(UserInfoManager.getInstance().getUserInfo()));
        friends.addAll(ImManager.getInstance().getFriends(9));
        List<String> currentUids = new ArrayList<>();
        for (ZZFriend friend : friends) {
            currentUids.add(friend.getUid());
        }
        uncheckedUids.retainAll(currentUids);

        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) quickCreateGroupRv.getLayoutParams();
        // Fewer than three entries get a fixed 220 dp grid; otherwise it fills the parent. Layout
        // params are reassigned only when the width actually changes.
        if (friends.size() < 3) {
            if (layoutParams.width != DensityUtils.dpToPx(220.0F)) {
                layoutParams.width = DensityUtils.dpToPx(220.0F);
                quickCreateGroupRv.setLayoutParams(layoutParams);
            }
        } else {
            if (layoutParams.width != ViewGroup.LayoutParams.MATCH_PARENT) {
                layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                quickCreateGroupRv.setLayoutParams(layoutParams);
            }
        }

        if (adapter == null) {
            // Three columns for up to two entries, four beyond that. The same rule is reapplied
            // below when the adapter already exists.
            layoutManager = new GridLayoutManager(getViewContext(), friends.size() > 2 ? 4 : 3);
            quickCreateGroupRv.setLayoutManager(layoutManager);
            adapter = new ChatListFooterAdapter();
            quickCreateGroupRv.setAdapter(adapter);
        } else {
            if (layoutManager.getSpanCount() == 3 && friends.size() > 2) {
                layoutManager.setSpanCount(4);
            } else if (layoutManager.getSpanCount() == 4 && friends.size() < 3) {
                layoutManager.setSpanCount(3);
            }
            adapter.notifyDataSetChanged();
        }

        // Runs after the list and pruning above, so the counts it compares are current.
        updateCreateGroupButton();
    }

    //region binding listeners
    @OnLongClick({R.id.tv_invite_code_tips})
    boolean longClickTvInviteCodeTips() {
        // Copies the raw code, not the spaced display text. Returning true consumes the long
        // press.
        String text = inviteCode;
        ClipboardManager clipboard = (ClipboardManager) getViewContext().getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clip = ClipData.newPlainText("text", text);
        clipboard.setPrimaryClip(clip);

        ToastUtils.getInstance().showToast(getViewContext(), "复制成功，邀请码还可使用" + remainingUses + "次");
        return true;
    }

    @OnClick({R.id.btn_cancel})
    void onCancel() {
        // 关闭
        QuickCreateGuide.getInstance().showQuickCreateGuide(getViewContext(), "group");
        // What the close does is left to subscribers of ListFooterRefreshEvent on the default
        // EventBus.
        org.greenrobot.eventbus.EventBus.getDefault().post(new ListFooterRefreshEvent(true));
    }

    @OnClick({R.id.btn_create_group})
    void onCreateGroup() {
        // Rapid repeat taps are dropped before any checks.
        if (ClickThrottle.isFastClick()) {
            return;
        }
        // Uses the same threshold as updateCreateGroupButton, so a muted button only shows the
        // hint toast.
        if (friends.size() - uncheckedUids.size() > ChatMessageHelper.getRetryCount() - 1) {
            createGroup();
        } else {
            ToastUtils.getInstance().showToast(getViewContext(), "勾选至少" + (ChatMessageHelper.getRetryCount() - 1) + "个好友可建群");
        }
    }
    //endregion

    //region Adapter
    private class ChatListFooterAdapter extends RecyclerView.Adapter {
        @Override
        public int getItemCount() {
            // With three or more entries there is one extra empty cell, capped at 10 cells in
            // total; otherwise there are always 3 cells. Example: 2 entries give 3 cells, one of
            // them empty; 5 entries give 6; 10 entries give 10 with no empty cell.
            return friends.size() >= 3 ? Math.min(friends.size() + 1, 10) : 3;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            SelectGroupMemberView memberView = (SelectGroupMemberView) holder.itemView;
            // Positions past the list, such as the padding or the extra slot, render as empty
            // cells.
            if (position < friends.size()) {
                memberView.setData(friends.get(position));
                memberView.setChecked(!uncheckedUids.contains(friends.get(position).getUid()));
                memberView.selectIv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The current user's own cell cannot be unchecked, so they always count
                        // toward the group.
                        if (TextUtils.equals(String.valueOf(UserInfoManager.getInstance().getCurrentUid()), friends.get(position).getUid())) {
                            return;
                        }
                        if (uncheckedUids.contains(friends.get(position).getUid())) {
                            uncheckedUids.remove(friends.get(position).getUid());
                            memberView.setChecked(true);
                        } else {
                            uncheckedUids.add(friends.get(position).getUid());
                            memberView.setChecked(false);
                        }
                        updateCreateGroupButton();
                    }
                });
            } else {
                memberView.showEmpty();
            }
        }

        class MemberViewHolder extends RecyclerView.ViewHolder {
            private MemberViewHolder(View itemView) {
                super(itemView);
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Every cell is a fresh SelectGroupMemberView; MemberViewHolder only wraps it.
            return new MemberViewHolder(new SelectGroupMemberView(getViewContext()));
        }
    }
    //endregion
}
