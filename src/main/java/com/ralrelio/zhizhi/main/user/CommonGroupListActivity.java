/*
 * Lists the groups this account shares with another user and opens a group's chat when a row is
 * tapped. `onCreate` reads the user id and group ids from the intent, failing at once if either is
 * missing. It then attaches the adapter and asks `ImManager` to look up the groups. The lookup
 * callback stores the list and, on the UI thread, fills the adapter and puts the group count in
 * the title. `finish` adds a slide-out animation.
 */
package com.ralrelio.zhizhi.main.user;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ralrelio.zhizhi.R;
import com.ralrelio.zhizhi.im.ImManager;
import com.ralrelio.zhizhi.im.MessageCallbacks;
import com.ralrelio.zhizhi.im.model.ZZDiscussion;
import com.ralrelio.zhizhi.main.base.BaseActivity;
import com.ralrelio.zhizhi.utils.chat.ChatMessageHelper;
import com.ralrelio.zhizhi.view.RoundedAvatarView;
import com.ralrelio.zhizhi.view.ZZNameView;

import java.util.List;

public class CommonGroupListActivity extends BaseActivity implements BaseQuickAdapter.OnItemClickListener {

    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.rv_common_group)
    RecyclerView rvCommonGroup;

    /**
     * Target user id from the "UserId" extra; -1 means the extra was absent.
     */
    private long userId;
    private List<String> commonGroupIds;
    /**
     * Holds the lookup result; it stays null until `searchGroups` reports success.
     */
    private List<ZZDiscussion> discussions;

    private CommonGroupListAdapter adapter;

    @OnClick(R.id.btn_back)
    void clickBtnBack() {
        onBackPressed();
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_common_group_list;
    }

    @Override
    protected void initViews() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Uses -1 as the missing-value default, so an intent without "UserId", or with an id of
        // -1, throws.
        userId = getIntent().getLongExtra("UserId", -1L);
        if (userId == -1L)
            throw new RuntimeException("invalid uid");

        // Null only when the extra is absent; an empty list is accepted and simply produces no
        // rows.
        commonGroupIds = getIntent().getStringArrayListExtra("extraGroupIdList");
        if (commonGroupIds == null)
            throw new RuntimeException("invalid commonGroupIdList");

        // `rvCommonGroup` is used right after `super.onCreate`, so the views must already be bound
        // by then.
        rvCommonGroup.setLayoutManager(new LinearLayoutManager(this));

        adapter = new CommonGroupListAdapter();
        rvCommonGroup.setAdapter(adapter);

        // The callback may arrive off the main thread, so the adapter and title updates are posted
        // with `runOnUiThread`. Only success is handled, so on failure the list stays empty.
        ImManager.getInstance().searchGroups(userId, commonGroupIds, new MessageCallbacks.DiscussionListCallback() {
            @Override
            public void onSuccess(final List<ZZDiscussion> list) {
                discussions = list;

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        adapter.setNewData(discussions);
                        // For example, three groups give the title 我们的群（3）.
                        tvTitle.setText("我们的群（" + discussions.size() + "）");
                    }
                });
            }
        });

        adapter.setOnItemClickListener(this);
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.stay_out, R.anim.slide_out_right);
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // Only rows of this adapter are handled, and a null item from `getItem`, such as for an
        // out-of-range position, is ignored.
        if (adapter instanceof CommonGroupListAdapter) {
            ZZDiscussion discussion = ((CommonGroupListAdapter) adapter).getItem(position);
            if (discussion != null) {
                // Opens the chat using the tapped discussion's id.
                ChatMessageHelper.openChat(CommonGroupListActivity.this,
                        2,
                        discussion.getId());
            }
        }
    }

    /**
     * Each row uses `view_group_friend_item`, showing the group avatar and name through
     * `bindItem`.
     */
    public class CommonGroupListAdapter extends BaseQuickAdapter<ZZDiscussion, CommonGroupListAdapter.CommonGroupItemViewHolder> {

        public CommonGroupListAdapter() {
            super(R.layout.view_group_friend_item);
        }

        @Override
        protected void convert(CommonGroupItemViewHolder helper, ZZDiscussion item) {
            bindItem(helper, item);
        }

        protected void bindItem(CommonGroupItemViewHolder viewHolder, ZZDiscussion discussion) {
            viewHolder.ivAvatar.setAvatarUrl(discussion.getAvatarUrl());
            viewHolder.tvNickname.setUserName(discussion.getName());
        }

        /**
         * Binds its own views with ButterKnife in the constructor, so the fields are set before
         * `bindItem` uses them.
         */
        protected class CommonGroupItemViewHolder extends BaseViewHolder {
            @BindView(R.id.iv_avatar)
            RoundedAvatarView ivAvatar;
            @BindView(R.id.tv_nickname)
            ZZNameView tvNickname;

            public CommonGroupItemViewHolder(View itemView) {
                super(itemView);
                ButterKnife.bind(this, itemView);
            }
        }
    }
}
