/*
 * Pull-down-dismissable screen with two swipeable pages, friends and group chats. Tapping a tab
 * label switches pages, and the labels change colour to follow the selected page. initViews looks
 * up the views and wires the back, tab and add buttons. onCreate then builds both fragments, gives
 * them this activity as their dismiss callback and attaches the pager adapter. The back button and
 * the fragments' pull-down callback both end in onDismiss, which finishes with the pull-down exit
 * animation.
 */
package com.ralrelio.zhizhi.main.friend;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralrelio.zhizhi.R;
import com.ralrelio.zhizhi.main.group.AddFriendAndCreateGroupActivity;
import com.ralrelio.zhizhi.utils.ClickThrottle;
import com.ralrelio.zhizhi.utils.shPullDown.SHPullDownActivity;
import com.ralrelio.zhizhi.utils.shPullDown.SHPullDownFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * "好友" and "群聊" as two pages (FriendListFragment, GroupListFragment) under a tab row; pulling
 * the page down closes it. With extra "extraShowAddFriendBtn" a "+" opens add friend / create
 * group.
 */
public class FriendListActivity extends SHPullDownActivity implements SHPullDownFragment.PullDownDismissListener {
    private static final int COLOR_TAB_SELECTED = Color.parseColor("#333333");
    private static final int COLOR_TAB_NORMAL = Color.parseColor("#B3B3B3");

    private ViewPager viewPager;
    private TextView tvFriend;
    private TextView tvGroup;
    private FriendListFragment friendListFragment;
    private GroupListFragment groupListFragment;
    /**
     * Index 0 is the friend page and 1 the group page. The adapter keeps this list pointing at the
     * fragments actually shown.
     */
    private final List<Fragment> fragments = new ArrayList<>();

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_friend_list;
    }

    @Override
    protected void initViews() {
        viewPager = (ViewPager) findViewById(R.id.view_pager);
        tvFriend = (TextView) findViewById(R.id.tv_friend);
        tvGroup = (TextView) findViewById(R.id.tv_group);
        tvFriend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewPager.setCurrentItem(0);
            }
        });
        tvGroup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewPager.setCurrentItem(1);
            }
        });
        findViewById(R.id.ib_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onDismiss();
            }
        });
        View addFriendBtn = findViewById(R.id.btn_add_friend);
        // The add button stays hidden unless the starting intent sets this extra to true.
        addFriendBtn.setVisibility(getIntent().getBooleanExtra("extraShowAddFriendBtn", false) ? View.VISIBLE : View.GONE);
        addFriendBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps that ClickThrottle reports as too fast are ignored.
                if (!ClickThrottle.isFastClick()) {
                    startActivity(new Intent(FriendListActivity.this, AddFriendAndCreateGroupActivity.class));
                    overridePendingTransition(R.anim.slide_up, R.anim.stay_out);
                }
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        friendListFragment = new FriendListFragment();
        groupListFragment = new GroupListFragment();
        friendListFragment.callback = this;
        groupListFragment.callback = this;
        fragments.add(friendListFragment);
        fragments.add(groupListFragment);
        // Relies on initViews having assigned viewPager before this point.
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return fragments.get(position);
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                // After the activity is recreated, FragmentPagerAdapter returns the fragment the
                // FragmentManager already holds under its tag instead of calling getItem. The
                // list, the typed fields and their callbacks are updated to that instance;
                // otherwise resetSearch and the dismiss callback would reach fragments that are
                // not on screen.
                Fragment fragment = (Fragment) super.instantiateItem(container, position);
                fragments.set(position, fragment);
                if (position == 0) {
                    friendListFragment = (FriendListFragment) fragment;
                    friendListFragment.callback = FriendListActivity.this;
                } else {
                    groupListFragment = (GroupListFragment) fragment;
                    groupListFragment.callback = FriendListActivity.this;
                }
                return fragment;
            }

            @Override
            public int getCount() {
                return fragments.size();
            }
        });
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                selectTab(position);
                // a search left open on the other page is cleared
                if (position == 0 && groupListFragment.isAdded()) {
                    // The isAdded check in the condition skips a page the pager has not attached
                    // yet.
                    groupListFragment.resetSearch();
                } else if (position == 1 && friendListFragment.isAdded()) {
                    friendListFragment.resetSearch();
                }
            }
        });
        // ViewPager does not call onPageSelected for its initial page, so the first tab is
        // coloured here.
        selectTab(0);
    }

    private void selectTab(int position) {
        tvFriend.setTextColor(position == 0 ? COLOR_TAB_SELECTED : COLOR_TAB_NORMAL);
        tvGroup.setTextColor(position == 1 ? COLOR_TAB_SELECTED : COLOR_TAB_NORMAL);
    }

    @Override
    public void onDismiss() {
        finish();
        // Called right after finish so the pull-down exit animation replaces the default closing
        // one. The 0 means the screen underneath does not animate in.
        overridePendingTransition(0, R.anim.pull_down_exit);
    }
}
