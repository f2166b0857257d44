/*
 * A dialog, styled with FullScreenDialogTheme, that shows another user's avatar, nickname and
 * gender icon, with one button for sending a friend application. The caller fills in the user
 * through setFriendInfo or setUserInfo before the view exists; onViewCreated then draws the user
 * with bindInfo and the button with updateButtonState. applyFriend sends the application through
 * ImManager and redraws the button once a result arrives. Closing the dialog while the user is
 * neither a friend nor pending sends a "friend.RecOneself" TCP request.
 */
package com.ralrelio.zhizhi.main.user;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.ralrelio.zhizhi.R;
import com.ralrelio.zhizhi.im.ImManager;
import com.ralrelio.zhizhi.im.MessageCallbacks;
import com.ralrelio.zhizhi.im.model.ZZFriend;
import com.ralrelio.zhizhi.main.base.BaseFragment;
import com.ralrelio.zhizhi.model.base.UserInfo;
import com.ralrelio.zhizhi.model.friend.FriendApplyExtra;
import com.ralrelio.zhizhi.network.ErrorListener;
import com.ralrelio.zhizhi.network.ResultListener;
import com.ralrelio.zhizhi.utils.ApiClients;
import com.ralrelio.zhizhi.utils.Logger2;
import com.ralrelio.zhizhi.view.RoundedAvatarView;
import com.ralrelio.zhizhi.widget.loading.LoadingDialogManager;

import java.util.HashMap;
import java.util.Map;

public class OutsideInviteFriendDialog extends BaseFragment {

    @BindView(R.id.iv_avatar)
    RoundedAvatarView ivAvatar;

    @BindView(R.id.tv_nickname)
    TextView tvNickname;

    @BindView(R.id.ll_add_or_chat)
    LinearLayout llAddOrChat;

    @BindView(R.id.tv_btn)
    TextView tvBtn;

    @BindView(R.id.iv_btn)
    ImageView ivBtn;

    /**
     * Set only by setFriendInfo or setUserInfo; bindInfo reads them once, when the view is
     * created.
     */
    private long friendUid;
    private String friendAvatar;
    private String friendNickname;
    private int gender = -1;
    private boolean isFriend = false;
    /**
     * applyPending can come from setUserInfo, but applySucceeded becomes true only in
     * applyFriend's result callback. The button shows its applied state only when both are true,
     * while clickRoot and onDismiss check applyPending alone.
     */
    private boolean applyPending = false;
    private boolean applySucceeded = false;
    private String groupId = "";

    /**
     * Three states. A friend gets the btn_hui_normal background with no icon, one label and the
     * #B4B9C9 text colour. A sent application gets the same look with a second label. Anyone else
     * gets btn_huang_normal, the add icon, a third label and white text.
     */
    private void updateButtonState() {
        if (isFriend) {
            llAddOrChat.setBackgroundResource(R.drawable.btn_hui_normal);
            ivBtn.setVisibility(View.GONE);
            tvBtn.setText("已添加");
            tvBtn.setTextColor(Color.parseColor("#B4B9C9"));
        } else {
            if (applyPending && applySucceeded) {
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

    }

    private void bindInfo() {
        // Draws nothing unless the uid is non-zero, the avatar and nickname are non-empty and
        // gender differs from GENDER_NONE; otherwise the views keep their layout content.
        if (friendUid != 0 && !TextUtils.isEmpty(friendAvatar) && !TextUtils.isEmpty(friendNickname) && gender != UserInfo.GENDER_NONE) {
            ivAvatar.loadImageUrl(friendAvatar);
            tvNickname.setText(friendNickname);
            switch (gender) {
                case UserInfo.GENDER_GIRL:
                    Drawable drawableW = getContext().getResources().getDrawable(R.drawable.image_xingbie_nv);
                    // setCompoundDrawables uses the drawable's own bounds, so they are set here
                    // from its minimum size. The icon sits to the right of the nickname.
                    drawableW.setBounds(0, 0, drawableW.getMinimumWidth(), drawableW.getMinimumHeight());
                    tvNickname.setCompoundDrawables(null, null, drawableW, null);
                    break;
                case UserInfo.GENDER_BOY:
                    Drawable drawableM = getContext().getResources().getDrawable(R.drawable.image_xingbie_nan);
                    drawableM.setBounds(0, 0, drawableM.getMinimumWidth(), drawableM.getMinimumHeight());
                    tvNickname.setCompoundDrawables(null, null, drawableM, null);
                    break;
                default:
                    tvNickname.setCompoundDrawables(null, null, null, null);
                    break;
            }
        }
    }

    /**
     * Sets only the display fields. The friend and application flags keep their values, and
     * groupId stays empty unless setUserInfo set it, which makes applyFriend use the "share"
     * source.
     */
    public void setFriendInfo(long uid, String friendAvatar, String friendNickname, int gender) {
        this.friendUid = uid;
        this.friendAvatar = friendAvatar;
        this.friendNickname = friendNickname;
        this.gender = gender;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NORMAL, R.style.FullScreenDialogTheme);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Consume clicks on the content so they don't reach the root view
        view.findViewById(R.id.root_view).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });


        // Runs once per view creation; values set after this point are not drawn until the view is
        // created again.
        bindInfo();
        updateButtonState();
    }

    /**
     * userInfo must be non-null. Besides the display fields, this pushes a ZZFriend built from
     * userInfo into ImManager. groupId decides the application source and whether group_id is sent
     * by recordRecommendation. applySucceeded is not reset here.
     */
    public void setUserInfo(UserInfo userInfo, boolean isFriend, boolean applyPending, String groupId) {
        this.friendUid = userInfo.getUid();
        this.friendAvatar = userInfo.getThumbImage();
        this.friendNickname = userInfo.getNickName();
        this.gender = userInfo.getGender();
        this.isFriend = isFriend;
        this.applyPending = applyPending;
        ZZFriend friend = new ZZFriend(userInfo);
        ImManager.getInstance().updateFriend(friend);
        this.groupId = groupId;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.dialog_outside_invite;
    }

    @Override
    protected void initViews() {
        // Injects the IM client that sendTcpRequest in recordRecommendation uses.
        ApiClients.newImClient().inject(this);
    }

    @OnClick(R.id.ll_add_or_chat)
    void applyFriend() {
        // && binds tighter than ||, so this returns when the user is already a friend, or when an
        // application is both pending and succeeded.
        if (applyPending&&applySucceeded ||isFriend) {
            return;
        }
        // A non-empty groupId such as "g1" sends source "group_share" with the FriendApplyExtra
        // content holding that group id. An empty groupId sends "share" with empty extra content.
        FriendApplyExtra friendApplyExtra = null;
        if (!TextUtils.isEmpty(groupId)) {
            friendApplyExtra = new FriendApplyExtra();
            friendApplyExtra.setGroupId(groupId);
        }
        ImManager.getInstance().applyFriend(friendUid, TextUtils.isEmpty(groupId) ? "share" : "group_share", friendApplyExtra == null ? "" : friendApplyExtra.getExtraContent(), new MessageCallbacks.StatusCallback() {
            @Override
            public void onError(int code, String message) {
                // On error the flags are left unchanged, so the button stays on its add state and
                // can be tapped again.
                LoadingDialogManager.getInstance().hideDefaultLoading();
            }

            @Override
            public void onResult(boolean result, String message) {
                // Both flags are set whenever onResult is called, whatever result holds.
                LoadingDialogManager.getInstance().hideDefaultLoading();
                final Activity activity = getActivity();
                // A detached fragment has no activity, so the state update is skipped.
                if (activity == null) {
                    return;
                }
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        applyPending = true;
                        applySucceeded = true;
                        // The flags are still saved when the view is gone, but the button is
                        // redrawn only while a view exists.
                        if (getView() != null) {
                            updateButtonState();
                        }
                    }
                });
            }
        });
    }


    @OnClick(R.id.btn_back)
    void clickBack() {
        dismiss();
    }

    @OnClick(R.id.rl_root)
    void clickRoot() {
        // Tapping the backdrop closes the dialog only for a friend or a pending application;
        // otherwise the tap is ignored and btn_back is the way out.
        if (isFriend || applyPending) {
            dismiss();
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // The recommendation is recorded only when the user is neither a friend nor has a pending
        // application.
        if (applyPending||isFriend) {
        } else {
            recordRecommendation();
        }
        super.onDismiss(dialog);
    }

    /**
     * Sends uid, plus group_id when groupId is non-empty, as "friend.RecOneself"; success and
     * failure are only logged.
     */
    private void recordRecommendation() {

        Map<String, Object> params = new HashMap<>();

        params.put("uid", friendUid);
        if (!TextUtils.isEmpty(groupId)) {
            params.put("group_id", groupId);
        }
        sendTcpRequest("friend.RecOneself", params, new ResultListener() {
            @Override
            public void onResult(String responseJson) {
                Logger2.debug("成功记录");
            }
        }, new ErrorListener() {
            @Override
            public void onError(int type, String msg) {
                Logger2.debug("失败" + msg);
            }
        });
    }

}
