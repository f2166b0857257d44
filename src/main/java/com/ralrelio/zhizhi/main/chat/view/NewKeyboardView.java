/*
 * A chat input bar that switches between text, voice, emotion-panel and photo-panel input, and
 * resizes itself between a collapsed bar and an expanded panel. The constructor inflates and binds
 * the layout and measures the expand bounds. setUp must then be called to supply the fragment
 * manager, the shared bottom panel and its tab widgets, and to build the picker fragments. The
 * face and photo buttons point currentPages at one of two fragment lists, build a single pager
 * adapter over it on first use, and call applyExpandState, which rewrites this view's layout
 * params and reports to the KeyboardListener. inputMode, expanded and currentPages are the shared
 * state that updateInputState and updateVisibility read to show or hide the bottom panel widgets.
 */
package com.ralrelio.zhizhi.main.chat.view;

import android.Manifest;
import android.content.Context;
import android.content.res.Resources;
import android.support.constraint.ConstraintLayout;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.ralrelio.zhizhi.R;
import com.ralrelio.zhizhi.main.chat.EmotionPickerFragment;
import com.ralrelio.zhizhi.main.chat.PhotoPickerFragment;
import com.ralrelio.zhizhi.main.chat.ChatFragmentCallback;
import com.ralrelio.zhizhi.main.chat.keyboard.EmoticonsEditText;
import com.ralrelio.zhizhi.main.chat.keyboard.CustomEmoticonStore;
import com.ralrelio.zhizhi.utils.keyboard.KeyboardUtils;
import com.ralrelio.zhizhi.main.chat.keyboard.ChatKeyboardLayout;
import com.ralrelio.zhizhi.main.chat.keyboard.EmoticonFactory;
import com.ralrelio.zhizhi.main.chat.keyboard.EmoticonParser;
import com.ralrelio.zhizhi.model.emotion.DefXhsEmoticons;
import com.ralrelio.zhizhi.model.emotion.EmoticonEntity;
import com.ralrelio.zhizhi.model.event.HideGroupSideEvent;
import com.ralrelio.zhizhi.model.event.PickEmotionNotifyEvent;
import com.ralrelio.zhizhi.model.event.PickPageNotifySendImageEvent;
import com.ralrelio.zhizhi.utils.Image.loader.ImageOptions;
import com.ralrelio.zhizhi.utils.ScreenUtils;
import com.ralrelio.zhizhi.utils.permission.PermissionCallback;
import com.ralrelio.zhizhi.utils.permission.PermissionDeniedHandler;
import com.ralrelio.zhizhi.utils.permission.PermissionRequest;
import com.ralrelio.zhizhi.utils.AppUtils;
import com.ralrelio.zhizhi.widget.sticklayout.HeaderViewProvider;
import com.ralrelio.zhizhi.widget.sticklayout.NRStickyLayout;
import com.ralrelio.zhizhi.widget.sticklayout.NonScrollViewPager;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

public class NewKeyboardView extends RelativeLayout {
    @BindView(R.id.btn_voice_text_switch)
    ImageButton btnSwitchVoiceOrText;
    @BindView(R.id.tv_voice_status)
    TextView tvVoiceStatus;
    @BindView(R.id.et_chat)
    EmoticonsEditText etChat;
    @BindView(R.id.btn_face)
    ImageButton btnFace;
    @BindView(R.id.btn_photo)
    ImageButton btnPhoto;
    @BindView(R.id.tv_send)
    TextView tvSend;
    @BindView(R.id.viewpage_stick)
    NonScrollViewPager viewPagerStick;
    @BindView(R.id.rl_input)
    RelativeLayout rlInput;

    @BindView(R.id.cl_stick_view)
    ConstraintLayout clStickView;

    /**
     * These four views are not bound from this view's layout. setUp assigns them: the first three
     * come from the bottom panel and the last is passed in. Until setUp runs they are null, so
     * setUp must come before any face, photo or expand call.
     */
    TabLayout tabLayout;
    View moreEmotionView;
    View deleteView;
    View emptyHintView;
    KeyboardBottomPanel bottomPanel;

    @BindView(R.id.rl_top_view)
    RelativeLayout rlTopView;

    @BindView(R.id.sticky_view_layout)
    NRStickyLayout viewSticky;

    public KeyboardListener keyboardListener;

    private String sessionId;
    /**
     * The line count last applied to the bar height. It starts at 1 and adjustInputHeight sets it
     * to min(4, lineCount), so it never exceeds 4.
     */
    private int displayLines = 1;
    private int screenHeight;
    /**
     * Taken from a fixed 30dp dimension resource, not measured from the window. It is subtracted
     * in getChatListExpendHeight.
     */
    private int statusBarHeight;
    /**
     * The two Y bounds of the expanded panel, measured in the constructor. Their difference
     * becomes the height of rlTopView when expanded. setMinHeight later replaces minExpandY.
     */
    private float minExpandY;
    private float maxExpandY;

    private boolean expanded = false;

    /**
     * Stored by setUp and read only once, when setupPager creates the adapter. Passing a different
     * manager later has no effect on the existing adapter.
     */
    private FragmentManager fragmentManager;
    // 1: text, 2: emotion panel, 3: photo panel, 4: voice
    private int inputMode = 1;

    private FragmentStatePagerAdapter pagerAdapter;

    private EmotionPickerFragment customEmotionFragment;

    private List<ChatFragmentCallback> emotionPages = new ArrayList<ChatFragmentCallback>();
    private List<ChatFragmentCallback> photoPages = new ArrayList<ChatFragmentCallback>();

    /**
     * Always one of the two lists above, never a copy. updateVisibility compares it by identity
     * with emotionPages. It stays null until a face or photo click.
     */
    private List<ChatFragmentCallback> currentPages;

    /**
     * Holds the Editable taken from etChat when voice mode starts, so clickVoice can put the text
     * back when switching back to text. getBeforeEditable exposes it.
     */
    private Editable savedText;

    private View.OnTouchListener voiceTouchListener;
    private ChatKeyboardLayout.PermissionChecker voicePermissionCallback;

    private PickListener pickListener;

    public NewKeyboardView(Context context) {
        this(context, null);
    }

    public NewKeyboardView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * All three constructors end here, so inflation, binding and the expand-bound measurement
     * happen once per instance, before any setUp call.
     */
    public NewKeyboardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void addTabWithIcon(int res) {
        TabLayout.Tab tab = tabLayout.newTab();
        tab.setIcon(res);
        tabLayout.addTab(tab);
    }

    /**
     * Collapsing resets to text mode and restores both button icons before the listener is told.
     * The listener hears the change before any layout params are touched. expanded is assigned
     * only after the layout work, so updateVisibility sees the new state. The final loop needs
     * currentPages to be set already.
     */
    private void applyExpandState(boolean expand) {
        if (!expand) {
            inputMode = 1;
            btnFace.setImageResource(R.drawable.btn_biaoqing_normal);
            btnPhoto.setImageResource(R.drawable.btn_tupian_normal);
            updateInputState();
        }
        if (keyboardListener != null) {
            keyboardListener.onExpandChanged(expand);
        }
        if (expand) {
            RelativeLayout.LayoutParams layoutParams = (LayoutParams) getLayoutParams();
            layoutParams.height = screenHeight;
            // The bar height for the current text, clamped to 1 to 4 lines: 27dp plus lines times
            // 22dp. With one line that is 49dp, so the 49dp subtraction below is 0 and topMargin
            // is screenHeight - maxExpandY. With three lines it is 93dp, and the panel moves up by
            // 44dp.
            int inputHeight = getResources().getDimensionPixelOffset(R.dimen.accurate_27dp) + Math.max(1, Math.min(4, etChat.getLineCount()))
                    * getResources().getDimensionPixelOffset(R.dimen.accurate_22dp);
            layoutParams.topMargin = (int)(screenHeight - maxExpandY - (inputHeight - getResources().getDimensionPixelOffset(R.dimen.accurate_49dp)));
            setLayoutParams(layoutParams);

            LinearLayout.LayoutParams topParams = (LinearLayout.LayoutParams) rlTopView.getLayoutParams();
            // Without setMinHeight this is screenHeight times (0.618 - 0.382). For a 2000px screen
            // that is 472px.
            topParams.height = (int)(maxExpandY - minExpandY);
            rlTopView.setLayoutParams(topParams);

            viewPagerStick.setVisibility(VISIBLE);
        } else {
            // The sticky layout is scrolled back to its minimum before the pager is hidden, so a
            // later expand starts from the top.
            viewSticky.scrollTo(0, viewSticky.getMinScrollLocation());
            viewPagerStick.setVisibility(GONE);
            LinearLayout.LayoutParams topParams = (LinearLayout.LayoutParams) rlTopView.getLayoutParams();
            topParams.height = 0;
            rlTopView.setLayoutParams(topParams);

            RelativeLayout.LayoutParams layoutParams  = (LayoutParams) getLayoutParams();
            // getInputHeight returns clStickView's measured height, which is 0 if that view has
            // not been measured yet.
            layoutParams.height = getInputHeight();
            layoutParams.topMargin = 0;
            setLayoutParams(layoutParams);
        }

        expanded = expand;

        updateVisibility();
        for (ChatFragmentCallback page : currentPages) {
            page.refreshPanel();
        }
    }

    private void initViews() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.view_new_keyboard, this, true);
        ButterKnife.bind(this);

        screenHeight = ScreenUtils.getScreenHeight(getContext());
        statusBarHeight = getResources().getDimensionPixelOffset(R.dimen.accurate_30dp);
        // Only the second element of the returned array is used, as the base for both bounds. The
        // two screen fractions 0.382 and 0.618 sum to 1.
        int[] stickViewPos = AppUtils.measureView(clStickView);
        minExpandY = stickViewPos[1] + screenHeight * 0.382f;
        maxExpandY = stickViewPos[1] + screenHeight * 0.618f;

        bindListeners();
    }

    private void initPickerFragments() {
        Resources res = getResources();

        // The built-in set is parsed from DefXhsEmoticons as drawable images. It takes 10 for its
        // first numeric argument on large screens and 6 otherwise, and half the item spacing for
        // the next.
        EmotionPickerFragment xhsEmoticonFragment = new EmotionPickerFragment();
        xhsEmoticonFragment.setUp(sessionId, bottomPanel);
        xhsEmoticonFragment.setEmoticons(EmoticonParser.parseEmoticons(
                DefXhsEmoticons.xiaodupiArray,
                ImageOptions.ImageSource.DRAWABLE),
                ScreenUtils.isLargeScreen(getContext()) ? 10 : 6,
                res.getDimensionPixelSize(R.dimen.chat_emotion_item_space),
                res.getDimensionPixelSize(R.dimen.chat_emotion_item_space) / 2,
                res.getDimensionPixelOffset(R.dimen.chat_emotion_padding_side),
                res.getDimensionPixelOffset(R.dimen.chat_emotion_first_row_margin_top),
                res.getDimensionPixelOffset(R.dimen.chat_emotion_row_space)
        );
        xhsEmoticonFragment.setPickListener(pickListener);
        emotionPages.add(xhsEmoticonFragment);


        customEmotionFragment = new EmotionPickerFragment();
        ArrayList<EmoticonEntity> dataList = new ArrayList<EmoticonEntity>();
        // The add entry is inserted at index 0 only when the store returned at least one emoticon.
        // An empty store leaves the list empty, so the empty hint can appear for tab 1.
        dataList.addAll(CustomEmoticonStore.loadEmoticons(getContext()));
        if (dataList.size() > 0) {
            dataList.add(0, EmoticonFactory.createAddEntity());
        }
        customEmotionFragment.setUp(sessionId, bottomPanel);
        customEmotionFragment.setEmoticons(dataList,
                ScreenUtils.isLargeScreen(getContext()) ? 5 : 4,
                res.getDimensionPixelSize(R.dimen.chat_custom_emotion_item_space),
                0,
                res.getDimensionPixelOffset(R.dimen.chat_custom_emotion_padding_side),
                res.getDimensionPixelOffset(R.dimen.chat_custom_emotion_first_row_margin_top),
                res.getDimensionPixelOffset(R.dimen.chat_custom_emotion_row_space));
        customEmotionFragment.setPickListener(pickListener);
        // Only the custom emotion page is bound to the sticky layout and pager.
        customEmotionFragment.bindStickyLayout(viewPagerStick, viewSticky);
        emotionPages.add(customEmotionFragment);

        // The photo page is always added, and updateInputState reads photoPages.get(0). That call
        // would fail if it ran before setUp had filled this list.
        PhotoPickerFragment photoPickerFragment = new PhotoPickerFragment();
        photoPickerFragment.bindPanel(bottomPanel, sessionId);
        photoPickerFragment.setKeyboardListener(pickListener);
        photoPages.add(photoPickerFragment);


    }

    private void bindListeners() {
        // Touches are forwarded to the listener set by setVoiceBtnOnTouchListener. Returning false
        // leaves normal click handling on this view in place.
        tvVoiceStatus.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (voiceTouchListener != null) {
                    voiceTouchListener.onTouch(v, event);
                }
                return false;
            }
        });
        tvVoiceStatus.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        etChat.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent arg1) {

                // Focusability is restored on the first touch so the EditText can take focus.
                // Returning false lets the EditText handle the touch as usual.
                if (!etChat.isFocused()) {
                    etChat.setFocusable(true);
                    etChat.setFocusableInTouchMode(true);
                }

                return false;
            }
        });
        etChat.addTextChangedListener(new TextWatcher() {

            public void afterTextChanged(Editable paramEditable) {
                // Whitespace-only text counts as empty and keeps the photo button. Every edit that
                // leaves non-blank text posts a HideGroupSideEvent. The height is rechecked after
                // every edit, whatever the content.
                if (!TextUtils.isEmpty(paramEditable.toString().trim())) {
                    tvSend.setVisibility(VISIBLE);
                    btnPhoto.setVisibility(GONE);
                    EventBus.getDefault().post(new HideGroupSideEvent());
                } else {
                    tvSend.setVisibility(GONE);
                    btnPhoto.setVisibility(VISIBLE);
                }

                adjustInputHeight();
            }

            public void beforeTextChanged(CharSequence paramCharSequence, int paramInt1, int paramInt2, int paramInt3) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

            }
        });


        // Links the sticky layout to the pager so it can scroll together with the pager's pages.
        viewSticky.setUpWithNoScrollViewPager(viewPagerStick);
    }

    /**
     * setupPager builds the adapter only once. Later calls just swap the list, and
     * notifyDataSetChanged together with POSITION_NONE makes the pager rebuild its fragments from
     * the new list.
     */
    private void showEmotionPages() {
        currentPages = emotionPages;

        setupPager();
        pagerAdapter.notifyDataSetChanged();
    }

    private void showPhotoPages() {
        currentPages = photoPages;

        setupPager();
        pagerAdapter.notifyDataSetChanged();
    }

    /**
     * Returns early when no list has been chosen or when the adapter already exists. So the two
     * icon tabs and the tab listener are added once per instance, not once per click.
     */
    private void setupPager() {
        if (currentPages == null) {
            return;
        }
        if (pagerAdapter != null) {
            return;
        }

        pagerAdapter = new FragmentStatePagerAdapter(fragmentManager) {
            @Override
            public Fragment getItem(int arg0) {
                return currentPages.get(arg0).getFragment();
            }

            @Override
            public int getCount() {
                return currentPages.size();
            }

            @Override
            public int getItemPosition(Object object) {
                // Reporting every item as gone forces the pager to drop and recreate its fragments
                // whenever the shown list changes from emotion to photo or back.
                return POSITION_NONE;
            }

            @Override
            public void setPrimaryItem(ViewGroup container, int position, Object object) {
                super.setPrimaryItem(container, position, object);
                // Each time a page becomes primary, the sticky layout is re-pointed at that page's
                // header view.
                syncScrollView();
            }
        };

        tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
        addTabWithIcon(R.drawable.btn_shuru_emoji_huanglian_normal);
        addTabWithIcon(R.drawable.btn_shuru_emoji_shoucang_normal);

        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                EventBus.getDefault().post(new HideGroupSideEvent());
                viewPagerStick.setCurrentItem(tab.getPosition(), true);
                // Tab position 1 is the custom emotion tab. The hint appears only there, and only
                // while the custom fragment reports zero emoticons.
                if (tab.getPosition() == 1 && customEmotionFragment != null && customEmotionFragment.getEmoticonCount() == 0) {
                    emptyHintView.setVisibility(VISIBLE);
                } else {
                    emptyHintView.setVisibility(GONE);
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });

        // Keeps the tab indicator in step when the pager changes page by any route other than a
        // tab tap.
        viewPagerStick.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        viewPagerStick.setAdapter(pagerAdapter);
    }

    /**
     * The tabs, the more and delete views and the empty hint can be visible only while expanded
     * with the emotion list shown. In every other state all four are hidden.
     */
    private void updateVisibility() {
        if (expanded) {
            if (currentPages == emotionPages) {
                tabLayout.setVisibility(VISIBLE);
                moreEmotionView.setVisibility(VISIBLE);
                deleteView.setVisibility(VISIBLE);
                if (tabLayout.getSelectedTabPosition() == 1 && customEmotionFragment != null && customEmotionFragment.getEmoticonCount() == 0) {
                    emptyHintView.setVisibility(VISIBLE);
                } else {
                    emptyHintView.setVisibility(GONE);
                }
            } else {
                tabLayout.setVisibility(GONE);
                moreEmotionView.setVisibility(GONE);
                emptyHintView.setVisibility(GONE);
                deleteView.setVisibility(GONE);
            }
        } else {
            tabLayout.setVisibility(GONE);
            moreEmotionView.setVisibility(GONE);
            emptyHintView.setVisibility(GONE);
            deleteView.setVisibility(GONE);
        }
    }

    /**
     * Mirrors clickFace with the roles swapped. When collapsed, it leaves voice mode if needed,
     * then expands in photo mode. When expanded on emotions, it swaps to photos in place. When
     * already on photos, it opens the soft keyboard.
     */
    private void openPhotoPicker() {
        showPhotoPages();

        if (!expanded) {
            if (inputMode == 4) {
                clickVoice();
            }
            inputMode = 3;
            btnPhoto.setImageResource(R.drawable.btn_jianpan_normal);
            applyExpandState(true);
        } else if (inputMode == 2){
            EventBus.getDefault().post(new HideGroupSideEvent());
            inputMode = 3;
            btnFace.setImageResource(R.drawable.btn_biaoqing_normal);
            btnPhoto.setImageResource(R.drawable.btn_jianpan_normal);
            updateVisibility();
        } else if (inputMode == 3){
            KeyboardUtils.openSoftKeyboard(etChat);
        }
        updateInputState();
        if (keyboardListener != null) {
            keyboardListener.onInputChanged();
        }
    }

    /**
     * Mode 2 shows the bottom panel with its control row hidden. Mode 3 hides the panel and the
     * emotion widgets. Modes 1 and 4 only hide the panel. The photo page is refreshed in every
     * mode except 3.
     */
    private void updateInputState() {
        switch (inputMode) {
            case 2:
                bottomPanel.setStatus(2);
                bottomPanel.getClControl().setVisibility(GONE);
                bottomPanel.setVisibility(VISIBLE);
                tabLayout.setVisibility(VISIBLE);
                moreEmotionView.setVisibility(VISIBLE);
                deleteView.setVisibility(VISIBLE);
                break;

            case 3:
                bottomPanel.setStatus(3);
                bottomPanel.setVisibility(GONE);
                tabLayout.setVisibility(GONE);
                moreEmotionView.setVisibility(GONE);
                deleteView.setVisibility(GONE);
                break;

            default:
                bottomPanel.setVisibility(GONE);
                break;
        }
        if (inputMode != 3) {
            photoPages.get(0).refreshPanel();
        }
    }

    /**
     * 动态处理滑动辅助器(主要为了动态处理viewpager)
     */
    private void syncScrollView() {
        // The page at the current index is fetched through the adapter, which returns that page's
        // fragment from currentPages. The scroll target is changed only if the fragment provides a
        // header view that differs from the current one.
        View relatedScrollView = viewSticky.getCurrentScrollableView();
        int pos = viewPagerStick.getCurrentItem();
        Fragment fragment = pagerAdapter.getItem(pos);
        if (fragment instanceof HeaderViewProvider) {
            View headerView = ((HeaderViewProvider) fragment).getHeaderView();
            if (relatedScrollView != headerView) {
                viewSticky.setCurrentScrollableView(headerView);
            }
        }

    }

    /**
     * Acts only when the line count grows past displayLines while displayLines is at most 4, or
     * drops below it while displayLines is above 1. Example: going from 1 to 3 lines sets
     * displayLines to 3, and a collapsed bar becomes 27dp + 3 × 22dp = 93dp tall.
     */
    public void adjustInputHeight() {
        int lines = etChat.getLineCount();
        if (lines > displayLines && displayLines <= 4 ||
                lines < displayLines && displayLines > 1) {
            displayLines = Math.min(4, lines);
            // When expanded, only the top margin moves, using the same formula as
            // applyExpandState. The panel height stays at screenHeight.
            if (expanded) {
                RelativeLayout.LayoutParams layoutParams = (LayoutParams) getLayoutParams();
                int inputHeight = getResources().getDimensionPixelOffset(R.dimen.accurate_27dp) +
                        displayLines * getResources().getDimensionPixelOffset(R.dimen.accurate_22dp);
                layoutParams.topMargin = (int)(screenHeight - maxExpandY - (inputHeight - getResources().getDimensionPixelOffset(R.dimen.accurate_49dp)));
                setLayoutParams(layoutParams);

                LinearLayout.LayoutParams topParams = (LinearLayout.LayoutParams) rlTopView.getLayoutParams();
                topParams.height = (int)(maxExpandY - minExpandY);
                rlTopView.setLayoutParams(topParams);
            } else {
                RelativeLayout.LayoutParams layoutParams = (LayoutParams) getLayoutParams();
                layoutParams.height= getResources().getDimensionPixelOffset(R.dimen.accurate_27dp) +
                        displayLines * getResources().getDimensionPixelOffset(R.dimen.accurate_22dp);
                setLayoutParams(layoutParams);
            }

        }
    }

    /**
     * Must run before any face or photo click or any expand. It supplies the adapter's fragment
     * manager, the shared panel and its widgets, and then builds all picker fragments with the
     * given session id and pick listener.
     */
    public void setUp(FragmentManager fragmentManager, KeyboardBottomPanel bottomPanel, View emptyHintView, String sessionId,
                      PickListener pickListener) {
        this.fragmentManager = fragmentManager;
        this.bottomPanel = bottomPanel;
        this.emptyHintView = emptyHintView;
        this.tabLayout = bottomPanel.getTlIndicator();
        this.moreEmotionView = bottomPanel.getRlMoreEmotion();
        this.deleteView = bottomPanel.getRlDelete();
        deleteView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends a synthetic DEL key-down to the input, so the delete view removes text the
                // same way a backspace key does.
                KeyEvent keyEvent = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL);
                etChat.onKeyDown(KeyEvent.KEYCODE_DEL, keyEvent);
            }
        });
        this.sessionId = sessionId;
        this.pickListener = pickListener;
        initPickerFragments();
    }

    public void showVoiceSwitch() {
        btnSwitchVoiceOrText.setVisibility(VISIBLE);
    }

    public boolean isExpanded() {
        return expanded;
    }

    /**
     * Three cases. When collapsed, it leaves voice mode, switches to emotions and expands. When
     * expanded on photos, it switches to emotions without resizing. When already on emotions, it
     * opens the soft keyboard. The panel stays expanded in all three cases.
     */
    @OnClick(R.id.btn_face)
    void clickFace() {
        showEmotionPages();

        if (!expanded) {
            if (inputMode == 4) {
                // clickVoice only toggles when a permission checker is set and grants. If it does
                // not, inputMode is still overwritten to 2 on the next line.
                clickVoice();
            }
            inputMode = 2;
            btnFace.setImageResource(R.drawable.btn_jianpan_normal);
            applyExpandState(true);
        } else if (inputMode == 3){
            EventBus.getDefault().post(new HideGroupSideEvent());
            inputMode = 2;
            btnFace.setImageResource(R.drawable.btn_jianpan_normal);
            btnPhoto.setImageResource(R.drawable.btn_tupian_normal);
            updateVisibility();
        } else if (inputMode == 2){
            KeyboardUtils.openSoftKeyboard(etChat);
        }
        updateInputState();
        if (keyboardListener != null) {
            keyboardListener.onInputChanged();
        }
    }

    @OnClick(R.id.btn_photo)
    void clickPhoto() {
        // Asks for external storage read and write permissions. The callback given to onGranted
        // opens the photo picker. A denial goes to a PermissionDeniedHandler that shows an
        // explanatory message.
        PermissionRequest.builder(getContext())
                .addPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
                .onGranted(new PermissionCallback() {
                    @Override
                    public void onDenied(List<String> grantedPermissions) {
                        openPhotoPicker();
                    }
                }).onDenied(new PermissionDeniedHandler(getContext(), "使用照片需要访问相册\n可以在“设置”中允许访问照片")).start();
    }

    @OnClick(R.id.btn_voice_text_switch)
    void clickVoice() {
        // Without a permission checker that reports permission, the mode does not change and only
        // updateInputState runs.
        if (voicePermissionCallback != null && voicePermissionCallback.hasPermission()) {
            if (tvVoiceStatus.getVisibility() == VISIBLE) {
                inputMode = 1;
                tvVoiceStatus.setVisibility(INVISIBLE);
                btnSwitchVoiceOrText.setImageResource(R.drawable.btn_yuyin_normal);
                if (!TextUtils.isEmpty(savedText)) {
                    etChat.setText(savedText);
                    savedText.clear();
                }
                rlInput.setVisibility(VISIBLE);
            } else {
                // Entering voice mode closes the keyboard and collapses the panel first. It then
                // keeps the typed text in savedText and hides the text row behind the voice
                // button.
                hideKeyboard();
                inputMode = 4;
                savedText = etChat.getText();
                etChat.setText("");
                btnSwitchVoiceOrText.setImageResource(R.drawable.btn_jianpan_normal);
                rlInput.setVisibility(INVISIBLE);
                tvVoiceStatus.setVisibility(VISIBLE);
            }
        }
        updateInputState();
    }

    /**
     * Collapsing through applyExpandState also resets inputMode to text and restores the button
     * icons. When already collapsed, only the soft keyboard is closed.
     */
    public void hideKeyboard() {
        KeyboardUtils.closeSoftKeyboard(getContext());
        if (expanded) {
            applyExpandState(false);
        }
    }

    /**
     * Reloads the store and applies the same add-entry rule as initPickerFragments. The empty hint
     * is shown only when the store is empty and tab 1 is selected. Requires setUp to have created
     * the custom fragment.
     */
    public void refreshCustomEmotions() {
        ArrayList<EmoticonEntity> dataList = new ArrayList<EmoticonEntity>();
        dataList.addAll(CustomEmoticonStore.loadEmoticons(getContext()));
        if (dataList.size() > 0) {
            dataList.add(0, EmoticonFactory.createAddEntity());
            emptyHintView.setVisibility(GONE);
        } else if (tabLayout.getSelectedTabPosition() == 1) {
            emptyHintView.setVisibility(VISIBLE);
        }
        customEmotionFragment.setEmoticonList(dataList);
    }

    public Editable getBeforeEditable() {
        return savedText;
    }

    public View getBtnSend() {
        return tvSend;
    }

    public ImageButton getBtnSwitchVoiceOrText() {
        return btnSwitchVoiceOrText;
    }

    /**
     * For example, with screenHeight 2000, minExpandY 900 and a 90px status bar value, this gives
     * 1010.
     */
    public float getChatListExpendHeight() {
        return screenHeight - minExpandY - statusBarHeight;
    }

    public float getChatListNoExpendHeight() {
        return screenHeight - getInputHeight();
    }

    public ConstraintLayout getClStickView() {
        return clStickView;
    }

    public List<EmoticonEntity> getCustomEmotionDataList() {
        // Returns null until setUp has built the custom fragment.
        return customEmotionFragment == null ? null : customEmotionFragment.getEmoticonList();
    }

    public EmoticonsEditText getEtChat() {
        return etChat;
    }

    public int getInputHeight() {
        return clStickView.getMeasuredHeight();
    }

    public int getStatusBarHeight() {
        return statusBarHeight;
    }

    public NRStickyLayout getViewSticky() {
        return viewSticky;
    }

    /**
     * Skips the call when the state would not change, so listeners and page refreshes do not fire
     * twice.
     */
    public void setExpend(boolean expend) {
        if (expanded != expend) {
            applyExpandState(expend);
        }
    }

    public void setKeyboardListener(KeyboardListener keyboardListener) {
        this.keyboardListener = keyboardListener;
    }

    /**
     * Replaces the measured lower bound. This changes the rlTopView height on the next expand and
     * the value of getChatListExpendHeight. It depends on clStickView already being measured.
     */
    public void setMinHeight(int minHeight) {
        minExpandY = getInputHeight() + minHeight;
    }

    public void setOnCheckPermissionListener(ChatKeyboardLayout.PermissionChecker permissionChecker) {
        voicePermissionCallback = permissionChecker;
    }

    public void setOnScrollDistanceListener(NRStickyLayout.OnScrollDistanceListener onScrollDistanceListener) {
        viewSticky.setOnScrollDistanceListener(onScrollDistanceListener);
    }

    public void setVoiceBtnOnTouchListener(View.OnTouchListener onTouchListener) {
        voiceTouchListener = onTouchListener;
    }

    /**
     * Statuses 0 and 2 share the hold-to-talk label and background. Status 1 shows the release
     * label with the second background. Any other value leaves the view unchanged.
     */
    public void setVoiceStatus(int status) {
        switch (status) {
            case 0:
            case 2:
                tvVoiceStatus.setText("按住说话");
                tvVoiceStatus.setBackgroundResource(R.drawable.shape_rect_circle_deep_gray);
                break;

            case 1:
                tvVoiceStatus.setText("松开结束");
                tvVoiceStatus.setBackgroundResource(R.drawable.shape_rect_circle_deep_gray2);
                break;
        }
    }

    /**
     * onExpandChanged is called from applyExpandState before the layout is resized. onInputChanged
     * is called after the face or photo button has switched modes.
     */
    public interface KeyboardListener {
        void onExpandChanged(boolean expand);
        void onInputChanged();
    }

    /**
     * Handed to every picker fragment in initPickerFragments, so picks are reported through it
     * rather than through this view.
     */
    public interface PickListener {
        void onEmotionPicked(PickEmotionNotifyEvent event);
        void onPhotoPicked(PickPageNotifySendImageEvent event);
    }
}
