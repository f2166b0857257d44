/*
 * Shows the user's friends in an alphabetically indexed RecyclerView that sits inside a pull-down
 * container, with a search box that filters the list locally. loadFriends reads friends from
 * ImManager off the main thread, sorts them and fills allFriends. filteredFriends is the list the
 * adapter actually renders: either a full copy of allFriends or the subset chosen by
 * filterFriends. Keyboard-height callbacks from SoftKeyboardPopup flip the searching flag.
 * Together with hasSearchText and hasSearchResults, that flag decides whether the index bar, the
 * new-friend row and the footer appear. EventBus events reload the list or the application badge,
 * from registration in onActivityCreated until onDestroyView.
 */
package com.ralrelio.zhizhi.main.friend;

import android.content.Intent;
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
import android.widget.SectionIndexer;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.ralrelio.zhizhi.R;
import com.ralrelio.zhizhi.im.ImManager;
import com.ralrelio.zhizhi.im.model.ZZFriend;
import com.ralrelio.zhizhi.utils.keyboard.KeyboardUtils;
import com.ralrelio.zhizhi.main.group.view.GroupFriendItemView;
import com.ralrelio.zhizhi.main.group.view.IndexFastScrollRecyclerView;
import com.ralrelio.zhizhi.model.base.UserInfo;
import com.ralrelio.zhizhi.model.event.UpdateUserInfoEvent;
import com.ralrelio.zhizhi.model.event.im.FriendApplyChangeListUpdateEvent;
import com.ralrelio.zhizhi.model.event.im.FriendRefreshEvent;
import com.ralrelio.zhizhi.network.api.ApiService;
import com.ralrelio.zhizhi.utils.ApiClients;
import com.ralrelio.zhizhi.utils.FriendComparator;
import com.ralrelio.zhizhi.utils.StringUtils;
import com.ralrelio.zhizhi.utils.UserNavigator;
import com.ralrelio.zhizhi.utils.rxerror.IgnoreErrorConsumer;
import com.ralrelio.zhizhi.utils.shPullDown.PullDownHandler;
import com.ralrelio.zhizhi.utils.shPullDown.SHPullDownFragment;
import com.ralrelio.zhizhi.view.FooterView;
import com.ralrelio.zhizhi.view.keyboard.KeyboardHeightListener;
import com.ralrelio.zhizhi.view.keyboard.SoftKeyboardPopup;
import com.ralrelio.zhizhi.widget.suspension.SuspensionDecoration;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class FriendListFragment extends SHPullDownFragment implements TextView.OnEditorActionListener, KeyboardHeightListener {

    @BindView(R.id.cl_root)
    ConstraintLayout clRoot;
    @BindView(R.id.rv_friend_list)
    IndexFastScrollRecyclerView rvFriendList;
    @BindView(R.id.cl_new_friend)
    ConstraintLayout clNewFriend;
    @BindView(R.id.tv_tips)
    TextView tvTips;
    @BindView(R.id.et_search_create_group)
    EditText etSearch;
    @BindView(R.id.tv_search_tips)
    TextView tvSearchTips;
    @BindView(R.id.btn_clear)
    Button btnClear;

    /**
     * Filled by ApiClients.newImClient().inject(this) in initViews.
     */
    ApiService apiService;

    private FriendListAdapter adapter;
    private LinearLayoutManager layoutManager;

    /**
     * allFriends keeps the full sorted result of the last load. filteredFriends is read directly
     * by the adapter and handed to each SuspensionDecoration, and it is only ever cleared and
     * refilled in place, never reassigned.
     */
    private List<ZZFriend> allFriends = new ArrayList<>();
    private List<ZZFriend> filteredFriends = new ArrayList<>();
    //用来判断editText是否有文字，去掉关键字查询数据重置
    private boolean hasSearchText;
    /**
     * True when the last filterFriends call matched at least one friend, false when it matched
     * none.
     */
    public boolean hasSearchResults;

    /**
     * True while the soft keyboard is up, as tracked by onKeyboardHeightChanged, or as set from
     * outside through setSearching.
     */
    private boolean searching;

    /**
     * Null until the first load. Each time the full list is restored, the old decoration is
     * removed before a new one is added, so two decorations never draw headers at once.
     */
    private SuspensionDecoration sectionDecoration;

    private SoftKeyboardPopup keyboardManager;

    /**
     * Holds the subscription of the most recent loadFriends call so onDestroyView can dispose it.
     */
    private io.reactivex.disposables.Disposable friendsDisposable;

    /**
     * Called once from onActivityCreated, after setupRecyclerView has created the adapter that the
     * load subscriber uses.
     */
    private void refreshAll() {
        loadFriends();
        updateUnreadTips();
    }

    private void updateUnreadTips() {
        // A positive count is shown as text on the badge, for example 3 shows "3". Zero or a
        // negative count hides the badge.
        int friendApplyCount = ImManager.getInstance().getGroupCount();
        if (friendApplyCount > 0) {
            tvTips.setText(String.valueOf(friendApplyCount));
            tvTips.setVisibility(View.VISIBLE);
        } else {
            tvTips.setVisibility(View.GONE);
        }
    }


    /**
     * Creates the adapter and layout manager, so it must run before any loadFriends result
     * arrives, since the subscriber calls adapter methods.
     */
    private void setupRecyclerView() {
        layoutManager = new LinearLayoutManager(getActivity());
        rvFriendList.setLayoutManager(layoutManager);
        adapter = new FriendListAdapter();
        rvFriendList.setAdapter(adapter);
        // index的颜色
        rvFriendList.setIndexBarColor("#00000000");
        rvFriendList.setIndexBarTextColor("#FF7F8697");

        //设置滑动下拉刷新的拦截
        attachRecyclerView(rvFriendList, new PullDownHandler.TouchInterceptor() {
            @Override
            public boolean shouldIntercept(MotionEvent ev) {
                return rvFriendList.handleTouchEvent(ev);
            }
        });
        setPullDownTouchEnabled(true);
        //监听滑动，更新索引栏当前的字母
        rvFriendList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // The size check avoids indexing an empty list. The decoration's current position
                // is used as an index into allFriends, and that friend's marked letter is
                // highlighted in the index bar.
                if (sectionDecoration != null && allFriends.size() > 0) {
                    rvFriendList.setCurrentPos(allFriends.get(sectionDecoration.getCurrentPosition()).getMarkedText());
                }
            }
        });

        //来监听edittext 是否有文字
        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Every edit refilters, including the programmatic setText("") calls in
                // clickClear, resetSearch and the post-navigation reset, which reach filterFriends
                // with an empty string.
                filterFriends(editable.toString());
            }
        });
    }

    /**
     * 加载好友列表
     */
    private void loadFriends() {
        // The emitter fetches on an io thread and emits only onNext. The list is sorted with
        // FriendComparator on a computation thread and delivered on the main thread. Errors go to
        // IgnoreErrorConsumer, so a failed load leaves the current list unchanged.
        friendsDisposable = io.reactivex.Observable.create(new ObservableOnSubscribe<List<ZZFriend>>() {
            @Override
            public void subscribe(ObservableEmitter<List<ZZFriend>> e) throws Exception {
                e.onNext(ImManager.getInstance().getAllFriends());
            }
        }).subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.schedulers.Schedulers.computation())
                .map(new io.reactivex.functions.Function<List<ZZFriend>, List<ZZFriend>>() {
                    @Override
                    public List<ZZFriend> apply(List<ZZFriend> zzFriends) throws Exception {
                        Collections.sort(zzFriends, new FriendComparator());
                        return zzFriends;
                    }
                })
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new io.reactivex.functions.Consumer<List<ZZFriend>>() {
                       @Override
                       public void accept(List<ZZFriend> zzFriends) throws Exception {
                           // The subscriber replaces allFriends and resets filteredFriends to the
                           // full list, which drops any active search filter. It then clears the
                           // section index, swaps in a fresh decoration and notifies the adapter.
                           allFriends.clear();
                           allFriends.addAll(zzFriends);

                           filteredFriends.clear();
                           filteredFriends.addAll(allFriends);
                           // The index must be cleared before notifying, because buildSectionIndex
                           // only appends letters it has not seen, so stale letters and positions
                           // would otherwise survive.
                           adapter.clearSectionIndex();
                           if (sectionDecoration != null) {
                               rvFriendList.removeItemDecoration(sectionDecoration);
                           }
                           sectionDecoration = new SuspensionDecoration(getActivity(), filteredFriends);
                           rvFriendList.addItemDecoration(sectionDecoration);
                           adapter.notifyDataSetChanged();
                           rvFriendList.setVisibility(View.VISIBLE);
                       }
                   }, new IgnoreErrorConsumer()
                );
    }

    /**
     * A friend matches when the trimmed, lowercased query appears in any of five fields: the
     * nickname's StringUtils.toPinyin form, the phone number, the remark's pinyin form, the raw
     * nickname or the raw remark. For example, the query " 138 " becomes "138" and keeps any
     * friend whose phone contains "138".
     */
    private void filterFriends(String filterName) {
        //添加查询结果到结果列表
        filterName = filterName.trim();
        if (filterName.length() > 0) {
            hasSearchText = true;
        }
        // An empty query leaves filteredFriends empty rather than full, so in search mode a blank
        // box shows no rows and the hint text.
        if (TextUtils.isEmpty(filterName)) {
            btnClear.setVisibility(View.GONE);
            filteredFriends.clear();
        } else {
            btnClear.setVisibility(View.VISIBLE);
            filteredFriends.clear();
            for (ZZFriend friend : allFriends) {
                boolean isMatchCharPinYin = false;
                boolean isMatchNumber = false;
                boolean isMatchRemarkName = false;
                boolean isMatchNickName = false;
                boolean isMatchRemark = false;
                // The user-info checks protect the nickname and phone matches, and the remark
                // checks protect the remark matches. A friend lacking both can never match.
                if (friend.getUserInfo() != null) {
                    isMatchCharPinYin = StringUtils.toPinyin(friend.getUserInfo().getNickName()).toLowerCase().contains(filterName.toLowerCase());
                }
                if (friend.getUserInfo() != null) {
                    isMatchNumber = friend.getUserInfo().getPhone().toLowerCase().contains(filterName.toLowerCase());
                }
                if (friend.getRemark() != null) {
                    isMatchRemarkName = StringUtils.toPinyin(friend.getRemark()).toLowerCase().contains(filterName.toLowerCase());
                }
                if (friend.getUserInfo() != null) {
                    isMatchNickName = friend.getUserInfo().getNickName().toLowerCase().contains(filterName.toLowerCase());
                }
                if (friend.getRemark() != null) {
                    isMatchRemark = friend.getRemark().toLowerCase().contains(filterName.toLowerCase());
                }
                if (isMatchCharPinYin || isMatchNumber || isMatchRemarkName || isMatchNickName || isMatchRemark) {
                    filteredFriends.add(friend);
                }
            }
        }

        // With no matches, the hint text is shown for a blank query and the not-found text
        // otherwise. Both branches remove the sticky-header decoration, so filtered results are
        // drawn without section headers.
        if (filteredFriends.size() == 0) {
            hasSearchResults = false;
            tvSearchTips.setVisibility(View.VISIBLE);
            if (TextUtils.isEmpty(filterName)) {
                tvSearchTips.setText("搜索名称可以找到好友");
            } else {
                tvSearchTips.setText("抱歉 没有搜到好友");
            }
            rvFriendList.removeItemDecoration(sectionDecoration);
            adapter.notifyDataSetChanged();
        } else {
            hasSearchResults = true;
            tvSearchTips.setVisibility(View.GONE);
            rvFriendList.removeItemDecoration(sectionDecoration);
            adapter.notifyDataSetChanged();
        }

    }

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_friend_list;
    }

    @Override
    protected void initViews() {
        ApiClients.newImClient().inject(this);
    }

    @Override
    public void onDestroyView() {
        // Disposing before the views are torn down stops a pending load from touching the adapter
        // and rvFriendList afterwards. The popup is dismissed and EventBus is unregistered to pair
        // with onViewCreated and onActivityCreated.
        if (friendsDisposable != null) {
            friendsDisposable.dispose();
        }
        super.onDestroyView();
        keyboardManager.dismiss();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Registered here and unregistered in onDestroyView, so the three @Subscribe handlers run
        // only while the view exists.
        EventBus.getDefault().register(this);

        setupRecyclerView();
        refreshAll();
    }

    @Override
    public void setUserVisibleHint(boolean hidden) {
        super.setUserVisibleHint(hidden);
        // keyboardManager is null before onViewCreated, hence the check. With the argument true
        // the fragment listens to keyboard height, and with false it stops, so keyboard changes
        // drive only the visible fragment.
        if (keyboardManager != null) {
            if (!hidden) {
                keyboardManager.setListener(null);
            } else {
                keyboardManager.setListener(this);
            }
        }
    }

    @Override
    public void onKeyboardHeightChanged(int height, int orientation) {
        // The searching flag makes this fire only on a transition, so repeated positive heights
        // are ignored. On keyboard up it filters the current text, hides the index bar and
        // new-friend row, and disables pull-down.
        if (height > 0 && !searching) {
            //键盘弹出
            searching = true;
            filterFriends(etSearch.getText().toString());
            rvFriendList.setIndexBarVisibility(false);
            clNewFriend.setVisibility(View.GONE);
            setPullDownEnabled(false);
            // Lifting a finger on the list hides the keyboard. Returning false leaves the event to
            // the RecyclerView, so scrolling still works.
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
        } else if (height <= 0 && searching) {
            //键盘收起
            searching = false;
            // On keyboard down the touch listener is removed and pull-down is re-enabled before
            // the list state is chosen.
            rvFriendList.setOnTouchListener(null);
            setPullDownEnabled(true);
            // A blank box restores full browsing, as clickClear does. Non-blank text keeps the
            // filtered view with the index bar and new-friend row hidden.
            if (TextUtils.isEmpty(etSearch.getText().toString())) {
                filteredFriends.clear();
                filteredFriends.addAll(allFriends);
                adapter.clearSectionIndex();
                if (sectionDecoration != null) {
                    rvFriendList.removeItemDecoration(sectionDecoration);
                }
                sectionDecoration = new SuspensionDecoration(getActivity(), filteredFriends);
                rvFriendList.addItemDecoration(sectionDecoration);
                adapter.notifyDataSetChanged();
                hasSearchText = false;
                tvSearchTips.setVisibility(View.GONE);
                rvFriendList.setIndexBarVisibility(true);
                clNewFriend.setVisibility(View.VISIBLE);
            } else {
                filterFriends(etSearch.getText().toString());
                rvFriendList.setIndexBarVisibility(false);
                clNewFriend.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 搜索点击事件的处理
     */
    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        //最后一个条件是为了，外接键盘的操作 Enter键
        if (actionId == EditorInfo.IME_ACTION_SEARCH ||
                (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN)) {
            // This handles the IME search action or a hardware Enter key-down. Blank text skips
            // filtering. Hiding the keyboard then triggers onKeyboardHeightChanged, which
            // refilters non-blank text again. Returning true consumes the action, and every other
            // action returns false for default handling.
            if (!TextUtils.isEmpty(etSearch.getText().toString())) {
                hasSearchText = true;
                filterFriends(etSearch.getText().toString());
            }
            KeyboardUtils.hideKeyboard(getActivity());
            return true;
        }
        return false;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The popup reports keyboard height to this fragment. Its show call is posted to clRoot so
        // it runs later on the UI thread, after the view is attached.
        keyboardManager = new SoftKeyboardPopup(requireActivity());
        keyboardManager.setListener(this);

        clRoot.post(new Runnable() {
            @Override
            public void run() {
                keyboardManager.show();
            }
        });
        //来监听edittext键盘回车键的点击
        etSearch.setOnEditorActionListener(this);
    }

    @OnClick(R.id.cl_new_friend)
    void clickFriendApply() {
        startActivity(new Intent(getActivity(), FriendApplyActivity.class));
    }

    /**
     * Renders filteredFriends plus an optional footer row, and serves as the SectionIndexer that
     * feeds letters to the index bar.
     */
    public class FriendListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements SectionIndexer {

        /**
         * The two lists run in parallel: sectionLetters[k] first appears at position
         * sectionPositions[k] in filteredFriends.
         */
        private ArrayList<Integer> sectionPositions = new ArrayList<>();
        private List<String> sectionLetters = new ArrayList<>();

        public void clearSectionIndex() {
            sectionLetters.clear();
            sectionPositions.clear();
        }

        @Override
        public int getItemCount() {
            // The footer is added only in plain browsing: not searching, no search text since the
            // last reset, and no search results. For example, 10 friends give 11 items, and
            // position 10 is the footer.
            if (!searching && !hasSearchText && !hasSearchResults) {
                return filteredFriends.size() + 1;
            } else {
                return filteredFriends.size();
            }
        }

        @Override
        public int getItemViewType(int position) {
            // A position equal to filteredFriends.size() is the footer, type 2, and it exists only
            // when getItemCount added it.
            return position == filteredFriends.size() ? 2 : 1;
        }

        @Override
        public int getPositionForSection(int sectionIndex) {
            // ArrayList.get throws for an index outside the built sections, so getSections must
            // have been called first.
            return sectionPositions.get(sectionIndex);
        }

        @Override
        public int getSectionForPosition(int position) {
            return 0;
        }

        @Override
        public Object[] getSections() {
            // The index is rebuilt on every call. An empty list hides the index bar. A non-empty
            // list shows it only outside search, and otherwise leaves its visibility as it was.
            buildSectionIndex();
            if (filteredFriends.size() == 0) {
                rvFriendList.setIndexBarVisibility(false);
            } else if (!hasSearchText && !hasSearchResults) {
                rvFriendList.setIndexBarVisibility(true);
            }
            return sectionLetters.toArray(new String[0]);
        }

        /**
         * Each friend's marked letter is the uppercased initial of its display name, or "#" when
         * that is not a letter. For example, display names "An", "Bo", "Bai", "9x" give A at 0, B
         * at 1, B copied at 2, and # at 3. Friends without user info are skipped and get no mark.
         * The matching allFriends entry at the same index is marked too, which lines up one to one
         * while filteredFriends is a full copy.
         */
        private void buildSectionIndex() {
            int length = filteredFriends.size();
            for (int i = 0; i < length; i++) {
                if (filteredFriends.get(i).getUserInfo() == null) {
                    continue;
                }
                String name = String.valueOf(StringUtils.getInitialUpper(StringUtils.getFriendDisplayName(filteredFriends.get(i))));
                String key = name.toUpperCase();
                if (!StringUtils.isLetter(key.charAt(0))) {
                    key = "#";
                }
                if (!sectionLetters.contains(key)) {
                    sectionLetters.add(key);
                    sectionPositions.add(i);
                    filteredFriends.get(i).setMarkedText(key);
                    allFriends.get(i).setMarkedText(key);
                } else {
                    // A repeated key copies the previous item's mark rather than the computed key.
                    // The i > 0 check keeps i - 1 in range.
                    if (i > 0) {
                        filteredFriends.get(i).setMarkedText(filteredFriends.get(i - 1).getMarkedText());
                        allFriends.get(i).setMarkedText(allFriends.get(i - 1).getMarkedText());
                    }
                }
            }
        }

        @Override
        public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
            // Only type 1 rows are bound. The footer carries no data.
            int viewType = getItemViewType(position);
            switch (viewType) {
                case 1:
                    GroupFriendItemView groupFriendItemView = (GroupFriendItemView) holder.itemView;
                    groupFriendItemView.setBackgroundResource(R.drawable.select_group_item);
                    // holder.getAdapterPosition() is read again inside the click listener, so a
                    // click uses the row's position at click time rather than at bind time.
                    groupFriendItemView.setData(filteredFriends.get(holder.getAdapterPosition()));
                    groupFriendItemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            UserInfo userInfo = filteredFriends.get(holder.getAdapterPosition()).getUserInfo();
                            if (userInfo == null) {
                                return;
                            }
                            // After opening the user's page, a reset is scheduled 300 ms later. It
                            // clears the box and focus, restores the full list and decoration, and
                            // shows the index bar, so search mode is gone when the user comes
                            // back.
                            UserNavigator.navigateToUser(getActivity(), userInfo.getUid());
                            //跳转并返回时自动清楚搜索状态
                            rvFriendList.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    etSearch.setText("");
                                    etSearch.clearFocus();
                                    filteredFriends.clear();
                                    filteredFriends.addAll(allFriends);
                                    adapter.clearSectionIndex();
                                    if (sectionDecoration != null) {
                                        rvFriendList.removeItemDecoration(sectionDecoration);
                                    }
                                    sectionDecoration = new SuspensionDecoration(getActivity(), filteredFriends);
                                    rvFriendList.addItemDecoration(sectionDecoration);
                                    adapter.notifyDataSetChanged();
                                    hasSearchText = false;
                                    tvSearchTips.setVisibility(View.GONE);
                                    rvFriendList.setIndexBarVisibility(true);
                                }
                            }, 300);
                        }
                    });
                    break;
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // View type 2 gets a FooterView and every other type gets a GroupFriendItemView. Both
            // are wrapped in the same plain holder.
            return viewType == 2 ? new FriendViewHolder(new FooterView(requireActivity(), false)) : new FriendViewHolder(new GroupFriendItemView(getActivity()));
        }

        class FriendViewHolder extends RecyclerView.ViewHolder {

            FriendViewHolder(View itemView) {
                super(itemView);
            }

        }
    }

    @OnClick(R.id.btn_clear)
    void clickClear() {
        // setText("") triggers filterFriends(""). With the keyboard up, hiding it lets
        // onKeyboardHeightChanged restore the full list because the box is now empty. Otherwise
        // the list is restored here directly.
        etSearch.setText("");
        //键盘弹出时，点击清除按钮收起键盘
        if (searching) {
            KeyboardUtils.hideKeyboard(getActivity());
        } else {
            filteredFriends.clear();
            filteredFriends.addAll(allFriends);
            adapter.clearSectionIndex();
            if (sectionDecoration != null) {
                rvFriendList.removeItemDecoration(sectionDecoration);
            }
            sectionDecoration = new SuspensionDecoration(getActivity(), filteredFriends);
            rvFriendList.addItemDecoration(sectionDecoration);
            adapter.notifyDataSetChanged();
            hasSearchText = false;
            tvSearchTips.setVisibility(View.GONE);
            rvFriendList.setIndexBarVisibility(true);
        }
    }

    /**
     * All three handlers use ThreadMode.MAIN, so they touch views on the main thread wherever the
     * event was posted.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFriendChangeUpdateEvent(FriendApplyChangeListUpdateEvent event) {
        updateUnreadTips();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFriendRefreshEvent(FriendRefreshEvent event) {
        loadFriends();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpdateUserInfoEvent(UpdateUserInfoEvent event) {
        // Reloads only when the event carries a friend that has user info. Other updates are
        // ignored.
        if (event.getZzFriend() != null && event.getZzFriend().getUserInfo() != null) {
            loadFriends();
        }
    }

    /**
     * Lets a host change search mode without a keyboard event. This affects the footer count and
     * which transition onKeyboardHeightChanged takes next.
     */
    public void setSearching(boolean searching) {
        this.searching = searching;
    }

    /**
     * Focus is kept while searching so the keyboard stays usable. Unlike clickClear, this also
     * re-enables pull-down but leaves index-bar visibility unchanged.
     */
    public void resetSearch() {
        etSearch.setText("");
        if (!searching) {
            etSearch.clearFocus();
        }
        filteredFriends.clear();
        adapter.clearSectionIndex();
        filteredFriends.addAll(allFriends);
        if (sectionDecoration != null) {
            rvFriendList.removeItemDecoration(sectionDecoration);
        }
        sectionDecoration = new SuspensionDecoration(getActivity(), filteredFriends);
        rvFriendList.addItemDecoration(sectionDecoration);
        adapter.notifyDataSetChanged();
        hasSearchText = false;
        tvSearchTips.setVisibility(View.GONE);
        setPullDownEnabled(true);
    }
}
