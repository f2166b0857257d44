/*
 * Shows the signed-in user's profile page: avatar, name with gender, signature, birthday with
 * constellation, friend count, a badge for pending applications, and a one-time guide for changing
 * the avatar. The constructor inflates the layout, binds the views, sizes the margins from the
 * screen height and fills everything from UserInfoManager and ImManager. While attached to a
 * window the view is registered on the default EventBus, so the event handlers can update single
 * fields on the main thread. Taps are passed to an optional UserPageListener; with none set, most
 * taps do nothing.
 */
package com.ralrelio.zhizhi.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.constraint.ConstraintLayout;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.ralrelio.zhizhi.R;
import com.ralrelio.zhizhi.im.ImManager;
import com.ralrelio.zhizhi.main.friend.FriendApplyActivity;
import com.ralrelio.zhizhi.main.friend.view.InviteFriendView;
import com.ralrelio.zhizhi.main.user.ZZCodeDialog;
import com.ralrelio.zhizhi.model.base.UserInfo;
import com.ralrelio.zhizhi.model.event.UpdateAvatarEvent;
import com.ralrelio.zhizhi.model.event.UpdateGenderEvent;
import com.ralrelio.zhizhi.model.event.UpdateNicknameEvent;
import com.ralrelio.zhizhi.model.event.UpdateSignatureEvent;
import com.ralrelio.zhizhi.model.event.UpdateUIBirthdayEvent;
import com.ralrelio.zhizhi.model.event.im.FriendRefreshEvent;
import com.ralrelio.zhizhi.model.event.im.IMUserInfoUpdateEvent;
import com.ralrelio.zhizhi.utils.DateUtils;
import com.ralrelio.zhizhi.utils.DensityUtils;
import com.ralrelio.zhizhi.utils.ClickThrottle;
import com.ralrelio.zhizhi.utils.PreferenceUtil;
import com.ralrelio.zhizhi.utils.ScreenUtils;
import com.ralrelio.zhizhi.utils.UserInfoManager;

import eightbitlab.com.blurview.BlurView;
import eightbitlab.com.blurview.RenderScriptBlur;

import java.text.ParseException;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class UserPageView extends RelativeLayout {
    @BindView(R.id.btn_back)
    ImageButton btnBack;
    @BindView(R.id.cl_content)
    ConstraintLayout clContent;
    @BindView(R.id.iv_avatar)
    RoundedAvatarView avatarView;
    @BindView(R.id.tv_nickname)
    ZZNameView nameView;
    @BindView(R.id.tv_signature)
    TextView tvSignature;
    @BindView(R.id.tv_birthday_name)
    TextView tvBirthdayName;
    @BindView(R.id.tv_birthday_num)
    TextView tvBirthdayNum;
    @BindView(R.id.tv_friend_num)
    TextView tvFriendNum;
    @BindView(R.id.tv_edit_signature)
    TextView editSignatureTv;
    @BindView(R.id.iv_setting_red_dot)
    ImageView settingRedDotIv;
    @BindView(R.id.btn_setting)
    ImageButton btnSetting;
    @BindView(R.id.iv_user_page_bg)
    ImageView bgIv;
    @BindView(R.id.invite_friend_view)
    InviteFriendView inviteFriendView;
    @BindView(R.id.cl_guide)
    ConstraintLayout clGuide;
    @BindView(R.id.cl_add_bg)
    ConstraintLayout clAddBg;
    @BindView(R.id.blurView)
    BlurView blurView;
    @BindView(R.id.tv_apply_num)
    TextView friendApplyNumTV;

    private UserPageListener listener;

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateUiAdatar(UpdateAvatarEvent event) {
        avatarView.setAvatarUrl(event.getFilePath());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateUiNickname(UpdateNicknameEvent event) {
        updateNameView(event.getContent(), UserInfoManager.getInstance().getUserInfo().getGender());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateUiSignature(UpdateSignatureEvent event) {
        setSignature(event.getContent());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateGender(UpdateGenderEvent event) {
        updateNameView(UserInfoManager.getInstance().getUserInfo().getNickName(), event.getGender());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateUiBirthday(UpdateUIBirthdayEvent event) {
        try {
            tvBirthdayNum.setText(DateUtils.formatBirthday(DateUtils.DATE_FORMAT.parse(event.getBirthday()), event.isLunar()));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        tvBirthdayName.setText(event.getConstellation());
    }

    public UserPageView(Context context) {
        this(context, null);
    }

    public UserPageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public UserPageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initLayout();
    }

    /**
     * The order matters: ButterKnife.bind looks the fields up in the tree that inflate just built,
     * and the margin code below needs those fields. Margins are fractions of the screen height
     * minus the accurate_48dp dimension. For example, a 2000 px screen that is not large, with
     * that dimension at 144 px, gives an avatar top margin of 2000*0.24-144 = 336 px and a guide
     * top margin of 2000*0.31-144 = 476 px.
     */
    private void initLayout() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.view_user_page, this, true);

        ButterKnife.bind(this);

        ConstraintLayout.LayoutParams avatarParams = (ConstraintLayout.LayoutParams) avatarView.getLayoutParams();
        ConstraintLayout.LayoutParams guideBgParams = (ConstraintLayout.LayoutParams) clAddBg.getLayoutParams();
        if (ScreenUtils.isLargeScreen(getContext())) {
            avatarParams.topMargin = (int) (ScreenUtils.getScreenHeight(getContext()) * 0.2f - getResources().getDimensionPixelOffset(R.dimen.accurate_48dp));
            guideBgParams.topMargin = (int) (ScreenUtils.getScreenHeight(getContext()) * 0.27f - getResources().getDimensionPixelOffset(R.dimen.accurate_48dp));
        } else {
            avatarParams.topMargin = (int) (ScreenUtils.getScreenHeight(
                    getContext()) * 0.24f - getResources().getDimensionPixelOffset(R.dimen.accurate_48dp));
            guideBgParams.topMargin = (int) (ScreenUtils.getScreenHeight(getContext()) * 0.31f - getResources().getDimensionPixelOffset(R.dimen.accurate_48dp));
        }
        avatarView.setLayoutParams(avatarParams);
        clAddBg.setLayoutParams(guideBgParams);

        ConstraintLayout.LayoutParams nameParams = (ConstraintLayout.LayoutParams) nameView.getLayoutParams();
        // Gap between avatar and name: 7% of the screen height, or 140 px on a 2000 px screen, the
        // same distance animateVisibility moves the avatar.
        nameParams.topMargin = (int) (ScreenUtils.getScreenHeight(getContext()) * 0.07f);
        nameView.setLayoutParams(nameParams);

        if (ScreenUtils.isLargeScreen(getContext())) {
            bgIv.setBackgroundResource(R.drawable.shape_user_page_bg_tablet);
        }
        refreshUserInfo();
    }

    private void refreshSettingRedDot() {
        // The red dot shows only while this preference is true, and it counts as false when never
        // written; clickSetting clears it.
        settingRedDotIv.setVisibility(PreferenceUtil.get(getContext(), "PreferencesSettingShowRedDot", Boolean.valueOf(false)).booleanValue() ? VISIBLE : GONE);
    }

    private void updateNameView(String nickName, int gender) {
        nameView.setNameAndGender(nickName, gender);
    }

    /**
     * Shows the guide only the first time the view is shown for this uid, and only while the user
     * still has the default avatar. The flag is written before the check, so a user who already
     * had a custom avatar on that first call never sees the guide later.
     */
    private void showChangeAvatarGuide() {
        UserInfo currentUser = UserInfoManager.getInstance().getUserInfo();
        if (currentUser != null) {
            boolean hasDisplayGuide = PreferenceUtil.get(getContext(), currentUser.getUid() + "showUserPageChangeAvatarGuide", Boolean.valueOf(false)).booleanValue();
            boolean isDefaultAvatar = currentUser.isDefaultAvatar();
            PreferenceUtil.put(getContext(), currentUser.getUid() + "showUserPageChangeAvatarGuide", Boolean.valueOf(true));
            if (!hasDisplayGuide && isDefaultAvatar) {
                blurBackground();
                ObjectAnimator showGuidAnimator = ObjectAnimator.ofFloat(clGuide, "alpha", 0, 1);
                showGuidAnimator.setDuration(150);
                showGuidAnimator.start();
                // The fade-in starts from alpha 0, so making the guide visible right after the
                // animation starts does not flash it at full opacity.
                clGuide.setVisibility(VISIBLE);
            }
        }
    }

    private void blurBackground() {
        // The cast requires the view to be inflated with an Activity context; the blur samples the
        // activity's content root, with the window background drawn behind it.
        if (Build.VERSION.SDK_INT >= 17) {
            // Blur the activity content behind the guide
            View decorView = ((Activity) getContext()).getWindow().getDecorView();
            ViewGroup rootView = (ViewGroup) decorView.findViewById(android.R.id.content);
            Drawable windowBackground = decorView.getBackground();

            blurView.setupWith(rootView)
                    .setFrameClearDrawable(windowBackground)
                    .setBlurAlgorithm(new RenderScriptBlur(getContext()))
                    .setBlurRadius(5.0f)
                    .setHasFixedTransformationMatrix(true);
        } else {
            // No blur on older devices: use a translucent background instead
            clGuide.setBackgroundColor(Color.parseColor("#80000000"));
            blurView.setVisibility(GONE);
        }
    }

    /**
     * Does nothing when no user is loaded. Otherwise it refills every field and then the three
     * counters, so it can be called again at any time to resync the page.
     */
    public void refreshUserInfo() {
        if (UserInfoManager.getInstance().getUserInfo() != null) {
            avatarView.setAvatarUrl(UserInfoManager.getInstance().getUserInfo().getThumbImage());
            updateNameView(UserInfoManager.getInstance().getUserInfo().getNickName(), UserInfoManager.getInstance().getUserInfo().getGender());
            setSignature(UserInfoManager.getInstance().getUserInfo().getSign());

            if (!TextUtils.isEmpty(UserInfoManager.getInstance().getUserInfo().getBirthday())) {
                tvBirthdayName.setText(DateUtils.getConstellation(UserInfoManager.getInstance().getUserInfo().getBirthday()));
                try {
                    tvBirthdayNum.setText(DateUtils.formatBirthday(DateUtils.DATE_FORMAT.parse(UserInfoManager.getInstance().getUserInfo().getBirthday()), UserInfoManager.getInstance().getUserInfo().isLunar()));
                    // Real dates use size 12 and the placeholder uses size 10; when parsing fails,
                    // the size from the last call is kept.
                    tvBirthdayNum.setTextSize(12);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }else {
                tvBirthdayNum.setText("－－－");
                tvBirthdayNum.setTextSize(10);
            }

            refreshFriendCount();
            refreshSettingRedDot();
            refreshFriendApplyNum();
        }
    }

    /**
     * The view is made visible first so a fade-out can be seen; when hiding, it becomes INVISIBLE
     * only after the avatar animation ends. When showing, the avatar grows from half size and
     * moves down by 7% of the screen height, or 140 px on a 2000 px screen; hiding reverses this.
     * The shift is added to the current translation, and the avatar guide is only considered after
     * a show animation finishes.
     */
    public void animateVisibility(boolean visible) {
        setVisibility(VISIBLE);
        animate().alpha(visible ? 1 : 0).setDuration(300).withLayer().start();
        PropertyValuesHolder scaleXValuesHolder = PropertyValuesHolder.ofFloat("scaleX", visible ? 0.5f : 1f, visible ? 1f : 0.5f);
        PropertyValuesHolder scaleYValuesHolder = PropertyValuesHolder.ofFloat("scaleY", visible ? 0.5f : 1f, visible ? 1f : 0.5f);
        PropertyValuesHolder translationValuesHolder = PropertyValuesHolder.ofFloat("translationY", avatarView.getTranslationY(), avatarView.getTranslationY() + (visible ? 1 : -1) * (ScreenUtils.getScreenHeight(getContext()) * 0.07f));
        ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(avatarView, scaleXValuesHolder, scaleYValuesHolder, translationValuesHolder);
        animator.setDuration(300);
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                if (!visible) {
                    setVisibility(INVISIBLE);
                } else {
                    showChangeAvatarGuide();
                }
            }
        });
        animator.start();
    }

    public void refreshFriendApplyNum() {
        // Pending friend applications win: with 2 applications and 5 groups the badge reads "2" in
        // white on red. With 0 applications and 5 groups it reads "5" in the title color with no
        // background, and with both counts at 0 it shows the fixed symbol.
        int applyNum = ImManager.getInstance().getGroupCount();
        int friendApplyNum = ImManager.getInstance().getFriendApplyCount();
        if (friendApplyNum > 0) {
            friendApplyNumTV.setText(friendApplyNum + "");
            friendApplyNumTV.setBackgroundResource(R.drawable.shape_red_corner);
            friendApplyNumTV.setTextColor(0xffffffff);
        } else {
            if (applyNum > 0) {
                friendApplyNumTV.setText(applyNum + "");
                friendApplyNumTV.setTextColor(getResources().getColor(R.color.normal_title_color));
                friendApplyNumTV.setBackgroundResource(0);
            } else {
                friendApplyNumTV.setText("♪");
                friendApplyNumTV.setBackgroundResource(0);
                friendApplyNumTV.setTextColor(getResources().getColor(R.color.normal_title_color));
            }
        }
    }

    public void refreshFriendCount() {
        setFriendCount(ImManager.getInstance().getFriendCount());
    }

    private void setFriendCount(int friendCount) {
        // A count of zero shows placeholder text at the smaller size, the same as a missing
        // birthday.
        if (friendCount == 0) {
            tvFriendNum.setText("－－－");
            tvFriendNum.setTextSize(10);

        } else {
            tvFriendNum.setText(String.valueOf(friendCount));
            tvFriendNum.setTextSize(12);
        }
    }

    private void setSignature(String sign) {
        // A signature of only whitespace, for example "   ", counts as empty: the signature is
        // hidden and the edit prompt is shown instead. Both views lead to clickChangeSignature.
        if (TextUtils.isEmpty(sign) || TextUtils.isEmpty(sign.trim())) {
            tvSignature.setVisibility(GONE);
            editSignatureTv.setVisibility(VISIBLE);
        } else {
            tvSignature.setText(sign);
            tvSignature.setVisibility(VISIBLE);
            editSignatureTv.setVisibility(GONE);
        }
    }

    @OnClick(R.id.iv_avatar)
    void clickChangeAvatar() {
        if (listener != null) {
            listener.changeAvatar();
        }
    }

    @OnClick(R.id.tv_nickname)
    void clickNickname() {
        if (listener != null) {
            listener.changeNickname();
        }
    }

    @OnClick({R.id.tv_signature, R.id.tv_edit_signature})
    void clickChangeSignature() {
        if (listener != null) {
            listener.changeSignature();
        }
    }

    @OnClick(R.id.btn_setting)
    void clickSetting() {
        // The red dot is dismissed for good by saving false, then the listener opens settings.
        if (settingRedDotIv.getVisibility() == VISIBLE) {
            settingRedDotIv.setVisibility(GONE);
            PreferenceUtil.put(getContext(), "PreferencesSettingShowRedDot", Boolean.valueOf(false));
        }
        if (listener != null) {
            listener.openSetting();
        }
    }

    @OnClick(R.id.cl_guide)
    void clickGuide() {
        if (listener != null) {
            listener.changeAvatar();
        }
        // The guide closes on tap even when no listener is set.
        clGuide.setVisibility(GONE);
    }

    @OnClick(R.id.view_friend_clickable_region)
    void clickFriendList() {
        if (listener != null) {
            listener.openFriendList();
        }
    }

    @OnClick(R.id.view_friend_apply_clickable_region)
    void clickFriendApply() {
        if (listener != null) {
            listener.openFriendApply();
        }
        // The application list activity is started on every tap, whether or not a listener exists
        // or handles openFriendApply.
        getContext().startActivity(new Intent(getContext(), FriendApplyActivity.class));
    }

    @OnClick(R.id.view_birthday_clickable_region)
    void clickChangeGender() {
        if (listener != null) {
            // The throttle is only checked when a listener exists, so fast repeat taps cannot open
            // the gender editor twice.
            if (ClickThrottle.isFastClick()) {
                return;
            }
            listener.changeGender();
        }
    }

    @OnClick(R.id.ll_zhizhi_code)
    void clickZhiZhiCode() {
        final ZZCodeDialog zzCodeDialog = new ZZCodeDialog(getContext());
        // The title divider is looked up by its resource name; when the dialog has one, it is made
        // transparent, and otherwise nothing changes.
        final View titleDivider = zzCodeDialog.findViewById(getContext().getResources().getIdentifier(
                "android:id/titleDivider", null, null));
        if (titleDivider != null) {
            titleDivider.setBackgroundColor(Color.TRANSPARENT);
        }
        zzCodeDialog.show();

    }

    /**
     * Moves the avatar down to the guide's margin factors (0.27 or 0.31 instead of 0.2 or 0.24),
     * tightens the name gap to accurate_6dp and hides the navigation and settings controls. It
     * then offers the avatar guide, which still shows at most once per uid.
     */
    public void applyMinimalLayout() {
        ConstraintLayout.LayoutParams avatarParams = (ConstraintLayout.LayoutParams) avatarView.getLayoutParams();
        if (ScreenUtils.isLargeScreen(getContext())) {
            avatarParams.topMargin = (int) (ScreenUtils.getScreenHeight(
                    getContext()) * 0.27f - getResources().getDimensionPixelOffset(R.dimen.accurate_48dp));
        } else {
            avatarParams.topMargin = (int) (ScreenUtils.getScreenHeight(
                    getContext()) * 0.31f - getResources().getDimensionPixelOffset(R.dimen.accurate_48dp));
        }
        avatarView.setLayoutParams(avatarParams);

        ConstraintLayout.LayoutParams nameParams = (ConstraintLayout.LayoutParams) nameView.getLayoutParams();
        nameParams.topMargin = getResources().getDimensionPixelSize(R.dimen.accurate_6dp);
        nameView.setLayoutParams(nameParams);

        btnSetting.setVisibility(GONE);
        btnBack.setVisibility(GONE);
        settingRedDotIv.setVisibility(GONE);

        requestLayout();
        showChangeAvatarGuide();
    }

    /**
     * Pushes the background image down by the same 27% or 31% of the screen height used for the
     * guide margin. On large screens the content area is also limited to the content width and
     * given a 24 dp bottom margin.
     */
    public void adjustBackgroundMargin() {
        ConstraintLayout.LayoutParams bgParams = (ConstraintLayout.LayoutParams) bgIv.getLayoutParams();
        if (ScreenUtils.isLargeScreen(getContext())) {
            ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) clContent.getLayoutParams();
            params.width = ScreenUtils.getContentWidth(getContext());
            params.bottomMargin = DensityUtils.dpToPx(24.0f);
            clContent.setLayoutParams(params);
            bgParams.setMargins(0, (int) (ScreenUtils.getScreenHeight(getContext()) * 0.27f), 0, 0);
        } else {
            bgParams.setMargins(0, (int) (ScreenUtils.getScreenHeight(getContext()) * 0.31f), 0, 0);
        }
        bgIv.setLayoutParams(bgParams);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The guard is needed because EventBus throws when an object is registered twice, and the
        // view may be attached again.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(IMUserInfoUpdateEvent event) {
        setFriendCount(ImManager.getInstance().getFriendCount());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFriendRefreshEvent(FriendRefreshEvent event) {
        setFriendCount(ImManager.getInstance().getFriendCount());
    }

    /**
     * Only one listener is kept; a new call replaces it, and passing null turns off the forwarded
     * taps.
     */
    public void setListener(UserPageListener listener) {
        this.listener = listener;
    }

    /**
     * Callbacks for taps on the page; each is called only when a listener has been set.
     */
    public interface UserPageListener {

        void openSetting();

        void changeGender();

        void changeSignature();

        void openFriendList();

        void openFriendApply();

        void changeAvatar();

        void changeNickname();
    }
}
