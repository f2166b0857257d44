/*
 * Lists the user's group discussions in a pull-down list with a search box that filters them by
 * name, by the pinyin of the name, or by member. loadGroups fills allGroups from ImManager and
 * copies it into filteredGroups, the only list the adapter reads. Each filter, reset, clear or
 * EventBus event edits these lists and then notifies the adapter. Keyboard height callbacks from a
 * SoftKeyboardPopup switch searchMode on and off, and searchMode, searchActive and hasResults
 * together decide whether a footer row is added. The keyboard controller is created in
 * onViewCreated; EventBus registration, the adapter and the first load happen in
 * onActivityCreated.
 */
package com.ralrelio.zhizhi.main.friend;

import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.ralrelio.zhizhi.R;
import com.ralrelio.zhizhi.im.ImManager;
import com.ralrelio.zhizhi.im.model.ZZDiscussion;
import com.ralrelio.zhizhi.im.model.ZZDiscussionUser;
import com.ralrelio.zhizhi.utils.keyboard.KeyboardUtils;
import com.ralrelio.zhizhi.main.group.view.GroupListItemView;
import com.ralrelio.zhizhi.model.event.im.DeleteConversationEvent;
import com.ralrelio.zhizhi.model.event.im.DiscussionUpdateEvent;
import com.ralrelio.zhizhi.utils.DiscussionFilter;
import com.ralrelio.zhizhi.utils.StringUtils;
import com.ralrelio.zhizhi.utils.chat.ChatMessageHelper;
import com.ralrelio.zhizhi.utils.shPullDown.SHPullDownFragment;
import com.ralrelio.zhizhi.view.FooterView;
import com.ralrelio.zhizhi.view.keyboard.KeyboardHeightListener;
import com.ralrelio.zhizhi.view.keyboard.SoftKeyboardPopup;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class GroupListFragment extends SHPullDownFragment implements TextView.OnEditorActionListener, KeyboardHeightListener {

    @BindView(R.id.cl_root)
    ConstraintLayout clRoot;
    @BindView(R.id.rv_group)
    RecyclerView rvGroup;
    @BindView(R.id.et_search_create_group)
    EditText etSearch;
    @BindView(R.id.tv_search_tips)
    TextView tvSearchTips;
    @BindView(R.id.btn_clear)
    Button btnClear;

    /**
     * Created in onViewCreated and closed in onDestroyView. Its listener is this fragment or null,
     * depending on the host activity and on visibility.
     */
    private SoftKeyboardPopup keyboardController;

    /**
     * True between a keyboard-shown and a keyboard-hidden callback, or as set through
     * setSearchMode. While true, the footer is hidden and clear hides the keyboard instead of
     * restoring the list.
     */
    private boolean searchMode;
    /**
     * Set by filterGroups for any non-blank keyword and by onEditorAction. Cleared only where the
     * list is restored to every group. Passed to each item view when it is bound.
     */
    private boolean searchActive;
    /**
     * Written only by filterGroups. It starts false, so the footer can show before any search.
     */
    public boolean hasResults;

    /**
     * Holds every group. Delete and update events keep it in step, and filteredGroups is always
     * rebuilt from it.
     */
    private List<ZZDiscussion> allGroups = new ArrayList<>();
    private List<ZZDiscussion> filteredGroups = new ArrayList<>();
    private GroupListAdapter groupAdapter;

    @Override
    protected void initViews() {

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The two event handlers below only run between this call and the unregister in onDestroyView().
        EventBus.getDefault().register(this);
        // setupViews must come first, because it creates the adapter that loadGroups notifies.
        setupViews();
        loadGroups();
    }

    private void loadGroups() {
        // Both lists are cleared first, so a second call does not list any group twice.
        allGroups.clear();
        filteredGroups.clear();
        // addAll copies the elements, so later removals from allGroups leave the list returned by
        // ImManager unchanged.
        allGroups.addAll(ImManager.getInstance().getGroupDiscussions());
        filteredGroups.addAll(allGroups);
        groupAdapter.notifyDataSetChanged();
        rvGroup.setVisibility(View.VISIBLE);
    }

    private void setupViews() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        rvGroup.setLayoutManager(layoutManager);
        groupAdapter = new GroupListAdapter();
        rvGroup.setAdapter(groupAdapter);
        attachRecyclerView(rvGroup);

        setPullDownTouchEnabled(true);

        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs on every edit, including clearing the box, which empties filteredGroups and
                // shows the prompt.
                filterGroups(s.toString());
            }
        });
    }

    @Override
    public void setUserVisibleHint(boolean visible) {
        super.setUserVisibleHint(visible);
        if (keyboardController != null) {
            if (!visible) {
                keyboardController.setListener(null);
            } else {
                keyboardController.setListener(this);
            }
        }
    }

    private void filterGroups(String keyword) {
        // Trimmed first, so "  ab " filters as "ab" and a keyword of only spaces counts as empty.
        keyword = keyword.trim();
        if (keyword.length() > 0) {
            searchActive = true;
        }
        if (TextUtils.isEmpty(keyword)) {
            btnClear.setVisibility(View.GONE);
            // An empty keyword leaves the shown list empty rather than full, and the prompt text
            // appears below.
            filteredGroups.clear();
        } else {
            btnClear.setVisibility(View.VISIBLE);
            filteredGroups.clear();
            for (ZZDiscussion discussion : allGroups) {
                discussion.setContainContent("");
                // A group whose first member has no friend data gets its member list reloaded from
                // ImManager before matching, so member matching works on the reloaded members.
                if (((ZZDiscussionUser) (discussion.getMembers().get(0))).getFriend() == null) {
                    discussion.setMembers(ImManager.getInstance().getDiscussionWithMembers(discussion.getId()).getMembers());
                }
                // The three tests are OR-ed and lower-case both sides. For example, a group named
                // "ABC" matches the keyword "ab" through nameContain alone.
                boolean match = StringUtils.toPinyin(discussion.getName()).toLowerCase().contains(keyword.toLowerCase());
                boolean nameContain = discussion.getName().toLowerCase().contains(keyword.toLowerCase());
                boolean memberContain = DiscussionFilter.filterMembersByKeyword(discussion, keyword);

                if (match || nameContain || memberContain) {
                    filteredGroups.add(discussion);
                }
            }
        }
        // hasResults follows the size of the filtered result, and getItemCount uses it to decide
        // whether the footer row is added.
        if (filteredGroups.size() == 0) {
            hasResults = false;
            tvSearchTips.setVisibility(View.VISIBLE);
            if (TextUtils.isEmpty(keyword)) {
                tvSearchTips.setText("搜索名称可以找到群聊");
            } else {
                tvSearchTips.setText("抱歉 没有搜到群聊");
            }
            groupAdapter.notifyDataSetChanged();
        } else {
            hasResults = true;
            tvSearchTips.setVisibility(View.GONE);
            groupAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Closes the popup shown in onViewCreated and stops EventBus delivery, so neither keyboard
        // nor event callbacks reach the destroyed views.
        keyboardController.close();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_group_list;
    }

    @Override
    public void onKeyboardHeightChanged(int height, int orientation) {
        if ((height > 0) && !searchMode) {
            searchMode = true;
            filterGroups(etSearch.getText().toString());
            setPullDownEnabled(false);
            // Touching the list while the keyboard is up hides the keyboard
            rvGroup.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_UP:
                            KeyboardUtils.hideKeyboard(getActivity());
                            break;
                        default:
                            break;
                    }
                    // Returning false lets the touch carry on to the list, so scrolling and item
                    // clicks still work.
                    return false;
                }
            });
        } else if ((height <= 0) && searchMode) {
            searchMode = false;
            rvGroup.setOnTouchListener(null);
            setPullDownEnabled(true);
            if (TextUtils.isEmpty(etSearch.getText().toString())) {
                filteredGroups.clear();
                filteredGroups.addAll(allGroups);
                groupAdapter.notifyDataSetChanged();
                searchActive = false;
                tvSearchTips.setVisibility(View.GONE);
            } else {
                filterGroups(etSearch.getText().toString());
            }
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Keyboard callbacks start off inside FriendListActivity. setUserVisibleHint(boolean) switches them on or
        // off later.
        keyboardController = new SoftKeyboardPopup(requireActivity());
        if (requireActivity() instanceof FriendListActivity) {
            keyboardController.setListener(null);
        } else {
            keyboardController.setListener(this);
        }
        // Deferred with post, so the popup is shown once the root view has been attached.
        clRoot.post(new Runnable() {
            @Override
            public void run() {
                keyboardController.show();
            }
        });
        etSearch.setOnEditorActionListener(this);
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        boolean handled = false;
        if ((actionId == EditorInfo.IME_ACTION_SEARCH) ||
                ((event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) &&
                        (event.getAction() == KeyEvent.ACTION_DOWN))) {
            handled = true;
            if (!TextUtils.isEmpty(etSearch.getText().toString())) {
                searchActive = true;
                filterGroups(etSearch.getText().toString());
            }
            KeyboardUtils.hideKeyboard(getActivity());
        }
        return handled;
    }

    /**
     * Only changes the flag. The next keyboard callback compares the height against this value to
     * decide whether to enter or leave search.
     */
    public void setSearchMode(boolean searchMode) {
        this.searchMode = searchMode;
    }

    public void resetSearch() {
        // setText("") triggers the text watcher, which empties filteredGroups. The refill below
        // must therefore come after it to leave every group shown.
        this.etSearch.setText("");
        if (!searchMode) {
            etSearch.clearFocus();
        }
        filteredGroups.clear();
        filteredGroups.addAll(allGroups);
        groupAdapter.notifyDataSetChanged();
        searchActive = false;
        tvSearchTips.setVisibility(View.GONE);
        setPullDownEnabled(true);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(DeleteConversationEvent event) {
        // The loop breaks right after removing, so it ends before iterating the modified list. The
        // adapter is notified even when no id matched.
        for (ZZDiscussion discussion : allGroups) {
            if (discussion.getId().equals(event.targetId)) {
                allGroups.remove(discussion);
                filteredGroups.remove(discussion);
                break;
            }
        }
        groupAdapter.notifyDataSetChanged();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(DiscussionUpdateEvent event) {
        if (event.zzDiscussion != null) {
            for (int i = 0; i < allGroups.size(); i++) {
                if (allGroups.get(i).getId().equals(event.zzDiscussion.getId())) {
                    ZZDiscussion old = allGroups.remove(i);
                    allGroups.add(i, event.zzDiscussion);
                    int j = filteredGroups.indexOf(old);
                    if (j >= 0) {
                        filteredGroups.set(j, event.zzDiscussion);
                    }
                    groupAdapter.notifyDataSetChanged();
                    break;
                }
            }
        }
    }

    @OnClick(R.id.btn_clear)
    void clickClear() {
        etSearch.setText("");
        if (searchMode) {
            KeyboardUtils.hideKeyboard(getActivity());
        } else {
            filteredGroups.clear();
            filteredGroups.addAll(allGroups);
            groupAdapter.notifyDataSetChanged();
            searchActive = false;
            tvSearchTips.setVisibility(View.GONE);
        }
    }

    /**
     * Renders filteredGroups, plus one footer row when no search is in progress and the last
     * filter found nothing.
     */
    public class GroupListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        @Override
        public int getItemCount() {
            // One extra footer row when no search is in progress
            if (!searchMode && !searchActive && !hasResults) {
                return filteredGroups.size() + 1;
            } else {
                return filteredGroups.size();
            }
        }

        @Override
        public int getItemViewType(int position) {
            // The footer exists only when getItemCount added a row. For example, with 3 groups, no
            // search and hasResults false, the count is 4 and position 3 is type 2. When the count
            // equals the list size, no position reaches the size.
            if (position == filteredGroups.size()) {
                return 2;
            } else {
                return 1;
            }
        }

        @Override
        public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
            switch (getItemViewType(position)) {
                case 1:
                    GroupListItemView groupListItemView = (GroupListItemView) holder.itemView;
                    groupListItemView.setBackgroundResource(R.drawable.select_group_item);
                    // getAdapterPosition is read here and again inside the click handler, so a
                    // click opens the group at the holder's current position even after the list
                    // changed.
                    groupListItemView.bindDiscussion(filteredGroups.get(holder.getAdapterPosition()), searchActive);
                    groupListItemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (filteredGroups.get(holder.getAdapterPosition()) != null) {
                                ChatMessageHelper.openChat(requireActivity(), 2,
                                        String.valueOf(filteredGroups.get(holder.getAdapterPosition()).getId()));
                            }
                        }
                    });
                    break;
                case 2:
                    break;
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            if (viewType == 2) {
                return new ItemHolder(new FooterView(getActivity(), false));
            } else {
                return new ItemHolder(new GroupListItemView(getActivity()));
            }

        }

        class ItemHolder extends RecyclerView.ViewHolder {

            ItemHolder(View itemView) {
                super(itemView);
                // Both row views are built in code without a parent, so they are given full width
                // and wrapped height here.
                itemView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            }
        }
    }
}
