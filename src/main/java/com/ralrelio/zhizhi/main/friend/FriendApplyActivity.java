/*
 * Screen listing friend applications and friend recommendations, where the user can open a
 * sender's profile, accept an incoming application or send one to a recommended user.
 * FriendPresenter loads the list and reports back through showFriendApplies, onFriendAdded and
 * onApplyAccepted. The last two find the FriendApply with the matching id, change its status
 * string and redraw the adapter. EventBus events trigger reloads and refresh user info in rows, so
 * the activity registers in onCreate and unregisters in onDestroy. QuickAdapter.bindItem derives
 * each row's button or label from the apply's expiry time and status.
 */
package com.ralrelio.zhizhi.main.friend;

import android.graphics.Color;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ralrelio.zhizhi.R;
import com.ralrelio.zhizhi.im.ImManager;
import com.ralrelio.zhizhi.im.model.ZZDiscussion;
import com.ralrelio.zhizhi.main.user.InviteIntoGroupDialog;
import com.ralrelio.zhizhi.model.base.UserInfo;
import com.ralrelio.zhizhi.model.event.UpdateUserInfoEvent;
import com.ralrelio.zhizhi.model.event.im.FriendApplyChangeListUpdateEvent;
import com.ralrelio.zhizhi.model.event.im.FriendApplyChangeReadEvent;
import com.ralrelio.zhizhi.model.event.im.FriendRefreshEvent;
import com.ralrelio.zhizhi.model.friend.FriendApply;
import com.ralrelio.zhizhi.utils.ApiClients;
import com.ralrelio.zhizhi.utils.PreferenceUtil;
import com.ralrelio.zhizhi.utils.ToastUtils;
import com.ralrelio.zhizhi.utils.UserInfoManager;
import com.ralrelio.zhizhi.utils.UserNavigator;
import com.ralrelio.zhizhi.utils.shPullDown.SHPullDownPresenterActivity;
import com.ralrelio.zhizhi.view.RoundedAvatarView;
import com.ralrelio.zhizhi.view.ZZNameView;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class FriendApplyActivity extends SHPullDownPresenterActivity<FriendPresenter> implements BaseQuickAdapter.OnItemChildClickListener, FriendContract.FriendView {
    @BindView(R.id.rv_emotion)
    RecyclerView rvEmotion;
    /**
     * Shown only when the last loaded list was empty.
     */
    @BindView(R.id.tv_no_apply)
    TextView noApplyTV;

    private FriendApplyActivity.QuickAdapter quickAdapter;
    /**
     * Limit on friends; once it is reached, adding a recommended user is refused. Read from
     * preferences in onCreate with 2000 passed as the default.
     */
    private int maxFriendCount;

    /**
     * Needs the bound views and the presenter, and starts the first list load. Clicks on the child
     * ids registered in bindItem are routed to onItemChildClick.
     */
    private void initRecyclerView() {
        quickAdapter = new FriendApplyActivity.QuickAdapter();
        rvEmotion.setLayoutManager(new LinearLayoutManager(this));
        rvEmotion.setAdapter(quickAdapter);
        attachRecyclerView(rvEmotion);
        quickAdapter.setOnItemChildClickListener(this);
        presenter.loadApplyList();
    }

    @Override
    public void onFriendAdded(final String applyId) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                for (FriendApply apply : quickAdapter.getData()) {
                    if (TextUtils.equals(apply.getId(), applyId)) {
                        apply.setStatus("apply_sent");
                        quickAdapter.notifyDataSetChanged();
                    }
                }
            }
        });
    }

    @OnClick(R.id.btn_back)
    void clickBack() {
        onBackPressed();
    }

    @Override
    protected void initViews() {
        ApiClients.newApiClient().inject(this);
    }

    @Override
    protected void initViews2() {
        setContentLayout(R.layout.activity_friend_apply);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setSlideOutOnFinish(true);
        // Registered before the first load and unregistered in onDestroy; the two @Subscribe
        // methods receive events only in between.
        EventBus.getDefault().register(this);
        // Read before initRecyclerView so the limit is in place by the time rows can be clicked.
        maxFriendCount = PreferenceUtil.get(this, "PreferenceMaxFriendCount", Integer.valueOf(2000)).intValue();
        initRecyclerView();
    }

    @Override
    public void showFriendApplies(List<FriendApply> applies) {
        quickAdapter.setNewData(applies);
        EventBus.getDefault().post(new FriendApplyChangeReadEvent());
        noApplyTV.setVisibility(applies.size() > 0 ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onApplyAccepted(final String applyId) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                EventBus.getDefault().post(new FriendRefreshEvent());
                FriendApply hitApply = null;
                for (FriendApply apply : quickAdapter.getData()) {
                    if (TextUtils.equals(apply.getId(), applyId)) {
                        apply.setStatus("accept");
                        quickAdapter.notifyDataSetChanged();
                        hitApply = apply;
                    }
                }

                // Offer to invite the new friend into the group the apply came from
                if (hitApply != null && hitApply.extra != null && !TextUtils.isEmpty(hitApply.extra.getGroupId())) {
                    ZZDiscussion zzDiscussion = ImManager.getInstance().getDiscussionWithMembers(hitApply.getExtra().getGroupId());
                    // The invite is offered only when the group from the apply's extra can be
                    // loaded with its members and the current user, whose uid is turned into a
                    // string for the check, is one of them.
                    if (zzDiscussion != null && zzDiscussion.isInDiscussion(String.valueOf(UserInfoManager.getInstance().getCurrentUid()))) {
                        InviteIntoGroupDialog inviteIntoGroupDialog = new InviteIntoGroupDialog();
                        // The dialog is shown first, then setInviteInfo passes it the new friend's
                        // user info, the group id and the discussion.
                        inviteIntoGroupDialog.show(getSupportFragmentManager(), "inviteGroup");
                        inviteIntoGroupDialog.setInviteInfo(hitApply.getUserInfo(), hitApply.getExtra().getGroupId(), zzDiscussion);
                    }
                }
            }
        });
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        FriendApply apply = quickAdapter.getData().get(position);
        switch (view.getId()) {
            case R.id.cl_root: {
                UserNavigator.navigateToUser(this, apply.getFromUid(), apply.getSource());
                break;
            }
            case R.id.btn_add_friend: {
                switch (apply.getStatus()) {
                    case "recommend": {
                        if (ImManager.getInstance().getFriendCount() >= maxFriendCount) {
                            ToastUtils.getInstance().showToast(this, "人缘太好~好友数已达上限");
                            return;
                        }
                        presenter.addFriend(apply);
                        break;
                    }
                    case "apply": {
                        presenter.acceptFriendApply(apply);
                        break;
                    }
                }
                break;
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFriendChangeUpdateEvent(FriendApplyChangeListUpdateEvent event) {
        presenter.loadApplyList();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpdateUserInfoEvent(UpdateUserInfoEvent event) {
        if (event.getZzFriend() == null || event.getZzFriend().getUserInfo() == null) {
            return;
        }
        UserInfo userInfo = event.getZzFriend().getUserInfo();

        for (FriendApply apply : quickAdapter.getData()) {
            if (apply.getUserInfo().getUid() == userInfo.getUid()) {
                apply.setUserInfo(userInfo);
                quickAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Adapter over FriendApply rows inflated from item_friend_apply. convert only delegates to
     * bindItem, which holds all row-filling logic.
     */
    public class QuickAdapter extends BaseQuickAdapter<FriendApply, QuickAdapter.FriendApplyItemViewHolder> {
        public QuickAdapter() {
            super(R.layout.item_friend_apply);
        }

        @Override
        protected void convert(FriendApplyItemViewHolder helper, FriendApply item) {
            bindItem(helper, item);
        }

        /**
         * Fills a row with the avatar and name from the apply's user info, an optional source
         * line, and either the action button or a status label.
         */
        protected void bindItem(FriendApplyItemViewHolder holder, FriendApply item) {
            holder.ivAvatar.setAvatar(item.getUserInfo().getThumbImage());
            holder.tvNickname.setUserName(item.getUserInfo().getNickName());

            // The source line appears only for the contact, share and group_share sources. A
            // prefix naming the source comes first, then the apply's message if it is not empty.
            // Any other source hides the line.
            if (TextUtils.equals(item.getSource(), "contact") || TextUtils.equals(item.getSource(), "share") || TextUtils.equals(item.getSource(), "group_share")) {
                holder.tvSource.setVisibility(View.VISIBLE);
                StringBuilder messageBuilder = new StringBuilder();
                switch (item.getSource()) {
                    case "contact":
                        messageBuilder.append("来自通讯录 ");
                        break;
                    case "share":
                        messageBuilder.append("来自站外邀请的好友  ");
                        break;
                    case "group_share":
                        messageBuilder.append("来自群邀请的好友  ");
                        break;
                }
                if (!TextUtils.isEmpty(item.getMessage())) {
                    messageBuilder.append(item.getMessage());
                }
                holder.tvSource.setText(messageBuilder.toString());
            } else {
                holder.tvSource.setVisibility(View.GONE);
            }

            // Expiry overrides status: an apply whose expire time is earlier than the current
            // epoch milliseconds shows 已过期 and hides the button, whatever its status.
            if (item.getExpire() < System.currentTimeMillis()) {
                holder.tvAlreadyAdd.setText("已过期");
                holder.tvAlreadyAdd.setVisibility(View.VISIBLE);
                holder.btnAddFriend.setVisibility(View.INVISIBLE);
            } else {
                // Each handled status shows one of the two views and hides the other. apply and
                // recommend show the button with different text and styling, while apply_sent and
                // accept show a label instead. An unlisted status changes neither view.
                switch (item.getStatus()) {
                    case "apply": {
                        holder.btnAddFriend.setText("通过");
                        holder.btnAddFriend.setBackgroundResource(R.drawable.btn_huang_normal);
                        holder.btnAddFriend.setTextColor(Color.parseColor("#FFFFFF"));
                        holder.btnAddFriend.setVisibility(View.VISIBLE);
                        holder.tvAlreadyAdd.setVisibility(View.INVISIBLE);
                        break;
                    }
                    case "recommend": {
                        holder.btnAddFriend.setText("加好友");
                        holder.btnAddFriend.setBackgroundResource(R.drawable.btn_huang2_normal);
                        holder.btnAddFriend.setTextColor(Color.parseColor("#F4A624"));
                        holder.btnAddFriend.setVisibility(View.VISIBLE);
                        holder.tvAlreadyAdd.setVisibility(View.INVISIBLE);
                        break;
                    }
                    case "apply_sent": {
                        holder.tvAlreadyAdd.setText("已申请");
                        holder.tvAlreadyAdd.setVisibility(View.VISIBLE);
                        holder.btnAddFriend.setVisibility(View.INVISIBLE);
                        break;
                    }
                    case "accept": {
                        holder.tvAlreadyAdd.setText("已添加");
                        holder.tvAlreadyAdd.setVisibility(View.VISIBLE);
                        holder.btnAddFriend.setVisibility(View.INVISIBLE);
                        break;
                    }
                }
            }

            // Registers these ids so their clicks reach onItemChildClick with the row position.
            holder.addOnClickListener(R.id.btn_add_friend);
            holder.addOnClickListener(R.id.cl_root);
        }

        /**
         * Binds the row views once in the constructor through ButterKnife, so bindItem can use the
         * fields directly on every rebind.
         */
        protected class FriendApplyItemViewHolder extends BaseViewHolder {
            @BindView(R.id.cl_root)
            ConstraintLayout clRoot;
            @BindView(R.id.iv_avatar)
            RoundedAvatarView ivAvatar;
            @BindView(R.id.tv_nickname)
            ZZNameView tvNickname;
            @BindView(R.id.tv_source)
            TextView tvSource;
            @BindView(R.id.btn_add_friend)
            Button btnAddFriend;
            @BindView(R.id.tv_already_add)
            TextView tvAlreadyAdd;

            public FriendApplyItemViewHolder(View view) {
                super(view);
                ButterKnife.bind(this, view);
            }
        }
    }
}
