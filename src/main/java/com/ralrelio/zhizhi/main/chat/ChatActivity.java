/*
 * Runs the chat screen for one private or group conversation, chosen by the "convType" and
 * "targetId" intent extras, and ends the activity at once if either is missing. History comes from
 * ImManager in pages, oldest first, and is held in messageItems as a mixed list of Date
 * separators, NewMessageNotice markers and ZZMessage objects. ChatAdapter shows that list below a
 * loading header at adapter position 0, so adapter positions are list indexes plus one. Messages
 * leave through MessageSender. EventBus subscribers take in incoming messages, send results,
 * recalls and profile changes and patch messageItems in place. dispatchTouchEvent adds a
 * right-swipe fade-to-exit, and a vertical drag with the first item in view loads older history;
 * soft-keyboard and panel callbacks resize the list to fit.
 */
package com.ralrelio.zhizhi.main.chat;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.database.ContentObserver;
import android.graphics.PointF;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.ralrelio.zhizhi.ApplicationLike;
import com.ralrelio.zhizhi.R;
import com.ralrelio.zhizhi.im.ImManager;
import com.ralrelio.zhizhi.im.MessageCallbacks;
import com.ralrelio.zhizhi.im.MessageSender;
import com.ralrelio.zhizhi.im.model.MessageExtra;
import com.ralrelio.zhizhi.im.model.NewMessageNotice;
import com.ralrelio.zhizhi.im.model.ZZConversation;
import com.ralrelio.zhizhi.im.model.ZZDiscussion;
import com.ralrelio.zhizhi.im.model.ZZFriend;
import com.ralrelio.zhizhi.im.model.ZZMessage;
import com.ralrelio.zhizhi.im.model.messageContent.CustomEmotionMessage;
import com.ralrelio.zhizhi.im.model.messageContent.EmotionMessage;
import com.ralrelio.zhizhi.im.model.messageContent.ImageMessage;
import com.ralrelio.zhizhi.im.model.messageContent.MentionedInfo;
import com.ralrelio.zhizhi.im.model.messageContent.MessageContent;
import com.ralrelio.zhizhi.im.model.messageContent.TextMessage;
import com.ralrelio.zhizhi.im.model.messageContent.VoiceMessage;
import com.ralrelio.zhizhi.im.model.messageContent.parallel.ParallelMessage;
import com.ralrelio.zhizhi.main.base.BaseActivity;
import com.ralrelio.zhizhi.main.chat.keyboard.ChatKeyboardHandler;
import com.ralrelio.zhizhi.utils.keyboard.KeyboardUtils;
import com.ralrelio.zhizhi.main.chat.keyboard.LinkSpan;
import com.ralrelio.zhizhi.main.chat.keyboard.VoiceRecorder;
import com.ralrelio.zhizhi.main.chat.spaceTime.ParallelMessageActivity;
import com.ralrelio.zhizhi.main.chat.view.AutoHeightRelativeLayout;
import com.ralrelio.zhizhi.main.chat.view.ChatFriendApplyView;
import com.ralrelio.zhizhi.main.chat.view.ChatListItemView;
import com.ralrelio.zhizhi.main.chat.view.GroupSidePopupWindow;
import com.ralrelio.zhizhi.main.chat.view.KeyboardBottomPanel;
import com.ralrelio.zhizhi.main.chat.view.NewKeyboardView;
import com.ralrelio.zhizhi.main.chat.view.NewMessageNoticeView;
import com.ralrelio.zhizhi.main.chat.view.message.ChatDiscussionNotifyView;
import com.ralrelio.zhizhi.main.chat.view.message.ChatEmotionBaseView;
import com.ralrelio.zhizhi.main.chat.view.message.ChatImageBaseView;
import com.ralrelio.zhizhi.main.chat.view.message.ChatLoadingView;
import com.ralrelio.zhizhi.main.chat.view.message.ChatMessageBaseView;
import com.ralrelio.zhizhi.main.chat.view.message.ChatMessageItemView;
import com.ralrelio.zhizhi.main.chat.view.message.ChatParallelChooseView;
import com.ralrelio.zhizhi.main.chat.view.message.ChatTimeView;
import com.ralrelio.zhizhi.main.group.GroupDetailActivity;
import com.ralrelio.zhizhi.model.base.UserInfo;
import com.ralrelio.zhizhi.model.chat.IMConversationTarget;
import com.ralrelio.zhizhi.model.emotion.CustomEmoticonEntity;
import com.ralrelio.zhizhi.model.event.AtFriendFromDicussionEvent;
import com.ralrelio.zhizhi.model.event.ChatHideKeyboardEvent;
import com.ralrelio.zhizhi.model.event.ChatPhotoDialogCloseEvent;
import com.ralrelio.zhizhi.model.event.FriendRemarkUpdateEvent;
import com.ralrelio.zhizhi.model.event.HideGroupSideEvent;
import com.ralrelio.zhizhi.model.event.OnActivityAnimEvent;
import com.ralrelio.zhizhi.model.event.OnChatAnimationExitEvent;
import com.ralrelio.zhizhi.model.event.OnRequestChatAnimationExitEvent;
import com.ralrelio.zhizhi.model.event.PickEmotionNotifyEvent;
import com.ralrelio.zhizhi.model.event.PickPageNotifySendImageEvent;
import com.ralrelio.zhizhi.model.event.ShareToQQEvent;
import com.ralrelio.zhizhi.model.event.SwitchGroupSideEvent;
import com.ralrelio.zhizhi.model.event.UnreadRequestEvent;
import com.ralrelio.zhizhi.model.event.UnreadUpdateEvent;
import com.ralrelio.zhizhi.model.event.UpdateMessageSendEvent;
import com.ralrelio.zhizhi.model.event.UpdateUserInfoEvent;
import com.ralrelio.zhizhi.model.event.im.ChangeDiscussionDisturbEvent;
import com.ralrelio.zhizhi.model.event.im.DeleteFriendEvent;
import com.ralrelio.zhizhi.model.event.im.DeleteSentMessageEvent;
import com.ralrelio.zhizhi.model.event.im.DiscussionUpdateEvent;
import com.ralrelio.zhizhi.model.event.im.ExitChatActivityEvent;
import com.ralrelio.zhizhi.model.event.im.IMUserInfoUpdateEvent;
import com.ralrelio.zhizhi.model.event.im.MessageRecallEvent;
import com.ralrelio.zhizhi.model.event.im.MessageSentEvent;
import com.ralrelio.zhizhi.model.event.im.MessageUpdateEvent;
import com.ralrelio.zhizhi.model.event.im.ModifyMessageEvent;
import com.ralrelio.zhizhi.model.event.im.NewMessageEvent;
import com.ralrelio.zhizhi.model.event.im.SendParallelMessageEvent;
import com.ralrelio.zhizhi.model.event.im.UpdateParallelMessageEvent;
import com.ralrelio.zhizhi.model.event.im.UpdateParallelMessageExpandEvent;
import com.ralrelio.zhizhi.model.event.im.VoiceMsgPlayFinishEvent;
import com.ralrelio.zhizhi.model.event.im.VoiceMsgPlayStartEvent;
import com.ralrelio.zhizhi.network.ResultListener;
import com.ralrelio.zhizhi.network.api.ApiService;
import com.ralrelio.zhizhi.utils.AppUtils;
import com.ralrelio.zhizhi.utils.ClickThrottle;
import com.ralrelio.zhizhi.utils.DateUtils;
import com.ralrelio.zhizhi.utils.ApiClients;
import com.ralrelio.zhizhi.utils.Logger2;
import com.ralrelio.zhizhi.utils.ParallelTimeChecker;
import com.ralrelio.zhizhi.utils.PreferenceUtil;
import com.ralrelio.zhizhi.utils.ScreenUtils;
import com.ralrelio.zhizhi.utils.StringUtils;
import com.ralrelio.zhizhi.utils.ToastUtils;
import com.ralrelio.zhizhi.utils.UserInfoManager;
import com.ralrelio.zhizhi.utils.UserNavigator;
import com.ralrelio.zhizhi.utils.ViewUtils;
import com.ralrelio.zhizhi.utils.Image.loader.ImageLoader;
import com.ralrelio.zhizhi.utils.Image.loader.ImageOptions;
import com.ralrelio.zhizhi.utils.audio.AudioPlayer;
import com.ralrelio.zhizhi.utils.chat.ChatMessageHelper;
import com.ralrelio.zhizhi.utils.share.ScreenshotSharer;
import com.ralrelio.zhizhi.utils.share.ShareHelper;
import com.ralrelio.zhizhi.view.RoundedImageView;
import com.ralrelio.zhizhi.view.photobrowser.PhotoBrowserDialog;
import com.ralrelio.zhizhi.view.photobrowser.model.PhotoBrowserModel;
import com.ralrelio.zhizhi.view.recycler.FirstVisibleFinder;
import com.ralrelio.zhizhi.widget.sticklayout.NRStickyLayout;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Besides being the screen, the activity acts as the callback target for MessageSender (onError,
 * onProgress, onFinished), for the keyboard handler (send text, voice, custom emoticon, mention
 * requests, recording start and end) and for the click listeners that bindItem installs on message
 * views.
 */
public class ChatActivity extends BaseActivity implements MessageSender.SendListener,
        ChatKeyboardHandler.ChatKeyboardCallback, NewKeyboardView.PickListener,
        ChatDiscussionNotifyView.DiscussionNotifyListener, ChatEmotionBaseView.EmotionClickListener,
        ChatImageBaseView.ImageMessageClickListener, ChatParallelChooseView.OperateCallback {


    @BindView(R.id.rv_chat)             RecyclerView chatRv;

    @BindView(R.id.ll_conv_name)        LinearLayout llConvName;
    @BindView(R.id.iv_avatar)           RoundedImageView ivAvatar;

    @BindView(R.id.name_view_chat_title)
    TextView titleTv;

    @BindView(R.id.tv_group_count_tri)  TextView tvGroupCountTri;

    @BindView(R.id.tv_group_member_count)
    TextView tvGroupMemberCount;

    @BindView(R.id.tv_message_unread_count)
    TextView tvMessageUnreadCount;

    @BindView(R.id.rl_main)             RelativeLayout rlMain;
    @BindView(R.id.rl_content)          LinearLayout rlContent;

    @BindView(R.id.view_bg)             View viewBg;

    @BindView(R.id.refreshLayout)
    SmartRefreshLayout refreshLayout;

    @BindView(R.id.cl_new_message)      ConstraintLayout newMessageCl;
    @BindView(R.id.tv_new_message_count)
    TextView newMessageCountTv;

    @BindView(R.id.cl_top)
    ConstraintLayout clTop;

    @BindView(R.id.cover_view)          View coverView;

    @BindView(R.id.fl_more)             FrameLayout flMore;
    @BindView(R.id.iv_more)             ImageView ivMore;
    /**
     * Root layout that reports soft-keyboard show and hide through setOnSoftListener; the list and
     * input panel are resized in those callbacks.
     */
    @BindView(R.id.root_view)           AutoHeightRelativeLayout rootAutoHeightView;
    @BindView(R.id.view_keyboard)       NewKeyboardView viewKeyboard;
    @BindView(R.id.keyboard_bottom_panel)
    KeyboardBottomPanel keyboardBottomPanel;

    @BindView(R.id.emotion_guide_view)  View   emotionGuideView;

    @BindView(R.id.btn_parallel)        Button parallelBtn;

    private ChatAdapter chatAdapter;
    private LinearLayoutManager layoutManager;

    /**
     * The ChatAdapter is built over this list in initRecyclerView. Items at index i are shown at
     * adapter position i + 1 because the loading header takes position 0, which is why almost
     * every notify call below adds 1.
     */
    private List<Object> messageItems = new ArrayList<>();
    /**
     * Received messages that were unread when loaded and whose content is not marked read on
     * display. New pages are added at the end and history pages at the front, so the order matches
     * the screen. The voice-finish handler walks this list to chain playback to the next unread
     * item.
     */
    private ArrayList<ZZMessage> playableMessages = new ArrayList<>();

    private int convType;
    private String targetId;

    /**
     * Copied from the hasStorageMore flag of the last page and passed back into the next
     * loadMessages call.
     */
    private boolean hasMoreHistory = false;
    /**
     * Set to true the first time a page reports hasTcpMore; after that the scroll, drag and delete
     * paths stop requesting older pages, and the loading header stays hidden.
     */
    private boolean isHistoryLoaded = false;
    /**
     * Mirrors whether the loading header is attached to the window, from its attach and detach
     * callbacks. removeMessageAt reads it to decide whether to load more after a delete.
     */
    private boolean isHeaderLoadingVisible;
    /**
     * Blocks a second history request while one is in flight; it is cleared on success and on
     * failure.
     */
    private boolean isFetchingHistory;
    /**
     * True when the list cannot scroll further down. New incoming messages only scroll the list to
     * the end when this is true or when the user sent something.
     */
    private boolean isScrolledToBottom = true;
    private int unreadCount = 0;
    /**
     * Starts as the conversation's unread count in onCreate and goes down by one each time a
     * message id is bound for the first time. It drives the "new messages" hint and the threshold
     * for inserting an unread notice.
     */
    private int newMessageCount = 0;
    /**
     * Size of the most recent history page; clickNewMessage subtracts it from the unread count to
     * size its request.
     */
    private int historyFetchedCount = 0;

    private boolean isInDiscussion;

    private ChatLoadingView loadingView;
    private PhotoBrowserDialog photoBrowserDialog;
    private ChatKeyboardHandler keyboardHandler;
    private GroupSidePopupWindow groupSidePopup;

    /**
     * Built from the logged-in user in initConversation and attached as the sender of every
     * outgoing message.
     */
    public ZZFriend selfFriend;// 自己的信息

    public IMConversationTarget conversationTarget;
    public ZZConversation conversation;

    ScreenshotSharer screenshotSharer;

    ApiService apiService;

    private View rootLayoutView;
    private View transitionCoverView;
    /**
     * From the "IsIntoAnim" extra, true by default. It turns on the scale-in entry animation and
     * the layout reset done when the navigation bar is minimised.
     */
    private boolean isIntoAnim = true;

    /**
     * Static, so it is shared with the message views. The voice-finish handler reads it to decide
     * whether to chain to the next unread voice item; onCreate resets it.
     */
    public static boolean isVoicePlaying = false;
    /**
     * Id of the voice item now playing; a recall of that id stops the player.
     */
    public static String currentPlayingMessageId = "";

    /**
     * Ids already counted against newMessageCount, so that rebinding a recycled item does not
     * lower the counter twice.
     */
    private List<String> readMessageIds = new ArrayList<>();
    /**
     * Conversations whose incoming messages do not raise the unread badge; the whole set is
     * replaced by each UnreadUpdateEvent.
     */
    private Set<String> notDisturbTargetIds = new HashSet<>();

    /**
     * Static one-shot flag. When set, the next onPause keeps the soft keyboard open and clears the
     * flag. It is set before the parallel-message screen is opened.
     */
    public static boolean skipKeyboardHideOnPause = false;
    private boolean isSoftKeyboardShown;

    /**
     * Set by the navigation-bar observer when the bar comes back; the next keyboard-shown callback
     * then uses the non-expanded height for the list and scrolls to the end instead of the normal
     * path.
     */
    private boolean needsListScrollOnShow = false;

    /**
     * Only set on low-end devices, in setContentView. It makes a horizontal swipe past 20% of the
     * screen width exit the chat at once.
     */
    private boolean isTranslucentWindow = false;

    private FirstVisibleFinder scrollStateHelper;
    /**
     * Once a jump to the unread notice has happened, hiding the new-message hint no longer
     * triggers an extra full adapter refresh.
     */
    private boolean isReloadingNewest = false;
    /**
     * Counts navigation-bar setting changes. It goes below zero once the bar has been minimised
     * and goes up while it reports shown without having been minimised. The sign chooses the
     * observer's branch.
     */
    private int navBarState = 0;
    /**
     * Set to true after a jump to the oldest unread message and to false when a history load
     * starts. dispatchTouchEvent only tries drag-to-load when this is true or when fewer than 15
     * real messages are loaded.
     */
    private boolean isAtBottom = false;
    private Rect visibleRect = new Rect();
    /**
     * Whether the input panel has been shifted up by the window's visible top offset, so the
     * global layout listener only changes the translation when the offset appears or disappears.
     */
    private boolean isKeyboardOffsetApplied = false;
    /**
     * Last height given to the message list by any of the resize paths.
     */
    private int chatListHeight;
    /**
     * Lets the keyboard-shown callback ignore keyboard changes while the activity is paused.
     */
    private boolean isPaused = false;
    /**
     * Keyboard state remembered when the parallel-message screen is opened, so the keyboard can be
     * reopened on return (request code 101).
     */
    private boolean wasKeyboardOpenBeforeParallel = false;

    // 监听导航栏收起/展开，重新调整布局
    private ContentObserver navBarObserver = new ContentObserver(new Handler()) {
        @Override
        public void onChange(boolean selfChange) {
            // Reads the "navigationbar_is_min" setting from the System table before Lollipop and
            // from the Global table from Lollipop on. It is 0 when the setting is absent.
            int isNoNavigationBar = Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP
                    ? Settings.System.getInt(getContentResolver(), "navigationbar_is_min", 0)
                    : Settings.Global.getInt(getContentResolver(), "navigationbar_is_min", 0);

            // A value of 1 means the bar is minimised. Trace from navBarState 0: minimise gives -1
            // and a relayout; show again finds -1 < 0, so the list is marked for a scroll on the
            // next keyboard show; minimise again gives -2. If the first report is "shown", the
            // state becomes 1, and later minimise reports are ignored while it stays above zero.
            if (isNoNavigationBar == 1) {
                if (navBarState <= 0) {
                    navBarState--;
                    // The 100 ms delay gives the window time to take its new size before the root
                    // recomputes its layout.
                    rootAutoHeightView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // The entry animation fixes rlMain and rlContent to pixel sizes taken
                            // at start. Setting them back to MATCH_PARENT lets them follow the new
                            // window height.
                            if (isIntoAnim) {
                                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) rlMain.getLayoutParams();
                                params.height = LinearLayout.LayoutParams.MATCH_PARENT;
                                params.width = LinearLayout.LayoutParams.MATCH_PARENT;
                                rlMain.setLayoutParams(params);
                                RelativeLayout.LayoutParams params1 = (RelativeLayout.LayoutParams) rlContent.getLayoutParams();
                                params1.height = LinearLayout.LayoutParams.MATCH_PARENT;
                                rlContent.setLayoutParams(params1);
                            }
                            rootAutoHeightView.notifyLayoutChanged();
                        }
                    }, 100);
                }
            } else {
                // A return from the minimised state only flags the list scroll and relayouts; the
                // counter is left as it is.
                if (navBarState < 0) {
                    needsListScrollOnShow = true;
                    rootAutoHeightView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            rootAutoHeightView.notifyLayoutChanged();
                        }
                    }, 100);
                } else {
                    navBarState++;
                }
            }
        }
    };

    /**
     * Watches the same setting key the observer reads, in the same table choice, with descendants
     * included. It is unregistered from both finish and onDestroy.
     */
    private void registerNavBarObserver() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP)
            getContentResolver().registerContentObserver(Settings.System.getUriFor("navigationbar_is_min"), true, navBarObserver);
         else
            getContentResolver().registerContentObserver(Settings.Global.getUriFor("navigationbar_is_min"), true, navBarObserver);
    }

    private void unregisterNavBarObserver() {
        getContentResolver().unregisterContentObserver(navBarObserver);
    }

    /**
     * Uses the first ZZMessage in messageItems, which is the oldest loaded message, as the anchor
     * for the next older page. Date and notice items before it are skipped. With one item or none
     * nothing is requested, so a list holding only [Date] never loads.
     */
    private void loadOlderMessages() {
        if (messageItems.size() > 1) {
            ZZMessage msg = null;
            for (Object obj : messageItems) {
                if (obj instanceof ZZMessage) {
                    msg = (ZZMessage) obj;
                    break;
                }
            }
            if (msg != null) {
                loadHistory(msg);
            }
        }
    }

    /**
     * Order matters: selfFriend must exist before the group membership check uses its uid, and the
     * adapter from initRecyclerView must exist before loadHistory(null) fills it with the newest
     * page.
     */
    private void initConversation() {
        selfFriend = new ZZFriend(UserInfoManager.getInstance().getUserInfo());

        if (conversationTarget.getConvType() == ZZMessage.ConvType.GROUP) {
            if (conversationTarget.getTarget() != null) {
                isInDiscussion = ((ZZDiscussion) conversationTarget.getTarget()).isInDiscussion(selfFriend.getUid());
                if (groupSidePopup != null) {
                    groupSidePopup.setCanAddMore(isInDiscussion);
                    groupSidePopup.setMembersChanged(true);
                }
                // The more button is only shown to current members; a group whose target is not
                // yet known hides it too.
                flMore.setVisibility(isInDiscussion ? View.VISIBLE : View.INVISIBLE);
            } else {
                flMore.setVisibility(View.INVISIBLE);
            }
            updateUserActiveChat();
        }

        refreshConvHeader();

        loadHistory(null);

        if (conversationTarget.getConvType() == ZZMessage.ConvType.PRIVATE)
            viewKeyboard.showVoiceSwitch();

        // 恢复草稿
        String draft = ImManager.getInstance().getDraft(convType, targetId);
        // The saved draft for this conversation is put back into the input, with the field made
        // non-focusable first.
        viewKeyboard.getEtChat().setFocusable(false);
        viewKeyboard.getEtChat().setText(draft);
        keyboardHandler.setSearchEnabled(true);

        // 初始化列表高度
        viewKeyboard.getEtChat().post(new Runnable() {
            @Override
            public void run() {
                // Posted so the input and status-bar heights are measured before use. The list
                // height is the ScreenUtils.getContentWidth value minus both heights; the
                // soft-keyboard and panel callbacks use the same formula.
                viewKeyboard.adjustInputHeight();
                ViewGroup.LayoutParams params = chatRv.getLayoutParams();
                params.height = ScreenUtils.getContentWidth(ChatActivity.this) - viewKeyboard.getInputHeight() - viewKeyboard.getStatusBarHeight();
                chatListHeight = params.height;
                chatRv.setLayoutParams(params);
            }
        });

        // Asks for unread counts for this target; the UnreadUpdateEvent handler below sets the
        // badge and the do-not-disturb set.
        EventBus.getDefault().post(new UnreadRequestEvent(targetId));

        // newMessageCount was set in onCreate, so the hint can show before anything is bound.
        updateNewMessageHint();

        if (conversationTarget.getConvType() == ZZMessage.ConvType.GROUP) {
            if (conversationTarget.getTarget() != null && ((ZZDiscussion) conversationTarget.getTarget()).isRobot()) {
                // For robot groups the preference key is "accessRobotGroup" plus the current uid,
                // and it defaults to true, so the access call is made unless that preference was
                // stored as false.
                if (PreferenceUtil.get(this, "accessRobotGroup" + UserInfoManager.getInstance().getCurrentUid(), true)) {
                    ImManager.getInstance().accessRobotGroup(conversationTarget.getTargetId());
                }
            }
        }
    }

    /**
     * Tells the server over TCP which conversation is open; the reply is ignored.
     */
    private void updateUserActiveChat() {
        Map<String, Object> params = new HashMap<>();
        params.put("conv_type", conversationTarget.getConvType());
        params.put("conv_id", targetId);
        sendTcpRequest("chat.UpdateUserActiveChat", params, new ResultListener() {
            @Override
            public void onResult(String result) {

            }
        });
    }

    /**
     * Private chats show the friend's avatar. Other types show the title, and only groups with a
     * known member list show the count and arrow. It is called again whenever the target's profile
     * or membership changes.
     */
    private void refreshConvHeader() {
        if (conversationTarget.getConvType() == ZZMessage.ConvType.PRIVATE) {
            llConvName.setVisibility(View.INVISIBLE);
            ivAvatar.setVisibility(View.VISIBLE);

            ImageOptions options = new ImageOptions.OptionsBuilder(ivAvatar, ((ZZFriend) conversationTarget.getTarget()).getAvatarThumbUrl()).setPlaceholder(R.drawable.zw_image_touxiang).build();
            ImageLoader.getInstance().load(options);
        } else {
            ivAvatar.setVisibility(View.INVISIBLE);
            llConvName.setVisibility(View.VISIBLE);

            titleTv.setText(conversationTarget.getConvTitle());

            // The count text starts with a space, so 12 members shows as " 12".
            if (conversationTarget.getConvType() == ZZMessage.ConvType.GROUP && conversationTarget.getTarget() != null && ((ZZDiscussion) conversationTarget.getTarget()).getMembers() != null) {
                tvGroupMemberCount.setText(" " + ((ZZDiscussion) conversationTarget.getTarget()).getMembers().size());
                tvGroupCountTri.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * 跳转到聊天内的图片目录
     */
    private void openImageCatalog() {
        Intent intent = new Intent(this, ChatImageCatalogActivity.class);
        intent.putExtra("extraConvType", conversationTarget.getConvType());
        intent.putExtra("extraTargetId", conversationTarget.getTargetId());

        startActivity(intent);
        overridePendingTransition(R.anim.slide_in_right, R.anim.stay_out);
    }

    private void onScrollSettled() {
    }

    /**
     * 显示/隐藏群侧边栏
     */
    private void showGroupSidePopup() {
        // Only groups have a side panel. It is created on first use and reloaded with the
        // discussion on every call. The call toggles it: shown panels are dismissed, hidden ones
        // shown.
        if (conversationTarget.getConvType() == ZZMessage.ConvType.GROUP) {
            if (groupSidePopup == null) {
                groupSidePopup = new GroupSidePopupWindow(this);
                groupSidePopup.setListener(new GroupSidePopupWindow.OnBackgroundClickListener() {
                    @Override
                    public void onBackgroundClick() {
                        dismissGroupSidePopup();
                        viewKeyboard.hideKeyboard();
                    }
                });
                groupSidePopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        // A duration of 0 flips the arrow back to 0° at once whenever the panel
                        // closes, whatever closed it.
                        ObjectAnimator rotateAnim = ObjectAnimator.ofFloat(tvGroupCountTri, "rotation", new float[]{180f, 0f});
                        rotateAnim.setInterpolator(new LinearInterpolator());
                        rotateAnim.setDuration(0);
                        rotateAnim.start();
                    }
                });
                if (conversationTarget.getConvType() == ZZMessage.ConvType.GROUP) {
                    ZZDiscussion discussion = (ZZDiscussion) conversationTarget.getTarget();
                    // Robot groups get a panel without the add action.
                    groupSidePopup.setCanAdd(!discussion.isRobot());
                }
            }
            groupSidePopup.loadDiscussion(conversationTarget.getTargetId());
            groupSidePopup.setCanAddMore(isInDiscussion);
            if (groupSidePopup.isShowing()) {
                groupSidePopup.dismiss();
            } else {
                // The negative vertical offset pulls the panel up 10dp so it overlaps the title.
                groupSidePopup.showAsDropDown(llConvName, 0,
                        getResources().getDimensionPixelOffset(R.dimen.accurate_10dp) * -1);
                ObjectAnimator rotateAnim = ObjectAnimator.ofFloat(tvGroupCountTri, "rotation", new float[]{0f, 180f});
                rotateAnim.setInterpolator(new LinearInterpolator());
                rotateAnim.setDuration(0);
                rotateAnim.start();
            }
        }
    }

    /**
     * Only messages with sent status 0 open the browser. The photo list is built from every stored
     * message of the conversation, not just the loaded page, and keeps only image messages that
     * also have status 0. A new dialog is only made when no browser is open.
     */
    @Override
    public void onImageClick(ZZMessage msg, Rect rect) {
        if (msg.getSentStatus() == 0) {
            dismissGroupSidePopup();
            if (photoBrowserDialog == null || photoBrowserDialog.isDialogDismissed()) {
                // Items are cast straight to ZZMessage, so this list is expected to hold only
                // messages.
                List messageList = ImManager.getInstance().getMessages(conversationTarget.getConvType(), conversationTarget.getTargetId());
                List<PhotoBrowserModel> photoList = new ArrayList<>();
                int position = -1;
                int index = -1;
                for (int i = 0; i < messageList.size(); i++) {
                    ZZMessage message = (ZZMessage) messageList.get(i);
                    // index counts matching images from 0. When the clicked message is the third
                    // such image, position becomes 2, which is the page the browser opens on.
                    if (message.getMsgContent() instanceof ImageMessage && message.getSentStatus() == 0) {
                        PhotoBrowserModel photoModel = new PhotoBrowserModel();
                        index++;

                        ImageMessage content = ((ImageMessage)message.getMsgContent());
                        // A local file that still exists is used for both the normal and large
                        // view; otherwise the remote sizes are used, and the original URL is added
                        // only for images sent as full.
                        if (!TextUtils.isEmpty(content.getLocalPath()) && new File(Uri.parse(content.getLocalPath()).getPath()).exists()) {
                            photoModel.largeUrl = photoModel.url = content.getLocalPath();
                        } else {
                            photoModel.url = content.getSingleImageUrl();
                            photoModel.largeUrl = content.getLargeImageUrl();
                            // 标记是FULL图打开
                            if (content.isFull()) {
                                photoModel.originUrl = content.getOriginUrl();
                            }
                        }

                        photoModel.width = (int) content.getWidth();
                        photoModel.height = (int) content.getHeight();
                        photoModel.originSize = content.getSize();

                        // The adapter position is the list index plus one for the header. An image
                        // that is not in the loaded list gives indexOf -1 and position 0, which is
                        // the header, so it gets no thumbnail rect to animate from.
                        View itemView = layoutManager.findViewByPosition(messageItems.indexOf(findMessageByLocalId(message.getMsgLocalId())) + 1);
                        if (itemView instanceof ChatImageBaseView) {
                            photoModel.thumbRect = ViewUtils.getLocationRect(((ChatImageBaseView) itemView).getIvImage());
                        }

                        // The first image whose server id matches the clicked message sets the
                        // start page; later matches are ignored.
                        if (position == -1 && TextUtils.equals(message.getId(), msg.getId())) {
                            position = index;
                        }

                        photoModel.expired = content.isOverdue();
                        photoModel.messageId = message.getId();

                        photoList.add(photoModel);
                    }
                }
                photoBrowserDialog = new PhotoBrowserDialog();
                photoBrowserDialog.showPhotos(photoList, position, true);
                photoBrowserDialog.setShowCatalog(true);

                photoBrowserDialog.setCatalogListener(new PhotoBrowserDialog.CatalogListener() {
                    @Override
                    public void onCatalogSelected() {
                        openImageCatalog();
                    }
                });

                photoBrowserDialog.show(getSupportFragmentManager(), "photoBrowserDialog");
            }
        }

    }

    /**
     * Wraps the picked custom emoticon as a message for this conversation and sends it like any
     * other.
     */
    @Override
    public void sendCustomEmoticon(CustomEmoticonEntity emoticonEntity) {
        CustomEmotionMessage content = CustomEmotionMessage.obtain(emoticonEntity);
        ZZMessage msg = ZZMessage.obtain(conversationTarget.getTargetId(), conversationTarget.getConvType(), content);
        sendMessage(msg);
    }

    /**
     * Only picks aimed at this conversation's target are forwarded to the keyboard handler.
     */
    @Override
    public void onEmotionPicked(PickEmotionNotifyEvent event) {
        if (TextUtils.equals(event.getTargetId(), targetId) ) {
            keyboardHandler.onEmoticonClick(event.getObject(), event.getActionType(), false);
        }
    }

    @Override
    public void onPhotoPicked(PickPageNotifySendImageEvent event) {
        // The trampoline scheduler runs the consumer on the calling thread, so the images are sent
        // before this method returns. Empty lists and other targets are skipped.
        io.reactivex.Observable.just(event)
                .subscribeOn(io.reactivex.schedulers.Schedulers.trampoline())
                .subscribe(new io.reactivex.functions.Consumer<PickPageNotifySendImageEvent>() {
                    @Override
                    public void accept(PickPageNotifySendImageEvent event) throws Exception {
                        if (event.getPhotoList() != null && event.getPhotoList().size() > 0) {
                            if (TextUtils.equals(event.getTargetId(), targetId)) {
                                sendImages(event.getPhotoList(), event.isFull());
                            }
                        }
                    }
                });
    }

    /**
     * Builds mention info from the LinkSpans still in the input. A span counts only while its text
     * still equals its url, so a partly edited mention is dropped. A span with index 0 means
     * everyone and ends the scan; other spans add their uid.
     */
    @Override
    public void sendText(String text) {
        MessageContent content;
        LinkSpan[] spans = viewKeyboard.getEtChat().getText().getSpans(0, viewKeyboard.getEtChat().length(), LinkSpan.class);
        if (spans.length > 0) {
            // 0: @所有人，1: @指定成员
            int mentionType = 1;
            // LinkedHashSet keeps the first-seen order and drops repeats. Mentioning A twice and B
            // once gives [A, B].
            Set<Long> uids = new LinkedHashSet<>();
            List<Long> list = new ArrayList<>();

            for (LinkSpan span : spans) {
                if (span.getUrl().equals(
                        viewKeyboard.getEtChat().getText().toString().substring(
                                viewKeyboard.getEtChat().getText().getSpanStart(span),
                                viewKeyboard.getEtChat().getText().getSpanEnd(span)))) {
                    if (span.getIndex() != 0) {
                        uids.add(span.getUid());
                    } else {
                        mentionType = 0;
                        break;
                    }
                }
            }

            if (mentionType == 0) {
                content = TextMessage.obtain(text, MentionedInfo.obtain(mentionType, null));
            } else {
                for (Long uid : uids) {
                    list.add(uid);
                }

                MentionedInfo mentionedInfo = MentionedInfo.obtain(mentionType, list);
                // When no span survives the check, the message goes out as plain text with no
                // mention info.
                if (list.size() > 0) {
                    content = TextMessage.obtain(text, mentionedInfo);
                } else {
                    content = TextMessage.obtain(text);
                }
            }

        } else {
            content = TextMessage.obtain(text);
        }

        ZZMessage msg = ZZMessage.obtain(conversationTarget.getTargetId(), conversationTarget.getConvType(), content);
        sendMessage(msg);
    }

    @Override
    public void sendVoice(String voicePath, int voiceTime) {
        VoiceMessage content = VoiceMessage.obtain(voicePath, voiceTime);
        ZZMessage msg = ZZMessage.obtain(conversationTarget.getTargetId(), conversationTarget.getConvType(), content);
        sendMessage(msg);
    }

    /**
     * Each path becomes its own image message, sent in list order; a null or empty list sends
     * nothing.
     */
    private void sendImages(ArrayList<String> imageList, boolean isFull) {
        if (imageList != null && imageList.size() > 0) {
            for (String imagePath : imageList) {
                sendImage(imagePath, isFull);
            }
        }
    }

    public void sendImage(String imageLocalPath, boolean isFull) {
        ImageMessage content = ImageMessage.obtain(imageLocalPath);
        content.setFull(isFull);

        ZZMessage msg = ZZMessage.obtain(conversationTarget.getTargetId(), conversationTarget.getConvType(), content);
        sendMessage(msg);

        // The keyboard is reopened after each image sent.
        KeyboardUtils.showKeyboard(viewKeyboard.getEtChat());
    }

    /**
     * Only private chats open a profile; targetId is parsed as the user's numeric id.
     */
    @OnClick(R.id.iv_avatar)
    void clickAvatar() {
        if (!TextUtils.isEmpty(targetId) && conversationTarget != null
                && conversationTarget.getConvType() == ZZMessage.ConvType.PRIVATE) {
            // 跳转到个人信息界面
            UserNavigator.navigateToUser(ChatActivity.this, Long.parseLong(targetId));
        }
    }

    @OnClick(R.id.ll_conv_name)
    void clickConvName() {
        showGroupSidePopup();
    }

    @OnClick(R.id.cl_new_message)
    void clickNewMessage() {
        // When the conversation has more unread messages than real messages now loaded, it loads a
        // page anchored at the oldest loaded message, with limit unread minus the last page size,
        // and then jumps to the unread notice. Otherwise it scrolls to the first unread area: with
        // 40 items and 10 unread, position max(40 - 10 - 3, 0) = 27.
        if (conversation.getUnreadCount() > countNonRevokedMessages()) {
            for (Object item : messageItems) {
                if (item instanceof ZZMessage) {
                    loadHistoryAt((ZZMessage) item, conversation.getUnreadCount() - historyFetchedCount, true);
                    break;
                }
            }
        } else {
            int position = Math.max(messageItems.size() - conversation.getUnreadCount() - 3, 0);
            chatRv.scrollToPosition(position);
            newMessageCount = 0;
            updateNewMessageHint();
            chatRv.post(new Runnable() {
                @Override
                public void run() {
                    chatAdapter.notifyDataSetChanged();
                }
            });
            // Reaching position 0 marks isAtBottom so drag-to-load is allowed again.
            if (position == 0)
                isAtBottom = true;
        }
    }

    @OnClick(R.id.btn_parallel)
    void clickParallel() {
        // Repeat taps inside the throttle window are dropped before any check.
        if (ClickThrottle.isFastClick()) return;

        // The parallel feature only applies to private chats whose target is a friend object, and
        // is refused once the friendship has ended.
        if (conversationTarget.getConvType() != ZZMessage.ConvType.PRIVATE || !(conversationTarget.getTarget() instanceof ZZFriend))
            return;

        if (!((ZZFriend) conversationTarget.getTarget()).isFriend()) {
            ToastUtils.getInstance().showToast(this, "你已经不是对方好友了");
            return;
        }
        if (ParallelTimeChecker.getInstance().isParallelTime(this)) {
            Intent intent = new Intent(ChatActivity.this, ParallelMessageActivity.class);
            intent.putExtra("UserId", targetId);
            startActivityForResult(intent, 101);
            // The keyboard is left open across the switch, and its state is saved so
            // onActivityResult can reopen it for request code 101.
            skipKeyboardHideOnPause = true;
            wasKeyboardOpenBeforeParallel = isSoftKeyboardShown;
        } else {
            ToastUtils.getInstance().showToast(this, "抱歉 时空隧道暂时关闭啦");
        }
    }

    @OnClick(R.id.cl_top)
    void clickTop() {

    }

    @OnClick(2131755236)
    void onClickBack() {
        onBackPressedSupport();
    }

    /**
     * Groups open the detail screen with request code 105 so the result can close this chat or
     * hide the more button. Private chats open the detail screen only while still friends.
     */
    @OnClick(2131755238)
    void onClickMore() {
        if (conversationTarget.getConvType() == ZZMessage.ConvType.GROUP) {
            dismissGroupSidePopup();
            ZZDiscussion discussion = (ZZDiscussion) conversationTarget.getTarget();
            Intent intent = new Intent(this, GroupDetailActivity.class);
            intent.putExtra("extraDiscussionId", discussion.getId());
            intent.putExtra("extraIsNotDisturb", discussion.getIsNotDisturb());
            intent.putExtra("extraIsRobotGroup", discussion.isRobot());
            startActivityForResult(intent, 105);
            overridePendingTransition(R.anim.slide_in_right, R.anim.stay_out);
        } else if (conversationTarget.getConvType() == ZZMessage.ConvType.PRIVATE) {
            if (((ZZFriend) conversationTarget.getTarget()).isFriend()) {
                Intent intent = new Intent(this, PrivateChatDetailActivity.class);
                intent.putExtra("uid", conversationTarget.getTargetId());
                startActivity(intent);
                overridePendingTransition(R.anim.slide_in_right, R.anim.stay_out);
            } else {
                ToastUtils.getInstance().showToast(this, "你已经不是对方好友了");
            }
        }
    }

    /**
     * super.finish() runs first; the keyboard handler is then released and the navigation-bar
     * observer unregistered. onDestroy unregisters the observer a second time.
     */
    @Override
    public void finish() {
        super.finish();

        if (keyboardHandler != null)
            keyboardHandler.release();
        overridePendingTransition(R.anim.stay_out, R.anim.slide_out_right);

        unregisterNavBarObserver();
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_chat;
    }

    /**
     * Runs the dependency injection set up by ApiClients on this activity.
     */
    @Override
    protected void initViews() {
        ApiClients.newApiClient().inject(this);
    }

    /**
     * Opens the member picker with request code 300; on return the keyboard is shown again
     * whatever the result.
     */
    @Override
    public void onMentionRequested() {
        Intent intent = new Intent(this, MentionListActivity.class);
        intent.putExtra("extraDiscussionId", conversationTarget.getTargetId());
        startActivityForResult(intent, 300);
        overridePendingTransition(R.anim.slide_up, R.anim.stay_out);
    }

    @Override
    protected boolean isHelperEnabled() {
        return false;
    }

    /**
     * Turns off the custom swipe and drag handling in dispatchTouchEvent while a voice recording
     * is held; onRecordEnd turns it back on.
     */
    @Override
    public void onRecordStart() {
        touchDispatchEnabled = false;
    }

    @Override
    public void onRecordEnd() {
        touchDispatchEnabled = true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            case 300:
                KeyboardUtils.showKeyboard(viewKeyboard.getEtChat());
                break;
            // Reopens the keyboard only if it was open before the parallel screen and the
            // emoji/tool panel is not expanded.
            case 101:
                if (wasKeyboardOpenBeforeParallel && !viewKeyboard.isExpanded()) {
                    KeyboardUtils.showKeyboard(viewKeyboard.getEtChat());
                }
                break;
            // RESULT_OK from group detail closes this chat and clears the list's selection; result
            // code 100 only hides the more button.
            case 105:
                if (resultCode == RESULT_OK) {
                    ChatListItemView.selectedTargetId = "";
                    finish();
                } else if (resultCode == 100) {
                    flMore.setVisibility(View.INVISIBLE);
                }
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onChatPhotoDialogCloseEvent(ChatPhotoDialogCloseEvent event) {
        if (photoBrowserDialog != null && !photoBrowserDialog.isDialogDismissed()) {
            photoBrowserDialog.dismiss();
        }
    }

    /**
     * Runs on a background thread. It keeps the cover view from the other screen for the exit fade
     * and copies its size into this cover's layout params, which apply on the next layout pass.
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void OnRequestChatAnimationExit(OnChatAnimationExitEvent event) {
        if (event.getMainCoverView() != null) {
            transitionCoverView = event.getMainCoverView();
            RelativeLayout.LayoutParams params1 = (RelativeLayout.LayoutParams) coverView.getLayoutParams();
            params1.width = transitionCoverView.getLayoutParams().width;
            params1.height = transitionCoverView.getLayoutParams().height;
        }
    }

    /**
     * 初始化 adapter
     */
    private void initRecyclerView() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) refreshLayout.getLayoutParams();
            params.topMargin = 0;
            refreshLayout.setLayoutParams(params);
        }

        // The popup check runs whenever the layout manager is asked whether it can scroll, so
        // pull-to-refresh is turned on or off as a side effect.
        layoutManager = new LinearLayoutManager(this) {
            @Override
            public boolean canScrollVertically() {
                // While a message popup is showing, this returns false and refreshLayout.setEnableRefresh gets
                // false; otherwise setEnableRefresh gets true and the superclass decides.
                if (ChatMessageBaseView.isPopupShowing()) {
                    if (refreshLayout != null)
                        refreshLayout.setEnableRefresh(false);
                    return false;
                } else {
                    if (refreshLayout != null)
                        refreshLayout.setEnableRefresh(true);
                    return super.canScrollVertically();
                }
            }
        };

        // Only the adapter item at position 0, the loading header, gets a 40dp top gap.
        chatRv.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                if (parent.getChildAdapterPosition(view) == 0) {
                    outRect.top = view.getContext().getResources().getDimensionPixelOffset(R.dimen.accurate_40dp);
                }
            }
        });

        chatRv.setLayoutManager(layoutManager);
        chatAdapter = new ChatAdapter(messageItems);
        chatRv.setAdapter(chatAdapter);

        // The loading header's attach state is copied into isHeaderLoadingVisible; it is added as
        // the adapter header, which puts it at position 0.
        loadingView = new ChatLoadingView(this);
        loadingView.setOnVisibleChangedListener(new ChatLoadingView.VisibleChangedListener() {
            @Override
            public void onAttached() {
                isHeaderLoadingVisible = true;
            }

            @Override
            public void onDetached() {
                isHeaderLoadingVisible = false;
            }
        });
        chatAdapter.addHeaderView(loadingView);

        chatRv.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                // The helper is made on first use, either here or in dispatchTouchEvent.
                if (scrollStateHelper == null)
                    scrollStateHelper = FirstVisibleFinder.of(recyclerView);
                switch (newState) {
                    case RecyclerView.SCROLL_STATE_IDLE:
                        // When scrolling stops with the header or top item in view and history is
                        // not complete, the spinner is shown and the next older page is requested.
                        if (scrollStateHelper.getFirstVisiblePosition() == 0 && !isHistoryLoaded) {
                            isAtBottom = false;
                            // 显示加载更多
                            loadingView.setVisibility(View.VISIBLE);
                            loadOlderMessages();
                        }

                        // Sampled only when scrolling becomes idle, so it reflects where the user
                        // left the list.
                        isScrolledToBottom = chatRv != null && !chatRv.canScrollVertically(1);
                        break;
                    case RecyclerView.SCROLL_STATE_DRAGGING:
                        // 拖动列表的时候
                        dismissGroupSidePopup();
                        viewKeyboard.hideKeyboard();
                        break;
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });

        // The event is offered to the activity's onTouchEvent first. When that does not consume
        // it, a finger-down closes the side panel and keyboard, and false lets the RecyclerView
        // scroll normally.
        chatRv.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (!onTouchEvent(event)) {
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            dismissGroupSidePopup();
                            viewKeyboard.hideKeyboard();
                            break;
                    }
                    return false;
                } else {
                    return true;
                }
            }
        });

        // Keyboard listeners need rootLayoutView, which setContentView set up, and
        // viewKeyboard.setUp receives this activity as its pick listener.
        initKeyboardListeners();
        viewKeyboard.setUp(getSupportFragmentManager(), keyboardBottomPanel, emotionGuideView, targetId, this);

        Logger2.log("isParallelOpen" +  ParallelTimeChecker.getInstance().isParallelTime(this));
        // The parallel button shows only in private chats during the parallel time window.
        parallelBtn.setVisibility((ParallelTimeChecker.getInstance().isParallelTime(this)
            && conversationTarget.getConvType() == ZZMessage.ConvType.PRIVATE) ? View.VISIBLE:View.GONE);
    }

    /**
     * Returns at once when setContentView has not stored a root view. The work is posted so layout
     * sizes are known, and the root is made visible at the end of every path.
     */
    private void playEntryAnimation() {
        if (rootLayoutView == null) {
            return;
        }

        chatRv.post(new Runnable() {
            @Override
            public void run() {
                // Announces whether the entry animation runs, before the low-end check.
                EventBus.getDefault().post(new OnActivityAnimEvent(isIntoAnim));
                // Low-end devices skip the animation and the request for the exit cover view.
                if (AppUtils.isLowEndDevice()) {
                    rootAutoHeightView.setVisibility(View.VISIBLE);
                    return;
                } else {
                    EventBus.getDefault().post(new OnRequestChatAnimationExitEvent());
                }

                if (isIntoAnim) {
                    // Uses the ScreenUtils.getContentWidth value as the full height for the
                    // animation sizes.
                    int height = ScreenUtils.getContentWidth(ChatActivity.this);
                    int width = ScreenUtils.getScreenWidth((Context) ChatActivity.this);
                    LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) rlMain.getLayoutParams();
                    params.height = height;
                    params.width = width;
                    rlMain.setLayoutParams(params);
                    // 初始化位置
                    rlMain.setScaleY(0.85f);
                    rlMain.setScaleX(0.85f);
                    // Scaling by 0.85 around the centre moves the top edge down by 7.5% of the
                    // height; shifting down another 7.5% puts the bottom edge at the window
                    // bottom. For height 2000 the scaled view spans 300 to 2000.
                    rlMain.setTranslationY((height * 0.075f));
                    RelativeLayout.LayoutParams params1 = (RelativeLayout.LayoutParams) rlContent.getLayoutParams();
                    // Content starts at 76% of the height and grows to full height over 400 ms;
                    // for height 2000 that is 1520 to 2000 px.
                    params1.height = (int) (height * 0.76f);
                    rlContent.setLayoutParams(params1);


                    ObjectAnimator scaleXAnim = ObjectAnimator.ofFloat(rlMain, "scaleX", new float[]{0.85f, 1});
                    scaleXAnim.setDuration(400);
                    scaleXAnim.setInterpolator(new DecelerateInterpolator());

                    ObjectAnimator scaleYAnim = ObjectAnimator.ofFloat(rlMain, "scaleY", new float[]{0.85f, 1});
                    scaleYAnim.setDuration(400);
                    scaleYAnim.setInterpolator(new DecelerateInterpolator());

                    ObjectAnimator alphaAnim = ObjectAnimator.ofFloat(viewBg, "alpha", new float[]{0, 1});
                    alphaAnim.setDuration(200);
                    alphaAnim.setInterpolator(new DecelerateInterpolator());

                    ObjectAnimator alpha2Anim = ObjectAnimator.ofFloat(rlMain, "alpha", new float[]{0, 1});
                    alpha2Anim.setDuration(200);
                    alpha2Anim.setInterpolator(new DecelerateInterpolator());

                    // Animates translationY from the start offset back to 0 (150 to 0 px when the
                    // height is 2000).
                    ObjectAnimator tranAnim = ObjectAnimator.ofFloat(rlMain, "translationY", new float[]{rlMain.getTranslationY(), rlMain.getTranslationY() - (height * 0.075f)});
                    tranAnim.setDuration(400);
                    tranAnim.setInterpolator(new DecelerateInterpolator());

                    ValueAnimator heightAnim = ValueAnimator.ofFloat(0.76f, 1);
                    heightAnim.setDuration(400);
                    heightAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                        @Override
                        public void onAnimationUpdate(ValueAnimator animation) {
                            float value = (float) animation.getAnimatedValue();

                            if (rlContent != null) {
                                RelativeLayout.LayoutParams params1 = (RelativeLayout.LayoutParams) rlContent.getLayoutParams();
                                params1.height = (int) (value * height);
                                rlContent.setLayoutParams(params1);
                            }
                        }
                    });
                    heightAnim.setInterpolator(new DecelerateInterpolator());

                    // All six animations start together: four take 400 ms and the two fades take
                    // 200 ms.
                    AnimatorSet set = new AnimatorSet();
                    set.play(heightAnim).with(tranAnim).with(alpha2Anim).with(alphaAnim).with(scaleYAnim).with(scaleXAnim);
                    set.start();
                }

                rootAutoHeightView.setVisibility(View.VISIBLE);
            }
        });
    }

    private void initKeyboardListeners() {
        // On large screens from Lollipop on, the input panel is shifted up by the root's visible
        // top offset, and the shift is removed when the offset goes back to 0.
        if (ScreenUtils.isLargeScreen(this) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            rootLayoutView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    rootLayoutView.getGlobalVisibleRect(visibleRect);
                    // The flag makes the translation change only when the offset appears or
                    // disappears, not on every layout pass.
                    if (visibleRect.top > 0 && !isKeyboardOffsetApplied) {
                        isKeyboardOffsetApplied = true;
                        viewKeyboard.setTranslationY(-1 * visibleRect.top);
                    } else if (visibleRect.top == 0 && isKeyboardOffsetApplied) {
                        isKeyboardOffsetApplied = false;
                        viewKeyboard.setTranslationY(0);
                    }
                }
            });
        }

        rootAutoHeightView.setOnSoftListener(new AutoHeightRelativeLayout.OnSoftListener() {
            @Override
            public void onKeyboardHidden() {
                isSoftKeyboardShown = false;
                // Leaves the list height alone while the panel is expanded, since the expanded
                // height is set by onExpandChanged.
                if (!viewKeyboard.isExpanded()) {
                    ViewGroup.LayoutParams params = chatRv.getLayoutParams();
                    params.height = ScreenUtils.getContentWidth(ChatActivity.this) - viewKeyboard.getInputHeight() - viewKeyboard.getStatusBarHeight();
                    chatListHeight = params.height;
                    chatRv.setLayoutParams(params);
                }

                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) viewKeyboard.getLayoutParams();
                params.bottomMargin = 0;
                viewKeyboard.setLayoutParams(params);
            }

            @Override
            public void onKeyboardShown(int height) {
                isSoftKeyboardShown = true;
                // The keyboard state is still recorded while paused, but no layout is changed.
                if (isPaused) return;

                // After the navigation bar returns, the list height is the panel's non-expanded
                // height minus the keyboard and status bar, and the list jumps to the last item.
                if (needsListScrollOnShow) {
                    needsListScrollOnShow = false;
                    ViewGroup.LayoutParams params = chatRv.getLayoutParams();
                    params.height = (int) viewKeyboard.getChatListNoExpendHeight() - height - viewKeyboard.getStatusBarHeight();
                    chatListHeight = params.height;
                    chatRv.setLayoutParams(params);

                    layoutManager.scrollToPosition(layoutManager.getItemCount() - 1);
                } else {
                    // The panel's minimum height follows the keyboard height and the panel
                    // collapses. The list is resized and scrolled to the end, and the panel is
                    // lifted by a bottom margin equal to the keyboard height.
                    viewKeyboard.setMinHeight(height);
                    viewKeyboard.setExpend(false);

                    // 隐藏群侧边栏
                    dismissGroupSidePopup();

                    ViewGroup.LayoutParams params = chatRv.getLayoutParams();
                    params.height = ScreenUtils.getContentWidth(ChatActivity.this) - viewKeyboard.getInputHeight() - viewKeyboard.getStatusBarHeight();
                    chatListHeight = params.height;
                    chatRv.setLayoutParams(params);
                    layoutManager.scrollToPosition(layoutManager.getItemCount() - 1);

                    RelativeLayout.LayoutParams params1 = (RelativeLayout.LayoutParams) viewKeyboard.getLayoutParams();
                    params1.bottomMargin = height;
                    viewKeyboard.setLayoutParams(params1);
                }
            }
        });

        // The list moves up by the same distance as the sticky panel so both stay together.
        viewKeyboard.setOnScrollDistanceListener(new NRStickyLayout.OnScrollDistanceListener() {
            @Override
            public void onScrollDistanceChanged(int distance) {
                viewKeyboard.getViewSticky().setDistance(distance);
                chatRv.setTranslationY(-distance);
            }
        });

        viewKeyboard.setKeyboardListener(new NewKeyboardView.KeyboardListener() {
            @Override
            public void onInputChanged() {
                dismissGroupSidePopup();
            }

            @Override
            public void onExpandChanged(boolean isExpand) {
                // Expanding the panel hides the soft keyboard, gives the list the expanded height
                // and scrolls to the last item; collapsing uses the same height formula as
                // initConversation.
                if (isExpand) {
                    KeyboardUtils.hideKeyboard(ChatActivity.this);

                    // 隐藏群侧边栏
                    dismissGroupSidePopup();

                    ViewGroup.LayoutParams params = chatRv.getLayoutParams();
                    params.height = (int) viewKeyboard.getChatListExpendHeight();
                    chatListHeight = params.height;
                    chatRv.setLayoutParams(params);
                    layoutManager.scrollToPosition(layoutManager.getItemCount() - 1);
                } else {
                    ViewGroup.LayoutParams params = chatRv.getLayoutParams();
                    params.height = ScreenUtils.getContentWidth(ChatActivity.this) - viewKeyboard.getInputHeight() - viewKeyboard.getStatusBarHeight();
                    chatListHeight = params.height;
                    chatRv.setLayoutParams(params);
                }
            }
        });
    }

    /**
     * Checks the intent, then builds the list, loads the conversation and starts the entry
     * animation. A missing target id or a convType of -1 finishes the activity without any of
     * that.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Read before super.onCreate, so the animation flag is in place before the base class
        // runs.
        isIntoAnim = getIntent().getBooleanExtra("IsIntoAnim", true);

        super.onCreate(savedInstanceState);

        registerNavBarObserver();

        // These statics survive from earlier chat screens, so they are reset for the new one.
        ChatMessageBaseView.popupShowing = false;
        currentPlayingMessageId = "";
        isVoicePlaying = false;

        // Registered before the first history load, so events posted during loading reach this
        // screen.
        EventBus.getDefault().register(this);

        keyboardHandler = new ChatKeyboardHandler(this, viewKeyboard);

        convType = getIntent().getIntExtra("convType", -1);
        targetId = getIntent().getStringExtra("targetId");
        conversationTarget = new IMConversationTarget(convType, targetId);

        if (!TextUtils.isEmpty(targetId) && convType != -1) {
            conversation = ImManager.getInstance().getConversation(targetId, convType);
            if (conversation != null) {
                newMessageCount = conversation.getUnreadCount();
            }

            initRecyclerView();
            initConversation();
            playEntryAnimation();

            // After one second, on a background thread, other activities are closed by this
            // activity's hashCode.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    ApplicationLike.finishOtherActivity(ChatActivity.this.hashCode());
                }
            }).start();

            // 监听消息发送结果
            MessageSender.getInstance().setListener(this);
        } else {
            // An unusable intent ends the screen before any views or listeners are set up.
            finish();
        }
    }

    @Override
    public void onError(int type, String text) {
        if (!TextUtils.isEmpty(text)) {
            ToastUtils.getInstance().showToast(ChatActivity.this, text);
        }
    }

    @Override
    public void onFinished() {
    }

    /**
     * Progress is posted again as an UpdateMessageSendEvent; onUpdateMessageSendEvent uses it to
     * draw upload progress on image items.
     */
    @Override
    public void onProgress(ZZMessage message, int progress) {
        EventBus.getDefault().post(new UpdateMessageSendEvent(message, progress));
    }

    @Override
    protected void addStatusBarView(int color) {
    }

    /**
     * Removes this activity as the sender's listener and unregisters the observer that finish may
     * already have removed.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();

        EventBus.getDefault().unregister(this);

        // 清除监听
        MessageSender.getInstance().clearListener(this);

        unregisterNavBarObserver();
    }

    /**
     * Clears isPaused so keyboard-shown callbacks resize the layout again.
     */
    @Override
    protected void onResume() {
        super.onResume();

        isPaused = false;
        screenshotSharer.shareScreenshot(this);

        setupStatusBar();
    }

    private void dismissGroupSidePopup() {
        if (groupSidePopup != null && groupSidePopup.isShowing()) {
            groupSidePopup.dismiss();
        }
    }

    /**
     * Stops audio playback and cancels any voice recording. The keyboard is hidden unless the
     * one-shot skip flag is set, in which case the flag is cleared instead.
     */
    @Override
    protected void onPause() {
        super.onPause();

        screenshotSharer.release();

        AudioPlayer.getInstance().stop();

        // The skip flag is consumed here, so it only covers the single pause that follows setting
        // it.
        if (!skipKeyboardHideOnPause) {
            viewKeyboard.hideKeyboard();
        } else {
            skipKeyboardHideOnPause = false;
        }

        keyboardHandler.cancelVoiceRecord();

        isPaused = true;
    }

    /**
     * 加载更多消息
     */
    public void loadHistory(final ZZMessage msg) {
        if (isFetchingHistory) return;
        isFetchingHistory = true;

        // Pages are 15 messages. A null anchor asks for the newest page with an empty id;
        // otherwise the page ends before the anchor. The callback may come on a worker thread, so
        // the list is only changed inside runOnUiThread.
        ImManager.getInstance().loadMessages(conversationTarget.getConvType(), conversationTarget.getTargetId(), msg, msg == null ? "" : msg.getId(), 15, hasMoreHistory, new MessageCallbacks.MessageListCallback() {
            @Override
            public void onFailure() {
                isFetchingHistory = false;
                Logger2.log("ChatActivity getHistoryMessageList onError");
            }

            @Override
            public void onSuccess(final List<ZZMessage> messageList, boolean hasStorageMore, final boolean hasTcpMore) {
                isFetchingHistory = false;
                historyFetchedCount = messageList.size();
                Logger2.log("getHistoryMessageList messageList " + messageList);
                hasMoreHistory = hasStorageMore;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        appendMessages(false, messageList, hasTcpMore);
                    }
                });
            }
        });

    }

    /**
     * 加载更多消息
     */
    public void loadHistoryAt(final ZZMessage msg, final int limit, final boolean isUnreadMore) {
        // Same as loadHistory but with a caller-chosen limit. With isUnreadMore set, the result
        // also gets an unread notice inserted, the list jumps to the top, and the new-message
        // counter and hint are cleared.
        if (isFetchingHistory) return;

        isFetchingHistory = true;
        ImManager.getInstance().loadMessages(conversationTarget.getConvType(), conversationTarget.getTargetId(), msg, msg == null ? "" : msg.getId(), limit, hasMoreHistory, new MessageCallbacks.MessageListCallback() {
            @Override
            public void onFailure() {
                isFetchingHistory = false;
                Logger2.log("ChatActivity getHistoryMessageList onError");

            }

            @Override
            public void onSuccess(final List<ZZMessage> messageList, boolean hasStorageMore, final boolean hasTcpMore) {
                isFetchingHistory = false;
                historyFetchedCount = messageList.size();
                hasMoreHistory = hasStorageMore;

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        appendMessages(false, messageList, hasTcpMore);

                        // messageItems is replaced by the helper's result before the later full
                        // refresh.
                        if (isUnreadMore) {
                            isReloadingNewest = true;
                            messageItems = ChatMessageHelper.insertUnreadNotice(messageItems);
                            chatRv.scrollToPosition(0);

                            newMessageCount = 0;
                            updateNewMessageHint();

                            chatRv.post(new Runnable() {
                                @Override
                                public void run() {
                                    chatAdapter.notifyDataSetChanged();
                                }
                            });
                            isAtBottom = true;
                        }
                    }
                });
            }
        });
    }


    /**
     * 发送消息
     */
    private void sendMessage(ZZMessage msg) {
        // Group messages carry the sender's side twice in MessageExtra and whether all members
        // share a side; these come from the discussion and change on SwitchGroupSideEvent.
        // Resending a failed message from bindItem uses this same path.
        if (conversationTarget.getTarget() instanceof ZZDiscussion
                && conversationTarget.getConvType() == ZZMessage.ConvType.GROUP) {
            int side = ((ZZDiscussion) conversationTarget.getTarget()).getMySide();
            boolean isAllSameSide = ((ZZDiscussion) conversationTarget.getTarget()).isSameSide();
            MessageExtra msgExtra = MessageExtra.obtain(String.valueOf(side), String.valueOf(side));
            msgExtra.setAllSameSide(isAllSameSide);
            msg.setMsgExtra(msgExtra);
        }

        // Every outgoing message is attached to selfFriend before it is handed to MessageSender.
        msg.setUser(selfFriend);
        MessageSender.getInstance().send(msg);
    }

    private void updateLoadingState(boolean hasTcpMore) {
        // Once a page reports hasTcpMore, history counts as fully loaded and the loading header is
        // hidden. Nothing in this class clears the flag.
        if (hasTcpMore) {
            isHistoryLoaded = true;
        }
        if (isHistoryLoaded) {
            loadingView.hideLoading();
        }
    }

    /**
     * 添加一条消息到adapter
     */
    private void appendMessage(final ZZMessage msg) {
        appendMessages(true, new ArrayList<ZZMessage>() {{ add(msg); }}, false);
    }

    /**
     * isNew is true for single live messages appended at the end and false for history pages put
     * at the front. Only live messages are checked against the loaded list by local id, so a
     * repeat NewMessageEvent is dropped. History pages are not checked.
     */
    private void appendMessages(boolean isNew, List<ZZMessage> messageList, boolean hasTcpMore) {
        // 整理消息
        List<ZZMessage> addList = new ArrayList<>();
        ArrayList<String> readList = new ArrayList<>();
        ArrayList<ZZMessage> playList = new ArrayList<>();

        int destroyedCount = 0;
        int sentCount = 0;

        for (ZZMessage message : messageList) {
            boolean alreadyAdded = isNew && findMessageByLocalId(message.getMsgLocalId()) != null;

            if (!alreadyAdded) {
                addList.add(message);

                // Splits the batch into received and self-sent messages; the self-sent count
                // decides whether a live batch scrolls to the end.
                if (!message.isSelfSend()) {
                    destroyedCount++;
                } else {
                    sentCount++;
                }

                // Unread received messages whose content may be marked read on display are marked
                // read at once. The rest wait in playableMessages until they are played.
                if (!message.isSelfSend() && !message.isRead()) {
                    if (message.getMsgContent().isDirectSetReadMessage()) {
                        readList.add(message.getId());
                    } else {
                        playList.add(message);
                    }
                }
            }
        }

        // 加入播放列表
        if (isNew) {
            // Live messages join the end of the play list and history joins the front, keeping
            // screen order.
            playableMessages.addAll(playList);
        } else {
            playableMessages.addAll(0, playList);
        }

        // 标记已读
        if (readList.size() > 0) {
            // Marking anything read also clears the conversation's unread count.
            ImManager.getInstance().markMessagesRead(readList);
            ImManager.getInstance().clearUnreadCount(conversationTarget.getConvType(), conversationTarget.getTargetId());
        }

        updateLoadingState(hasTcpMore);

        // update adapter
        if (addList.size() != 0) {
            List<Object> addMessages;
            if (isNew) {
                // The last ZZMessage already loaded is given to buildMessageList, so the new batch
                // can be placed after it (for example, about its time separator).
                ZZMessage lastMsg = null;
                for (int i = messageItems.size() - 1; i >= 0; --i) {
                    lastMsg = messageItems.get(i) instanceof ZZMessage ? (ZZMessage) messageItems.get(i) : null;
                    if (lastMsg != null) {
                        break;
                    }
                }

                // The unread notice is requested only when at least 5 messages are unread and the
                // batch holds at least that many: with newMessageCount 8, a page of 15 asks for it
                // and a single live message does not.
                addMessages = ChatMessageHelper.buildMessageList(addList, lastMsg, newMessageCount >= 5 && addList.size() >= newMessageCount, newMessageCount);
                chatAdapter.addData(addMessages);
            } else {
                // History items are put at the front of the list.
                addMessages = ChatMessageHelper.buildMessageList(addList, null, newMessageCount >= 5 && addList.size() >= newMessageCount, newMessageCount);
                messageItems.addAll(0, addMessages);

                // Loaded messages with sent status 1 that the sender is not already tracking are
                // added to MessageSender's pending set, so the failed items stay retryable.
                for (Object message : messageItems) {
                    if (message instanceof  ZZMessage &&
                            ((ZZMessage) message).getSentStatus() == 1 &&
                            !MessageSender.getInstance().isPending(((ZZMessage) message).getMsgLocalId())) {
                        // 保留失败的消息
                        MessageSender.getInstance().addPending((ZZMessage)message);
                    }
                }
            }

            if (isNew) {
                // Live messages scroll to the end only when the user sent one or was already at
                // the bottom, and not while a message popup is open.
                if ((sentCount > 0 || isScrolledToBottom) && !ChatMessageBaseView.popupShowing) {
                    chatRv.smoothScrollToPosition(chatAdapter.getItemCount() - 1);
                }
            } else if (isScrolledToBottom) {
                // When the user was at the bottom, a history page refreshes everything and jumps
                // to the last item.
                chatAdapter.notifyDataSetChanged();
                layoutManager.scrollToPosition(chatAdapter.getItemCount() - 1);
            } else {
                // Otherwise the new rows are reported as inserted at adapter position 1, just
                // below the header.
                chatAdapter.notifyItemRangeInserted(1, addMessages.size());
            }
        }
    }

    /**
     * 更新未读数
     */
    private void setUnreadBadge(int count) {
        unreadCount = count;

        if (tvMessageUnreadCount != null) {
            // 1 to 99 shows the number, 120 shows "99+", and 0 or a negative count hides the
            // badge.
            if (count > 0 && count <= 99) {
                tvMessageUnreadCount.setVisibility(View.VISIBLE);
                tvMessageUnreadCount.setText("" + count);
            } else if (count > 99) {
                tvMessageUnreadCount.setVisibility(View.VISIBLE);
                tvMessageUnreadCount.setText("99+");
            } else {
                tvMessageUnreadCount.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Attaches a sender profile: selfFriend for own messages, otherwise the friend from ImManager.
     * A sender uid of 0 gets no profile.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(NewMessageEvent event) {
        Logger2.log("onEventMainThread event " + event);
        ZZMessage msg = event.message;

        if (msg == null) return;

        if (msg.getSenderUid() != 0) {
            String uid = String.valueOf(msg.getSenderUid());
            if (uid.equals(selfFriend.getUid())) {
                msg.setUser(selfFriend);
            } else {
                msg.setUser(ImManager.getInstance().getFriendWithStatus(uid));
            }
        }

        // 增加条目
        if (msg.getConvType() == ZZMessage.ConvType.PRIVATE) {

            // In private chats a message belongs here when its sender is the target or its target
            // id is the target; group-type messages must match the target id.
            if (String.valueOf(msg.getSenderUid()).equals(conversationTarget.getTargetId())
                    || msg.getTargetId().equals(conversationTarget.getTargetId())) {
                appendMessage(msg);
            }
        } else if (ZZMessage.isGroupChat(msg.getConvType())) {

            if (msg.getTargetId().equals(conversationTarget.getTargetId())) {
                appendMessage(msg);
            }
        }

        // Messages for other conversations raise the badge, except discussion notifications and
        // targets in the do-not-disturb set.
        if (!msg.getTargetId().equals(targetId) && !msg.getMsgContent().getType().equals("discussion_notify") &&
                !notDisturbTargetIds.contains(msg.getTargetId())) {
            //如果不是当前用户所在聊天界面的消息, 改变未读消息数
            unreadCount += 1;
            setUnreadBadge(unreadCount);
        }
    }

    /**
     * Reacts only when the event names this class's simple name.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onShareToQQEvent(ShareToQQEvent event) {
        if (event.activityName.equals(getClass().getSimpleName())) {
            ShareHelper.shareToQq(this, event.shareInfo);
        }
    }

    /**
     * Runs on a background thread. It wraps the parallel id and expiry time as a message for this
     * conversation and sends it.
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onEventMainThread(SendParallelMessageEvent event) {
        ParallelMessage parallelMessage = ParallelMessage.obtain(event.getParallelId(), event.getExpireTime());
        ZZMessage msg = ZZMessage.obtain(conversationTarget.getTargetId(), conversationTarget.getConvType(), parallelMessage);
        sendMessage(msg);
    }

    /**
     * Marks the started item as read in the play list so chaining skips it, and records it as now
     * playing.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(VoiceMsgPlayStartEvent event) {
        for (ZZMessage msg : playableMessages) {
            if (event.getMessageId() != null && event.getMessageId().equals(msg.getId())) {
                msg.setRead(true);
            }
        }
        currentPlayingMessageId = event.getMessageId();
    }

    /**
     * Chains voice playback while isVoicePlaying is set. The loop finds the finished item, then
     * the first unread item after it. For [a read, b finished, c read, d unread], startIndex is 1
     * and endIndex is 3, so d plays next.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(VoiceMsgPlayFinishEvent event) {
        if (isVoicePlaying) {
            int startIndex = -1;
            int endIndex = -1;
            for (int i = 0; i < playableMessages.size(); i++) {
                if (startIndex != -1 && !playableMessages.get(i).isRead()) {
                    endIndex = i;
                    break;
                } else if (event.getMessageId() != null && event.getMessageId().equals(playableMessages.get(i).getId())) {
                    startIndex = i;
                }
            }


            if (startIndex != -1) {
                if (endIndex != -1) {
                    String path = "";
                    // Emotion items play their voice URL and voice items their remote URL; any
                    // other type plays an empty path.
                    path = playableMessages.get(endIndex).getMsgContent() instanceof EmotionMessage ? ((EmotionMessage) playableMessages.get(endIndex).getMsgContent()).getVoiceUrl() : path;
                    path = playableMessages.get(endIndex).getMsgContent() instanceof VoiceMessage ? ((VoiceMessage) playableMessages.get(endIndex).getMsgContent()).getRemoteUrl() : path;
                    playableMessages.get(endIndex).setRead(true);
                    currentPlayingMessageId = playableMessages.get(endIndex).getId();
                    ImManager.getInstance().markOneMessageRead(playableMessages.get(endIndex).getId());
                    AudioPlayer.getInstance().play(path, ChatActivity.this, null);
                    EventBus.getDefault().post(new VoiceMsgPlayStartEvent(playableMessages.get(endIndex).getId()));
                    final String messageId = playableMessages.get(endIndex).getId();
                    // When the next item ends, the callback calls this handler directly with that
                    // item's id, so the chain goes on until no unread item follows.
                    AudioPlayer.getInstance().setCompletionCallback(new AudioPlayer.CompletionCallback() {
                        @Override
                        public void onComplete() {
                            currentPlayingMessageId = "";
                            onEvent(new VoiceMsgPlayFinishEvent(messageId));
                        }
                    });

                } else {
                    // With nothing left to play, a start event with the literal id "暂停" is posted
                    // and no further playback begins.
                    EventBus.getDefault().post(new VoiceMsgPlayStartEvent("暂停"));
                }
                // The finished item leaves the play list after the next index has been used, so
                // the index shift does not affect this call.
                playableMessages.remove(startIndex);
            }
        }

    }

    /**
     * A profile update for the private chat partner replaces the conversation target and refreshes
     * the header. Every received message from that uid then gets the new profile before a full
     * refresh.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpdateUserInfoEvent(final UpdateUserInfoEvent event) {
        if (event.getZzFriend() != null && event.getZzFriend().getUserInfo() != null) {
            final UserInfo userInfo = event.getZzFriend().getUserInfo();

            if (conversation.getConvType() == ZZMessage.ConvType.PRIVATE && TextUtils.equals(conversation.getTargetId(), String.valueOf(userInfo.getUid()))) {
                conversation.setTarget(event.getZzFriend());

                ((ZZFriend)conversationTarget.getTarget()).setUserInfo(event.getZzFriend().getUserInfo());

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        refreshConvHeader();
                    }
                });
            }

            for (Object obj : messageItems) {
                if (obj instanceof ZZMessage && !((ZZMessage) obj).isSelfSend()
                        && String.valueOf(((ZZMessage) obj).getSenderUid()).equals(String.valueOf(userInfo.getUid()))) {
                    ((ZZMessage) obj).setUser(event.getZzFriend());
                }
            }
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    chatAdapter.notifyDataSetChanged();
                }
            });
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpdateUserInfoEvent(ChatHideKeyboardEvent event) {
        viewKeyboard.hideKeyboard();
    }

    /**
     * A loaded message with the same local id gets status 1, which countNonRevokedMessages treats
     * as recalled. Playback stops if it was the playing item and any open message popup is closed.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MessageRecallEvent event) {
        if (event.getMessage() != null) {
            for (Object obj : messageItems) {
                if (obj instanceof ZZMessage) {
                    if (((ZZMessage) obj).getMsgLocalId() == event.getMessage().getMsgLocalId()) {
                        ((ZZMessage) obj).setStatus(1);

                        // Compares the recalled message's server id with the id now playing.
                        if (TextUtils.equals(event.getMessage().getId(), currentPlayingMessageId)) {
                            AudioPlayer.getInstance().stop();
                        }
                        chatAdapter.notifyDataSetChanged();
                        ChatMessageBaseView.dismissPopup();
                        return;
                    }
                }
            }

            // A recall for a message that is not loaded here lowers the badge under the same rules
            // that raised it in the new-message handler.
            if (!event.getMessage().getTargetId().equals(targetId) && !event.getMessage().getMsgContent().getType().equals("discussion_notify") &&
                    !notDisturbTargetIds.contains(event.getMessage().getTargetId())) {
                //如果不是当前用户所在聊天界面的消息, 改变未读消息数
                unreadCount -= 1;
                setUnreadBadge(unreadCount);
            }
        }
    }

    /**
     * No thread mode is given, so this runs on the posting thread. The update is applied only to
     * group-type messages of this conversation, and the adapter notify is posted to the list's
     * thread.
     */
    @Subscribe
    public void onEvent(final MessageUpdateEvent event) {
        if (ZZMessage.isGroupChat(event.message.getConvType()) && event.message.getTargetId().equals(conversationTarget.getTargetId())) {
            for (int i = messageItems.size() - 1; i >= 0 ; i--) {
                Object obj = messageItems.get(i);
                if (obj instanceof ZZMessage) {
                    if (((ZZMessage) obj).getMsgLocalId() == event.message.getMsgLocalId()) {
                        // Searching from the end finds recent messages quickly; the updated object
                        // takes the old one's index.
                        messageItems.add(i, event.message);
                        messageItems.remove(obj);
                        final int index = i;
                        // index + 1 turns the list index into the adapter position below the
                        // header.
                        chatRv.post(new Runnable() {
                            @Override
                            public void run() {
                                chatAdapter.notifyItemChanged(index + 1);
                            }
                        });
                        break;
                    }
                }
            }
        }
    }

    /**
     * Sent voice files are deleted whatever the result. The loaded message takes the returned
     * status and server id, and every row from position 1 is rebound with the
     * "updateChatItemChanged" payload, which partialUpdateItem turns into a rebind of message
     * views only.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(MessageSentEvent event) {
        if (event.type.equals("voice")) {
            VoiceRecorder.getInstance().deleteVoiceFile();
        }
        ZZMessage message = findMessageByLocalId(event.msgLocalId);
        if (message != null) {
            message.setSentStatus(event.sentStatus);
            message.setId(event.messageId);

            if (messageItems.indexOf(message) != -1) {
                chatAdapter.notifyItemRangeChanged(1, chatAdapter.getItemCount(), "updateChatItemChanged");
            }
        }

        refreshEmotionPlayState(message);
    }

    /**
     * Linear search by local id over loaded items; returns null when the message is not loaded.
     */
    private ZZMessage findMessageByLocalId(long msgLocalId) {
        ZZMessage findMessage = null;
        for (Object obj : messageItems) {
            if (obj instanceof ZZMessage) {
                if (((ZZMessage) obj).getMsgLocalId() == msgLocalId) {
                    findMessage = ((ZZMessage) obj);
                    break;
                }
            }
        }

        return findMessage;
    }

    /**
     * Replaces the badge count and the set of do-not-disturb targets that the new-message and
     * recall handlers check.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(UnreadUpdateEvent event) {
        setUnreadBadge(event.getCount());
        notDisturbTargetIds = event.getNotDisturbList();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ChangeDiscussionDisturbEvent event) {
        if (targetId.equals(event.discussionId)) {
            ((ZZDiscussion) conversationTarget.getTarget()).setIsNotDisturb(event.isNotDisturb);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFriendRemarkUpdateEvent(FriendRemarkUpdateEvent event) {
        if (conversationTarget.getTarget() instanceof ZZFriend) {
            ((ZZFriend)conversationTarget.getTarget()).setRemark(event.getRemark());
            refreshConvHeader();
        }
    }

    /**
     * Finds the loaded message with the event's server id and replaces its content with one parsed
     * from the event's type and JSON; messages without a server id are never matched.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ModifyMessageEvent event) {
        int index = -1;
        ZZMessage message = null;
        for (int i = 0; i < messageItems.size(); i++) {
            // An empty event id stops the search before any item is checked.
            if (TextUtils.isEmpty(event.getMessageId()))
                break;
            if (messageItems.get(i) instanceof ZZMessage && !TextUtils.isEmpty(((ZZMessage) messageItems.get(i)).getId()) && ((ZZMessage) messageItems.get(i)).getId().equals(event.getMessageId())) {
                index = i;
                message = (ZZMessage)messageItems.get(i);
                break;
            }
        }

        if (index >= 0 && message != null) {
            message.setMsgContent(MessageContent.fromJsonString(event.getMsgType(), event.getMsgContent()));
            chatAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Runs after a send result. For emotion messages with a voice URL whose view is on screen,
     * select mode is turned off on every visible emotion view and that view's state is cleared.
     * Other content, a null message, or an off-screen item change nothing.
     */
    private void refreshEmotionPlayState(ZZMessage message) {
        if (message == null)
            return;
        if (message.getMsgContent() instanceof EmotionMessage) {
            ChatEmotionBaseView view = null;
            for (int i = 0; i < chatRv.getChildCount(); i++) {
                View v = chatRv.getChildAt(i);

                if (v instanceof ChatEmotionBaseView) {
                    if (!TextUtils.isEmpty(message.getId()) && TextUtils.equals(((ChatEmotionBaseView) v).getMessage().getId(), message.getId())) {
                        view = (ChatEmotionBaseView) v;
                        break;
                    }
                }
            }
            if (view != null && !TextUtils.isEmpty(((EmotionMessage) message.getMsgContent()).getVoiceUrl())) {
                if(!TextUtils.isEmpty(message.getId()) && TextUtils.equals(view.getMessage().getId(), message.getId())) {
                    for (int i = 0; i < chatRv.getChildCount(); i++) {
                        if (chatRv.getChildAt(i) instanceof ChatEmotionBaseView) {
                            ((ChatEmotionBaseView) chatRv.getChildAt(i)).setSelectMode(false);
                        }
                    }
                    view.clearState();
                }
            }
        }
    }

    /**
     * Removes the first loaded message with the same local id. The break right after removal is
     * needed because the list is being iterated with a for-each loop.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(DeleteSentMessageEvent event) {
        for (Object obj : messageItems) {
            if (obj instanceof ZZMessage) {
                if (((ZZMessage) obj).getMsgLocalId() == event.message.getMsgLocalId()) {
                    messageItems.remove(obj);
                    chatAdapter.notifyDataSetChanged();
                    break;
                }
            }
        }
    }

    /**
     * Only image uploads show progress. The item's list index is compared with the layout
     * manager's first and last visible adapter positions.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpdateMessageSendEvent(UpdateMessageSendEvent event) {
        if (event.getMessage().getMsgContent().getType().equals("image")) {
            int position = messageItems.indexOf(findMessageByLocalId(event.getMessage().getMsgLocalId()));
            int firstPosition = layoutManager.findFirstVisibleItemPosition();
            int lastPosition = layoutManager.findLastVisibleItemPosition();

            if (position >= firstPosition && position <= lastPosition) {
                // For list index 5, adapter position 6 and first visible position 3, the child
                // index is 5 - 3 + 1 = 3.
                View view = chatRv.getChildAt(position - firstPosition + 1);
                if (view instanceof ChatImageBaseView) {
                    ChatImageBaseView imageView = (ChatImageBaseView) view;
                    imageView.updateProgress(event.getProgres());
                }
            }
        }
    }

    /**
     * Inserts mentions as LinkSpans at the cursor. Index 0 marks a mention of everyone and index 1
     * a single member; sendText reads these indexes and uids back when sending.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(AtFriendFromDicussionEvent event) {
        if (event.mention_type == 0) {
            String mentionKey = "@所有人" + StringUtils.defaultPinyin;
            SpannableString spanString = new SpannableString(mentionKey);
            LinkSpan span = new LinkSpan(0L, mentionKey, 0);
            spanString.setSpan(span, 0, mentionKey.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            // The character before the cursor is deleted before the first mention is inserted, so the
            // cursor must be past at least one character. nicknames must line up with uids.
            viewKeyboard.getEtChat().getText().delete(viewKeyboard.getEtChat().getSelectionStart() - 1, viewKeyboard.getEtChat().getSelectionStart());
            viewKeyboard.getEtChat().getText().insert(viewKeyboard.getEtChat().getSelectionStart(), spanString);
        } else if (event.mention_type == 1) {
            for (int i = 0; i < event.uids.size(); i++) {
                // Each member mention is "@" plus the nickname at the same position as the uid,
                // followed by StringUtils.defaultPinyin; only the first insertion removes the
                // character before the cursor.
                String mentionKey = "@" + event.nicknames.get(i) + StringUtils.defaultPinyin;
                SpannableString spanString = new SpannableString(mentionKey);
                LinkSpan span = new LinkSpan(Long.valueOf(event.uids.get(i)), mentionKey, 1);
                spanString.setSpan(span, 0, mentionKey.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                if (i == 0)
                    viewKeyboard.getEtChat().getText().delete(viewKeyboard.getEtChat().getSelectionStart() - 1, viewKeyboard.getEtChat().getSelectionStart());
                viewKeyboard.getEtChat().getText().insert(viewKeyboard.getEtChat().getSelectionStart(), spanString);
            }
        }
    }

    /**
     * Once the private chat partner is removed as a friend, the chat is exited through the same
     * path as a completed swipe.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(DeleteFriendEvent event) {
        if (conversationTarget.getTarget() != null && conversationTarget.getConvType() == ZZMessage.ConvType.PRIVATE
                && conversationTarget.getTargetId().equals(event.getUid())) {
            resetSwipeState();
        }
    }

    /**
     * Finds the loaded message with the server id and stores the chosen option and content; the
     * content is cast to ParallelMessage without checking its type.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(UpdateParallelMessageEvent event) {
        if (TextUtils.isEmpty(event.getServerId()))
            return;
        for (Object obj : messageItems) {
            if (obj instanceof ZZMessage &&
                    !TextUtils.isEmpty(((ZZMessage)obj).getId()) &&
                    ((ZZMessage)obj).getId().equals(event.getServerId())) {
                ((ParallelMessage)((ZZMessage)obj).getMsgContent()).setChooseIndex(event.getChooseIndex());
                ((ParallelMessage)((ZZMessage)obj).getMsgContent()).setContent(event.getContent());
                chatAdapter.notifyDataSetChanged();
                break;
            }
        }
    }

    /**
     * Marks the matching parallel message expanded and refreshes the list.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(UpdateParallelMessageExpandEvent event) {
        if (TextUtils.isEmpty(event.getServerId()))
            return;
        for (Object obj : messageItems) {
            if (obj instanceof ZZMessage &&
                    !TextUtils.isEmpty(((ZZMessage)obj).getId()) &&
                    ((ZZMessage)obj).getId().equals(event.getServerId())) {
                ((ParallelMessage)((ZZMessage)obj).getMsgContent()).setIsExpand(true);
                chatAdapter.notifyDataSetChanged();
                break;
            }
        }
    }

    /**
     * Every loaded message whose sender uid matches an updated profile takes the new profile; the
     * list is refreshed once at the end, and only if something changed.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(IMUserInfoUpdateEvent event) {
        if (event.zzFriends != null && event.zzFriends.size() > 0) {
            boolean hasUpdate = false;
            for (ZZFriend user : event.zzFriends) {
                for (Object obj : messageItems) {
                    if (obj instanceof ZZMessage) {
                        ZZMessage message = ((ZZMessage) obj);
                        if (message.getUser() != null && message.getUser().getUid().equals(user.getUid())) {
                            message.setUser(user);
                            hasUpdate = true;
                        }
                    }
                }

                // In a private chat the target itself is also replaced and the header redrawn.
                if (conversationTarget.getConvType() == ZZMessage.ConvType.PRIVATE
                        && conversationTarget.getTargetId().equals(user.getUid())) {
                    conversationTarget.setTarget(user);
                    refreshConvHeader();
                }
            }

            if (hasUpdate)
                chatAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Updates the conversation target, membership flag and more button from the new discussion.
     * The side panel is marked as having changed members and closed, and the header is redrawn.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(DiscussionUpdateEvent event) {
        if (event.zzDiscussion != null
                && ZZMessage.isGroupChat(conversationTarget.getConvType())
                && event.zzDiscussion.getId().equals(conversationTarget.getTargetId())) {

            flMore.setVisibility(event.zzDiscussion.isInDiscussion(selfFriend.getUid()) ? View.VISIBLE : View.INVISIBLE);
            conversationTarget.setTarget(event.zzDiscussion);

            isInDiscussion = event.zzDiscussion.isInDiscussion(selfFriend.getUid());
            if (groupSidePopup != null) {
                groupSidePopup.setMembersChanged(true);
            }
            dismissGroupSidePopup();
            refreshConvHeader();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(HideGroupSideEvent event) {
        dismissGroupSidePopup();
    }

    /**
     * Only stores the new side and recomputes the same-side flag; sendMessage reads both for the
     * next group message.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(SwitchGroupSideEvent event) {
        if (conversationTarget.getTarget() != null
                && conversationTarget.getTarget() instanceof ZZDiscussion
                && conversationTarget.getConvType() == ZZMessage.ConvType.GROUP) {
            ((ZZDiscussion) conversationTarget.getTarget()).setMySide(event.getSide());
            ((ZZDiscussion) conversationTarget.getTarget()).refreshSameSide();
        }
    }

    /**
     * Adapter over messageItems with the loading view as its only header, so list index i is
     * adapter position i + 1.
     */
    private class ChatAdapter extends BaseQuickAdapter {

        public ChatAdapter(List<Object> data) {
            super(data);
        }

        @Override
        public MessageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Recalled messages reuse the time-row view; bindItem puts the recall description into
            // it.
            if (viewType == ChatMessageItemView.MessageViewType.TIME.ordinal() ||
                viewType == ChatMessageItemView.MessageViewType.REVOCATORY_MESSAGE.ordinal() ) {
                return new MessageViewHolder(new ChatTimeView(ChatActivity.this));
            } else if (viewType == ChatMessageItemView.MessageViewType.MESSAGE_EXTRA.ordinal()) {
                return new MessageViewHolder(new ChatFriendApplyView(ChatActivity.this));
            } else if (viewType == ChatMessageItemView.MessageViewType.NEW_MESSAGE_NOTICE.ordinal()) {
                return new MessageViewHolder(new NewMessageNoticeView(ChatActivity.this));
            } else if (viewType == 273) {
                // 头部加载视图
                return (MessageViewHolder) super.onCreateViewHolder(parent, viewType);
            }

            return new MessageViewHolder(ChatMessageItemView.createView(ChatActivity.this, viewType));
        }

        /**
         * Every bind, with or without payloads, goes through partialUpdateItem.
         */
        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List payloads) {
            partialUpdateItem((MessageViewHolder) holder, position, payloads);
        }

        /**
         * Positions from 1 map to messageItems[position - 1]; position 0 is left to the base
         * adapter, which handles the header.
         */
        @Override
        public int getItemViewType(int position) {
            if (position >= 1) {
                return ChatMessageItemView.getViewType(messageItems.get(position - 1)).ordinal();
            }
            return super.getItemViewType(position);
        }

        @Override
        protected void convert(BaseViewHolder helper, Object item) {
            bindItem((MessageViewHolder) helper, item);
        }

        /**
         * 局部刷新消息item
         * @param holder viewHolder
         * @param position data item position
         * @param payloads param
         */
        public void partialUpdateItem(MessageViewHolder holder, final int position, List<Object> payloads) {
            // Only the "updateChatItemChanged" payload is handled, by rebinding the message on
            // message views. Other payloads cause no rebind, and an empty payload list does a full
            // bind.
            if (payloads.size() > 0) {
                for (Object payload : payloads) {
                    if (payload instanceof String && TextUtils.equals((String)payload, "updateChatItemChanged")) {
                        if (getItem(position - getHeaderLayoutCount()) != null && getItem(position - getHeaderLayoutCount()) instanceof ZZMessage) {
                            ZZMessage message = (ZZMessage) getItem(position - getHeaderLayoutCount());
                            if (holder.itemView instanceof ChatMessageBaseView) {
                                ((ChatMessageBaseView) holder.itemView).bindMessage(message);
                            }
                        }
                    }
                }
            } else {
                onBindViewHolder(holder, position);
            }
        }

        /**
         * 绑定item视图对象
         * @param holder holder
         * @param object 要展示的内容
         */
        protected void bindItem(final MessageViewHolder holder, Object object) {
            // Date items show formatted time. Notice items need no data. Messages are bound to
            // their item views, and listeners are attached each time.
            if (object instanceof Date) {
                String timeText = DateUtils.formatTime((Date)object);
                ((ChatTimeView)holder.itemView).timeText.setText(timeText);

            } else if (object instanceof NewMessageNotice) {
                NewMessageNoticeView view = (NewMessageNoticeView)holder.itemView;

            } else if (object instanceof ZZMessage) {
                final ZZMessage message = (ZZMessage) object;

                // The recall text is written here, since recalled messages use the time-row view.
                if (message.getStatus() == ZZMessage.Status.RECALL) {
                    ((ChatTimeView)holder.itemView).timeText.setText(message.getRevocableDescribe());
                }

                if (holder.itemView instanceof ChatMessageItemView) {
                    ((ChatMessageItemView)holder.itemView).setConvTarget(conversationTarget.getTarget());

                    // The first bind of each message id lowers newMessageCount. With 12 new
                    // messages the hint hides once 12 distinct ids have been bound.
                    if (!readMessageIds.contains(message.getId())) {
                        readMessageIds.add(message.getId());

                        newMessageCount--;
                        if (newMessageCount <= 0) {
                            updateNewMessageHint();
                        }
                    }

                    ((ChatMessageItemView)holder.itemView).setData(message);

                    // The fail icon resends the same message object and refreshes the view; repeat
                    // taps inside the throttle window are dropped.
                    if (holder.itemView instanceof ChatMessageBaseView) {
                        ((ChatMessageBaseView)holder.itemView).failImg.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (ClickThrottle.isFastClick())
                                    return;
                                sendMessage(message);
                                ((ChatMessageBaseView)holder.itemView).refresh();
                            }
                        });
                        ((ChatMessageBaseView)holder.itemView).setOperateListener(new ChatMessageBaseView.OperateListener() {
                            @Override
                            public void onDelete() {
                                // The holder's current adapter position is read at delete time, so
                                // earlier inserts or removals do not point it at the wrong row.
                                removeMessageAt(holder.getAdapterPosition(), message);
                            }

                            @Override
                            public boolean canOperate() {
                                // Message operations are blocked while a swipe-to-exit is in
                                // progress.
                                return swipeProgress <= 0;
                            }
                        });
                    }

                    if (holder.itemView instanceof ChatEmotionBaseView) {
                        ((ChatEmotionBaseView)holder.itemView).setOnEmotionClickListener(ChatActivity.this);
                    }

                    if (holder.itemView instanceof ChatImageBaseView) {
                        ((ChatImageBaseView)holder.itemView).setOnImageMessageClickListener(ChatActivity.this);
                    }

                    if (holder.itemView instanceof ChatDiscussionNotifyView) {
                        ((ChatDiscussionNotifyView)holder.itemView).setOnClickDiscussionNotifyListener(ChatActivity.this);
                    }

                    if (holder.itemView instanceof ChatParallelChooseView) {
                        ((ChatParallelChooseView)holder.itemView).setOnOperateListener(ChatActivity.this);
                    }
                }
            }
        }

        /**
         * The view holder type used for all rows, including the header.
         */
        class MessageViewHolder extends BaseViewHolder {
            private MessageViewHolder(View view) {
                super(view);
            }

        }

    }

    @Override
    public void onNotifyClick() {
    }

    /**
     * Drops the transition cover, restores full opacity and leaves the chat.
     */
    private void resetSwipeState() {
        transitionCoverView = null;
        setSwipeAlpha(1);

        exitChat();
    }

    /**
     * Saves the draft and read time, posts the exit event and then calls the base class's back
     * handling directly. That skips this class's onBackPressedSupport, which would start another
     * exit animation.
     */
    private void exitChat() {
        dismissGroupSidePopup();
        ChatMessageBaseView.dismissPopup();

        ImManager.getInstance().clearUnreadCount(conversationTarget.getConvType(), conversationTarget.getTargetId());

        if (viewKeyboard != null) {
            // When the trimmed input is empty, the earlier editable content is saved as the draft
            // instead.
            String result = viewKeyboard.getEtChat().getText().toString().trim();
            if (TextUtils.isEmpty(result) && viewKeyboard.getBeforeEditable() != null) {
                result = viewKeyboard.getBeforeEditable().toString();
            }

            long date = System.currentTimeMillis();
            // The same text and time go to ImManager and to the ExitChatActivityEvent.
            ImManager.getInstance().updateReadTime(conversationTarget.getConvType(), conversationTarget.getTargetId(), result, date);

            EventBus.getDefault().post(new ExitChatActivityEvent(conversationTarget.getConvType(), conversationTarget.getTargetId(), result, date));
        }

        ChatListItemView.selectedTargetId = "";
        ClickThrottle.resetClickTime();
        super.onBackPressedSupport();
    }

    /**
     * Only runs when a cover view came with OnChatAnimationExitEvent. This screen's root fades out
     * over 400 ms while both covers fade in, and the chat is left when the other screen's cover
     * fade ends.
     */
    private void animateCoverExit() {
        if (transitionCoverView != null) {
            coverView.setVisibility(View.VISIBLE);
            transitionCoverView.setAlpha(0f);

            ObjectAnimator coverAnimator = ObjectAnimator.ofFloat(coverView, "alpha", new float[]{0, 1f});
            coverAnimator.setDuration(300);
            coverAnimator.setInterpolator(new DecelerateInterpolator());
            ObjectAnimator topAnimator = ObjectAnimator.ofFloat(rootLayoutView, "alpha", new float[]{1f, 0});
            topAnimator.setDuration(400);
            topAnimator.setInterpolator(new DecelerateInterpolator());
            ObjectAnimator bottomAnimator = ObjectAnimator.ofFloat(transitionCoverView, "alpha", new float[]{0, 1f});
            bottomAnimator.setDuration(400);
            bottomAnimator.setInterpolator(new DecelerateInterpolator());
            // The end callback clears the cover reference before leaving.
            bottomAnimator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    transitionCoverView = null;
                    exitChat();
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
            bottomAnimator.setInterpolator(new DecelerateInterpolator());

            AnimatorSet animatorSet = new AnimatorSet();
            animatorSet .play(coverAnimator).with(topAnimator).with(bottomAnimator);
            animatorSet.start();
        }
    }

    //region touch dispatching layer
    private float swipeScaleFactor = 1.6f;
    /**
     * Swipe progress is 1.4 times the horizontal distance over screen width, and opacity is 1
     * minus 1.6 times progress, so the screen is fully clear at progress 0.625.
     */
    private float swipeSpeedFactor = 1.4f;
    /**
     * On release, progress below 0.45 animates back to 0 and progress at or above it animates to
     * 1, which exits the chat.
     */
    private float swipeExitThreshold = 0.45f;
    /**
     * Current swipe progress from 0 to 1; while it is above 0, dialogs, message operations and
     * drag-to-load are blocked.
     */
    private float swipeProgress;
    private float touchDownX;
    private float touchDownY;
    /**
     * Cleared by onRecordStart and set again by onRecordEnd.
     */
    private boolean touchDispatchEnabled = true;
    /**
     * Makes sure the early exit for translucent windows fires only once per touch.
     */
    private boolean isSwipeExiting = false;
    /**
     * Read once when the activity object is created; later rotations do not update it.
     */
    private int screenWidth = ScreenUtils.getScreenWidth();

    /**
     * Enabled only while no swipe is in progress.
     */
    @Override
    public boolean isEnabled() {
        return swipeProgress <= 0;
    }

    /**
     * 右滑退出聊天：横向滑动时改变透明度，抬起时根据进度回弹或退出；
     * 纵向滑动到顶部时加载更多历史消息
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // With dispatch disabled through onRecordStart, neither the swipe nor the
        // drag-to-load logic runs.
        if (!touchDispatchEnabled)
            return super.dispatchTouchEvent(ev);

        // Raw coordinates are relative to the screen, so the distance stays right whatever view is
        // under the finger.
        PointF point = new PointF(ev.getRawX(), ev.getRawY());

        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Each new touch records its start point and resets the early-exit flag before
                // normal dispatch.
                touchDownX = point.x;
                touchDownY = point.y;
                isSwipeExiting = false;
                return super.dispatchTouchEvent(ev);
            case MotionEvent.ACTION_UP:
                break;
            case MotionEvent.ACTION_MOVE:
                float anchorX = point.x - touchDownX;
                float anchorY = Math.abs(point.y - touchDownY);

                // On translucent windows, a move more than 20% of the screen width to the right
                // exits the chat at once.
                if (isTranslucentWindow && !isSwipeExiting && anchorX / screenWidth > 0.2f) {
                    isSwipeExiting = true;
                    resetSwipeState();
                }

                // anchorX is signed, so any leftward move counts as vertical because anchorY is
                // never negative. During a swipe, vertical moves are consumed.
                if (anchorY > anchorX) {
                    if (swipeProgress > 0)
                        return true;

                    // Drag-to-load follows the same top-of-list rule as the scroll listener, but
                    // only when isAtBottom is set or fewer than 15 real messages are loaded.
                    if (isAtBottom || countNonRevokedMessages() < 15) {
                        if (scrollStateHelper == null)
                            scrollStateHelper = FirstVisibleFinder.of(chatRv);
                        if (scrollStateHelper.getFirstVisiblePosition() == 0 && !isHistoryLoaded) {
                            isAtBottom = false;
                            // 显示加载更多
                            loadingView.setVisibility(View.VISIBLE);
                            loadOlderMessages();
                            isScrolledToBottom = chatRv != null && !chatRv.canScrollVertically(1);
                        }
                    }
                    break;
                }

                // For width 1080 and a 300 px move, progress is 1.4 × 300 / 1080 ≈ 0.389 and
                // opacity ≈ 0.378. Moves below 0.03 progress, or while a popup or the panel is
                // open, are not taken as a swipe.
                float progress = swipeSpeedFactor * anchorX / screenWidth;
                if (progress > 0.03f
                        && !ChatMessageBaseView.popupShowing
                        && !viewKeyboard.isExpanded()) {
                    setSwipeAlpha(progress);
                    return true;
                }
                break;
            default:
                return super.dispatchTouchEvent(ev);
        }

        // Reached on finger-up and on move events that fell through. Progress 0.389 is below 0.45,
        // so it animates back to 0 over about 117 ms; a move with no swipe animates 0 to 0 with no
        // duration.
        if (swipeProgress < swipeExitThreshold)
            animateSwipe(swipeProgress, 0f);
        else
            animateSwipe(swipeProgress, 1f);

        return super.dispatchTouchEvent(ev);
    }


    /**
     * Clamps to 0 to 1 and stores the progress. On low-end devices or before the root exists it
     * does nothing, and swipeProgress keeps its old value.
     */
    private void setSwipeAlpha(float alpha) {
        if (rootLayoutView != null && !AppUtils.isLowEndDevice()) {
            if (alpha > 1f)
                alpha = 1f;
            else if (alpha < 0)
                alpha = 0;

            swipeProgress = alpha;
            rootLayoutView.setAlpha(Math.max(0f, 1f - swipeScaleFactor * alpha));
        }
    }

    /**
     * Full travel from 0 to 1 takes 300 ms, and shorter travel takes a share of that.
     */
    private void animateSwipe(float start, float end) {
        ValueAnimator heightAnim = ValueAnimator.ofFloat(start, end);
        heightAnim.setDuration((long) (300 * Math.abs((start - end)) / 1f));
        heightAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (float) animation.getAnimatedValue();

                setSwipeAlpha(value);
                // Reaching 1 leaves the chat. On low-end devices this still happens, even though
                // the alpha is not changed.
                if (value >= 1)
                    resetSwipeState();
            }
        });
        heightAnim.start();
    }

    /**
     * Throttled. Low-end devices exit through the swipe animation from 0 to 1; others exit through
     * the cover fade.
     */
    @Override
    public void onBackPressedSupport() {
        if (ClickThrottle.isFastClick())
            return;

        dismissGroupSidePopup();

        if (AppUtils.isLowEndDevice()) {
            animateSwipe(0, 1f);
        } else {
            animateCoverExit();
        }
    }

    //endregion

    //region touch handing layer
    @Override
    public boolean canShowDialog() {
        // Closes the side panel as a side effect; dialogs are allowed only while no swipe is in
        // progress.
        dismissGroupSidePopup();
        return swipeProgress <= 0;
    }

    /**
     * Inflates the layout here to keep rootLayoutView, which the swipe fade, entry animation and
     * keyboard listener use.
     */
    @Override
    public void setContentView(int layoutResID) {
        rootLayoutView = getLayoutInflater().inflate(layoutResID, null, false);

        // Low-end devices get a white window background and the translucent-window early exit.
        if (AppUtils.isLowEndDevice()) {
            isTranslucentWindow = true;
            getWindow().setBackgroundDrawableResource(R.drawable.shape_white);
        }

        super.setContentView(rootLayoutView);
    }

    /**
     * Posted so the jump happens after pending adapter changes are laid out; the bottom flag is
     * set without waiting for a scroll event.
     */
    public void scrollToBottom() {
        chatRv.post(new Runnable() {
            @Override
            public void run() {
                chatRv.scrollToPosition(chatAdapter.getItemCount() - 1);
                isScrolledToBottom = true;
                onScrollSettled();
            }
        });
    }

    /**
     * Counts loaded messages that are neither discussion notifications nor status 1; Date and
     * notice items are not counted.
     */
    public int countNonRevokedMessages() {
        int count = 0;
        for (Object obj : messageItems) {
            if (obj instanceof ZZMessage &&
                    !((ZZMessage)obj).getMsgContent().getType().equals("discussion_notify") &&
                    ((ZZMessage)obj).getStatus() != 1)
                count++;
        }

        return count;
    }

    // 新消息提示
    private void updateNewMessageHint() {
        // The hint needs remaining new messages and a stored unread count above 10, so a
        // conversation with 8 unread never shows it.
        if (newMessageCount > 0 && conversation.getUnreadCount() > 10) {
            newMessageCountTv.setText(newMessageCount +"条新消息");
            newMessageCl.setVisibility(View.VISIBLE);
        } else if (newMessageCl.getVisibility() == View.VISIBLE) {
            newMessageCl.setVisibility(View.GONE);
            // When the hint is hidden, the list is refreshed so new-message styling can update,
            // unless a jump to the unread notice has already happened.
            if (!isReloadingNewest) {
                chatRv.post(new Runnable() {
                    @Override
                    public void run() {
                        chatAdapter.notifyDataSetChanged();
                    }
                });
            }
        }
    }

    /**
     * position is an adapter position, so index is the list index. Besides the message, it removes
     * the separator that would be left orphaned. A negative index removes nothing from the list
     * but still drops the message from the pending queue.
     */
    private void removeMessageAt(final int position, final ZZMessage message) {
        int index = position - 1;
        // For [Notice, Date, m1, m2], deleting m1 (index 2) sees a non-Date item after it, with
        // Date and Notice before it, and removes both. For [Date, m1, Date, m2], deleting m1 sees
        // a Date after it and removes only the Date at index 0.
        if (index > 0) {
            final Object dateBeforeObj = messageItems.get(index - 1);
            final Object dateBeforeBeforeObj = index > 1 ? messageItems.get(index - 2) : null;
            final Object dateAfterObj = (index < messageItems.size() - 1) ? messageItems.get(index + 1) : null;

            // A following non-Date item means the message is not alone in its time group; only a
            // leading Date plus notice pair is removed then.
            if (dateAfterObj != null && !(dateAfterObj instanceof Date)) {
                // 前面是时间和新消息提示时一起移除
                if (dateBeforeBeforeObj != null && dateBeforeObj != null && dateBeforeObj instanceof Date
                        && dateBeforeBeforeObj instanceof NewMessageNotice) {
                    int removeDateIndex = messageItems.indexOf(dateBeforeBeforeObj);
                    messageItems.remove(dateBeforeObj);
                    messageItems.remove(dateBeforeBeforeObj);
                    chatAdapter.notifyItemRangeRemoved(removeDateIndex + 1, 2);
                }
            } else if (dateBeforeObj instanceof Date || dateBeforeObj instanceof NewMessageNotice) {
                // The message was last in its group or in the list, so the Date or notice just
                // before it is removed.
                int removeDateIndex = messageItems.indexOf(dateBeforeObj);
                messageItems.remove(dateBeforeObj);
                chatAdapter.notifyItemRemoved(removeDateIndex + 1);
            }

            // The index is looked up again because separators before it may have shifted it.
            int removedIndex = messageItems.indexOf(message);
            messageItems.remove(message);
            chatAdapter.notifyItemRemoved(removedIndex + 1);

            // 删除后自动加载历史
            if (!isHistoryLoaded && isHeaderLoadingVisible) {
                // When the loading header is still on screen and history is not complete, the next
                // older page is fetched to refill the top.
                loadOlderMessages();
            }
        } else if (index == 0) {
            // Index 0 has nothing before it, so only the message is removed.
            int removedIndex = messageItems.indexOf(message);
            messageItems.remove(message);
            chatAdapter.notifyItemRemoved(removedIndex + 1);

        }

        // 从发送队列中移除
        MessageSender.getInstance().removePending(message.getMsgLocalId());
    }

    //endregion

}
