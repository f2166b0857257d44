/*
 * Shows the user's friends in an alphabetically indexed list for choosing group members, with a
 * search box that filters the list and a horizontal strip of chosen avatars. Friends load once in
 * the background, are sorted with FriendComparator and kept in allFriends. displayedFriends is
 * what FriendAdapter shows, either a copy of allFriends or a filter result. Picks live in
 * selectedFriends, which both adapters share, and each change is reported to SelectionListener.
 * Keyboard height callbacks, the IME search action and text edits switch between the full list and
 * a filtered one. The flags searching, searchActive, hasSearchResults and submitted record which
 * of these states applies.
 */
package com.ralrelio.zhizhi.main.group;

import android.os.Bundle;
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
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnTouch;

import com.ralrelio.zhizhi.R;
import com.ralrelio.zhizhi.im.ImManager;
import com.ralrelio.zhizhi.im.model.ZZFriend;
import com.ralrelio.zhizhi.utils.keyboard.KeyboardUtils;
import com.ralrelio.zhizhi.main.group.view.GroupFriendItemView;
import com.ralrelio.zhizhi.main.group.view.IndexFastScrollRecyclerView;
import com.ralrelio.zhizhi.utils.FriendComparator;
import com.ralrelio.zhizhi.utils.StringUtils;
import com.ralrelio.zhizhi.utils.ToastUtils;
import com.ralrelio.zhizhi.utils.chat.ChatMessageHelper;
import com.ralrelio.zhizhi.utils.rxerror.IgnoreErrorConsumer;
import com.ralrelio.zhizhi.utils.shPullDown.PullDownHandler;
import com.ralrelio.zhizhi.utils.shPullDown.SHPullDownFragment;
import com.ralrelio.zhizhi.view.RoundedAvatarView;
import com.ralrelio.zhizhi.view.keyboard.KeyboardHeightListener;
import com.ralrelio.zhizhi.view.keyboard.SoftKeyboardPopup;
import com.ralrelio.zhizhi.widget.suspension.SuspensionDecoration;

import io.reactivex.ObservableOnSubscribe;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Receives the search box's editor actions and keyboard height changes, and both drive the switch
 * between the full and filtered lists.
 */
public class CreateGroupFragment extends SHPullDownFragment implements TextView.OnEditorActionListener, KeyboardHeightListener {

    @BindView(R.id.rl_root)
    RelativeLayout rlRoot;
    @BindView(R.id.rv_friend_list)
    IndexFastScrollRecyclerView rvFriendList;
    @BindView(R.id.rv_selected)
    RecyclerView rvSelected;
    @BindView(R.id.et_search_create_group)
    EditText etSearch;
    @BindView(R.id.view_divide)
    View viewDivide;
    @BindView(R.id.tv_search_tips)
    TextView tvSearchTips;
    @BindView(R.id.iv_search)
    ImageView searchIv;

    /**
     * Created in onViewCreated, so it is null before then, which is why setUserVisibleHint checks
     * it; it is closed in onDestroyView.
     */
    private SoftKeyboardPopup keyboardHelper;
    private SelectedAdapter selectedAdapter;
    private FriendAdapter friendAdapter;
    /**
     * Sticky-header decoration built over displayedFriends. Each rebuild removes the old one first
     * so only one is attached. Null until friends first load.
     */
    private SuspensionDecoration indexAdapter;
    private LinearLayoutManager friendLayoutManager;
    /**
     * True while a non-empty filter is shown. It stops the scroll listener from updating the index
     * bar and keeps getSections from showing the bar.
     */
    private boolean searching;

    /**
     * Newest pick first. SelectedAdapter shows it in this order, and the listener receives this
     * same list object.
     */
    private List<ZZFriend> selectedFriends = new ArrayList<>();
    /**
     * Uids of friends already in the group. Their rows show as selected and cannot be unselected.
     * Never null after readArguments.
     */
    private List<String> existingGroupIds;
    /**
     * May be null. A row whose uid matches an entry here shows as selected and ignores taps.
     */
    private List<ZZFriend> excludedFriends;
    private List<ZZFriend> allFriends = new ArrayList<>();
    private List<ZZFriend> displayedFriends = new ArrayList<>();
    /**
     * -1 means no limit, and it stays -1 when the fragment has no arguments.
     */
    private int maxCount = -1;
    /**
     * Chooses which branch of onKeyboardHeightChanged runs.
     */
    private boolean pickMode = false;
    private boolean searchActive;
    /**
     * Set by filterFriends: true when the last filter matched at least one friend, false when it
     * matched none or the key was empty.
     */
    public boolean hasSearchResults = false;
    /**
     * Set by the search action so the keyboard-hide callback that follows does not filter again
     * over the submitted result; that callback clears it.
     */
    private boolean submitted;

    private SelectionListener selectionListener;
    private io.reactivex.disposables.Disposable friendsDisposable;

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_create_group;
    }

    @Override
    protected void initViews() {
    }

    /**
     * Order matters: arguments first so maxCount and existingGroupIds are set, then the adapters,
     * then the load, whose result is handed to friendAdapter.
     */
    @Override
    public void onActivityCreated(Bundle bundle) {
        super.onActivityCreated(bundle);
        readArguments();
        initLists();
        loadFriends();
    }

    /**
     * Inside AddFriendAndCreateGroupActivity the keyboard listener starts unset, and
     * setUserVisibleHint attaches it by page visibility. The popup is shown through rlRoot.post,
     * so it runs after the view is attached.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        keyboardHelper = new SoftKeyboardPopup(requireActivity());
        if (requireActivity() instanceof AddFriendAndCreateGroupActivity) {
            keyboardHelper.setListener(null);
        } else {
            keyboardHelper.setListener(this);
        }
        rlRoot.post(new Runnable() {
            @Override
            public void run() {
                keyboardHelper.show();
            }
        });
        etSearch.setOnEditorActionListener(this);
        setPullDownTouchEnabled(true);
    }

    /**
     * Only a visible page receives keyboard callbacks.
     */
    @Override
    public void setUserVisibleHint(boolean visible) {
        super.setUserVisibleHint(visible);
        if (keyboardHelper != null) {
            if (!visible) {
                keyboardHelper.setListener(null);
            } else {
                keyboardHelper.setListener(this);
            }
        }
    }

    /**
     * Outside pick mode, any height change restores the full list unless the last filter found
     * friends. In pick mode, a shown keyboard (height > 0) enters search state and a hidden one
     * (height <= 0) leaves it. searchActive stops repeated callbacks of the same kind from acting
     * twice.
     */
    @Override
    public void onKeyboardHeightChanged(int height, int orientation) {
        if (!pickMode) {
            if (!hasSearchResults) {
                searchActive = false;
                // Full-list reset: refill from allFriends, drop the old section data, and attach a
                // fresh decoration built on the refilled list. The same steps recur in
                // resetSearch, filterFriends and loadFriends.
                displayedFriends.clear();
                displayedFriends.addAll(allFriends);
                friendAdapter.clearSections();
                if (indexAdapter != null) {
                    rvFriendList.removeItemDecoration(indexAdapter);
                }
                indexAdapter = new SuspensionDecoration(getActivity(), displayedFriends);
                rvFriendList.addItemDecoration(indexAdapter);
                friendAdapter.notifyDataSetChanged();
                searching = false;
                tvSearchTips.setVisibility(View.GONE);
                rvFriendList.setIndexBarVisibility(true);
            }
        } else {
            if (height > 0 && !searchActive) {
                // Keyboard shown: filter the current text without a toast, hide the index bar and
                // block pull-down. The touch hook hides the keyboard when a finger lifts off the
                // list, and it returns false so the list still scrolls.
                searchActive = true;
                filterFriends(etSearch.getText().toString(), false);
                rvFriendList.setIndexBarVisibility(false);
                setPullDownEnabled(false);
                rvFriendList.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View view, MotionEvent motionEvent) {
                        switch (motionEvent.getAction()) {

                            case MotionEvent.ACTION_UP:
                                KeyboardUtils.hideKeyboard(getActivity());
                                break;
                        }
                        return false;
                    }
                });
            } else if (height <= 0 && searchActive) {
                // Keyboard hidden: undo the touch hook and the pull-down block. An empty box
                // restores the full list. Otherwise the filter is rerun unless a submit just ran
                // it.
                searchActive = false;
                rvFriendList.setOnTouchListener(null);
                setPullDownEnabled(true);
                if (TextUtils.isEmpty(etSearch.getText().toString())) {
                    displayedFriends.clear();
                    displayedFriends.addAll(allFriends);
                    friendAdapter.clearSections();
                    if (indexAdapter != null) {
                        rvFriendList.removeItemDecoration(indexAdapter);
                    }
                    indexAdapter = new SuspensionDecoration(getActivity(), displayedFriends);
                    rvFriendList.addItemDecoration(indexAdapter);
                    friendAdapter.notifyDataSetChanged();
                    searching = false;
                    tvSearchTips.setVisibility(View.GONE);
                    rvFriendList.setIndexBarVisibility(true);
                } else {
                    if (submitted) {
                        // Consumes the flag so only the hide that directly follows a submit is
                        // skipped.
                        submitted = false;
                    } else {
                        filterFriends(etSearch.getText().toString(), false);
                        rvFriendList.setIndexBarVisibility(false);
                    }
                }
            }
        }
    }

    /**
     * Returns true to consume the action. An empty box still sets submitted and hides the
     * keyboard. Example: with "li" typed, a search action calls filterFriends("li", true), which
     * restores the full list and shows a toast if nothing matches.
     */
    @Override
    public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
        boolean res;
        // The IME action is tested first, and a null key event (other IME actions) is checked
        // before it is read. Enter counts only on key down, so one press submits once.
        if ((i == EditorInfo.IME_ACTION_SEARCH) || ((keyEvent != null && keyEvent.getKeyCode() == KeyEvent.KEYCODE_ENTER) && (keyEvent.getAction() == KeyEvent.ACTION_DOWN))) {
            if (!TextUtils.isEmpty(etSearch.getText().toString())) {
                searching = true;
                filterFriends(etSearch.getText().toString(), true);
            }
            submitted = true;
            KeyboardUtils.hideKeyboard(getActivity());
            res = true;
        } else {
            res = false;
        }
        return res;
    }

    public void setSelectionListener(SelectionListener listener) {
        selectionListener = listener;
    }

    public void setExcludedFriends(List<ZZFriend> excludedFriends) {
        this.excludedFriends = excludedFriends;
    }

    public void setPickMode(boolean pickMode) {
        this.pickMode = pickMode;
    }

    /**
     * suppressSearch makes the TextWatcher skip the filter that setText("") would trigger, because
     * the list is rebuilt here directly. Focus stays while keyboard search is active. Unlike the
     * keyboard reset, this does not change index bar visibility.
     */
    public void resetSearch() {
        suppressSearch = true;
        etSearch.setText("");
        if (!searchActive) {
            etSearch.clearFocus();
        }
        displayedFriends.clear();
        friendAdapter.clearSections();
        displayedFriends.addAll(allFriends);
        if (indexAdapter != null) {
            rvFriendList.removeItemDecoration(indexAdapter);
        }
        indexAdapter = new SuspensionDecoration(getActivity(), displayedFriends);
        rvFriendList.addItemDecoration(indexAdapter);
        friendAdapter.notifyDataSetChanged();
        searching = false;
        tvSearchTips.setVisibility(View.GONE);
    }

    /**
     * Receives the live selectedFriends list after each add or remove.
     */
    public interface SelectionListener {
        void onSelectionChanged(List<ZZFriend> selection);
    }

    /**
     * Horizontal strip of avatars for selectedFriends; tapping an avatar removes that friend from
     * the selection.
     */
    public class SelectedAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        class SelectedViewHolder extends RecyclerView.ViewHolder {
            SelectedViewHolder(View itemView) {
                super(itemView);
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new SelectedViewHolder(new RoundedAvatarView(CreateGroupFragment.this.getActivity()));
        }

        @Override
        public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {

            final RoundedAvatarView itemView = (RoundedAvatarView) holder.itemView;
            itemView.setHeadBgWidth(getResources().getDimensionPixelOffset(R.dimen.accurate_53dp));
            itemView.setAvatarUrl(selectedFriends.get(position).getUserInfo().getThumbImage());
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // getAdapterPosition is RecyclerView.NO_POSITION (-1) while the item is being
                    // removed or laid out, so a tap then is ignored.
                    if (holder.getAdapterPosition() >= 0) {
                        ZZFriend friend = selectedFriends.get(holder.getAdapterPosition());
                        selectedFriends.remove(friend);
                        // An empty selection hides the strip and divider and brings back the
                        // search icon.
                        if (selectedFriends.size() == 0) {
                            viewDivide.setVisibility(View.GONE);
                            rvSelected.setVisibility(View.GONE);
                            searchIv.setVisibility(View.VISIBLE);
                        } else {
                            searchIv.setVisibility(View.GONE);
                        }
                        // No notify has been sent yet, so this still gives the removed item's old
                        // position.
                        notifyItemRemoved(holder.getAdapterPosition());
                        // Redraws the friend's row in the main list so it no longer shows as
                        // selected.
                        friendAdapter.notifyItemChanged(displayedFriends.indexOf(friend));
                        if (selectionListener != null) {
                            selectionListener.onSelectionChanged(selectedFriends);
                        }
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            return selectedFriends.size();
        }
    }

    /**
     * Rows of displayedFriends. As a SectionIndexer it also feeds the letters and jump positions
     * of the fast-scroll index bar.
     */
    public class FriendAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements SectionIndexer {

        class FriendViewHolder extends RecyclerView.ViewHolder {
            FriendViewHolder(View itemView) {
                super(itemView);
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new FriendViewHolder(new GroupFriendItemView(CreateGroupFragment.this.getActivity()));
        }

        @Override
        public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
            GroupFriendItemView itemView = (GroupFriendItemView) holder.itemView;
            final ZZFriend friend = displayedFriends.get(holder.getAdapterPosition());
            itemView.setBackgroundResource(R.drawable.select_group_item);
            itemView.setData(friend);
            // Members already in the group and excluded friends always show as selected, whatever
            // selectedFriends holds.
            if ((existingGroupIds != null && existingGroupIds.contains(friend.getUid())) ||
                    isExcluded(friend)) {
                itemView.setSelected(true);
            } else {
                itemView.setSelected(selectedFriends.contains(friend));
            }
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Excluded friends ignore taps entirely, so the search is not reset either.
                    if (!isExcluded(friend)) {
                        if (v.isSelected()) {
                            // Existing members cannot be unselected, and a holder with no adapter
                            // position stops here.
                            if ((existingGroupIds != null && existingGroupIds.contains(friend.getUid())) ||
                                    holder.getAdapterPosition() == RecyclerView.NO_POSITION) {
                                return;
                            }
                            v.setSelected(false);
                            // Notified before the removal because indexOf needs the friend still
                            // in the list.
                            selectedAdapter.notifyItemRemoved(selectedFriends.indexOf(displayedFriends.get(holder.getAdapterPosition())));
                            selectedFriends.remove(displayedFriends.get(holder.getAdapterPosition()));
                            if (selectedFriends.size() == 0) {
                                viewDivide.setVisibility(View.GONE);
                                rvSelected.setVisibility(View.GONE);
                            }
                        } else if (maxCount != -1 && selectedFriends.size() + 1 >= maxCount) {
                            // Example with maxCount 5: with 4 already picked, 4 + 1 >= 5, so the
                            // tap shows a toast built from ChatMessageHelper.getNoticeThreshold()
                            // and nothing is added.
                            ToastUtils.getInstance().showToast(v.getContext(), "群成员最多不超过" + ChatMessageHelper.getNoticeThreshold() + "人");
                        } else {
                            v.setSelected(true);
                            // The newest pick goes to the front, shifting every shown item by one.
                            // The insert notify below covers that shift.
                            selectedFriends.add(0, displayedFriends.get(holder.getAdapterPosition()));
                            // The first pick takes the strip from empty to one item, so it gets a
                            // full refresh instead of an insert.
                            if (selectedFriends.size() != 1) {
                                selectedAdapter.notifyItemInserted(0);
                                rvSelected.scrollToPosition(0);
                            } else {
                                selectedAdapter.notifyDataSetChanged();
                            }
                            // Drops the box's inline icon and sets left padding so the text lines
                            // up once the strip is shown.
                            etSearch.setCompoundDrawables(null, null, null, null);
                            etSearch.setPadding(getResources().getDimensionPixelSize(R.dimen.accurate_10dp), 0, 0, 0);
                            viewDivide.setVisibility(View.VISIBLE);
                            rvSelected.setVisibility(View.VISIBLE);
                        }
                        searchIv.setVisibility(selectedFriends.size() > 0 ? View.GONE : View.VISIBLE);
                        if (selectionListener != null) {
                            selectionListener.onSelectionChanged(selectedFriends);
                        }
                        // Every tap on a non-excluded row ends by clearing the search, so the full
                        // list returns.
                        resetSearch();
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            return displayedFriends.size();
        }

        /**
         * Parallel lists: sectionStarts.get(k) is the displayedFriends index where
         * sectionLetters.get(k) first appears.
         */
        private ArrayList<Integer> sectionStarts = new ArrayList<>();
        private List<String> sectionLetters = new ArrayList<>();

        /**
         * Walks displayedFriends in order. The first friend with a new initial opens a section,
         * and non-letter initials go under "#". Each mark is copied to the matching entry in
         * allFriends. It appends without clearing, so clearSections must run before the displayed
         * list changes. Example: Amy, Ann, Bob gives letters [A, B], starts [0, 2] and marks A, A,
         * B. Friends without user info get no mark.
         */
        private void buildSections() {
            int size = displayedFriends.size();
            for (int i = 0; i < size; i++) {
                if (displayedFriends.get(i).getUserInfo() != null) {
                    String initial = String.valueOf(StringUtils.getInitialUpper(StringUtils.getFriendDisplayName(displayedFriends.get(i))))
                            .toUpperCase();
                    if (!StringUtils.isLetter(initial.charAt(0))) {
                        initial = "#";
                    }
                    if (!sectionLetters.contains(initial)) {
                        sectionLetters.add(initial);
                        sectionStarts.add(i);
                        displayedFriends.get(i).setMarkedText(initial);
                        allFriends.get(allFriends.indexOf(displayedFriends.get(i))).setMarkedText(initial);
                    } else if (i > 0) {
                        // A repeated initial copies the previous row's mark. This relies on the
                        // list being sorted so that equal initials are adjacent.
                        displayedFriends.get(i).setMarkedText(displayedFriends.get(i - 1).getMarkedText());
                        allFriends.get(allFriends.indexOf(displayedFriends.get(i))).setMarkedText(displayedFriends.get(i - 1).getMarkedText());
                    }
                }
            }
        }

        public void clearSections() {
            sectionLetters.clear();
            sectionStarts.clear();
        }

        /**
         * Rebuilds the sections on every call. It hides the index bar when nothing is displayed,
         * and shows it only when not searching and the last filter found no results.
         */
        @Override
        public Object[] getSections() {
            buildSections();
            if (displayedFriends.size() == 0) {
                rvFriendList.setIndexBarVisibility(false);
            } else if (!(searching || hasSearchResults)) {
                rvFriendList.setIndexBarVisibility(true);
            }
            return sectionLetters.toArray(new String[0]);
        }

        @Override
        public int getPositionForSection(int sectionIndex) {
            // sectionIndex must be below the count returned by the last getSections call.
            return sectionStarts.get(sectionIndex);
        }

        @Override
        public int getSectionForPosition(int position) {
            return 0;
        }
    }

    /**
     * Keeps friends whose nickname, nickname pinyin, phone, remark or remark pinyin contains the
     * key, ignoring case. An empty key clears the list. On no match, toggleSelect true (a submit)
     * restores the full list with a toast, and false shows the tips text over an empty list.
     */
    private void filterFriends(String key, boolean toggleSelect) {
        // Trimmed so a key of spaces alone counts as empty. For example, " 138 " becomes "138" and
        // matches any friend whose phone contains 138.
        key = key.trim();
        if (key.length() > 0) {
            searching = true;
        }
        if (TextUtils.isEmpty(key)) {
            displayedFriends.clear();
        } else {
            displayedFriends.clear();
            for (ZZFriend friend : allFriends) {
                boolean nickPinyinContains =
                        friend.getUserInfo() != null &&
                                StringUtils.toPinyin(friend.getUserInfo().getNickName()).toLowerCase().contains(key.toLowerCase());
                boolean PhoneContains =
                        friend.getUserInfo() != null &&
                                friend.getUserInfo().getPhone().toLowerCase().contains(key.toLowerCase());
                boolean remarkPinyinContains =
                        friend.getRemark() != null &&
                                StringUtils.toPinyin(friend.getRemark()).toLowerCase().contains(key.toLowerCase());
                boolean nickContains =
                        friend.getUserInfo() != null &&
                                friend.getUserInfo().getNickName().toLowerCase().contains(key.toLowerCase());
                boolean remarkContains =
                        friend.getRemark() != null &&
                                friend.getRemark().toLowerCase().contains(key.toLowerCase());
                if (nickPinyinContains ||
                        PhoneContains ||
                        remarkPinyinContains ||
                        nickContains ||
                        remarkContains) {
                    displayedFriends.add(friend);
                }
            }
        }

        if (displayedFriends.size() == 0) {
            hasSearchResults = false;
            if (toggleSelect) {
                searchActive = false;
                displayedFriends.clear();
                displayedFriends.addAll(allFriends);
                friendAdapter.clearSections();
                if (indexAdapter != null) {
                    rvFriendList.removeItemDecoration(indexAdapter);
                }
                indexAdapter = new SuspensionDecoration(getActivity(), displayedFriends);
                rvFriendList.addItemDecoration(indexAdapter);
                friendAdapter.notifyDataSetChanged();
                searching = false;

                tvSearchTips.setVisibility(View.GONE);
                rvFriendList.setIndexBarVisibility(true);
                ToastUtils.getInstance().showToast(getActivity(), "抱歉 没有搜到好友");
            } else {
                tvSearchTips.setVisibility(View.VISIBLE);
                if (TextUtils.isEmpty(key)) {
                    tvSearchTips.setText("搜索名称可以找到好友");
                } else {
                    tvSearchTips.setText("抱歉 没有搜到好友");
                }
                // An empty result drops the sticky headers so no stale header is drawn over the
                // empty list.
                rvFriendList.removeItemDecoration(indexAdapter);
                friendAdapter.notifyDataSetChanged();
            }
        } else {
            hasSearchResults = true;
            // Filtered rows show without sticky headers. The cleared sections are rebuilt from the
            // filtered list the next time getSections runs.
            friendAdapter.clearSections();
            tvSearchTips.setVisibility(View.GONE);
            rvFriendList.removeItemDecoration(indexAdapter);
            friendAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Matches by uid, so a different ZZFriend instance for the same user still counts as excluded.
     */
    private boolean isExcluded(ZZFriend friend) {
        if (excludedFriends != null && excludedFriends.size() > 0) {
            for (ZZFriend f : excludedFriends) {
                if (TextUtils.equals(f.getUid(), friend.getUid())) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Reads the pick limit and the existing member uids from the fragment arguments, then makes
     * sure existingGroupIds is a list.
     */
    private void readArguments() {
        if (getArguments() != null) {
            maxCount = getArguments().getInt("extraMaxCount");
            existingGroupIds = getArguments().getStringArrayList("extraGroupExistIdList");
        }
        if (existingGroupIds == null) {
            existingGroupIds = new ArrayList<>();
        }
    }

    /**
     * The pull-down handler asks rvFriendList.handleTouchEvent whether to intercept each touch
     * event on the list.
     */
    private void initLists() {
        friendLayoutManager = new LinearLayoutManager(getActivity());
        rvFriendList.setLayoutManager(friendLayoutManager);
        friendAdapter = new FriendAdapter();
        rvFriendList.setAdapter(friendAdapter);
        rvFriendList.setIndexBarColor("#00000000");
        rvFriendList.setIndexBarTextColor("#FF7F8697");
        attachRecyclerView(rvFriendList, new PullDownHandler.TouchInterceptor() {
            @Override
            public boolean shouldIntercept(MotionEvent event) {
                return rvFriendList.handleTouchEvent(event);
            }
        });
        rvSelected.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
        selectedAdapter = new SelectedAdapter();
        rvSelected.setAdapter(selectedAdapter);
        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // One-shot: skips only the next text change, the one caused by resetSearch.
                if (suppressSearch) {
                    suppressSearch = false;
                } else {
                    filterFriends(editable.toString(), false);
                }
            }
        });
        rvFriendList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Highlights the index letter for the decoration's current row. This is skipped
                // while searching, because filtered rows are not sectioned.
                if (indexAdapter != null && displayedFriends.size() > 0 && !searching) {
                    rvFriendList.setCurrentPos(displayedFriends.get(indexAdapter.getCurrentPosition()).getMarkedText());
                }
            }
        });
    }

    /**
     * Reads friends on the io scheduler, sorts them on computation and applies them on the main
     * thread. buildSections depends on this sort order. Errors go to IgnoreErrorConsumer, so the
     * list just stays hidden.
     */
    private void loadFriends() {
        friendsDisposable = io.reactivex.Observable.create(new ObservableOnSubscribe<List<ZZFriend>>() {
            @Override
            public void subscribe(io.reactivex.ObservableEmitter<List<ZZFriend>> e) throws Exception {
                e.onNext(ImManager.getInstance().getAllFriends());
                e.onComplete();
            }
        }).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.schedulers.Schedulers.computation()).map(new io.reactivex.functions.Function<List<ZZFriend>, List<ZZFriend>>() {
            @Override
            public List<ZZFriend> apply(List<ZZFriend> zzFriends) throws Exception {
                Collections.sort(zzFriends, new FriendComparator());
                return zzFriends;
            }
        }).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new io.reactivex.functions.Consumer<List<ZZFriend>>() {
            @Override
            public void accept(List<ZZFriend> zzFriends) throws Exception {
                // Appends to allFriends, which is filled once per onActivityCreated.
                allFriends.addAll(zzFriends);
                displayedFriends.addAll(allFriends);
                friendAdapter.clearSections();
                if (indexAdapter != null) {
                    rvFriendList.removeItemDecoration(indexAdapter);
                }
                indexAdapter = new SuspensionDecoration(getActivity(), displayedFriends);
                rvFriendList.addItemDecoration(indexAdapter);
                friendAdapter.notifyDataSetChanged();
                // The list becomes visible only after the first load.
                rvFriendList.setVisibility(View.VISIBLE);
            }
        }, new IgnoreErrorConsumer());
    }

    /**
     * Disposing stops a pending load from delivering after the views are gone.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (friendsDisposable != null) {
            friendsDisposable.dispose();
        }
        keyboardHelper.close();
    }

    /**
     * Set by resetSearch and cleared by the TextWatcher.
     */
    private boolean suppressSearch;

    /**
     * Returning true consumes the touch, so the box does not take focus while the host activity's
     * pull-down is disabled. In any other host the touch passes through.
     */
    @OnTouch(R.id.et_search_create_group)
    boolean touch(View view, MotionEvent event) {
        return getActivity() instanceof AddFriendAndCreateGroupActivity &&
                !((AddFriendAndCreateGroupActivity) getActivity()).pullDownHelper.isPullEnabled();
    }

    /**
     * Lets the host mark keyboard search as active, which changes whether resetSearch clears focus
     * and which keyboard branch runs.
     */
    public void setSearchActive(boolean searchActive) {
        this.searchActive = searchActive;
    }
}
