/*
 * Lets the user pick whom to mention in a discussion. It shows a fixed "All" row followed by the
 * discussion's members sorted by name. onCreate reads the discussion id from the intent, loads
 * that discussion's members from ImManager and builds a list with floating letter headers and an
 * index bar. Tapping the "All" row or a member posts an AtFriendFromDicussionEvent on the default
 * EventBus and closes the screen. Every adapter position past 0 maps to members at position minus
 * one.
 */
package com.ralrelio.zhizhi.main.chat;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SectionIndexer;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.ralrelio.zhizhi.R;
import com.ralrelio.zhizhi.im.ImManager;
import com.ralrelio.zhizhi.im.model.ZZDiscussionUser;
import com.ralrelio.zhizhi.im.model.ZZFriend;
import com.ralrelio.zhizhi.main.group.view.GroupFriendItemView;
import com.ralrelio.zhizhi.main.group.view.IndexFastScrollRecyclerView;
import com.ralrelio.zhizhi.model.event.AtFriendFromDicussionEvent;
import com.ralrelio.zhizhi.utils.DiscussionUserComparator;
import com.ralrelio.zhizhi.utils.StringUtils;
import com.ralrelio.zhizhi.utils.shPullDown.PullDownHandler;
import com.ralrelio.zhizhi.utils.shPullDown.SHPullDownActivity;
import com.ralrelio.zhizhi.widget.suspension.SuspensionDecoration;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MentionListActivity extends SHPullDownActivity {
    @BindView(R.id.rv_friend_list)
    IndexFastScrollRecyclerView rvFriendList;

    private RecyclerViewAdapter adapter;
    /**
     * Sorted discussion members; the adapter, the section builder and the scroll listener all read
     * this one list.
     */
    private List<ZZDiscussionUser> members = new ArrayList<>();
    /**
     * Kept so a later load can remove the old header decoration before adding a new one.
     */
    private SuspensionDecoration friendSectionAdapter;

    @OnClick(R.id.btn_back)
    void clickBack() {
        onBackPressed();
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_mention_list;
    }

    @Override
    protected void initViews() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setSlideOutOnFinish(true);
        // The recycler view and adapter must exist before loadMembers, because loadMembers calls
        // adapter.notifyDataSetChanged.
        initRecyclerView();
        String discussionId = getIntent().getStringExtra("extraDiscussionId");
        List<ZZDiscussionUser> users = ImManager.getInstance().getDiscussionWithMembers(discussionId).getMembers();
        loadMembers(users);
    }

    /**
     * Appends to members without clearing it, sorts the whole list and rebuilds the header
     * decoration from it.
     */
    private void loadMembers(List<ZZDiscussionUser> mb) {
        members.addAll(mb);
        Collections.sort(members, new DiscussionUserComparator() {
        });
        if (null != friendSectionAdapter) rvFriendList.removeItemDecoration(friendSectionAdapter);
        // Section headers: the sorted members with an "All" entry in front
        List friends = new ArrayList<>();
        for (ZZDiscussionUser friend : members) {
            friends.add(friend);
        }

        // The decoration's list gets an "All" entry at index 0, so its indices line up with
        // adapter positions, where row 0 is also the "All" row.
        friends.add(0, new ZZFriend("All"));
        rvFriendList.addItemDecoration(friendSectionAdapter = new SuspensionDecoration(this, friends));
        adapter.notifyDataSetChanged();
    }

    private void initRecyclerView() {
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
        rvFriendList.setLayoutManager(mLayoutManager);
        adapter = new RecyclerViewAdapter();
        rvFriendList.setAdapter(adapter);
        // The index bar background is fully transparent, so only its letters show.
        rvFriendList.setIndexBarColor("#00000000");
        rvFriendList.setIndexBarTextColor("#FF7F8697");
        // The pull-down container asks the list whether it is handling the touch, for example a
        // drag on the index bar, before it intercepts the gesture.
        attachRecyclerView(rvFriendList, new PullDownHandler.TouchInterceptor() {
            @Override
            public boolean shouldIntercept(MotionEvent ev) {
                return rvFriendList.handleTouchEvent(ev);
            }
        });
        rvFriendList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Guards against scrolling before the decoration exists or while there are no
                // members, since members.get would then fail.
                if (null != friendSectionAdapter && members.size() > 0) {
                    // Subtracting one undoes the "All" entry at index 0 of the decoration's list,
                    // and Math.max keeps "All" itself on member 0. For example, decoration
                    // position 3 highlights the marked text of members.get(2).
                    rvFriendList.setCurrentPos(members.get(Math.max(0, friendSectionAdapter.getCurrentPosition() - 1)).getFriend().getMarkedText());
                }
            }
        });
    }

    /**
     * Two view types: 0 for the single "All" row at position 0 and 1 for every member row. It also
     * supplies section letters for the fast-scroll index.
     */
    public class RecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements SectionIndexer {
        /**
         * Index into members of the first member of each section, parallel to sectionTitles.
         */
        private ArrayList<Integer>  sectionStartPositions = new ArrayList<>();

        private List<String>  sectionTitles = new ArrayList<>();

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            RecyclerView.ViewHolder holder;
            // View type 0 gets the inflated "All" layout, whose click is wired through its
            // ButterKnife binding. Every other row is a GroupFriendItemView.
            if (viewType == 0) {
                View view = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_at_all_people, parent, false);
                holder = new AtAllPeopleHolder(view);
            } else {
                holder = new FriendItemHolder(new GroupFriendItemView(MentionListActivity.this));
            }
            return holder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
            // The "All" row needs no binding here, because its click handler is attached once when
            // the holder is created.
            if(getItemViewType(position) != 0) {
                // Shifts past the "All" row. Adapter position 3 shows members.get(2).
                final int friendIndex = position - 1;
                GroupFriendItemView it = (GroupFriendItemView) holder.itemView;
                it.setBackgroundResource(R.drawable.select_group_item);
                it.setData(members.get(friendIndex).getFriend());
                it.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // Builds single-element uid and nickname lists for the chosen member,
                        // posts them with type 1 and closes the screen.
                        List<String> uids = new ArrayList<>();
                        List<String> nickNames = new ArrayList<>();
                        uids.add(String.valueOf(members.get(friendIndex).getFriend().getUserInfo().getUid()));
                        if (!TextUtils.isEmpty(members.get(friendIndex).getFriend().getUserInfo().getNickName())) {
                            nickNames.add(members.get(friendIndex).getFriend().getUserInfo().getNickName());
                        } else {
                            nickNames.add(members.get(friendIndex).getFriend().getUserInfo().getNickName());
                        }
                        EventBus.getDefault().post(new AtFriendFromDicussionEvent(1,uids,nickNames));
                        finish();
                    }
                });
            }
        }

        @Override
        public int getItemViewType(int position) {
            // Only position 0 is the "All" row.
            return position == 0 ? 0 : 1;
        }

        @Override
        public int getItemCount() {
            // One extra row for "All"; with no members the list shows only that row.
            return members.size() + 1;
        }

        @Override
        public Object[] getSections() {
            // Rebuilds sections from members each time the index asks for them. Titles already
            // present are not added again.
            buildSections();
            return this.sectionTitles.toArray(new String[0]);
        }

        @Override
        public int getPositionForSection(int sectionIndex) {
            // Adds one for the "All" row. A section that starts at members index 0 scrolls to
            // adapter position 1.
            return sectionStartPositions.get(sectionIndex) + 1;
        }

        @Override
        public int getSectionForPosition(int position) {
            // Returns section 0 for every position.
            return 0;
        }

        /**
         * Walks the members in order. The first member with a new initial starts a section: its
         * letter is recorded, its index is stored and it gets that letter as its marked text.
         * Members without user info are skipped.
         */
        private void buildSections() {
            int totalSize = members.size();

            for (int i = 0; i < totalSize; i++) {
                if (members.get(i).getFriend().getUserInfo() != null) {
                    String section = String.valueOf(StringUtils.getInitialUpper(StringUtils.getFriendDisplayName(members.get(i).getFriend()))).toUpperCase();
                    // Any initial that is not a letter falls into the "#" section.
                    if (!StringUtils.isLetter(section.charAt(0))) section = "#";
                    if (!sectionTitles.contains(section)) {
                        sectionTitles.add(section);
                        sectionStartPositions.add(i);
                        members.get(i).getFriend().setMarkedText(section);
                    } else if (i > 0) {
                        // A member whose section already exists takes the marked text of the
                        // member just before it.
                        members.get(i).getFriend().setMarkedText(members.get(i - 1).getFriend().getMarkedText());
                    }
                }
            }
        }

        class FriendItemHolder extends RecyclerView.ViewHolder {
            FriendItemHolder(View itemView) {
                super(itemView);
            }
        }
        class AtAllPeopleHolder extends RecyclerView.ViewHolder {
            AtAllPeopleHolder(View itemView) {
                super(itemView);
                ButterKnife.bind(this, itemView);
            }

            @OnClick(R.id.cl_select_all)
            void clickSelectAll() {
                // Type 0 with null uid and nickname lists means mention everyone.
                EventBus.getDefault().post(new AtFriendFromDicussionEvent(0,null,null));
                finish();
            }
        }
    }
}
