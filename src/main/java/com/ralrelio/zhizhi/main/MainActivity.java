/*
 * Runs the app's main screen, which switches between a chat list with a parallax cover header and
 * a user page drawn over the same cover. The boolean homeShown selects the page; toggleHomePage
 * animates the header, plus button and list, and flips the flag only when the animation ends.
 * Adapter refreshes requested while the user page is up are held back and caught up on return. The
 * conversation and friend-apply lists are filled from ImManager and then kept current by EventBus
 * handlers that edit the in-memory ZZConversation objects and re-sort or refresh the adapter. The
 * first resume starts an address book check, which leads to a contacts permission request and then
 * a once-a-day notification prompt.
 */
package com.ralrelio.zhizhi.main;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.OnClick;

import com.ralrelio.zhizhi.ApplicationLike;
import com.ralrelio.zhizhi.R;
import com.ralrelio.zhizhi.im.ImManager;
import com.ralrelio.zhizhi.im.MessageCallbacks;
import com.ralrelio.zhizhi.im.model.IConversationTarget;
import com.ralrelio.zhizhi.im.model.ZZConversation;
import com.ralrelio.zhizhi.im.model.ZZDiscussion;
import com.ralrelio.zhizhi.im.model.ZZFriend;
import com.ralrelio.zhizhi.im.model.ZZMessage;
import com.ralrelio.zhizhi.main.base.BaseActivity;
import com.ralrelio.zhizhi.main.chat.view.ChatListItemView;
import com.ralrelio.zhizhi.main.common.photo.PhotoPickerActivity;
import com.ralrelio.zhizhi.main.friend.FriendListActivity;
import com.ralrelio.zhizhi.main.group.AddFriendAndCreateGroupActivity;
import com.ralrelio.zhizhi.main.main.ChatListFooterViewHolder;
import com.ralrelio.zhizhi.main.setting.SettingActivity;
import com.ralrelio.zhizhi.main.user.EditContentDialog;
import com.ralrelio.zhizhi.main.user.SelectBirthdayDialog;
import com.ralrelio.zhizhi.model.base.CheckIsUploadAddressBookModel;
import com.ralrelio.zhizhi.model.base.UpdateUserInfoModel;
import com.ralrelio.zhizhi.model.base.UserInfo;
import com.ralrelio.zhizhi.model.event.ApplyFriendEvent;
import com.ralrelio.zhizhi.model.event.CheckOutsideInviteEvent;
import com.ralrelio.zhizhi.model.event.CloseUserPageGuideEvent;
import com.ralrelio.zhizhi.model.event.InviteCodeRestNumUpdateEvent;
import com.ralrelio.zhizhi.model.event.ListFooterRefreshEvent;
import com.ralrelio.zhizhi.model.event.OnActivityAnimEvent;
import com.ralrelio.zhizhi.model.event.OnChatAnimationExitEvent;
import com.ralrelio.zhizhi.model.event.OnRequestChatAnimationExitEvent;
import com.ralrelio.zhizhi.model.event.ShareToQQEvent;
import com.ralrelio.zhizhi.model.event.UnreadRequestEvent;
import com.ralrelio.zhizhi.model.event.UnreadUpdateEvent;
import com.ralrelio.zhizhi.model.event.UpdateAvatarEvent;
import com.ralrelio.zhizhi.model.event.UpdateCoverEvent;
import com.ralrelio.zhizhi.model.event.UpdateUserInfoEvent;
import com.ralrelio.zhizhi.model.event.im.ChangeDiscussionDisturbEvent;
import com.ralrelio.zhizhi.model.event.im.ConnectStateChangeEvent;
import com.ralrelio.zhizhi.model.event.im.DeleteConversationEvent;
import com.ralrelio.zhizhi.model.event.im.DeleteFriendEvent;
import com.ralrelio.zhizhi.model.event.im.DeleteMessageEvent;
import com.ralrelio.zhizhi.model.event.im.DiscussionUpdateEvent;
import com.ralrelio.zhizhi.model.event.im.ExitChatActivityEvent;
import com.ralrelio.zhizhi.model.event.im.FriendApplyChangeListUpdateEvent;
import com.ralrelio.zhizhi.model.event.im.FriendApplyChangeReadEvent;
import com.ralrelio.zhizhi.model.event.im.HideFriendApplyInHomePageEvent;
import com.ralrelio.zhizhi.model.event.im.IMUserInfoUpdateEvent;
import com.ralrelio.zhizhi.model.event.im.MessageRecallEvent;
import com.ralrelio.zhizhi.model.event.im.MessageUpdateEvent;
import com.ralrelio.zhizhi.model.event.im.NewMessageEvent;
import com.ralrelio.zhizhi.model.friend.FriendApply;
import com.ralrelio.zhizhi.model.user.RecordIsCloseGuideModel;
import com.ralrelio.zhizhi.net.api.ApiRequest;
import com.ralrelio.zhizhi.network.api.ApiService;
import com.ralrelio.zhizhi.utils.ApiClients;
import com.ralrelio.zhizhi.utils.AppUtils;
import com.ralrelio.zhizhi.utils.ClickThrottle;
import com.ralrelio.zhizhi.utils.DateUtils;
import com.ralrelio.zhizhi.utils.DensityUtils;
import com.ralrelio.zhizhi.utils.JsonParser;
import com.ralrelio.zhizhi.utils.Logger2;
import com.ralrelio.zhizhi.utils.PreferenceUtil;
import com.ralrelio.zhizhi.utils.PushHelper;
import com.ralrelio.zhizhi.utils.RepeatingTimer;
import com.ralrelio.zhizhi.utils.ScreenUtils;
import com.ralrelio.zhizhi.utils.StatusBarUtils;
import com.ralrelio.zhizhi.utils.TimeUtils;
import com.ralrelio.zhizhi.utils.UserInfoManager;
import com.ralrelio.zhizhi.utils.Image.loader.ImageUtil;
import com.ralrelio.zhizhi.utils.contacts.ContactSyncHandler;
import com.ralrelio.zhizhi.utils.contacts.ContactUploader;
import com.ralrelio.zhizhi.utils.chat.OutsideInviteManager;
import com.ralrelio.zhizhi.utils.permission.PermissionCallback;
import com.ralrelio.zhizhi.utils.permission.PermissionDeniedHandler;
import com.ralrelio.zhizhi.utils.permission.PermissionRequest;
import com.ralrelio.zhizhi.utils.rxerror.IgnoreErrorConsumer;
import com.ralrelio.zhizhi.utils.share.ShareHelper;
import com.ralrelio.zhizhi.utils.share.ScreenshotSharer;
import com.ralrelio.zhizhi.utils.update.UpdateChecker;
import com.ralrelio.zhizhi.view.ChatListContactView;
import com.ralrelio.zhizhi.view.ChatListTipView;
import com.ralrelio.zhizhi.view.ConnectStatusView;
import com.ralrelio.zhizhi.view.UserPageView;
import com.ralrelio.zhizhi.view.ZZImageView;
import com.ralrelio.zhizhi.view.ZZSwipeMenuLayout;
import com.ralrelio.zhizhi.view.flexible.FlexibleLayout;
import com.ralrelio.zhizhi.view.flexible.callback.Checkable;
import com.ralrelio.zhizhi.widget.adapter.HeaderRecyclerAdapter;
import com.yanzhenjie.permission.RequestExecutor;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The activity is also the UserPageView's listener, so profile actions on the user page (nickname,
 * signature, avatar, birthday, friend list, settings) arrive through the overridden callbacks
 * below.
 */
public class MainActivity extends BaseActivity implements UserPageView.UserPageListener {
    private GestureDetector gestureDetector;
    private SelectBirthdayDialog birthdayDialog;
    private EditContentDialog nicknameDialog, signDialog;

    private View headerView;
    private ZZImageView headerCoverIv;
    private View plusView;
    private ImageView plusIv;

    /**
     * Refresher for the chat list; its trigger skips notifyListChanged while a drag is in
     * progress, and event handlers call fire() on it instead of refreshing the adapter directly.
     */
    private RepeatingTimer delayedRefresher;
    /**
     * Half the first child's top while the header is in view, so zero or negative; toggleHomePage
     * animates back to it, and ListFooterRefreshEvent can reset it to 0.
     */
    private int headerOffset;
    private FlexibleLayout flexibleLayout;

    /**
     * Last state seen from ConnectStateChangeEvent, starting at 0; the handler compares the new
     * state with it before overwriting it.
     */
    private int connectState;

    /**
     * Makes checkAddressBookUpload do its work once per activity instance, on the first onResume.
     */
    private boolean firstResume = true;
    /**
     * True while the chat list is shown and false while the user page is; only the end of
     * toggleHomePage's animation changes it.
     */
    private boolean homeShown = true;
    /**
     * Stays set for the whole toggle animation, so a second toggle request is ignored until the
     * first one finishes.
     */
    private boolean animating = false;
    /**
     * Set instead of notifying the adapter while the user page is shown.
     */
    private boolean adapterDirty = false;
    private ChatListAdapter chatAdapter;
    private LinearLayoutManager layoutManager;
    private Handler handler = new Handler();
    private List<ZZConversation> conversations = new ArrayList<>();
    private List<FriendApply> friendApplies = new ArrayList<>();
    /**
     * True from an ApplyFriendEvent until the delayed refresh that follows the row's removal;
     * while it is set, FriendApplyChangeListUpdateEvent is ignored, so the list is not reloaded
     * mid-animation.
     */
    private boolean friendApplyPending;
    /**
     * True from the start of a drag until the list goes idle; a fling after the drag leaves it
     * true, because the SETTLING state changes nothing.
     */
    private boolean listScrolling = false;
    /**
     * Friend-apply count from ImManager; when it is above 0 an extra tip row sits right after the
     * header and shifts every later row position by one.
     */
    private int tipCount = 0;

    /**
     * These four package-private fields are assigned nowhere in this class, so they depend on the
     * inject call in initViews having run before any use.
     */
    ApiService apiService;
    ContactUploader contactUploader;
    ContactSyncHandler contactSyncHandler;
    ScreenshotSharer screenshotSharer;
    public View rootView;

    @BindView(R.id.btn_close_tips)
    ImageView closeTipsBtn;
    @BindView(R.id.iv_blur_bg)
    ImageView blurBgIv;
    @BindView(R.id.iv_shade)
    ImageView shadeIv;
    @BindView(R.id.rv_chat)
    RecyclerView chatListRv;
    @BindView(R.id.view_plus_bg)
    ImageView viewPlusBg;
    @BindView(R.id.view_cover)
    View viewCover;
    @BindView(R.id.view_main_bg)
    View viewMainBg;
    @BindView(R.id.iv_white_bg)
    ImageView whiteBg;
    @BindView(R.id.rl_header)
    RelativeLayout headerRl;
    @BindView(R.id.view_bg)
    ConstraintLayout rlViewBg;
    @BindView(R.id.iv_tip_edit_cover)
    ConstraintLayout ivTipEditCover;
    @BindView(R.id.iv_cover)
    ZZImageView coverIv;
    @BindView(R.id.view_connect)
    ConnectStatusView viewConnect;
    @BindView(R.id.user_page_view)
    UserPageView viewUserPage;

    /**
     * Mirrors the per-user "closeGuideUserPage" preference; it becomes true once the server
     * accepts recordGuideClosed.
     */
    private boolean guideClosed;
    /**
     * Remaining invite count and invite code, read from per-user preferences in onCreate and
     * passed to the footer holder whenever the footer is refreshed.
     */
    private int userCodeRestNum;
    private String inviteCode;

    /**
     * Must run before onBackPressedSupport, isDialogShowing or dispatchTouchEvent, which read all
     * three dialogs without a null check; onCreate calls it near its end.
     */
    private void initDialogs() {
        nicknameDialog = new EditContentDialog(this);
        nicknameDialog.setTitle("修改昵称");
        signDialog = new EditContentDialog(this);
        signDialog.setTitle("修改签名");
        birthdayDialog = new SelectBirthdayDialog(this);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_main;
    }

    @Override
    protected void initViews() {
        ApiClients.newApiClient().inject(this);
    }

    @Override
    protected void setupStatusBar() {
        // Passes mode 0 with no extra argument. addStatusBarView below has an empty body, so
        // nothing runs for that hook in this activity.
        StatusBarUtils.setStatusBarMode(this,0,null);
    }

    @Override
    protected void addStatusBarView(int colorRes) {
    }

    @Override
    public void setContentView(int layoutResID) {
        // Inflated without a parent so the root can be kept in the public rootView field before it
        // is handed to the base setContentView.
        rootView = getLayoutInflater().inflate(layoutResID, null, false);
        super.setContentView(rootView);
    }

    @Override
    public void onBackPressedSupport() {
        // Back closes the first open dialog in this order: signature, nickname, birthday. With
        // none open it returns from the user page to the chat list, and only on the chat list does
        // it fall through to the default back handling.
        if (signDialog.isShowing()) {
            signDialog.hide();
        } else if (nicknameDialog.isShowing()) {
            nicknameDialog.hide();
        } else if (birthdayDialog.isShowing()) {
            birthdayDialog.dismiss();
        } else if (!homeShown) {
            collapseHome();
        } else {
            super.onBackPressedSupport();
        }
    }

    public boolean isDialogShowing() {
        return nicknameDialog.isShowing() || signDialog.isShowing() || birthdayDialog.isShowing();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The detector only watches; super still dispatches every event, so child views see the
        // same touches. It is fed only on the user page with no dialog open, so the fling gesture
        // works only there.
        if (!homeShown && !isDialogShowing()) {
            gestureDetector.onTouchEvent(ev);
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Registered in onCreate and unregistered in onDestroy, so the receiver stays registered for
     * exactly that span.
     */
    private void registerPatchReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("PatchResult");
        registerReceiver(patchReceiver, filter);
    }

    private BroadcastReceiver patchReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // On a "PatchResult" broadcast, copies the stored "PreferencePatchName" value into
            // "InstallPatchName", writing the empty string when none is stored.
            PreferenceUtil.put(context, "InstallPatchName", PreferenceUtil.get(context, "PreferencePatchName", ""));
        }

    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        com.jude.swipbackhelper.SwipeBackHelper.getCurrentPage(this).setSwipeBackEnable(false);
        EventBus.getDefault().register(this);
        // Both keys end with the current uid, so each account keeps its own invite count and code.
        userCodeRestNum = PreferenceUtil.get(this, "userCodeRestNum" + UserInfoManager.getInstance().getCurrentUid(), 0);
        inviteCode = PreferenceUtil.get(this, "inviteCode" + UserInfoManager.getInstance().getCurrentUid(), "");
        // The header is inflated here and becomes the adapter's only header view; the adapter's
        // fixed row offsets rely on there being exactly one.
        headerView = LayoutInflater.from(this).inflate(R.layout.header, null);
        headerCoverIv = (ZZImageView) headerView.findViewById(R.id.iv_img);
        plusView = headerView.findViewById(R.id.view_plus);
        plusIv = (ImageView) headerView.findViewById(R.id.iv_plus);
        // ClickThrottle drops taps that come too soon after the previous one, so a burst of taps
        // opens one AddFriendAndCreateGroupActivity.
        plusIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!ClickThrottle.isFastClick()) {
                    Intent intent = new Intent(MainActivity.this, AddFriendAndCreateGroupActivity.class);
                    startActivity(intent);
                    overridePendingTransition(R.anim.slide_up, R.anim.slide_down);
                }
            }
        });
        // Any touch, including the first down event, hides the guide area, stores a per-user visit
        // count of 10 so shouldShowGuide stays false, and reports the close to the server.
        // Returning true consumes the whole gesture. closeTipsBtn is used here, so the @BindView
        // fields must already be bound when super.onCreate returns.
        closeTipsBtn.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                rlViewBg.setVisibility(View.GONE);
                PreferenceUtil.put(MainActivity.this, "HasIntoUserPage" + UserInfoManager.getInstance().getCurrentUid(), 10);
                recordGuideClosed("homepage");
                return true;
            }
        });
        //头部image
        RelativeLayout.LayoutParams coverParams = (RelativeLayout.LayoutParams) headerCoverIv.getLayoutParams();
        // Sizes below are fractions of the screen height. On a 2000 px screen the two covers are
        // 620 px tall, the card starts 480 px down and is 3000 px tall, the plus background is 340
        // px with a -200 px bottom margin, and the guide area is 480 px minus the accurate_27dp
        // dimension.
        coverParams.width = ScreenUtils.getScreenWidth(this);
        coverParams.height = (int) (ScreenUtils.getScreenHeight(this) * 0.31f);
        headerCoverIv.setLayoutParams(coverParams);

        RelativeLayout.LayoutParams plusHeadParams = (RelativeLayout.LayoutParams) coverIv.getLayoutParams();
        plusHeadParams.width = ScreenUtils.getScreenWidth(this);
        plusHeadParams.height = (int) (ScreenUtils.getScreenHeight(this) * 0.31f);
        coverIv.setLayoutParams(plusHeadParams);

        FrameLayout.LayoutParams cardParams = (FrameLayout.LayoutParams) viewMainBg.getLayoutParams();
        cardParams.topMargin = (int) (ScreenUtils.getScreenHeight(this) * 0.24f);
        cardParams.height = (int) (ScreenUtils.getScreenHeight(this) * 1.5f);
        // On large screens the card, plus background, white background and chat list take the
        // content width from ScreenUtils instead of the full screen width.
        if (ScreenUtils.isLargeScreen(this)) {
            cardParams.width = ScreenUtils.getContentWidth((Context) this);
        } else {
            cardParams.width = ScreenUtils.getScreenWidth(this);
        }
        viewMainBg.setLayoutParams(cardParams);

        RelativeLayout.LayoutParams plusBgParams = (RelativeLayout.LayoutParams) viewPlusBg.getLayoutParams();
        plusBgParams.height = (int) (ScreenUtils.getScreenHeight(this) * 0.17f);
        if (ScreenUtils.isLargeScreen(this)) {
            plusBgParams.width = ScreenUtils.getContentWidth((Context) this);
        } else {
            plusBgParams.width = ScreenUtils.getScreenWidth(this);
        }
        plusBgParams.bottomMargin = -(int) (ScreenUtils.getScreenHeight(this) * 0.1f);
        viewPlusBg.setLayoutParams(plusBgParams);

        RelativeLayout.LayoutParams plusViewParams = (RelativeLayout.LayoutParams) plusView.getLayoutParams();
        plusViewParams.width = ScreenUtils.getScreenWidth(this);
        // The plus row is 7% of the height plus accurate_27dp, and the guide area subtracts the
        // same dimension from 24%, so together they span 31% of the screen height, the same as the
        // cover.
        plusViewParams.height = (int) (ScreenUtils.getScreenHeight(this) * 0.07f) + getResources().getDimensionPixelOffset(R.dimen.accurate_27dp);
        plusView.setLayoutParams(plusViewParams);

        RelativeLayout.LayoutParams rlCoverParams = (RelativeLayout.LayoutParams) rlViewBg.getLayoutParams();
        rlCoverParams.width = ScreenUtils.getScreenWidth(this);
        rlCoverParams.height = (int) (ScreenUtils.getScreenHeight(this) * 0.24f) - getResources().getDimensionPixelOffset(R.dimen.accurate_27dp);
        rlViewBg.setLayoutParams(rlCoverParams);

        if (ScreenUtils.isLargeScreen(this)) {
            whiteBg.setVisibility(View.VISIBLE);
            FrameLayout.LayoutParams whiteBgParams = (FrameLayout.LayoutParams) whiteBg.getLayoutParams();
            whiteBgParams.width = ScreenUtils.getContentWidth((Context) this);
            whiteBg.setLayoutParams(whiteBgParams);
        }
        viewUserPage.adjustBackgroundMargin();

        // Adds homeShown to the inherited result of canScrollVertically(). When the user page is showing, this
        // override always returns false.
        layoutManager = new LinearLayoutManager(this) {
            @Override
            public boolean canScrollVertically() {
                return super.canScrollVertically() && homeShown;
            }
        };
        chatListRv.setLayoutManager(layoutManager);
        // Touches that land on the list inside the cover's screen rectangle are also passed on.
        // They go to the close-tips button when the guide is visible and the touch is on it;
        // otherwise they go to the cover, unless they fall inside the plus background.
        // isPointInView receives raw screen coordinates. Returning false leaves the list's own
        // scrolling untouched.
        chatListRv.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (ScreenUtils.isPointInView(coverIv, (int) event.getRawX(), (int) event.getRawY())) {
                    if (rlViewBg.getVisibility() == View.VISIBLE && ScreenUtils.isPointInView(closeTipsBtn, (int) event.getRawX(), (int) event.getRawY())) {
                        closeTipsBtn.dispatchTouchEvent(event);
                    } else if (!ScreenUtils.isPointInView(viewPlusBg, (int) event.getRawX(), (int) event.getRawY())) {
                        coverIv.dispatchTouchEvent(event);
                    }
                }
                return false;
            }
        });
        // The adapter is set before flexibleLayout's Checkable is installed, and that Checkable
        // reads layoutManager.
        chatAdapter = new ChatListAdapter();
        chatAdapter.addHeaderView(headerView);
        chatListRv.setAdapter(chatAdapter);
        flexibleLayout = (FlexibleLayout) findViewById(R.id.fv);
        flexibleLayout.setCheckable(new Checkable() {
            @Override
            public boolean isActive() {
                // The flexible header only reacts while findFirstCompletelyVisibleItemPosition() on the layout manager returns 0.
                return layoutManager.findFirstCompletelyVisibleItemPosition() == 0;
            }
        });
        // FlexibleLayout receives the header cover, the guide area and the cover image.
        // setHomeExpanded is kept in step with homeShown: true here, and reset at the end of every
        // toggle.
        flexibleLayout.setHeaderCover(headerCoverIv);
        flexibleLayout.setHeaderTips(rlViewBg);
        flexibleLayout.setImageView(coverIv);
        flexibleLayout.setHomeExpanded(true);

        // The cover loads only when cached user info exists and has a non-empty cover URL;
        // otherwise coverIv keeps its layout default.
        if (UserInfoManager.getInstance().getUserInfo() != null && !TextUtils.isEmpty(UserInfoManager.getInstance().getUserInfo().getCover())) {
            coverIv.setScaleType(ImageView.ScaleType.CENTER_CROP);
            coverIv.loadImageUrl(UserInfoManager.getInstance().getUserInfo().getCover());
        }

        // Read before updateGuideVisibility so that a user who has already closed the guide does
        // not see it.
        guideClosed = PreferenceUtil.get(this, "closeGuideUserPage" + UserInfoManager.getInstance().getCurrentUid(), false);
        updateGuideVisibility(homeShown);
        chatListRv.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // SCROLL_STATE_SETTLING has no case, so listScrolling keeps its value through a
                // fling and is cleared only on IDLE.
                switch (newState) {
                    case RecyclerView.SCROLL_STATE_IDLE:
                        listScrolling = false;
                        break;
                    case RecyclerView.SCROLL_STATE_DRAGGING:
                        listScrolling = true;
                        break;
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // When findFirstVisibleItemPosition() is 0, the header and plus background move by half the top of the first
                // child. The header therefore scrolls at half the list's speed: a child top of
                // -200 gives a translation of -100. The value is kept in headerOffset for
                // toggleHomePage.
                if (layoutManager.findFirstVisibleItemPosition() == 0) {
                    headerOffset = chatListRv.getChildAt(0).getTop() / 2;
                    headerRl.setTranslationY(headerOffset);
                    viewPlusBg.setTranslationY(headerOffset);
                }
            }
        });
        // The trigger refreshes only when the list is not being dragged. The value 500 is passed
        // to RepeatingTimer together with the listener.
        delayedRefresher = new RepeatingTimer(this, new RepeatingTimer.TriggerListener() {
            @Override
            public void onTrigger() {
                if (chatAdapter != null && !listScrolling) {
                    chatAdapter.notifyListChanged();
                }
            }
        }, 500);
        viewUserPage.setListener(this);

        coverIv.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // The long press acts only on the user page. It requests storage read and write
                // permissions, and the callback passed to onGranted opens the photo picker with
                // "changeBg" true and request code 100, which onActivityResult handles. Returning
                // false leaves the long click unconsumed.
                if (!homeShown) {
                    PermissionRequest.builder(MainActivity.this)
                            .addPermissions("android.permission.READ_EXTERNAL_STORAGE")
                            .addPermissions("android.permission.WRITE_EXTERNAL_STORAGE")
                            .onGranted(new PermissionCallback() {
                                @Override
                                public void onDenied(List<String> permissions) {
                                    Intent intent = new Intent(MainActivity.this, PhotoPickerActivity.class);
                                    intent.putExtra("pickAvatar", true);
                                    intent.setAction("ACTION_CROP_PICK");
                                    intent.putExtra("changeBg", true);
                                    startActivityForResult(intent, 100);
                                }
                            }).onDenied(new PermissionDeniedHandler(MainActivity.this,
                            "使用照片需要访问相册可以在\u201c设置\u201d中允许访问照片"))
                            .start();
                }
                return false;
            }
        });
        // initDialogs and refreshAll run after the adapter exists, because refreshAll's loaders
        // call chatAdapter.
        initDialogs();
        refreshAll();
        PushHelper.getInstance().initHuaweiPush(this);
        // Fed only by dispatchTouchEvent on the user page. A fling with vertical speed under 100
        // px/s is consumed and ignored. A fling whose raw Y moved down more than 300 px returns to
        // the chat list, and anything else falls to the default. Example: from y 400 to 800 at
        // 1500 px/s collapses; from 400 to 600 at the same speed does not. Null events return
        // false.
        gestureDetector = new GestureDetector(this, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                if (e1 == null || e2 == null) {
                    return false;
                }
                if (Math.abs(velocityY) < 100.0f) {
                    return true;
                } else if (e2.getRawY() - e1.getRawY() > 300.0f) {
                    collapseHome();
                } else {
                    return super.onFling(e1, e2, velocityX, velocityY);
                }
                return true;
            }
        });
        UpdateChecker.checkForceUpdate(this);
        registerPatchReceiver();
        if (ScreenUtils.isLargeScreen(this)) {
            FrameLayout.LayoutParams chatListParams = (FrameLayout.LayoutParams) chatListRv.getLayoutParams();
            chatListParams.width = ScreenUtils.getContentWidth((Context) this);
            chatListRv.setLayoutParams(chatListParams);

            blurBgIv.setVisibility(View.VISIBLE);
            shadeIv.setVisibility(View.VISIBLE);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpdateUserInfoEvent(UpdateUserInfoEvent event) {
        // Events without a friend or user info are dropped before anything changes. Otherwise the
        // footer's invite data is refreshed, and only the first private conversation whose target
        // id equals the uid as a string gets the new target and a row update. Its row is i plus 1
        // for the header, plus 1 more with the tip row: conversation 0 with tipCount 3 is row 2.
        if (event.getZzFriend() == null || event.getZzFriend().getUserInfo() == null) {
            return;
        }
        if (chatAdapter != null && chatAdapter.footerHolder != null) {
            chatAdapter.footerHolder.refreshInviteCode(userCodeRestNum, inviteCode);
        }
        UserInfo userInfo = event.getZzFriend().getUserInfo();
        for (int i = 0; i < conversations.size(); i++) {
            ZZConversation conversation = conversations.get(i);
            if (conversation.getConvType() != ZZMessage.ConvType.PRIVATE) {
                continue;
            }
            if (TextUtils.equals(conversation.getTargetId(), String.valueOf(userInfo.getUid()))) {
                conversation.setTarget(event.getZzFriend());
                chatAdapter.notifyItemChangedAt(i + (tipCount > 0 ? 2 : 1));
                return;
            }
        }
    }

    @Override
    public void changeNickname() {
        // Prefills the dialog with the cached nickname; getUserInfo() is dereferenced, so user
        // info must already be cached.
        nicknameDialog.setContent(UserInfoManager.getInstance().getUserInfo().getNickName());
        nicknameDialog.show();
    }

    @Override
    public void changeAvatar() {
        // Same picker flow as the cover long press, but with "changeBg" false and "changeAvatar"
        // true, so onActivityResult takes the avatar branch.
        PermissionRequest.builder(this).addPermissions("android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE")
                .onGranted(new PermissionCallback() {
                    @Override
                    public void onDenied(List<String> permissions) {
                        Intent intent = new Intent(MainActivity.this, PhotoPickerActivity.class);
                        intent.putExtra("pickAvatar", true);
                        intent.setAction("ACTION_CROP_PICK");
                        intent.putExtra("changeBg", false);
                        intent.putExtra("changeAvatar", true);
                        startActivityForResult(intent, 100);
                    }
                }).onDenied(new PermissionDeniedHandler(MainActivity.this,
                "使用照片需要访问相册\n可以在\u201c设置\u201d中允许访问照片")).start();
    }

    @Override
    public void changeSignature() {
        signDialog.setContent(UserInfoManager.getInstance().getUserInfo().getSign());
        signDialog.show();
    }

    @Override
    public void changeGender() {
        birthdayDialog.show();
    }

    @Override
    public void openFriendList() {
        // Throttled like the plus button; passes extraShowAddFriendBtn as true and uses the
        // slide_up and stay_out transitions.
        if (!ClickThrottle.isFastClick()) {
            Intent intent = new Intent(MainActivity.this, FriendListActivity.class);
            intent.putExtra("extraShowAddFriendBtn", true);
            startActivity(intent);
            overridePendingTransition(R.anim.slide_up, R.anim.stay_out);
        }
    }


    /**
     * Left empty, so this callback does nothing in this activity.
     */
    @Override
    public void openFriendApply() {
    }

    @Override
    public void openSetting() {
        if (!ClickThrottle.isFastClick()) {
            Intent intent = new Intent(MainActivity.this, SettingActivity.class);
            startActivity(intent);
            overridePendingTransition(R.anim.slide_in_right, R.anim.stay_out);
        }
    }

    /**
     * True when there is at least one friend apply and the conversation rows, at 78 dp each, fit
     * within 69% of the screen height. Example at 3 px per dp on a 2000 px screen: 78 dp is 234 px
     * and the limit is 1380 px, so 5 conversations (1170 px) give true and 6 (1404 px) give false.
     */
    public boolean hasManyConversations() {
        return friendApplies.size() > 0 && conversations.size() * DensityUtils.dpToPx(78f) < ScreenUtils.getScreenHeight(this) * 0.69f;
    }

    /**
     * Switches to the other page in either direction. It is used by back, the fling, onNewIntent,
     * the back button and the cover click. isRapidClick drops calls that come within 300 ms of the
     * last accepted one.
     */
    void collapseHome() {
        if (!isRapidClick()) {
            // The per-user visit count rises by one on each switch away from the chat list and
            // stops at 10. The guide close is reported once the count read here has reached 10 and
            // the guide is still open. Example: a stored 9 becomes 10 on this switch, and the next
            // call in either direction reports.
            int count = PreferenceUtil.get(this, "HasIntoUserPage" + UserInfoManager.getInstance().getCurrentUid(), 0);
            // Re-reads the preference so a close recorded elsewhere is picked up before deciding
            // whether to report.
            if (!guideClosed) {
                guideClosed = PreferenceUtil.get(this, "closeGuideUserPage" + UserInfoManager.getInstance().getCurrentUid(), false);
            }
            if (count < 10 && homeShown) {
                PreferenceUtil.put(this, "HasIntoUserPage" + UserInfoManager.getInstance().getCurrentUid(), count + 1);
            }
            if (!guideClosed && count >= 10) {
                recordGuideClosed("homepage");
            }
            toggleHomePage();
        }
    }

    /**
     * Sent without a loading indicator or network check. Only a successful reply sets guideClosed
     * and the per-user preference. After a failure both stay false, so collapseHome reports again
     * on its next call once the count is 10.
     */
    public void recordGuideClosed(final String type) {
        Map<String, Object> params = new HashMap<>();
        params.put("type", type);
        apiService.recordIsCloseGuide(params)
                .setShowLoading(false)
                .setSkipNetworkCheck(true)
                .setSuccessListener(new ApiRequest.SuccessListener<RecordIsCloseGuideModel>() {
                    @Override
                    public void onSuccess(RecordIsCloseGuideModel data) {
                        Logger2.log("recordIsCloseGuide onResponse data " + data);
                        guideClosed = true;
                        PreferenceUtil.put(MainActivity.this, "closeGuideUserPage" + UserInfoManager.getInstance().getCurrentUid(), true);
                    }
                }).execute();
    }

    @Override
    protected boolean isKeyboardEnabled() {
        return true;
    }

    /**
     * Called from onCreate and after a connection change to state 0; each loader below decides for
     * itself whether to fetch anything.
     */
    private void refreshAll() {
        loadConversations();
        loadFriendApplies();
        viewUserPage.refreshUserInfo();
    }

    /**
     * 从本地加载会话列表
     */
    private void loadConversations() {
        // Loads only when the list is empty, so a reconnect keeps the in-memory list and its
        // edits. The field is then replaced by what ImManager returns, the adapter refresh is
        // posted through runOnUiThread, and the footer's quick-create part is shown.
        if (conversations == null || conversations.size() == 0) {
            conversations = ImManager.getInstance().getConversations();
            MainActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    chatAdapter.notifyListChanged();
                    chatAdapter.setFooterVisible(true);
                }
            });
        }
    }

    /**
     * 从本地加载好友申请
     */
    private void loadFriendApplies() {
        // Once the user has more than 10 friends, or the per-user "showContactFriend" flag is
        // already false, the flag is stored as false and nothing is fetched. This method never
        // sets the flag back to true, so after that it loads no applies.
        if (ImManager.getInstance().getFriendCount() > 10 || !PreferenceUtil.get(this, "showContactFriend" + UserInfoManager.getInstance().getCurrentUid(), true)) {
            PreferenceUtil.put(this, "showContactFriend" + UserInfoManager.getInstance().getCurrentUid(), false);
        } else {
            ImManager.getInstance().getFriendAppliesRemote(new MessageCallbacks.FriendApplyListCallback() {
                @Override
                public void onSuccess(List<FriendApply> apiFriendApplies) {
                    // The remote list replaces friendApplies. When hasManyConversations holds, the
                    // sender uids of applies whose source is "contact" are passed to
                    // deleteFriendsByIds. The adapter is then refreshed and the tip count read
                    // again.
                    friendApplies = apiFriendApplies;
                    if (hasManyConversations()) {
                        List<Long> ids = new ArrayList<>();
                        for (FriendApply f : apiFriendApplies) {
                            if (TextUtils.equals(f.getSource(), "contact")) {
                                ids.add(f.getFromUid());
                            }
                        }
                        if (ids.size() > 0) {
                            ImManager.getInstance().deleteFriendsByIds(ids);
                        }
                    }
                    chatAdapter.notifyListChanged();
                    chatAdapter.refreshTipCount();
                }
            });
        }
    }

    /**
     * Used when applies already exist and hasManyConversations holds. Only "contact" applies whose
     * id is not yet in friendApplies have their sender uid passed to deleteFriendsByIds, after
     * which the remote list replaces the local one. Example: local ids {a} and remote contact ids
     * {a, b} pass only b's sender.
     */
    private void refreshFriendApplies() {
        ImManager.getInstance().getFriendAppliesRemote(new MessageCallbacks.FriendApplyListCallback() {
            @Override
            public void onSuccess(List<FriendApply> apiFriendApplies) {
                List<Long> ids = new ArrayList<>();
                for (FriendApply f : apiFriendApplies) {
                    if (TextUtils.equals(f.getSource(), "contact")) {
                        boolean insert = true;
                        for (FriendApply f2 : friendApplies) {
                            if (TextUtils.equals(f2.getId(), f.getId())) {
                                insert = false;
                                break;
                            }
                        }
                        if (insert) {
                            ids.add(f.getFromUid());
                        }
                    }
                }
                if (ids.size() > 0) {
                    ImManager.getInstance().deleteFriendsByIds(ids);
                }
                friendApplies = apiFriendApplies;
                chatAdapter.notifyListChanged();
                chatAdapter.refreshTipCount();
            }
        });
    }

    private long lastClickTime;

    /**
     * Returns true for a call under 300 ms after the last accepted one. Only accepted calls move
     * lastClickTime, so taps 200 ms apart are accepted every other tap: at 0 and 400, but not at
     * 200 or 600.
     */
    private boolean isRapidClick() {
        long currentTime = System.currentTimeMillis();
        if (currentTime - lastClickTime < 300) {
            return true;
        }
        lastClickTime = currentTime;
        return false;
    }

    /**
     * The direction comes from homeShown before the flip. The three header animations run together
     * for 300 ms with deceleration. Example on a 2000 px screen with headerOffset -100, leaving
     * the chat list: plusView moves down 140 px, viewPlusBg goes to 240 and headerRl goes to 0.
     * Returning, plusView moves back up 140 px and both other views go to -100. Large screens use
     * 3% (60 px) instead of 7%.
     */
    private void toggleHomePage() {
        if (animating == false) {
            animating = true;

            // Nested scrolling is turned off while heading to the user page and turned back on
            // while heading to the chat list.
            chatListRv.setNestedScrollingEnabled(!homeShown);
            ObjectAnimator anim1;
            if (ScreenUtils.isLargeScreen(this)) {
                anim1 = ObjectAnimator.ofFloat(plusView, "translationY", plusView.getTranslationY(), plusView.getTranslationY() + (homeShown ? 1 : -1) * ScreenUtils.getScreenHeight(this) * 0.03f);
            } else {
                anim1 = ObjectAnimator.ofFloat(plusView, "translationY", plusView.getTranslationY(), plusView.getTranslationY() + (homeShown ? 1 : -1) * ScreenUtils.getScreenHeight(this) * 0.07f);
            }
            ObjectAnimator anim2;
            if (ScreenUtils.isLargeScreen(this)) {
                anim2 = ObjectAnimator.ofFloat(viewPlusBg, "translationY", viewPlusBg.getTranslationY(),
                        homeShown ? ScreenUtils.getScreenHeight(this) * 0.03f - headerOffset : headerOffset);
            } else {
                anim2 = ObjectAnimator.ofFloat(viewPlusBg, "translationY", viewPlusBg.getTranslationY(),
                        homeShown ? ScreenUtils.getScreenHeight(this) * 0.07f - headerOffset : headerOffset);
            }
            ObjectAnimator anim3 = ObjectAnimator.ofFloat(headerRl, "translationY", headerRl.getTranslationY(), homeShown ? 0 : headerOffset);

            AnimatorSet set = new AnimatorSet();
            set.play(anim1).with(anim2).with(anim3);
            set.setInterpolator(new DecelerateInterpolator());
            set.setDuration(300);
            set.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    // On the first arrival at the user page, "isIntoMine" is stored and the
                    // close-tips button is shown; updateGuideVisibility shows the button only
                    // after this.
                    if (homeShown && !PreferenceUtil.get(MainActivity.this, "isIntoMine" + UserInfoManager.getInstance().getCurrentUid(), false)) {
                        PreferenceUtil.put(MainActivity.this, "isIntoMine" + UserInfoManager.getInstance().getCurrentUid(), true);
                        closeTipsBtn.setVisibility(View.VISIBLE);
                    }
                    // homeShown changes only here; FlexibleLayout and the deferred refresh follow
                    // the new value. Returning to the chat list calls notifyListChanged to catch
                    // up on every update skipped while the user page was up.
                    homeShown = !homeShown;
                    flexibleLayout.setHomeExpanded(homeShown);
                    animating = false;
                    if (homeShown) {
                        chatAdapter.notifyListChanged();
                    }
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
            set.start();

            // These calls run as the animation starts and still see the old homeShown. Leaving the
            // chat list fades out the list and plus icon, fades the guide out and the cover tip
            // in, and hides the connect status view; returning reverses these. animateVisibility
            // receives the old flag, and open swipe menus are closed either way.
            chatAdapter.animateFooter(!homeShown);
            viewUserPage.animateVisibility(homeShown);
            viewUserPage.refreshFriendCount();
            updateBgVisibility(!homeShown);
            viewConnect.setVisibility(homeShown ? View.INVISIBLE : View.VISIBLE);
            closeSwipeMenus();
        }
    }

    /**
     * Sorts by topStatus, higher first, then by lastUpdateTime, newest first. Equal pairs keep
     * their order, because Collections.sort is stable. Example: A (top 1, time 5) comes before B
     * (top 0, time 9), and among two with top 0 the one at time 9 comes before the one at time 7.
     */
    private void sortConversations() {
        Collections.sort(conversations, new Comparator<ZZConversation>() {
            public int compare(ZZConversation c1, ZZConversation c2) {
                if (c1.getTopStatus() == c2.getTopStatus()) {
                    if (c1.getLastUpdateTime() == c2.getLastUpdateTime()) {
                        return 0;
                    } else if (c1.getLastUpdateTime() < c2.getLastUpdateTime()) {
                        return 1;
                    } else {
                        return -1;
                    }
                } else {
                    if (c1.getTopStatus() < c2.getTopStatus()) {
                        return 1;
                    } else {
                        return -1;
                    }
                }
            }
        });
    }

    /**
     * Runs contactUploader.upload(); request type 1 chooses it after contact permission is
     * granted.
     */
    private void clearImCache() {
        contactUploader.upload();
    }

    /**
     * Runs contactSyncHandler.update(); request type 2 chooses it after contact permission is
     * granted.
     */
    private void clearMessageCache() {
        contactSyncHandler.update();
    }

    /**
     * 提示用户打开通知权限
     */
    private void askNotificationPermission() {
        // Asks at most once per server day. The last ask time is stored in "askNotificationTime"
        // (default 0) and compared by calendar day with TimeUtils.getServerDate(). The dialog's
        // button opens this app's system details settings through a package URI.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) { // 检查通知权限
            if (!PermissionRequest.areNotificationsEnabled(this)) {
                Date lastDate = new Date(PreferenceUtil.get(this, "askNotificationTime", 0l));
                if (!DateUtils.isSameDay(TimeUtils.getServerDate(), lastDate)) {
                    PreferenceUtil.put(this, "askNotificationTime", TimeUtils.getServerTimeMillis());
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            PermissionRequest.showDialog(MainActivity.this, "通知权限已被关闭，请到权限中开启。",
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            Intent intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS", Uri.parse("package:" + getPackageName()));
                                            startActivity(intent);
                                        }
                                    });
                        }
                    });
                }
            }
        }
    }

    /**
     * Row layout with the single header: header (type 273), a tip row when tipCount > 0 (2), one
     * row per conversation (1), a section row when friend applies exist (4), one row per apply
     * (5), and the footer last (3). The fixed offsets used for conversations and applies assume
     * exactly that one header.
     */
    private class ChatListAdapter extends HeaderRecyclerAdapter {
        private boolean footerVisible = false;
        private ChatListFooterViewHolder footerHolder;

        public ChatListAdapter() {
            super();
            // The holder is created once and returned for the footer type. Event handlers reach it
            // through footerHolder to refresh invite data.
            footerHolder = new ChatListFooterViewHolder(chatListRv, MainActivity.this);
            footerHolder.updateInviteCode(userCodeRestNum, inviteCode);
        }

        /**
         * tipCount changes the row layout, so a full refresh is posted 50 ms later rather than
         * item-level updates.
         */
        private void refreshTipCount() {
            tipCount = ImManager.getInstance().getFriendApplyCount();
            chatListRv.postDelayed(new Runnable() {
                @Override
                public void run() {
                    chatAdapter.notifyListChanged();
                }
            }, 50);
        }

        @Override
        protected RecyclerView.ViewHolder createItemViewHolder(View view, int viewType) {
            // Types 2 and 4 both get a ChatListTipView, but only type 2 is bound, to tipCount. Any
            // other type, including 1, gets a ChatListItemView.
            if (viewType == 3) {
                return footerHolder;
            } else if (viewType == 2) {
                return new ItemViewHolder(new ChatListTipView(MainActivity.this));
            } else if (viewType == 4) {
                return new ItemViewHolder(new ChatListTipView(MainActivity.this));
            } else if (viewType == 5) {
                return new ItemViewHolder(new ChatListContactView(MainActivity.this));
            }
            return new ItemViewHolder(new ChatListItemView(MainActivity.this));
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            switch (getItemViewType(position)) {
                case 1:
                    ChatListItemView chatListItemView = (ChatListItemView) holder.itemView;
                    // The conversation index is the position minus the rows before it: 1 for the
                    // header, or 2 with the tip row. Rows stay invisible while the user page
                    // shows.
                    chatListItemView.setData(conversations.get(position - (tipCount > 0 ? 2 : 1)));
                    chatListItemView.setVisibility(homeShown ? View.VISIBLE : View.INVISIBLE);
                    break;
                case 2:
                    ((ChatListTipView) holder.itemView).setCount(tipCount);
                    break;
                case 5:
                    ChatListContactView contactListView = (ChatListContactView) holder.itemView;
                    // The apply index is the position minus the conversations, the header, the
                    // section row and the tip row if present. The second bindData argument marks
                    // the row's place: 3 for a lone apply, 0 for the first of several, 2 for the
                    // last and 1 otherwise. Example with 3 conversations, a tip row and 2 applies:
                    // positions 6 and 7 map to indices 0 and 1, with codes 0 and 2.
                    if (position - conversations.size() - (tipCount > 0 ? 3 : 2) == 0) {
                        contactListView.bindData(friendApplies.get(position - conversations.size() - (tipCount > 0 ? 3 : 2)), friendApplies.size() == 1 ? 3 : 0);
                    } else if (position - conversations.size() - (tipCount > 0 ? 3 : 2) == friendApplies.size() - 1) {
                        contactListView.bindData(friendApplies.get(position - conversations.size() - (tipCount > 0 ? 3 : 2)), 2);
                    } else {
                        contactListView.bindData(friendApplies.get(position - conversations.size() - (tipCount > 0 ? 3 : 2)), 1);
                    }
                    break;
            }
        }

        @Override
        public int getItemCount() {
            // Counts conversations, applies and headers, plus 1 for the footer, 1 more for the tip
            // row when tipCount > 0, and 1 for the section row when applies exist. Example: 1
            // header, 3 conversations, 2 applies and tipCount 2 give 9 rows.
            int count = conversations.size() + friendApplies.size() + getHeaderCount() + (tipCount > 0 ? 2 : 1);
            if (friendApplies.size() > 0) {
                count += 1;
            }
            return count;
        }

        @Override
        public int getItemViewType(int position) {
            // The checks run in order, so the last position is the footer even if a later range
            // would also match. With the 9-row example: 0 header, 1 tip, 2–4 conversations, 5
            // section, 6–7 applies, 8 footer. Without a tip row each later boundary moves up by
            // one.
            if (tipCount > 0) {
                if (position < getHeaderCount()) {
                    return 273;
                } else if (position == getItemCount() - 1) {
                    return 3;
                } else if (position == getHeaderCount()) {
                    return 2;
                } else if (position > getHeaderCount() && position < conversations.size() + getHeaderCount() + 1) {
                    return 1;
                } else if (position == conversations.size() + getHeaderCount() + 1 && friendApplies.size() > 0) {
                    return 4;
                } else {
                    return 5;
                }
            } else {
                if (position < getHeaderCount()) {
                    return 273;
                } else if (position == getItemCount() - 1) {
                    return 3;
                } else if (position >= getHeaderCount() && position < conversations.size() + getHeaderCount()) {
                    return 1;
                } else if (position == conversations.size() + getHeaderCount() && friendApplies.size() > 0) {
                    return 4;
                } else {
                    return 5;
                }
            }
        }

        /**
         * While the user page is shown nothing is notified and adapterDirty is set; the full
         * refresh at the end of the toggle back covers the skipped updates. The item-level
         * variants below follow the same rule.
         */
        public void notifyListChanged() {
            if (homeShown) {
                adapterDirty = false;
                notifyDataSetChanged();
            } else {
                adapterDirty = true;
            }
        }

        public void notifyItemRemovedAt(int idx) {
            if (homeShown) {
                notifyItemRemoved(idx);
            } else {
                adapterDirty = true;
            }
        }

        public void notifyItemRangeRemovedAt(int idx, int count) {
            if (homeShown) {
                notifyItemRangeRemoved(idx, count);
            } else {
                adapterDirty = true;
            }
        }

        public void notifyItemChangedAt(int idx) {
            if (homeShown) {
                notifyItemChanged(idx);
            } else {
                adapterDirty = true;
            }
        }

        /**
         * Stores the flag and forwards it to the footer holder as the quick-create visibility.
         */
        void setFooterVisible(boolean visible) {
            footerVisible = visible;
            if (footerHolder != null) {
                footerHolder.setQuickCreateVisible(footerVisible);
            }
        }

        /**
         * Makes the list visible first so a fade-in can be seen. The list then fades, and the plus
         * icon fades and scales between 0.3 and 1, over 300 ms. When hiding, the list (and the
         * white background on large screens) is set GONE only after the plus icon's animation
         * ends.
         */
        void animateFooter(final boolean visible) {
            chatListRv.setVisibility(View.VISIBLE);
            if (ScreenUtils.isLargeScreen(MainActivity.this)) {
                whiteBg.setVisibility(View.VISIBLE);
            }
            PropertyValuesHolder alphaHolder = PropertyValuesHolder.ofFloat("alpha",
                    visible ? 0f : 1f, visible ? 1f : 0f);
            PropertyValuesHolder scaleXHolder = PropertyValuesHolder.ofFloat("scaleX",
                    visible ? 0.3f : 1f, visible ? 1f : 0.3f);
            PropertyValuesHolder scaleYHolder = PropertyValuesHolder.ofFloat("scaleY",
                    visible ? 0.3f : 1f, visible ? 1f : 0.3f);
            ObjectAnimator fadeAnim = ObjectAnimator.ofPropertyValuesHolder(plusIv,
                    alphaHolder, scaleXHolder, scaleYHolder);

            chatListRv.animate()
                    .alpha(visible ? 1f : 0f)
                    .setDuration(300)
                    .withLayer()
                    .start();
            fadeAnim.setDuration(300);
            fadeAnim.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    if (!visible) {
                        chatListRv.setVisibility(View.GONE);
                        if (ScreenUtils.isLargeScreen(MainActivity.this)) {
                            whiteBg.setVisibility(View.GONE);
                        }
                    }
                }
            });
            fadeAnim.start();
        }

        private class ItemViewHolder extends RecyclerView.ViewHolder {
            private ItemViewHolder(View itemView) {
                super(itemView);
            }
        }
    }

    /**
     * Closes the open menu cached by ZZSwipeMenuLayout, if there is one; called on every toggle
     * and on pause.
     */
    public void closeSwipeMenus() {
        if (ZZSwipeMenuLayout.getViewCache() != null) {
            ZZSwipeMenuLayout.getViewCache().closeMenu();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reads the current state from ImManager instead of waiting for the next
        // ConnectStateChangeEvent.
        setConnectState(ImManager.getInstance().getConnectState());
        checkAddressBookUpload();
        screenshotSharer.shareScreenshot(this);
    }

    private void checkAddressBookUpload() {
        // "PreferenceUserTimestampMap" holds JSON mapping each uid to a timestamp in seconds. The
        // timestamp is written the first time a uid is seen and reused afterwards, then sent as
        // "address_book_version". Example: first seen at 1234567890123 ms, the uid maps to
        // "1234567890".
        if (firstResume) {
            firstResume = false;
            String currentUid = String.valueOf(UserInfoManager.getInstance().getCurrentUid());
            String records = PreferenceUtil.get(this, "PreferenceUserTimestampMap", "");
            String timestamp;
            if (TextUtils.isEmpty(records)) {
                Map<String, String> recordMap = new HashMap<>();
                timestamp = String.valueOf(System.currentTimeMillis() / 1000);
                recordMap.put(currentUid, timestamp);
                PreferenceUtil.put(this, "PreferenceUserTimestampMap", JsonParser.getInstance().toJson(recordMap));
            } else {
                Map<String, String> recordMap = (Map<String, String>) JsonParser.getInstance()
                        .fromJson(records, new com.google.gson.reflect.TypeToken<Map<String, String>>() {
                        }.getType());
                if (recordMap.containsKey(currentUid)) {
                    timestamp = recordMap.get(currentUid);
                } else {
                    timestamp = String.valueOf(System.currentTimeMillis() / 1000);
                    recordMap.put(currentUid, timestamp);
                    PreferenceUtil.put(this, "PreferenceUserTimestampMap", JsonParser.getInstance().toJson(recordMap));
                }
            }
            Map<String, String> params = new HashMap<>();
            params.put("address_book_version", timestamp);
            // Shows no loading indicator, toast or network check, so failures are silent; only a
            // success leads to uploadContacts with the server's isUpload flag.
            apiService.checkIsUploadAddressBook(params)
                    .setShowLoading(false)
                    .setSkipNetworkCheck(true)
                    .setShowErrorToast(false)
                    .setSuccessListener(new ApiRequest.SuccessListener<CheckIsUploadAddressBookModel>() {
                        @Override
                        public void onSuccess(CheckIsUploadAddressBookModel data) {
                            uploadContacts(data.isUpload());
                        }
                    }).execute();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        closeSwipeMenus();
        // Paired with shareScreenshot in onResume.
        screenshotSharer.release();
    }

    /**
     * 对通讯录进行操作
     * @param uploadContacts 是否需要上传通讯录
     */
    private void uploadContacts(final boolean uploadContacts) {
        // Type 1 only when the server asks for an upload and the per-user
        // "PreferenceHasUploadContacts" flag is not set; every other case is type 2.
        if (uploadContacts) {
            boolean hasUploadedAddressBook = PreferenceUtil.get(ApplicationLike.getAppContext(), "PreferenceHasUploadContacts" + String.valueOf(UserInfoManager.getInstance().getCurrentUid()), false);
            if (hasUploadedAddressBook) {
                requestContactPermission(2);
            } else {
                requestContactPermission(1);
            }
        } else {
            requestContactPermission(2);
        }
    }

    /**
     * Observable.just on the trampoline scheduler runs accept on the calling thread at once, and
     * any exception from it goes to IgnoreErrorConsumer. The rationale hook cancels the request.
     * In the callback passed to onGranted, type 1 runs the uploader and type 2 the sync handler.
     * The notification prompt follows both the grant path and the denial path.
     */
    private void requestContactPermission(final int requestType) {
        // 请求权限
        io.reactivex.Observable.just(requestType).observeOn(io.reactivex.schedulers.Schedulers.trampoline())
                .subscribe(new io.reactivex.functions.Consumer<Integer>() {
                    @Override
                    public void accept(final Integer type) throws Exception {
                        PermissionRequest
                                .builder(MainActivity.this).addPermissions("android.permission.READ_CONTACTS")
                                .setRationale(new com.yanzhenjie.permission.Rationale<List<String>>() {
                                    @Override
                                    public void showRationale(Context context, List<String> data, RequestExecutor executor) {
                                        executor.cancel();
                                    }
                                }).onGranted(new PermissionCallback() {
                                    @Override
                                    public void onDenied(List<String> permissions) {
                                        switch (type) {
                                            case 1:
                                                clearImCache();
                                                break;
                                            case 2:
                                                clearMessageCache();
                                                break;
                                            default:
                                                break;
                                        }
                                        askNotificationPermission();
                                    }
                                }).onDenied(new PermissionCallback() {
                                    @Override
                                    public void onDenied(List<String> permissions) {
                                        askNotificationPermission();
                                    }
                                }).start();
                    }
                }, new IgnoreErrorConsumer());
    }

    /**
     * Sends the file at path Base64-encoded, under the given type. On success the cached UserInfo
     * takes the returned image as its cover or image and is saved back through UserInfoManager,
     * and the cover tip is recomputed. "HasIntoChangeCover" is stored only for covers.
     */
    private void updateUserInfo(String path, final String type) {
        Map<String, String> params = new HashMap<>();
        params.put("type", type);
        params.put("type_value", ImageUtil.fileToBase64(path));
        apiService.updateUserInfo(params)
                .setSuccessListener(new ApiRequest.SuccessListener<UpdateUserInfoModel>() {
                    @Override
                    public void onSuccess(UpdateUserInfoModel data) {
                        UserInfo info = UserInfoManager.getInstance().getUserInfo();
                        switch (type) {
                            case "cover":
                                info.setCover(data.getImage());
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        PreferenceUtil.put(MainActivity.this, "HasIntoChangeCover", true);
                                    }
                                });
                                break;
                            case "image":
                                info.setImage(data.getImage());
                                break;
                            default:
                                break;
                        }
                        UserInfoManager.getInstance().updateUserInfo(info);
                        updateCoverTip(homeShown);
                    }
                }).execute();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 100 is shared by the cover and avatar pickers; the boolean extras on the
        // result intent pick the branch. Only the first entry of "PHOTO_PATH_LIST" is used. A new
        // cover is shown from the local file before its upload completes.
        if (resultCode == RESULT_OK && requestCode == 100) {
            String path = Uri.parse(data.getStringArrayListExtra("PHOTO_PATH_LIST").get(0)).getPath();
            if (data.getBooleanExtra("changeBg", false)) {
                rlViewBg.setVisibility(View.GONE);
                coverIv.loadImageUrl(path);
                ivTipEditCover.setVisibility(View.INVISIBLE);
                updateUserInfo(path, "cover");
            } else if (data.getBooleanExtra("changeAvatar", false)) {
                EventBus.getDefault().post(new UpdateAvatarEvent(path));
                updateUserInfo(path, "image");
            }
        }
    }

    /**
     * Runs on a background thread and replies with coverIv wrapped in an OnChatAnimationExitEvent.
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void OnRequestChatAnimationExit(OnRequestChatAnimationExitEvent event) {
        EventBus.getDefault().post(new OnChatAnimationExitEvent(coverIv));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onActivityAnim(final OnActivityAnimEvent event) {
        // On low-end devices only an exit event acts, returning to the chat list 200 ms later. On
        // other devices any event on the user page returns to the chat list after 200 ms, and on
        // the chat list an enter event plays the zoom of the list.
        if (AppUtils.isLowEndDevice()) {
            headerView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (!event.isIntoAnim() && !homeShown) {
                        toggleHomePage();
                    }
                }
            }, 200);
        } else {
            if (!homeShown) {
                headerView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        toggleHomePage();
                    }
                }, 200);
            } else {
                if (event.isIntoAnim()) {
                    viewMainBg.setVisibility(View.VISIBLE);
                    // translateDis is 24% of the screen height minus half of a third of it. On a
                    // 2000 px screen that is 480 − 2000 × (1/0.75 − 1) × 0.5 ≈ 480 − 333 = 147 px.
                    float translateDis = ScreenUtils.getScreenHeight(this) * 0.24f - ScreenUtils.getScreenHeight(this) * (1f / 0.75f - 1) * 0.5f;
                    AnimatorSet set = new AnimatorSet();
                    ObjectAnimator headerScaleXAnim = ObjectAnimator.ofFloat(chatListRv, "scaleX", 1f, 1 / 0.75f);
                    headerScaleXAnim.setDuration(400);
                    ObjectAnimator headerScaleYAnim = ObjectAnimator.ofFloat(chatListRv, "scaleY", 1f, 1 / 0.75f);
                    headerScaleYAnim.setDuration(400);
                    ObjectAnimator headerScaleBgXAnim = ObjectAnimator.ofFloat(viewMainBg, "scaleX", 1f, 1 / 0.75f);
                    headerScaleBgXAnim.setDuration(400);
                    ObjectAnimator chatListAlphaAnim = ObjectAnimator.ofFloat(chatListRv, "alpha", 1, 0);
                    chatListAlphaAnim.setDuration(200);
                    chatListAlphaAnim.setInterpolator(new DecelerateInterpolator());
                    ObjectAnimator translateTvAnim = ObjectAnimator.ofFloat(chatListRv, "translationY", chatListRv.getTranslationY(), chatListRv.getTranslationY() - translateDis);
                    translateTvAnim.setDuration(400);
                    translateTvAnim.setInterpolator(new DecelerateInterpolator());
                    ObjectAnimator showClick = ObjectAnimator.ofFloat(viewCover, "alpha", 0, 1);
                    showClick.setDuration(300);
                    showClick.setInterpolator(new DecelerateInterpolator());
                    ObjectAnimator translateImgAnim = ObjectAnimator.ofFloat(viewMainBg, "translationY", viewMainBg.getTranslationY(),
                            viewMainBg.getTranslationY() - ScreenUtils.getScreenHeight(this) * 0.24f);
                    translateImgAnim.setDuration(400);
                    translateImgAnim.setInterpolator(new DecelerateInterpolator());
                    // The list scales by 1/0.75 and rises while fading out in 200 ms. The card
                    // scales horizontally and rises by 24% of the screen height, and viewCover
                    // fades in over 300 ms. Scale and movement take 400 ms.
                    set.play(headerScaleXAnim).with(headerScaleYAnim).with(chatListAlphaAnim).with(headerScaleBgXAnim)
                            .with(translateTvAnim).with(translateImgAnim).with(showClick);
                    set.addListener(new Animator.AnimatorListener() {
                        @Override
                        public void onAnimationStart(Animator animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animator animation) {
                            // 200 ms after the end every property is reset and the card hidden, so
                            // the list is in its normal state when this activity is seen again.
                            chatListRv.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    chatListRv.setAlpha(1f);
                                    chatListRv.setScaleX(1f);
                                    chatListRv.setScaleY(1f);
                                    chatListRv.setTranslationY(0f);
                                    viewMainBg.setTranslationY(0f);
                                    viewCover.setAlpha(0f);
                                    viewMainBg.setVisibility(View.GONE);
                                }
                            }, 200);
                        }

                        @Override
                        public void onAnimationCancel(Animator animation) {

                        }

                        @Override
                        public void onAnimationRepeat(Animator animation) {

                        }
                    });
                    set.start();
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ConnectStateChangeEvent event) {
        // A change to state 0 from any state other than 5 reloads through refreshAll. connectState
        // is written after the comparison, so during it the field still holds the previous state.
        setConnectState(event.state);
        if (event.state == 0 && connectState != 5) {
            refreshAll();
        }
        connectState = event.state;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MessageRecallEvent event) {
        boolean shouldRefresh = false;
        ZZMessage message = event.getMessage();
        if (message != null) {
            // Only the first conversation the recalled message belongs to is examined. If it has
            // unread messages and the recalled one was unread, its unread count drops by one (not
            // below 0), and a positive mention count drops by one and is saved through
            // updateLocalMessageStatus. If the recalled message was the last one, its time, sent
            // status, a last status of 1 and the sender's nickname are written.
            for (ZZConversation conversation : conversations) {
                if (!message.isBelongToConversation(conversation)) {
                    continue;
                }
                if (conversation.getUnreadCount() > 0 && !event.getMessage().isRead()) {
                    conversation.setUnreadCount(Math.max(conversation.getUnreadCount() - 1, 0));
                    if (conversation.getMentionedTime() > 0) {
                        conversation.setMentionedTime(conversation.getMentionedTime() - 1);
                        ImManager.getInstance().updateLocalMessageStatus(conversation.getConvType(), conversation.getTargetId(), conversation.getMentionedTime());
                    }
                    shouldRefresh = true;
                }
                if (message.getMsgLocalId() == conversation.getLastMsgLocalId()) {
                    conversation.setLastUpdateTime(message.getCreateTime());
                    conversation.setLastMsgSentStatus(message.getSentStatus());
                    conversation.setLastMsgStatus(1);
                    if (message.getUser() != null) {
                        conversation.setLastMsgSenderNickname(message.getUser().getNickname());
                    }
                    shouldRefresh = true;
                }
                break;
            }
            if (shouldRefresh) {
                chatAdapter.notifyListChanged();
            }
            return;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ListFooterRefreshEvent event) {
        if (chatAdapter != null && chatAdapter.footerHolder != null) {
            chatAdapter.footerHolder.updateInviteCode(userCodeRestNum, inviteCode);
            if (event.isCloseQuickGroup()) {
                // Closing the quick group resets the parallax offset to 0 on both the header and
                // the plus background.
                headerOffset = 0;
                headerRl.setTranslationY(headerOffset);
                viewPlusBg.setTranslationY(headerOffset);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(HideFriendApplyInHomePageEvent event) {
        // Removes the first apply with the event's id, if there is one, using the same row removal
        // as an accepted apply.
        boolean removed = false;
        int pos = 0;
        for (int i = 0; i < friendApplies.size(); i++) {
            FriendApply f = friendApplies.get(i);
            if (TextUtils.equals(f.getId(), event.getId())) {
                removed = true;
                pos = i;
                break;
            }
        }
        if (removed) {
            removeFriendApply(pos);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ApplyFriendEvent event) {
        boolean send = false;
        int pos = 0;
        if (!TextUtils.isEmpty(event.getFriendApplyId())) {
            for (int i = 0; i < friendApplies.size(); i++) {
                FriendApply f = friendApplies.get(i);
                if (TextUtils.equals(f.getId(), event.getFriendApplyId())) {
                    send = true;
                    pos = i;
                    break;
                }
            }
            // The row first shows "apply_sent" and is removed by index 500 ms later.
            // friendApplyPending stays set until removeFriendApply's own refresh 500 ms after
            // that, so list updates from FriendApplyChangeListUpdateEvent wait about one second.
            if (send) {
                friendApplyPending = true;
                friendApplies.get(pos).setStatus("apply_sent");
                chatAdapter.notifyListChanged();
                final int position = pos;
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        removeFriendApply(position);
                    }
                }, 500);
            }
        }
    }

    private void removeFriendApply(int pos) {
        // Removing the last apply also removes the section row, so two rows go, starting at the
        // section's position; otherwise only the apply's row goes. Example with 3 conversations
        // and no tip row: a lone apply removes rows 4–5, and with two applies removing index 1
        // removes row 6. A full refresh 500 ms later resyncs the list and clears
        // friendApplyPending.
        if (friendApplies.size() == 1) {
            friendApplies.remove(pos);
            chatAdapter.notifyItemRangeRemovedAt(conversations.size() + pos + (tipCount > 0 ? 2 : 1), 2);
        } else {
            friendApplies.remove(pos);
            chatAdapter.notifyItemRemovedAt(conversations.size() + pos + (tipCount > 0 ? 3 : 2));
        }
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                chatAdapter.notifyListChanged();
                friendApplyPending = false;
            }
        }, 500);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFriendChangeUpdateEvent(FriendApplyChangeListUpdateEvent event) {
        // Ignored while an apply is being removed. With no applies it loads them, when
        // hasManyConversations holds it merges from the server, and otherwise it refreshes only
        // the displayed counts.
        if (!friendApplyPending) {
            if (friendApplies.size() == 0) {
                loadFriendApplies();
            } else if (hasManyConversations()) {
                refreshFriendApplies();
            } else {
                chatAdapter.refreshTipCount();
                viewUserPage.refreshFriendApplyNum();
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFriendApplyChangeReadEvent(FriendApplyChangeReadEvent event) {
        chatAdapter.refreshTipCount();
        viewUserPage.refreshFriendApplyNum();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(NewMessageEvent event) {
        if (event.message != null) {
            updateConversation(event.message, false);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(DeleteMessageEvent event) {
        if (event.message != null) {
            updateConversation(event.message, true);
        }
    }

    /**
     * Shared by new-message and deleted-message events; messages with an invalid conversation type
     * are ignored. Only the first matching conversation is updated. A non-deleting message older
     * than its lastUpdateTime changes nothing and triggers no refresh. Example: with a last update
     * of 1000, a message created at 900 is ignored, while one at 1100 replaces the fields and
     * re-sorts.
     */
    private void updateConversation(ZZMessage m, boolean isDeleting) {
        boolean exist = false;
        boolean shouldRefresh = true;
        if (m.isConvTypeValid() && conversations != null) {
            for (ZZConversation conversation : conversations) {
                if (!m.isBelongToConversation(conversation)) {
                    continue;
                }
                if (m.getCreateTime() < conversation.getLastUpdateTime() && !isDeleting) {
                    shouldRefresh = false;
                } else {
                    conversation.setLastUpdateTime(m.getCreateTime());
                    if (m.getMsgContent() != null) {
                        conversation.setLastMsgContent(m.getMsgContent().getRawContent());
                        conversation.setLastMsgType(m.getMsgContent().getType());
                    } else {
                        conversation.setLastMsgContent("");
                        conversation.setLastMsgType("");
                    }
                    conversation.setLastMsgSenderUid(String.valueOf(m.getSenderUid()));
                    conversation.setLastMsgSentStatus(m.getSentStatus());
                    conversation.setLastMsgStatus(m.getStatus());
                    conversation.setLastMsgLocalId(m.getMsgLocalId());
                    // Unread is left unchanged for deletions and for the conversation in
                    // ChatListItemView.selectedTargetId. Own, read or recalled messages reset it
                    // to 0. Any other message adds 1, except "discussion_notify" content, which
                    // adds 0. A message that mentions the user also adds 1 to the mention count.
                    if (isDeleting || conversation.getTargetId().equals(ChatListItemView.selectedTargetId)) {
                        // unread state is kept
                    } else if (m.isSelfSend() || m.isRead() || m.getStatus() == ZZMessage.Status.RECALL) {
                        conversation.setUnreadCount(0);
                    } else {
                        conversation.setUnreadCount(conversation.getUnreadCount() + (m.getMsgContent() != null && m.getMsgContent().getType().equals("discussion_notify") ? 0 : 1));
                        if (m.getMsgContent() != null && m.getMsgContent().isMentionMe()) {
                            conversation.setMentionedTime(conversation.getMentionedTime() + 1);
                        }
                    }
                    // A group message from another sender shows that friend's nickname. A sender
                    // not found as a friend leaves the previous nickname, and every other case
                    // clears it.
                    if (ZZMessage.isGroupChat(m.getConvType()) && !m.isSelfSend() && m.getSenderUid() != 0) {
                        ZZFriend user = ImManager.getInstance().getFriendWithStatus(String.valueOf(m.getSenderUid()));
                        if (user != null) {
                            conversation.setLastMsgSenderNickname(user.getNickname());
                        }
                    } else {
                        conversation.setLastMsgSenderNickname("");
                    }
                }
                exist = true;
                break;
            }
            if (exist == false) {
                // With no match, a conversation is built from the message, its target is looked up
                // as a friend for private chats or as a discussion for group chats, and it is
                // appended; sortConversations then puts it in place.
                ZZConversation newConversation = new ZZConversation(m);
                IConversationTarget target = null;
                if (newConversation.getConvType() == ZZMessage.ConvType.PRIVATE) {
                    target = ImManager.getInstance().getFriendWithStatus(newConversation.getTargetId());
                } else if (ZZMessage.isGroupChat(newConversation.getConvType())) {
                    target = ImManager.getInstance().getDiscussionRemote(newConversation.getTargetId());
                    if (newConversation.getLastMsgSenderUid() != null) {
                        ZZFriend user = ImManager.getInstance().getFriendWithStatus(newConversation.getLastMsgSenderUid());
                        if (user != null) {
                            newConversation.setLastMsgSenderNickname(user.getNickname());
                        }
                    }
                }
                newConversation.setTarget(target);
                conversations.add(newConversation);
            }
            if (shouldRefresh) {
                sortConversations();
                // The refresh goes through delayedRefresher.fire() rather than to the adapter
                // directly, and the connect status view is updated alongside it.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        setConnectState(ImManager.getInstance().getConnectState());
                        delayedRefresher.fire();
                    }
                });
            }
        }
    }

    protected void removeConversation(String targetId) {
        // Removes only the first conversation with this target id, whatever its type. The loop
        // breaks right after the removal, so iteration does not continue over the changed list.
        // The adapter refresh is posted 50 ms later.
        for (ZZConversation c : conversations) {
            if (c.getTargetId().equals(targetId)) {
                conversations.remove(c);
                break;
            }
        }
        chatListRv.postDelayed(new Runnable() {
            @Override
            public void run() {
                chatAdapter.notifyListChanged();
            }
        }, 50);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(UnreadRequestEvent event) {
        // The badge sums the unread counts of all conversations except the event's target and
        // those with no target. GROUP conversations whose discussion is set to no-disturb are left
        // out of the sum, and their ids are sent in the mute set instead.
        int badge = 0;
        Set<String> needToMuteSetSet = new HashSet<>();
        for (ZZConversation conversation : conversations) {
            if (conversation.getConvType() == ZZMessage.ConvType.GROUP) {
                ZZDiscussion discussion = (ZZDiscussion) conversation.getTarget();
                if (discussion != null && discussion.getIsNotDisturb()) {
                    needToMuteSetSet.add(conversation.getTargetId());
                    continue;
                }
            }
            if (!conversation.getTargetId().equals(event.getTargetId())) {
                if (conversation.getTarget() != null) {
                    badge += conversation.getUnreadCount();
                }
            }
        }
        EventBus.getDefault().post(new UnreadUpdateEvent(badge, needToMuteSetSet));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(DiscussionUpdateEvent event) {
        // The first conversation with the discussion's id gets the new target. The refresh and the
        // footer update happen even when no conversation matched.
        if (event.zzDiscussion != null && conversations != null) {
            for (ZZConversation c : conversations) {
                if (c.getTargetId().equals(event.zzDiscussion.getId())) {
                    c.setTarget(event.zzDiscussion);
                    break;
                }
            }
            delayedRefresher.fire();
            if (chatAdapter != null && chatAdapter.footerHolder != null) {
                chatAdapter.footerHolder.refreshInviteCode(userCodeRestNum, inviteCode);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(UpdateCoverEvent event) {
        if (UserInfoManager.getInstance().getUserInfo() != null && !TextUtils.isEmpty(UserInfoManager.getInstance().getUserInfo().getCover())) {
            coverIv.setScaleType(ImageView.ScaleType.CENTER_CROP);
            coverIv.loadImageUrl(UserInfoManager.getInstance().getUserInfo().getCover());
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(CloseUserPageGuideEvent event) {
        guideClosed = PreferenceUtil.get(this, "closeGuideUserPage" + UserInfoManager.getInstance().getCurrentUid(), false);
        updateGuideVisibility(homeShown);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(DeleteConversationEvent event) {
        removeConversation(event.targetId);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(DeleteFriendEvent event) {
        boolean shouldRefresh = false;
        // Only a private conversation with the deleted uid is removed. The footer unchecks that
        // friend whether or not a conversation was removed.
        for (ZZConversation c : conversations) {
            if (c.getConvType() == ZZMessage.ConvType.PRIVATE && TextUtils.equals(event.getUid(), c.getTargetId())) {
                conversations.remove(c);
                shouldRefresh = true;
                break;
            }
        }
        if (chatAdapter != null && chatAdapter.footerHolder != null) {
            chatAdapter.footerHolder.refreshInviteCode(userCodeRestNum, inviteCode);
            chatAdapter.footerHolder.uncheckFriend(event.getUid());
        }
        if (shouldRefresh) {
            chatAdapter.notifyListChanged();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ChangeDiscussionDisturbEvent event) {
        for (ZZConversation c : conversations) {
            // The cast requires the matching conversation's target to be a ZZDiscussion. No
            // refresh follows the change.
            if (c.getTargetId().equals(event.discussionId)) {
                ((ZZDiscussion) c.getTarget()).setIsNotDisturb(event.isNotDisturb);
                break;
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ExitChatActivityEvent event) {
        // 离开ChatActivity
        for (ZZConversation c : conversations) {
            // Leaving a chat clears its unread and mention counts. A changed draft is stored, and
            // only a non-empty one moves the conversation's time to the event's lastUpdateTime and
            // re-sorts, so clearing a draft keeps the conversation's place.
            if (c.getConvType() == event.convType && c.getTargetId().equals(event.targetId)) {
                c.setUnreadCount(0);
                c.setMentionedTime(0);
                if (c.getDraft() == null || !c.getDraft().equals(event.draft)) {
                    c.setDraft(event.draft);
                    if (!TextUtils.isEmpty(event.draft)) {
                        c.setLastUpdateTime(event.lastUpdateTime);
                        sortConversations();
                    }
                }
                delayedRefresher.fire();
                break;
            }
        }
    }


    private void setConnectState(byte state) {
        viewConnect.setData(state);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(IMUserInfoUpdateEvent event) {
        // Each friend updates the first private conversation with that uid, and a refresh is fired
        // for each match.
        if (event.zzFriends == null || event.zzFriends.size() == 0) {
            return;
        }
        for (ZZFriend friend : event.zzFriends) {
            for (ZZConversation conversation : conversations) {
                if (conversation.getConvType() == ZZMessage.ConvType.PRIVATE && conversation.getTargetId().equals(friend.getUid())) {
                    conversation.setTarget(friend);
                    if (chatAdapter != null && chatAdapter.footerHolder != null) {
                        chatAdapter.footerHolder.refreshInviteCode(userCodeRestNum, inviteCode);
                    }
                    delayedRefresher.fire();
                    break;
                }
            }
        }
    }

    /**
     * No thread mode is given, so EventBus delivers on the posting thread; the adapter update
     * therefore goes through runOnUiThread. A conversation's time and sent status change only when
     * the updated message is its last message.
     */
    @Subscribe
    public void onEvent(MessageUpdateEvent event) {
        if (event.message != null) {
            boolean shouldRefresh = false;
            ZZMessage message = event.message;
            for (ZZConversation conversation : conversations) {
                if (!message.isBelongToConversation(conversation)) {
                    continue;
                }

                if (message.getMsgLocalId() == conversation.getLastMsgLocalId()) {
                    conversation.setLastUpdateTime(message.getCreateTime());
                    conversation.setLastMsgSentStatus(message.getSentStatus());
                    shouldRefresh = true;
                }
                break;
            }
            if (shouldRefresh) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        chatAdapter.notifyListChanged();
                    }
                });
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onShareToQQEvent(ShareToQQEvent event) {
        // The event may reach any subscribed activity; only the one whose simple class name equals
        // activityName performs the share.
        if (event.activityName.equals(getClass().getSimpleName())) {
            ShareHelper.shareToQq(this, event.shareInfo);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onInviteCodeRestNumUpdateEvent(InviteCodeRestNumUpdateEvent event) {
        // Updates only the in-memory count; the preference read in onCreate is not rewritten here.
        userCodeRestNum = event.getUserCodeRestNum();
        if (chatAdapter != null && chatAdapter.footerHolder != null) {
            chatAdapter.footerHolder.updateInviteCode(userCodeRestNum, inviteCode);
        }
    }

    /**
     * Sticky, so an event posted before this activity registered is still delivered when onCreate
     * registers it.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onCheckOutsideInviteEvent(CheckOutsideInviteEvent event) {
        OutsideInviteManager.getInstance().handleClipboardOnEntry();
    }

    @Override
    protected void onDestroy() {
        // Undoes what onCreate set up, and drops pending handler tasks such as the delayed apply
        // removals.
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        PushHelper.getInstance().disconnectHuaweiClient();
        unregisterReceiver(patchReceiver);
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // An intent carrying "extraIsShowChat" returns to the chat list when the user page is
        // showing.
        if (intent.getBooleanExtra("extraIsShowChat", false) && !homeShown) {
            collapseHome();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    /**
     * The guide shows only when shouldShowGuide holds. Its close button also needs "isIntoMine",
     * which is stored after the first visit to the user page.
     */
    private void updateGuideVisibility(boolean isShowingHome) {
        if (shouldShowGuide(isShowingHome)) {
            rlViewBg.setVisibility(View.VISIBLE);
            if (PreferenceUtil.get(this, "isIntoMine" + UserInfoManager.getInstance().getCurrentUid(), false)) {
                closeTipsBtn.setVisibility(View.VISIBLE);
            }
        } else {
            rlViewBg.setVisibility(View.GONE);
            closeTipsBtn.setVisibility(View.GONE);
        }
    }

    /**
     * The edit-cover tip is hidden with INVISIBLE, not GONE, so it keeps its space in the layout.
     */
    private void updateCoverTip(boolean isShowingHome) {
        if (shouldEditCover(isShowingHome)) {
            ivTipEditCover.setVisibility(View.VISIBLE);
        } else {
            ivTipEditCover.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * The argument is the page being switched to. Going to the chat list fades in the guide if it
     * should show and fades out a visible cover tip. Going to the user page fades in the cover tip
     * only when there is no cover, and fades out a visible guide.
     */
    private void updateBgVisibility(boolean isShowingHome) {
        if (isShowingHome) {
            if (shouldShowGuide(isShowingHome)) {
                fadeIn(rlViewBg);
            }
            if (ivTipEditCover.getVisibility() == View.VISIBLE) {
                fadeOut(ivTipEditCover);
            }
        } else {
            if (shouldEditCover(isShowingHome)) {
                fadeIn(ivTipEditCover);
            }
            if (rlViewBg.getVisibility() == View.VISIBLE) {
                fadeOut(rlViewBg);
            }
        }
    }

    /**
     * Requires the chat list to be shown, the guide not closed, and fewer than 10 recorded visits
     * to the user page.
     */
    private boolean shouldShowGuide(boolean isShowingHome) {
        return isShowingHome && !guideClosed && PreferenceUtil.get(this, "HasIntoUserPage" + UserInfoManager.getInstance().getCurrentUid(), 0) < 10;
    }

    private boolean shouldEditCover(boolean isShowingHome) {
        return !isShowingHome && TextUtils.isEmpty(UserInfoManager.getInstance().getUserInfo().getCover());
    }

    /**
     * Waits 150 ms before a 150 ms fade, so it starts just as a fadeOut of the other view ends.
     */
    private void fadeIn(View view) {
        view.setVisibility(View.VISIBLE);
        ObjectAnimator fadeAnim = ObjectAnimator.ofFloat(view, "alpha", 0f, 1f);
        fadeAnim.setDuration(150);
        fadeAnim.setStartDelay(150);
        fadeAnim.start();
    }

    /**
     * Ends at alpha 0 and GONE; a later fadeIn starts again from alpha 0.
     */
    private void fadeOut(final View view) {
        ObjectAnimator fadeAnim = ObjectAnimator.ofFloat(view, "alpha", 1f, 0f);
        fadeAnim.setDuration(150);
        fadeAnim.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                view.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        fadeAnim.start();
    }

    /**
     * The back button and a tap on the cover both switch pages through collapseHome, so a cover
     * tap opens the user page from the chat list and closes it from the user page.
     */
    @OnClick(R.id.btn_back)
    void clickBackBtn() {
        collapseHome();
    }

    @OnClick(R.id.iv_cover)
    void clickCover() {
        collapseHome();
    }

}
