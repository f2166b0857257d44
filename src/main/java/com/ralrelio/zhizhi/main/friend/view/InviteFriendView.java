/*
 * Compound view offering one or two share buttons for inviting friends or, with showTextType 1, a
 * group. On construction it reads two styled attributes, inflates one of three layouts into
 * itself, binds its views, checks whether the QQ and WeChat share platforms are installed, and
 * picks which channel goes on the top button and which, if any, on the bottom one. A tap hands the
 * channel stored for that button to ShareHelper, choosing the friend or group call by the current
 * showTextType.
 */
package com.ralrelio.zhizhi.main.friend.view;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.support.constraint.ConstraintLayout;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.ralrelio.zhizhi.AppResources;
import com.ralrelio.zhizhi.R;
import com.ralrelio.zhizhi.main.group.AddFriendAndCreateGroupActivity;
import com.ralrelio.zhizhi.utils.DateUtils;
import com.ralrelio.zhizhi.utils.ScreenUtils;
import com.ralrelio.zhizhi.utils.UserInfoManager;
import com.ralrelio.zhizhi.utils.share.ShareHelper;
import com.ralrelio.zhizhi.utils.share.ShareManager;
import com.ralrelio.zhizhi.utils.share.SharePlatform;

import java.util.Arrays;

public class InviteFriendView extends RelativeLayout {

    @BindView(R.id.iv_invite_with_background)
    ImageView inviteWithBackgroundIv;
    @BindView(R.id.iv_icon_top)
    ImageView iconTopIv;
    @BindView(R.id.tv_invite_type_top)
    TextView inviteTypeTopTv;
    @BindView(R.id.iv_click_area)
    ImageView clickAreaIv;
    @BindView(R.id.iv_icon_bottom)
    ImageView iconBottom;
    @BindView(R.id.tv_invite_type_bottom)
    TextView getInviteTypeBottomTv;

    /**
     * Read from styled attribute index 0; when true it selects the add-friend layout whatever
     * showTextType is.
     */
    private boolean inAddFriend;

    /**
     * Three-digit phone prefixes; when no birthday is set, a phone starting with one of these puts
     * wechat on top.
     */
    private String[] cmccPrefixes = new String[]{"139", "138", "135", "136", "137", "134", "132",
            "133", "145", "158", "159", "153", "156", "150", "151", "157", "152", "155", "189", "186", "185", "188", "187"};
    private String[] unicomPrefixes = new String[]{"147", "166", "170", "178", "177", "173", "180", "182", "183", "181", "184", "199"};

    /**
     * Each holds "qq", "wechat" or "message" once chosen, and stays null when no channel is
     * assigned to that button, which makes its click handler do nothing.
     */
    private String topInviteType;
    private String bottomInviteType;

    private SharePlatform qqShare;
    private SharePlatform wechatShare;

    /**
     * Snapshots taken once in initAttributes; installing or removing an app later does not change
     * the buttons.
     */
    private boolean wechatInstalled;
    private boolean qqInstalled;

    /**
     * 0 for friend invites, 1 for group invites; other values make both click handlers do nothing.
     */
    private int showTextType = 0;
    /**
     * Passed to inviteGroup; must be set with setGroupId before a tap when showTextType is 1.
     */
    private String groupId;



    public InviteFriendView(Context context) {
        this(context, null);
    }

    /**
     * Both constructors funnel into initAttributes, so all setup happens during construction.
     */
    public InviteFriendView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(attrs);
    }

    private void initAttributes(AttributeSet attrs) {
        if (attrs != null) {
            TypedArray typedArray = getContext().obtainStyledAttributes(attrs, AppResources.Styleable.InviteFriendView);
            // Indexes 0 and 1 are positions in the InviteFriendView styleable; both keep their
            // defaults when attrs is null or the attribute is unset.
            inAddFriend = typedArray.getBoolean(0, false);
            showTextType = typedArray.getInteger(1, 0);
            typedArray.recycle();
        }
        LayoutInflater layoutInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Attaching to this view before ButterKnife.bind is needed, since binding looks the ids up
        // among the inflated children.
        layoutInflater.inflate(inAddFriend ? R.layout.view_invite_friend_in_add_friend
                : showTextType==1?R.layout.view_invite_friend_in_group: R.layout.view_invite_friend, this, true);
        ButterKnife.bind(this);
        wechatShare = ShareManager.getInstance().getPlatform(ShareManager.PlatformType.WECHAT);
        wechatInstalled = wechatShare.isAppInstalled();
        qqShare = ShareManager.getInstance().getPlatform(ShareManager.PlatformType.QQ);
        // The context is cast to Activity, so the view must be created with an Activity context.
        qqShare.attachActivity((Activity) getContext());
        qqInstalled = qqShare.isAppInstalled();
        // Runs with the showTextType from attributes; a later setShowTextType does not rerun it.
        updateInviteTypes();
    }

    private void updateInviteTypes() {
        // With no user info nothing is assigned, both types stay null and neither button reacts.
        if (UserInfoManager.getInstance().getUserInfo() != null) {
            // With both apps installed nothing is hidden and the choice only decides which channel
            // is on top; birthday takes priority over phone.
            if (qqInstalled && wechatInstalled) {
                String birthday = UserInfoManager.getInstance().getUserInfo().getBirthday();
                String phone = UserInfoManager.getInstance().getUserInfo().getPhone();
                if (!TextUtils.isEmpty(birthday)) {
                    // Age comes from the birthday string via DateUtils.getAge; at exactly 18 qq
                    // goes on top, at 19 wechat does.
                    int age = DateUtils.getAge(birthday);
                    if (age <= 18) {
                        //18及18岁以下的用户，默认使用qq
                        topInviteType = "qq";
                        inviteTypeTopTv.setText(getInviteText("QQ"));
                        iconTopIv.setBackgroundResource(R.drawable.image_yaoqinghaoyou_qq_hei);
                        bottomInviteType = "wechat";
                        getInviteTypeBottomTv.setText(getInviteText(""));
                        iconBottom.setBackgroundResource(R.drawable.image_yaoqinghaoyou_weixin_hui);
                    } else {
                        topInviteType = "wechat";
                        inviteTypeTopTv.setText(getInviteText(""));
                        iconTopIv.setBackgroundResource(R.drawable.image_yaoqinghaoyou_weixin_hei);
                        bottomInviteType = "qq";
                        getInviteTypeBottomTv.setText(getInviteText("QQ"));
                        iconBottom.setBackgroundResource(R.drawable.image_yaoqinghaoyou_qq_hui);
                    }
                } else {
                    if (!TextUtils.isEmpty(phone)) {
                        // Only the first three characters are compared; e.g. a phone starting
                        // "147" is not in cmccPrefixes, so qq goes on top.
                        String phonePrefix = phone.substring(0, 3);
                        if (Arrays.asList(cmccPrefixes).contains(phonePrefix)) {
                            topInviteType = "wechat";
                            inviteTypeTopTv.setText(getInviteText(""));
                            iconTopIv.setBackgroundResource(R.drawable.image_yaoqinghaoyou_weixin_hei);
                            bottomInviteType = "qq";
                            getInviteTypeBottomTv.setText(getInviteText("QQ"));
                            iconBottom.setBackgroundResource(R.drawable.image_yaoqinghaoyou_qq_hui);
                        } else {
                            topInviteType = "qq";
                            inviteTypeTopTv.setText(getInviteText("QQ"));
                            iconTopIv.setBackgroundResource(R.drawable.image_yaoqinghaoyou_qq_hei);
                            bottomInviteType = "wechat";
                            getInviteTypeBottomTv.setText(getInviteText(""));
                            iconBottom.setBackgroundResource(R.drawable.image_yaoqinghaoyou_weixin_hui);
                        }
                    } else {
                        // With neither birthday nor phone, wechat is the top channel.
                        topInviteType = "wechat";
                        inviteTypeTopTv.setText(getInviteText(""));
                        iconTopIv.setBackgroundResource(R.drawable.image_yaoqinghaoyou_weixin_hei);
                        bottomInviteType = "qq";
                        getInviteTypeBottomTv.setText(getInviteText("QQ"));
                        iconBottom.setBackgroundResource(R.drawable.image_yaoqinghaoyou_qq_hui);
                    }
                }
            } else {
                // With at most one app installed, the bottom click area, icon and label are hidden
                // and bottomInviteType stays null; with neither app, "message" becomes the top
                // channel.
                if (qqInstalled) {
                    topInviteType = "qq";
                    inviteTypeTopTv.setText(getInviteText("QQ"));
                    iconTopIv.setBackgroundResource(R.drawable.image_yaoqinghaoyou_qq_hei);
                    clickAreaIv.setVisibility(GONE);
                    iconBottom.setVisibility(GONE);
                    getInviteTypeBottomTv.setVisibility(GONE);
                } else if (wechatInstalled) {
                    topInviteType = "wechat";
                    inviteTypeTopTv.setText(getInviteText(""));
                    iconTopIv.setBackgroundResource(R.drawable.image_yaoqinghaoyou_weixin_hei);
                    clickAreaIv.setVisibility(GONE);
                    iconBottom.setVisibility(GONE);
                    getInviteTypeBottomTv.setVisibility(GONE);
                } else {
                    topInviteType = "message";
                    inviteTypeTopTv.setText(getInviteText(""));
                    iconTopIv.setBackgroundResource(R.drawable.image_yaoqinghaoyou_duanxin_hei);
                    clickAreaIv.setVisibility(GONE);
                    iconBottom.setVisibility(GONE);
                    getInviteTypeBottomTv.setVisibility(GONE);
                }
            }
        }
    }

    /**
     * Maps a channel key to its label: "微信" and "短信" give their labels unless showTextType is 1,
     * and every other key gives an empty string.
     */
    public String getInviteText(String inviteType) {
        String resutlString = "";
        switch (inviteType) {
            case "微信":
                if(showTextType==1){
                    resutlString = "";
                }else {
                    resutlString = "邀请微信好友";
                }
                break;
            case "短信":
                if(showTextType==1){
                    resutlString = "";
                }else {
                    resutlString = "通过短信邀请";
                }
                break;
            case "QQ":
                if(showTextType==1){
                    resutlString = "";
                }else {
                    resutlString = "";
                }
                break;
            default:

                break;
        }
        return resutlString;
    }

    public void adjustForSmallScreen() {
        int screenHeight = ScreenUtils.getScreenHeight(getContext());
        // Only screens 1280 or fewer high are changed: the background image, click area and
        // rl_button_bg all get the accurate_50dp height, and requestLayout applies each change.
        if (screenHeight <= 1280) {
            inviteWithBackgroundIv.getLayoutParams().height = getResources().getDimensionPixelOffset(R.dimen.accurate_50dp);
            inviteWithBackgroundIv.requestLayout();
            clickAreaIv.getLayoutParams().height = getResources().getDimensionPixelOffset(R.dimen.accurate_50dp);
            clickAreaIv.requestLayout();
            // rl_button_bg is not a bound field, so it is looked up here.
            View buttonBg = findViewById(R.id.rl_button_bg);
            buttonBg.getLayoutParams().height = getResources().getDimensionPixelOffset(R.dimen.accurate_50dp);
            buttonBg.requestLayout();
        }
    }

    public void setBackgroundSize(int width, int height) {
        // The cast requires the background image's parent in the inflated layout to be a
        // ConstraintLayout; setLayoutParams then triggers relayout.
        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) inviteWithBackgroundIv.getLayoutParams();
        layoutParams.width = width;
        layoutParams.height = height;
        inviteWithBackgroundIv.setLayoutParams(layoutParams);
    }

    @OnClick(R.id.iv_click_area)
    void clickBottomBtn() {
        // Taps are ignored while the host AddFriendAndCreateGroupActivity's pull-down helper
        // reports dragging, so a drag is not taken as an invite.
        if (getContext()instanceof AddFriendAndCreateGroupActivity&&((AddFriendAndCreateGroupActivity) getContext()).pullDownHelper.dragging) {
            return;
        }
        if (!TextUtils.isEmpty(bottomInviteType)) {
            // showTextType is read at tap time: 0 invites friends, 1 invites to the group in
            // groupId, and any other value does nothing.
            switch (showTextType){
                case 0:
                    ShareHelper.getInstance().inviteFriend(getContext(), bottomInviteType, "inviteFriend");
                    break;
                case 1:
                    ShareHelper.getInstance().inviteGroup(getContext(), bottomInviteType,groupId, "inviteGroup");
                    break;
            }

        }
    }

    @OnClick({R.id.iv_invite_with_background})
    void clickTopBtn() {
        if (getContext()instanceof AddFriendAndCreateGroupActivity&&((AddFriendAndCreateGroupActivity) getContext()).pullDownHelper.dragging) {
            return;
        }
        // Same rules as clickBottomBtn, using the top channel.
        if (!TextUtils.isEmpty(topInviteType)) {
            switch (showTextType){
                case 0:
                    ShareHelper.getInstance().inviteFriend(getContext(), topInviteType, "inviteFriend");
                    break;
                case 1:
                    ShareHelper.getInstance().inviteGroup(getContext(), topInviteType,groupId, "inviteGroup");
                    break;
            }

        }
    }

    public void setGroupId(String id){
        this.groupId=id;
    }

    /**
     * 设置显示文字的类型
     * @param showTextType 1为群提示
     */
    public void setShowTextType(int showTextType){
        // Changes tap behaviour and later getInviteText results only; the layout and labels chosen
        // at construction stay.
        this.showTextType = showTextType;
    }
}
