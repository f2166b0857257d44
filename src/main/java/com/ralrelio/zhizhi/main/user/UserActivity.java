/*
 * Shows another user's profile page: it reads a user id, and optionally that user's info, a remark
 * and friend flag, from the launching intent, draws what it has, then may ask the server over TCP
 * for the full home page data. The response replaces userInfo, the friend, robot and apply flags
 * and the remark, syncs a ZZFriend into ImManager, redraws the page on the UI thread and then
 * loads the groups both users share into a horizontal list. One action button switches between
 * chat, add friend and a pending state from those flags. A popup reached from the more button
 * offers deleting the friend or setting a remark, and remark changes made elsewhere arrive through
 * an EventBus subscription.
 */
package com.ralrelio.zhizhi.main.user;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.ralrelio.zhizhi.R;
import com.ralrelio.zhizhi.im.ImManager;
import com.ralrelio.zhizhi.im.MessageCallbacks;
import com.ralrelio.zhizhi.im.model.ZZDiscussion;
import com.ralrelio.zhizhi.im.model.ZZFriend;
import com.ralrelio.zhizhi.main.base.BaseActivity;
import com.ralrelio.zhizhi.main.user.adapter.CommonGroupAdapter;
import com.ralrelio.zhizhi.main.user.adapter.CommonGroupItem;
import com.ralrelio.zhizhi.main.user.adapter.DiscussionGroupItem;
import com.ralrelio.zhizhi.main.user.view.UserPageMoreView;
import com.ralrelio.zhizhi.model.base.HomePageModel;
import com.ralrelio.zhizhi.model.base.UserInfo;
import com.ralrelio.zhizhi.model.event.FriendRemarkUpdateEvent;
import com.ralrelio.zhizhi.model.event.im.DeleteFriendEvent;
import com.ralrelio.zhizhi.model.event.im.FriendRefreshEvent;
import com.ralrelio.zhizhi.network.ErrorListener;
import com.ralrelio.zhizhi.network.ResultListener;
import com.ralrelio.zhizhi.utils.ApiClients;
import com.ralrelio.zhizhi.utils.DateUtils;
import com.ralrelio.zhizhi.utils.DensityUtils;
import com.ralrelio.zhizhi.utils.JsonParser;
import com.ralrelio.zhizhi.utils.PreferenceUtil;
import com.ralrelio.zhizhi.utils.ScreenUtils;
import com.ralrelio.zhizhi.utils.StatusBarUtils;
import com.ralrelio.zhizhi.utils.StringUtils;
import com.ralrelio.zhizhi.utils.ToastUtils;
import com.ralrelio.zhizhi.utils.ViewUtils;
import com.ralrelio.zhizhi.utils.chat.ChatMessageHelper;
import com.ralrelio.zhizhi.view.RoundedAvatarView;
import com.ralrelio.zhizhi.view.ZZImageView;
import com.ralrelio.zhizhi.view.ZZNameView;
import com.ralrelio.zhizhi.view.photobrowser.PhotoBrowserDialog;
import com.ralrelio.zhizhi.view.photobrowser.model.PhotoBrowserModel;
import com.ralrelio.zhizhi.widget.loading.LoadingDialogManager;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Registers itself as the click listener of the shared group list adapter, so onItemClick below
 * handles taps on those items.
 */
public class UserActivity extends BaseActivity implements BaseQuickAdapter.OnItemClickListener {
    @Override
    protected int getLayoutResId() {
        return R.layout.activity_user;
    }

    @BindView(R.id.iv_bg)
    ZZImageView ivBg;
    @BindView(R.id.btn_back)
    Button btnBack;
    @BindView(R.id.btn_more)
    ImageButton moreBtn;
    @BindView(R.id.tv_show_name)
    ZZNameView nameView;
    @BindView(R.id.iv_avatar)
    RoundedAvatarView avatarView;
    @BindView(R.id.iv_gender)
    ImageView ivGender;
    @BindView(R.id.tv_signature)
    TextView tvSignature;
    @BindView(R.id.iv_btn)
    ImageView ivBtn;
    @BindView(R.id.cl_root)
    ConstraintLayout clRoot;
    @BindView(R.id.iv_content_bg)
    ImageView contentBg;
    @BindView(R.id.iv_shade)
    ImageView shadeIv;
    @BindView(R.id.tv_btn)
    TextView tvBtn;
    @BindView(R.id.tv_birthday_num)
    TextView tvBirthdayNum;
    @BindView(R.id.tv_birthday_name)
    TextView tvBirthdayName;
    @BindView(R.id.ll_add_or_chat)
    LinearLayout llAddOrChat;
    @BindView(R.id.tv_title_group)
    TextView tvTitleGroup;
    @BindView(R.id.view_split_line)
    View viewSplitLine;
    @BindView(R.id.rv_common_group)
    RecyclerView rvCommonGroup;
    @BindView(R.id.tv_nickname)
    TextView tvNickname;

    /**
     * Source tag passed to applyFriend; read from the intent, so it is null when the extra is
     * absent.
     */
    private String applySource = "";
    /**
     * When true, the chat button on a friend's page just finishes this screen instead of opening a
     * new chat.
     */
    private boolean fromChat = false;

    /**
     * Created in initCommonGroupList, which must run before any home page response reaches
     * updateCommonGroups.
     */
    private CommonGroupAdapter commonGroupAdapter;
    private List<CommonGroupItem> commonGroupItems;

    /**
     * Only set once the home page response arrives; the remark dialog and the delete confirmation
     * both read it.
     */
    private ZZFriend friend;
    private UserInfo userInfo;
    private long userId;
    private boolean isFriend = false;
    private boolean isRobot = false;
    /**
     * isApply comes from the server response while applied is only set locally after an apply that
     * did not make the users friends; both must be true for the pending button state.
     */
    private boolean isApply = false;
    private boolean applied = false;
    /**
     * Friend count limit, read from preferences in onCreate with 2000 as the default.
     */
    private int maxFriendCount;
    /**
     * Cleared and refilled on each response, and handed as-is to CommonGroupListActivity when the
     * more-groups item is tapped.
     */
    private ArrayList<String> intersectionGroupIds = new ArrayList<>();
    /**
     * A non-empty remark is shown as the display name, with the nickname moved to the line below;
     * it comes from the intent, the response or a FriendRemarkUpdateEvent.
     */
    private String remark;
    private PopupWindow moreWindow;

    // 判断是否同意更多操作Window点击Button事件继续传递至Activity的ViewGroup中
    private boolean moreWindowShown = false;

    /**
     * Left empty, so nothing is added here for the status bar; setupStatusBar instead lays the
     * header image under a transparent bar.
     */
    @Override
    protected void addStatusBarView(int statusBarHeight) {

    }

    @Override
    protected void setupStatusBar() {
        StatusBarUtils.setTransparentForImageView(this, 0, ivBg);
    }

    @Override
    protected void initViews() {
        // Injects the API client into this activity.
        ApiClients.newApiClient().inject(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The base onCreate runs first; the handlers below read views it is expected to bind
        // through the BindView fields.
        super.onCreate(savedInstanceState);

        // Registered before any request starts so remark events are not missed; unregistered in
        // onDestroy.
        EventBus.getDefault().register(this);

        maxFriendCount = PreferenceUtil.get(this, "PreferenceMaxFriendCount", Integer.valueOf(2000)).intValue();
        // The layout must come first: initLayout builds the group adapter that a later response
        // fills.
        initLayout();
        initData();
    }

    /**
     * Sizes the header to the screen: the back and more buttons drop below the status bar, and the
     * cover image, content panel and avatar are placed from a fraction of the screen height.
     */
    private void initLayout() {
        ConstraintLayout.LayoutParams lp = (ConstraintLayout.LayoutParams) btnBack.getLayoutParams();
        ConstraintLayout.LayoutParams lpBtnMore = (ConstraintLayout.LayoutParams) moreBtn.getLayoutParams();
        int margin;
        // Before KitKat the status bar is not see-through here, so a fixed 5dp margin is used
        // instead of the bar height.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            margin = getResources().getDimensionPixelSize(R.dimen.accurate_5dp);
        } else {
            margin = StatusBarUtils.getStatusBarHeight(this);
        }
        lp.setMargins(0, margin, 0, 0);
        btnBack.setLayoutParams(lp);
        lpBtnMore.setMargins(0, margin, getResources().getDimensionPixelSize(R.dimen.accurate_10dp), 0);
        moreBtn.setLayoutParams(lpBtnMore);

        if (ScreenUtils.isTablet(this)) {
            clRoot.setBackgroundResource(R.drawable.bg_jiajiaoji);
            ConstraintLayout.LayoutParams lpAvatar = (ConstraintLayout.LayoutParams) avatarView.getLayoutParams();
            // The header takes 26% of the screen height on tablets and the avatar starts 48dp
            // above its bottom edge; with a 2000px screen the header is 520px and the avatar
            // margin is 520 minus dp2px(48).
            lpAvatar.topMargin = (int) (ScreenUtils.getScreenHeight() * 0.26 - DensityUtils.dp2px(48.0F));
            avatarView.setLayoutParams(lpAvatar);

            ConstraintLayout.LayoutParams lpBg = (ConstraintLayout.LayoutParams) ivBg.getLayoutParams();
            lpBg.height = (int) (ScreenUtils.getScreenHeight() * 0.26);
            ivBg.setLayoutParams(lpBg);

            ConstraintLayout.LayoutParams lpContent = (ConstraintLayout.LayoutParams) contentBg.getLayoutParams();
            lpContent.topMargin = (int) (ScreenUtils.getScreenHeight() * 0.26);
            lpContent.bottomMargin = DensityUtils.dp2px(24.0F);
            lpContent.width = ScreenUtils.getContentWidth((Context) this);
            contentBg.setLayoutParams(lpContent);
            contentBg.setBackgroundResource(R.drawable.shape_user_page_bg_tablet);

            shadeIv.setVisibility(View.VISIBLE);
            ConstraintLayout.LayoutParams lpShade = (ConstraintLayout.LayoutParams) shadeIv.getLayoutParams();
            // The shade sits 25dp above the 30% line, below the 26% header, with its own top
            // margin.
            lpShade.topMargin = (int) (ScreenUtils.getScreenHeight() * 0.3 - DensityUtils.dp2px(25.0F));
            shadeIv.setLayoutParams(lpShade);
        } else {
            ConstraintLayout.LayoutParams lpAvatar = (ConstraintLayout.LayoutParams) avatarView.getLayoutParams();
            // On phones the header takes 30% of the height: a 2000px screen gives a 600px header
            // and an avatar top margin of 600 minus dp2px(48).
            lpAvatar.topMargin = (int) (ScreenUtils.getScreenHeight() * 0.3 - DensityUtils.dp2px(48.0F));
            avatarView.setLayoutParams(lpAvatar);

            ConstraintLayout.LayoutParams lpBg = (ConstraintLayout.LayoutParams) ivBg.getLayoutParams();
            lpBg.height = (int) (ScreenUtils.getScreenHeight() * 0.3);
            ivBg.setLayoutParams(lpBg);

            ConstraintLayout.LayoutParams lpContent = (ConstraintLayout.LayoutParams) contentBg.getLayoutParams();
            lpContent.topMargin = (int) (ScreenUtils.getScreenHeight() * 0.3);
            contentBg.setLayoutParams(lpContent);
        }
        initCommonGroupList();
    }

    private void initCommonGroupList() {
        commonGroupAdapter = new CommonGroupAdapter();
        rvCommonGroup.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        // Gives the first item an 11dp left inset, overlaps each later item with a negative 8dp
        // offset, and adds 11dp on the right of the last one; with three items, index 0 gets +11dp
        // left, indices 1 and 2 get -8dp, and index 2 also gets 11dp right.
        rvCommonGroup.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                int index = parent.getChildAdapterPosition(view);
                if (index == 0) {
                    outRect.left = getResources().getDimensionPixelSize(R.dimen.accurate_11dp);
                } else {
                    outRect.left = -getResources().getDimensionPixelSize(R.dimen.accurate_8dp);
                }
                if (index == commonGroupAdapter.getItemCount() - 1) {
                    outRect.right = getResources().getDimensionPixelSize(R.dimen.accurate_11dp);
                }
            }
        });
        rvCommonGroup.setAdapter(commonGroupAdapter);
        commonGroupAdapter.setOnItemClickListener(this);
    }

    /**
     * Reads the intent extras, draws what the intent already holds, sets the button for a known
     * friend, then asks the server for the home page.
     */
    private void initData() {
        userInfo = getIntent().getParcelableExtra("UserInfo");
        userId = getIntent().getLongExtra("UserId", -1);
        isFriend = getIntent().getBooleanExtra("isFriend", false);
        remark = getIntent().getStringExtra("remark");
        // The activity cannot work without a user id, so a missing UserId extra, read as -1, ends
        // startup with an exception.
        if (userId == -1) {
            throw new RuntimeException("invalid uid");
        }
        fromChat = getIntent().getBooleanExtra("extraIsFromChat", false);
        applySource = getIntent().getStringExtra("extraApplySource");

        //显示
        refreshUserInfo(true);
        if (isRobot) {
            llAddOrChat.setVisibility(View.GONE);
        } else if (isFriend) {
            llAddOrChat.setBackgroundResource(R.drawable.btn_lan_normal);
            ivBtn.setImageResource(R.drawable.image_anniu_huihua);
            ivBtn.setVisibility(View.VISIBLE);
            tvBtn.setText("聊聊天");
            llAddOrChat.setVisibility(View.VISIBLE);
        }
        //请求数据
        requestUserHomePage();
    }

    private void updateName(String nameStr, int gender) {
        nameView.setNameAndGender(nameStr, gender);
    }

    /**
     * A null list leaves the section unchanged; an empty list hides it with INVISIBLE, which keeps
     * its space in the layout.
     */
    private void updateCommonGroups(List<ZZDiscussion> discussions) {
        if (discussions != null) {
            commonGroupItems = new ArrayList<>();
            if (discussions.size() > 0) {
                // Adds at most five groups (indices 0 to 4); with seven groups the list shows five
                // plus one extra empty item, and the adapter's count is set to 7.
                for (int i = 0; i < discussions.size() && i <= 4; i++) {
                    ZZDiscussion item = discussions.get(i);
                    commonGroupItems.add(new DiscussionGroupItem(item));
                }
                // The extra item is only added when there are more than five groups, so exactly
                // five groups show five items and nothing else.
                if (discussions.size() > 5) {
                    commonGroupItems.add(new DiscussionGroupItem());
                }
                commonGroupAdapter.setCount(discussions.size());
                commonGroupAdapter.setNewData(commonGroupItems);
                tvTitleGroup.setVisibility(View.VISIBLE);
                viewSplitLine.setVisibility(View.VISIBLE);
                rvCommonGroup.setVisibility(View.VISIBLE);
            } else {
                tvTitleGroup.setVisibility(View.INVISIBLE);
                viewSplitLine.setVisibility(View.INVISIBLE);
                rvCommonGroup.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Redraws the header and profile fields from userInfo and the remark, then resets the action
     * button; isRequest true loads the cover through loadImageUrl and false through loadBitmap.
     */
    private void refreshUserInfo(boolean isRequest) {
        // Responses and events can come back after the activity starts finishing, so they are
        // ignored then.
        if (isFinishing()) {
            return;
        }

        if (userInfo != null) {
            // An empty cover string means a default cover; a null cover only gets the default for
            // robots, otherwise the current image stays.
            if (userInfo.getCover() != null) {
                if (TextUtils.isEmpty(userInfo.getCover())) {
                    ivBg.loadImageResource(R.drawable.bg_shoyemingmiantu_default);
                } else {
                    if (isRequest) {
                        ivBg.loadImageUrl(userInfo.getThumbCover());
                    } else {
                        ivBg.loadBitmap(userInfo.getThumbCover());
                    }
                }
            } else {
                if (isRobot) {
                    ivBg.loadImageResource(R.drawable.bg_shoyemingmiantu_default);
                }
            }
            avatarView.loadAvatar(userInfo.getThumbImage());

            if (!TextUtils.isEmpty(remark)) {
                updateName(remark, userInfo.getGender());
                tvNickname.setText("昵称：" + userInfo.getNickName());
            } else {
                updateName(userInfo.getNickName(), userInfo.getGender());
                tvNickname.setText("");
            }

            if (!TextUtils.isEmpty(userInfo.getSign())) {
                tvSignature.setText(userInfo.getSign());
                tvSignature.setVisibility(View.VISIBLE);
            } else {
                tvSignature.setVisibility(View.INVISIBLE);
            }

            // If the birthday cannot be parsed, the error is only printed, the number keeps its
            // old text, and both birthday views are still shown.
            if (!TextUtils.isEmpty(userInfo.getBirthday())) {
                try {
                    Date date = DateUtils.DATE_FORMAT.parse(userInfo.getBirthday());
                    tvBirthdayNum.setText(DateUtils.formatBirthday(date, userInfo.isLunar()));
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                tvBirthdayName.setText(DateUtils.getBirthdayName(userInfo.getBirthday()));
                tvBirthdayNum.setVisibility(View.VISIBLE);
                tvBirthdayName.setVisibility(View.VISIBLE);
            } else {
                tvBirthdayNum.setVisibility(View.INVISIBLE);
                tvBirthdayName.setVisibility(View.INVISIBLE);
            }

            updateActionButton();
        }
    }

    /**
     * Picks one of three button states from the flags: friend (chat), applied and pending (grey,
     * icon hidden), or not yet applied (add). Robots get no button at all and the more button is
     * visible only for friends.
     */
    private void updateActionButton() {
        if (isRobot) {
            llAddOrChat.setVisibility(View.GONE);
        } else {
            if (isFriend) {
                llAddOrChat.setBackgroundResource(R.drawable.btn_lan_normal);
                ivBtn.setImageResource(R.drawable.image_anniu_huihua);
                ivBtn.setVisibility(View.VISIBLE);
                tvBtn.setText("聊聊天");
                tvBtn.setTextColor(Color.WHITE);
            } else {
                if (isApply && applied) {
                    llAddOrChat.setBackgroundResource(R.drawable.btn_hui_normal);
                    ivBtn.setVisibility(View.GONE);
                    tvBtn.setText("已申请");
                    tvBtn.setTextColor(Color.parseColor("#B4B9C9"));
                } else {
                    llAddOrChat.setBackgroundResource(R.drawable.btn_huang_normal);
                    ivBtn.setVisibility(View.VISIBLE);
                    ivBtn.setImageResource(R.drawable.image_anniu_tianjia);
                    tvBtn.setText("加好友");
                    tvBtn.setTextColor(Color.WHITE);
                }
            }
            moreBtn.setVisibility(isFriend ? View.VISIBLE : View.GONE);
            llAddOrChat.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Builds the popup once, on first use, from userInfo, which must be set by then, and
     * afterwards only toggles it.
     */
    private void showMoreMenu() {
        if (moreWindow == null) {
            UserPageMoreView view = new UserPageMoreView(this, userInfo.getUid(), userInfo.getNickName(), remark);

            view.setUserPageMoreListener(new UserPageMoreView.ActionListener() {
                @Override
                public void onDeleteFriend() {
                    // Each action closes the popup and clears the flag so the next tap on the more
                    // button opens it again.
                    showDeleteFriendDialog();
                    moreWindow.dismiss();
                    moreWindowShown = false;
                }

                @Override
                public void onRemark() {
                    EditContentDialog dialog = new EditContentDialog(UserActivity.this);
                    dialog.setTitle("设置备注");
                    dialog.setContent(StringUtils.getFriendDisplayName(friend));
                    dialog.setZZFriend(friend);
                    dialog.show();
                    moreWindow.dismiss();
                    moreWindowShown = false;
                }
            });

            moreWindow = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // Outside touches, together with a background drawable, dismiss the popup, and since
            // it takes no focus those touches still reach the activity, which is why
            // dispatchTouchEvent and clickMore track moreWindowShown.
            moreWindow.setOutsideTouchable(true);
            moreWindow.setBackgroundDrawable(new BitmapDrawable());
            moreWindow.setFocusable(false);
        }

        if (moreWindow.isShowing()) {
            moreWindow.dismiss();
        } else {
            // The flag is set before the popup opens so that the next tap on the button is read as
            // a tap that closes it.
            moreWindowShown = true;
            moreWindow.showAsDropDown(moreBtn);
        }
    }

    /**
     * Asks for confirmation, then sends the delete request; the dialog closes right away without
     * waiting for the reply.
     */
    private void showDeleteFriendDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.ZZAlertDialog);
        builder.setMessage("删除好友" + StringUtils.getFriendDisplayName(friend) + "，同时删除与TA的聊天记录");
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
            }
        });
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(final DialogInterface dialogInterface, int i) {
                Map<String, Object> params = new HashMap<>();
                params.put("uid", userId);
                sendTcpRequest("friend.DeleteFriend", params, new ResultListener() {
                    @Override
                    public void onResult(String result) {
                        // On success the friend is removed from ImManager, their typing state is
                        // cleared, listeners are told through two events, and the button is
                        // redrawn on the UI thread as a non-friend.
                        isFriend = false;
                        ImManager.getInstance().deleteFriend(String.valueOf(userId));
                        ImManager.getInstance().removeTypingState(0, String.valueOf(userId));
                        EventBus.getDefault().post(new FriendRefreshEvent());
                        EventBus.getDefault().post(new DeleteFriendEvent(String.valueOf(userId)));
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                updateActionButton();
                            }
                        });
                    }
                });
                dialogInterface.dismiss();
            }
        });
        builder.show();
    }

    /**
     * Only asks the server when the IM connection state is 0 or 5 or no userInfo came with the
     * intent; otherwise the intent data stays on screen.
     */
    private void requestUserHomePage() {
        if (ImManager.getInstance().getConnectState() == 0
                || ImManager.getInstance().getConnectState() == 5
                || userInfo == null) {
            Map<String, Object> params = new HashMap<>();
            params.put("uid", userId);
            sendTcpRequest("user.GetUserHomepage", params, new ResultListener() {
                @Override
                public void onResult(String result) {
                    // The response overwrites the fields read from the intent, including the
                    // remark, and a ZZFriend built from it is pushed into ImManager.
                    HomePageModel model = JsonParser.getInstance().fromJson(result, HomePageModel.class);
                    userInfo = model.getUserInfo();
                    isApply = model.isApply();
                    isFriend = model.isFriend();
                    isRobot = model.isRobot();
                    friend = new ZZFriend(model.getUserInfo());
                    friend.setIsFriend(model.isFriend());
                    friend.setRemark(model.getRemark());
                    remark = model.getRemark();
                    ImManager.getInstance().updateFriend(friend);

                    // Fields are set on the callback thread, but view updates are posted to the UI
                    // thread.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            refreshUserInfo(false);
                        }
                    });

                    intersectionGroupIds.clear();
                    if (model.getIntersectionGroups() != null) {
                        intersectionGroupIds.addAll(model.getIntersectionGroups());
                    }
                    // Looks up the shared groups from this user's uid and the returned group ids;
                    // the result also goes to the UI thread before the list changes.
                    ImManager.getInstance().searchGroups(userInfo.getUid(), intersectionGroupIds, new MessageCallbacks.DiscussionListCallback() {
                        @Override
                        public void onSuccess(List<ZZDiscussion> discussion) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    updateCommonGroups(discussion);
                                }
                            });
                        }
                    });
                }
            }, new ErrorListener() {
                @Override
                public void onError(int errorCode, String errorMessage) {
                    // On failure the button is redrawn from whatever flags are already set.
                    updateActionButton();
                }
            });
        }
    }

    /**
     * Opens the photo browser only when a full-size image exists, using the thumbnail first and
     * the avatar's on-screen bounds as the starting rectangle.
     */
    @OnClick(R.id.iv_avatar)
    void clickAvatar() {
        if (userInfo != null && !TextUtils.isEmpty(userInfo.getImage())){
            PhotoBrowserModel model = new PhotoBrowserModel();
            model.url = userInfo.getThumbImage();
            model.largeUrl = userInfo.getImage();
            model.thumbRect = ViewUtils.getViewBounds(avatarView);
            PhotoBrowserDialog photoBrowserDialog = new PhotoBrowserDialog();
            photoBrowserDialog.showPhoto(model);
            photoBrowserDialog.setShowCatalog(false);
            photoBrowserDialog.show(getSupportFragmentManager(), "photoBrowserDialog");
        }
    }

    @OnClick(R.id.btn_back)
    void clickBack() {
        onBackPressed();
    }

    /**
     * For a friend, opening from a chat returns to it by finishing, and otherwise opens a chat of
     * type 0 unless the uid is missing or 0. For others it checks the pending state, userInfo and
     * the friend limit before applying.
     */
    @OnClick(R.id.tv_btn)
    void clickBtn() {
        if (isFriend) {
            if (fromChat) {
                finish();
            } else {
                if (userInfo == null || userInfo.getUid() == 0) {
                    return;
                }
                ChatMessageHelper.openChat(this, 0, String.valueOf(userInfo.getUid()));
            }
        } else {
            if (isApply && applied) {
                return;
            }
            if (userInfo == null) {
                return;
            }
            // With the default limit, a user who has 2000 friends gets a toast and no request is
            // sent.
            if (ImManager.getInstance().getFriendCount() >= maxFriendCount) {
                ToastUtils.getInstance().showToast(UserActivity.this, "人缘太好~好友数已达上限");
                return;
            }
            ImManager.getInstance().applyFriend(userInfo.getUid(), applySource, "", new MessageCallbacks.StatusCallback() {
                @Override
                public void onError(int errorCode, String errorMsg) {
                    ToastUtils.getInstance().showToast(UserActivity.this, errorMsg);
                    LoadingDialogManager.getInstance().hideDefaultLoading();
                }

                @Override
                public void onResult(boolean success, final String info) {
                    LoadingDialogManager.getInstance().hideDefaultLoading();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (success) {
                                isFriend = true;
                                ToastUtils.getInstance().showToast(UserActivity.this, info);
                            } else {
                                isApply = true;
                                applied = true;
                            }
                            updateActionButton();
                        }
                    });
                }
            });
        }
    }

    @OnClick(R.id.btn_more)
    void clickMore() {
        // A tap on the button while the popup was open first dismisses it as an outside touch, and
        // the flag is still true, so this tap only clears the flag instead of opening the popup
        // again.
        if (moreWindow != null && !moreWindow.isShowing() && moreWindowShown) {
            moreWindowShown = false;
        } else {
            showMoreMenu();
        }
    }

    /**
     * Looks at touches before normal dispatch and always passes them on to the base class
     * afterwards.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Touches that start on the horizontal group list limit swipe-back to the left 8%
                // of the screen so scrolling the list does not close the page; elsewhere the whole
                // width may start it.
                if (ScreenUtils.isTouchInView(rvCommonGroup, (int) ev.getRawX(), (int) ev.getRawY())) {
                    com.jude.swipbackhelper.SwipeBackHelper.getCurrentPage(this).setSwipeEdgePercent(0.08F);
                } else {
                    com.jude.swipbackhelper.SwipeBackHelper.getCurrentPage(this).setSwipeEdgePercent(1.0F);
                }
                break;
            case MotionEvent.ACTION_UP:
                Rect moreRect = new Rect();
                moreBtn.getGlobalVisibleRect(moreRect);
                // The flag is only kept when a finger lifts inside the more button, which is the
                // case clickMore checks when the click arrives on this same ACTION_UP.
                if (!moreRect.contains((int) ev.getRawX(), (int) ev.getRawY())) {
                    moreWindowShown = false;
                }
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Runs on the main thread; keeps the remark and the cached friend in step and redraws through
     * the loadBitmap path for the cover.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFriendRemarkUpdateEvent(FriendRemarkUpdateEvent event) {
        remark = event.getRemark();
        if (friend != null) {
            friend.setRemark(remark);
        }
        refreshUserInfo(false);
    }

    /**
     * Item type 0 opens a chat of type 2 with the group's id; type 1 opens the full shared group
     * list with the same user id and group ids, sliding in from the right.
     */
    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        if (adapter instanceof CommonGroupAdapter) {
            CommonGroupItem item = (CommonGroupItem) ((CommonGroupAdapter) adapter).getItem(position);
            if (item != null) {
                switch (item.getItemType()) {
                    case 0:
                        ChatMessageHelper.openChat(this, 2, item.getId());
                        break;
                    case 1:
                        Intent intent = new Intent(this, CommonGroupListActivity.class);
                        intent.putExtra("UserId", userId);
                        intent.putStringArrayListExtra("extraGroupIdList", intersectionGroupIds);
                        startActivity(intent);
                        overridePendingTransition(R.anim.slide_in_right, R.anim.stay_out);
                        break;
                }
            }
        }
    }

    @Override
    protected boolean isKeyboardEnabled() {
        return true;
    }
}
