/*
 * Screen that lists emoticons in a two-column grid, with search, paging, pull-down refresh and a
 * per-card collect toggle. The presenter fills the grid through showEmotions for a fresh list and
 * appendEmotions for later pages. The search field starts a search, and clearing it resets the
 * search. Tapping a card lets the adapter call the API directly to collect or uncollect that
 * emoticon, updating the item in place. A SoftKeyboardPopup reports the keyboard height while the
 * activity is resumed, and dispatchTouchEvent uses that state so a tap outside the search field
 * hides the keyboard.
 */
package com.ralrelio.zhizhi.main.chat;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.support.constraint.Guideline;
import android.support.design.widget.AppBarLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.ralrelio.zhizhi.ApplicationLike;
import com.ralrelio.zhizhi.R;
import com.ralrelio.zhizhi.main.chat.keyboard.CustomEmoticonStore;
import com.ralrelio.zhizhi.main.chat.media.CustomEmoticonManager;
import com.ralrelio.zhizhi.model.emotion.AddLocalCustomExpressionByIdModel;
import com.ralrelio.zhizhi.model.emotion.EmotionInfo;
import com.ralrelio.zhizhi.model.emotion.RemoveCustomExpressionModel;
import com.ralrelio.zhizhi.model.event.UpdateCustomExpressionEvent;
import com.ralrelio.zhizhi.net.api.ApiRequest;
import com.ralrelio.zhizhi.network.api.ApiService;
import com.ralrelio.zhizhi.utils.ApiClients;
import com.ralrelio.zhizhi.utils.PreferenceUtil;
import com.ralrelio.zhizhi.utils.UserInfoManager;
import com.ralrelio.zhizhi.utils.keyboard.KeyboardUtils;
import com.ralrelio.zhizhi.utils.shPullDown.SHPullDownPresenterActivity;
import com.ralrelio.zhizhi.view.ZZImageView;
import com.ralrelio.zhizhi.view.keyboard.KeyboardHeightListener;
import com.ralrelio.zhizhi.view.keyboard.SoftKeyboardPopup;
import com.ralrelio.zhizhi.view.recycler.CustomLoadMoreView;
import com.ralrelio.zhizhi.widget.loading.LoadingDialogManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;

public class EmotionShopActivity extends SHPullDownPresenterActivity<EmotionPresenter> implements TextWatcher, TextView.OnEditorActionListener, BaseQuickAdapter.OnItemChildClickListener, EmotionContract.View, KeyboardHeightListener {
    @BindView(R.id.cl_root)
    RelativeLayout clRoot;
    @BindView(R.id.refreshLayout)
    SmartRefreshLayout refreshLayout;
    @BindView(R.id.rv_emotion)
    RecyclerView rvEmotion;
    @BindView(R.id.et_search)
    EditText etSearch;
    @BindView(R.id.fl_clear)
    FrameLayout flClear;
    @BindView(R.id.app_bar)
    AppBarLayout appBar;
    @BindView(R.id.tool_bar)
    Toolbar toolBar;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.cl_empty)
    ConstraintLayout clEmpty;

    /**
     * Created in setupViews; every list change (reset, append, per-item toggle) goes through its
     * data list.
     */
    private QuickAdapter adapter;
    /**
     * Created in setupViews, shown once the root view is attached, and closed in onDestroy.
     */
    private SoftKeyboardPopup keyboardPopup;
    /**
     * Written only by onKeyboardHeightChanged and read by dispatchTouchEvent.
     */
    private boolean keyboardVisible;
    /**
     * Filled in initViews through ApiClients; the adapter's collect and uncollect requests
     * dereference it.
     */
    ApiService api;

    /**
     * Must run after super.onCreate has set the content layout and bound the fields, because each
     * step dereferences a bound view or the presenter.
     */
    private void setupViews(){
        adapter = new QuickAdapter();
        rvEmotion.addItemDecoration(new RecyclerView.ItemDecoration(){
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                // Only a top gap is added. Horizontal placement of each card comes from the
                // guideline percentages set in bindEmotionItem.
                outRect.top = getResources().getDimensionPixelSize(R.dimen.accurate_4dp);
            }
        });
        // Two columns; bindEmotionItem's even/odd position check assumes this span count.
        GridLayoutManager layoutManager = new GridLayoutManager(this, 2);
        rvEmotion.setLayoutManager(layoutManager);
        rvEmotion.setAdapter(adapter);
        attachRecyclerView(rvEmotion);
        adapter.setEnableLoadMore(true);
        adapter.setLoadMoreView(new CustomLoadMoreView());
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener(){
            @Override
            public void onLoadMoreRequested() {
                // The presenter answers with appendEmotions, which also ends or completes the
                // load-more state.
                presenter.loadMore();
            }
        });
        adapter.setOnItemChildClickListener(this);
        etSearch.setOnEditorActionListener(this);
        etSearch.addTextChangedListener(this);
        // The first page comes back through showEmotions.
        presenter.resetAndLoad();
        appBar.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                float maxOffset = appBarLayout.getMeasuredHeight() - toolBar.getMeasuredHeight();
                // Example: app bar 300px and toolbar 100px give maxOffset 200; verticalOffset runs
                // from 0 (expanded) to -200 (collapsed). At -50, alpha is 0.25 and the title shows
                // at 0.75; fully collapsed, the title is invisible.
                float alpha = Math.abs(verticalOffset/maxOffset);
                tvTitle.setAlpha(1 - alpha);
            }
        });
        keyboardPopup = new SoftKeyboardPopup(this);
        // Posting delays show() until the view hierarchy is attached to the window, rather than
        // running it in the middle of onCreate.
        clRoot.post(new Runnable() {
            @Override
            public void run() {
                keyboardPopup.show();
            }
        });
    }

    private boolean isKeyboardVisible(){
        return keyboardVisible;
    }

    /**
     * Shown from collectEmotion only while the per-user first-time preference is still true. The
     * positive button's empty handler just lets the dialog dismiss.
     */
    private void showCollectTipDialog(){
        new android.app.AlertDialog.Builder(this, R.style.ZZAlertDialog)
                .setMessage("收藏表情成功，\n再次点击可取消收藏")
                .setPositiveButton("是", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                })
                .show();
    }

    @Override
    protected void initViews() {
        // The api field is injected here; any card click before this runs would hit a null api.
        ApiClients.newApiClient().inject(this);
    }

    @Override
    protected void initViews2() {
        // All ids bound by EmotionShopActivity_ViewBinding must exist in this layout.
        setContentLayout(R.layout.activity_emotion_shop);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setSlideOutOnFinish(true);
        setupViews();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the popup created in setupViews.
        keyboardPopup.close();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The listener is attached only between onResume and onPause. While paused,
        // keyboardVisible keeps its last value.
        keyboardPopup.setListener(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        keyboardPopup.setListener(null);
    }

    @Override
    public void onKeyboardHeightChanged(int height, int orientation) {
        // Any positive height means the keyboard is open; zero or less means it is closed.
        if (height > 0) {
            keyboardVisible = true;
        } else {
            keyboardVisible = false;
        }
    }

    @Override
    public void onAddLocalEmotion(AddLocalCustomExpressionByIdModel model, int position) {
        // The position is the one onItemChildClick handed to the presenter. It must still index
        // the same item, so a reload in between would update whatever item now sits there.
        EmotionInfo info = adapter.getData().get(position);
        info.setIsHas(true);
        info.setWeight(model.getWeight());
        info.setUserEmotionId(model.getUserEmotionId());
        adapter.notifyItemChanged(position);
        // Persists the collected emoticon to the local custom emoticon store on the calling
        // thread.
        CustomEmoticonManager.getInstance().saveEmotionInfo(this, info);
    }

    @Override
    public void onRemoveEmotion(RemoveCustomExpressionModel model, int position) {
        adapter.getData().get(position).setIsHas(false);
        adapter.notifyItemChanged(position);
        // Subscribers to this event rebuild their custom-expression lists.
        EventBus.getDefault().post(new UpdateCustomExpressionEvent());
    }

    @Override
    public void showEmotions(List<EmotionInfo> emotionInfoList, boolean isLastPage) {
        // Replaces the whole list. Load-more is turned back on because clickRefresh turns it off
        // before a reload.
        adapter.setNewData(emotionInfoList);
        adapter.setEnableLoadMore(true);
        refreshLayout.finishRefresh();
        if (isLastPage) {
            adapter.loadMoreEnd();
        } else {
            adapter.loadMoreComplete();
        }
        // The empty-state view shows only when the new list has zero items.
        clEmpty.setVisibility(emotionInfoList.size() > 0 ? View.GONE : View.VISIBLE);
        rvEmotion.scrollToPosition(0);
        // The list and header return to the top for new results. Expanding the app bar also fires
        // the offset listener, restoring the title alpha.
        appBar.setExpanded(true);
    }

    @Override
    public void appendEmotions(List<EmotionInfo> emotionInfoList, boolean isLastPage) {
        adapter.addData(emotionInfoList);
        if (isLastPage) {
            adapter.loadMoreEnd();
        } else {
            adapter.loadMoreComplete();
        }
    }

    /**
     * Compares the event's window coordinates with the view's window rectangle using strict
     * bounds, so a touch exactly on an edge counts as outside. For a null view or one that is not
     * an EditText, it returns false. Example: a field at (40,200), 600×80, is inside only for
     * 40<x<640 and 200<y<280, so y=280 is outside.
     */
    public boolean isTouchOutsideEditText(View view, MotionEvent ev) {
        boolean isOutside = false;

        if (view != null && view instanceof EditText) {
            int[] coors = { 0, 0 };
            view.getLocationInWindow(coors);

            final int left = coors[0];
            final int top = coors[1];
            final int bottom = top + view.getHeight();
            final int right = left + view.getWidth();

            final boolean isInside = ev.getX() > left && ev.getX() < right
                    && ev.getY() > top && ev.getY() < bottom;

            isOutside = !isInside;
        }

        return isOutside;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only ACTION_DOWN is checked. Returning true swallows that down event, so the tap that
        // closes the keyboard does not also click what lies under it.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();

            if (isKeyboardVisible() && v == etSearch && isTouchOutsideEditText(v, ev)) {
                KeyboardUtils.hideKeyboard(etSearch);
                return true;
            }
        }

        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Fires for typing and for clickClear's setText(""). An empty field hides the clear button
        // and tells the presenter to drop the search.
        if(s.length() > 0){
            flClear.setVisibility(View.VISIBLE);
        }else{
            flClear.setVisibility(View.GONE);
            presenter.clearSearch();
        }
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        // Only card-root clicks are handled. A collected item is removed by the user emotion id
        // looked up in CustomEmoticonStore; otherwise it is added by its emotion id as a string.
        // Results return through onRemoveEmotion or onAddLocalEmotion with the same position.
        switch (view.getId()) {
            case R.id.ctl_card_root:
                if (this.adapter.getData().get(position).isHas()) {
                    presenter.removeCustomEmotion(CustomEmoticonStore.findUserEmotionId(this, this.adapter.getData().get(position).getEmotionId()), position);
                } else {
                    presenter.addCustomEmotion(String.valueOf(this.adapter.getData().get(position).getEmotionId()), position);
                }
                break;
        }
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        boolean handled = false;
        // Accepts the IME search action, or a hardware Enter key-down. The event is null for plain
        // IME actions, so it is checked before use.
        if (actionId == EditorInfo.IME_ACTION_SEARCH
                || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN)) {
            // search pressed and perform your functionality.
            if(!TextUtils.isEmpty(v.getText())){
                presenter.searchEmotions(v.getText().toString());
                KeyboardUtils.hideKeyboard(this);
            }
            // The action counts as handled even for an empty query, so nothing else reacts to it,
            // and the keyboard stays open.
            handled = true;
        }
        return handled;
    }

    @OnClick(R.id.btn_back)
    void clickBack(){
        onBackPressedSupport();
    }

    @OnClick(R.id.fl_clear)
    void clickClear(){
        // Emptying the text runs afterTextChanged, which hides this button and clears the search.
        etSearch.setText("");
        KeyboardUtils.hideKeyboard(etSearch);
        etSearch.clearFocus();
    }

    @OnClick(R.id.iv_refresh)
    void clickRefresh(){
        // Paging stays off while the reset reload runs; showEmotions turns it back on.
        adapter.setEnableLoadMore(false);
        presenter.resetAndLoad();
    }

    /**
     * An inner class so its requests can use the activity's api field and context.
     */
    public class QuickAdapter extends BaseQuickAdapter<EmotionInfo, QuickAdapter.EmotionShopItemViewHolder> {

        QuickAdapter() {
            super(R.layout.item_emotion_shop);
        }

        @Override
        protected void convert(EmotionShopItemViewHolder helper, EmotionInfo item) {
            bindEmotionItem(helper, item);
        }

        /**
         * A 600ms pulse around the view's center: it scales 1.0 to 1.3 over 300ms, then back to
         * 1.0 starting at 300ms.
         */
        private void playScaleAnimation(View view){
            AnimationSet animationSet = new AnimationSet(EmotionShopActivity.this, null);
            ScaleAnimation animation = new ScaleAnimation(1.0f, 1.3f, 1.0f, 1.3f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            animation.setDuration(300);
            animation.setInterpolator(new AccelerateDecelerateInterpolator());
            animationSet.addAnimation(animation);
            ScaleAnimation animation2 = new ScaleAnimation(1.3f, 1.0f, 1.3f, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            animation2.setDuration(300);
            animation2.setStartOffset(300);
            animation2.setInterpolator(new AccelerateDecelerateInterpolator());
            animationSet.addAnimation(animation2);
            view.startAnimation(animationSet);
        }

        /**
         * Sends the emotion id and, on success, updates the shared EmotionInfo in place. The
         * built-in loading display is turned off, and LoadingDialogManager is shown before execute
         * and hidden in both listeners.
         */
        private void collectEmotion(final EmotionInfo info, final EmotionShopItemViewHolder holder){
            Map<String, String> params = new HashMap<>();
            params.put("emotion_id", info.getEmotionId());
            final ApiRequest request = api.addLocalCustomExpressionById(params);
            request.setShowLoading(false).setSuccessListener(new ApiRequest.SuccessListener<AddLocalCustomExpressionByIdModel>() {
                @Override
                public void onSuccess(AddLocalCustomExpressionByIdModel model) {
                    LoadingDialogManager.getInstance().hideLoading(request);
                    info.setIsHas(true);
                    info.setWeight(model.getWeight());
                    info.setUserEmotionId(model.getUserEmotionId());
                    // Holders are recycled, so the icon is touched only if this holder still shows
                    // the same info. Example: with one header, adapter position 5 is data index 4,
                    // and that element must be this exact object.
                    int pos = holder.getAdapterPosition() - getHeaderLayoutCount();
                    if (pos >= 0 && pos < getData().size() && getData().get(pos) == info) {
                        holder.ivCollect.setSelected(info.isHas());
                        playScaleAnimation(holder.ivCollect);
                    }
                    // Saving runs on a new background thread, so the UI callback does not wait for
                    // the store.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            CustomEmoticonManager.getInstance().saveEmotionInfo(EmotionShopActivity.this, info);
                        }
                    }).start();
                    // The preference key is per current user id and defaults to true, so the tip
                    // appears once per user and is then stored as false.
                    if(PreferenceUtil.get(EmotionShopActivity.this, "firstTimeAddExpression" + UserInfoManager.getInstance().getCurrentUid(), true)){
                        showCollectTipDialog();
                        PreferenceUtil.put(EmotionShopActivity.this, "firstTimeAddExpression" + UserInfoManager.getInstance().getCurrentUid(), false);
                    }
                }
            }).setErrorListener(new ApiRequest.ErrorListener() {
                @Override
                public void onError(Throwable throwable) {
                    LoadingDialogManager.getInstance().hideLoading(request);
                }
            });
            LoadingDialogManager.getInstance().showLoading(request);
            request.execute();
        }

        /**
         * Sends a one-element JSON array of user emotion ids. On success it removes those ids from
         * CustomEmoticonStore, refreshes the icon if the holder still shows this info, and posts
         * UpdateCustomExpressionEvent.
         */
        private void uncollectEmotion(final EmotionInfo info, final EmotionShopItemViewHolder holder, long userEmotionId){
            final List<Long> idList = new ArrayList<>();
            idList.add(userEmotionId);
            Map params = new HashMap<>();
            params.put("ids", new JSONArray(idList));
            final ApiRequest request = api.removeCustomExpression(params);
            request.setShowLoading(false).setSuccessListener(new ApiRequest.SuccessListener<RemoveCustomExpressionModel>() {
                @Override
                public void onSuccess(RemoveCustomExpressionModel model) {
                    LoadingDialogManager.getInstance().hideLoading(request);
                    info.setIsHas(false);
                    CustomEmoticonStore.removeEmoticons(ApplicationLike.getAppContext(), idList);
                    int pos = holder.getAdapterPosition() - getHeaderLayoutCount();
                    if (pos >= 0 && pos < getData().size() && getData().get(pos) == info) {
                        holder.ivCollect.setSelected(info.isHas());
                        playScaleAnimation(holder.ivCollect);
                    }
                    EventBus.getDefault().post(new UpdateCustomExpressionEvent());
                }
            }).setErrorListener(new ApiRequest.ErrorListener() {
                @Override
                public void onError(Throwable throwable) {
                    LoadingDialogManager.getInstance().hideLoading(request);
                }
            });
            LoadingDialogManager.getInstance().showLoading(request);
            request.execute();
        }

        /**
         * Sets each card's guidelines by the parity of the raw adapter position, headers included.
         * Even positions get 0.17–0.92 and odd ones 0.08–0.83, so both spans are 0.75 wide,
         * shifted toward the grid's center line.
         */
        protected void bindEmotionItem(EmotionShopItemViewHolder holder,final EmotionInfo info) {
            float left;
            float right;
            if(holder.getAdapterPosition() % 2 == 0){
                left = 0.17f;
                right = 0.92f;
            }else{
                left = 0.08f;
                right = 0.83f;
            }
            ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) holder.glLeft.getLayoutParams();
            layoutParams.guidePercent = left;
            holder.glLeft.setLayoutParams(layoutParams);
            ConstraintLayout.LayoutParams layoutParams2 = (ConstraintLayout.LayoutParams) holder.glRight.getLayoutParams();
            layoutParams2.guidePercent = right;
            holder.glRight.setLayoutParams(layoutParams2);
            holder.ivEmotion.loadGifImage(info.getUrl());
            holder.ivCollect.setSelected(info.isHas());
            // A new listener is set on every bind. It captures this bind's info and holder and
            // reads isHas at click time to choose between collecting and uncollecting.
            holder.ctlCardRoot.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (info.isHas()) {
                        uncollectEmotion(info, holder, CustomEmoticonStore.findUserEmotionId(EmotionShopActivity.this, info.getEmotionId()));
                    } else {
                        collectEmotion(info, holder);
                    }
                }
            });
        }

        /**
         * ButterKnife.bind fills these fields in the constructor, so they are non-null by the time
         * convert runs.
         */
        protected class EmotionShopItemViewHolder extends BaseViewHolder {
            @BindView(R.id.ctl_card_root)
            ConstraintLayout ctlCardRoot;
            @BindView(R.id.gl_left)
            Guideline glLeft;
            @BindView(R.id.gl_right)
            Guideline glRight;
            @BindView(R.id.iv_emotion)
            ZZImageView ivEmotion;
            @BindView(R.id.iv_collect)
            ImageView ivCollect;

            public EmotionShopItemViewHolder(View itemView) {
                super(itemView);
                ButterKnife.bind(this, itemView);
            }
        }
    }
}
