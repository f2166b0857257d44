/*
 * Screen showing the current user's avatar, name with gender, and an invite share view in the
 * "inviteFriend" style. The back button leaves through onBackPressed.
 */
package com.ralrelio.zhizhi.main.friend;

import android.os.Bundle;

import butterknife.BindView;
import butterknife.OnClick;

import com.ralrelio.zhizhi.R;
import com.ralrelio.zhizhi.main.base.SwipeFinishActivity;
import com.ralrelio.zhizhi.model.base.UserInfo;
import com.ralrelio.zhizhi.utils.UserInfoManager;
import com.ralrelio.zhizhi.view.InviteShareView;
import com.ralrelio.zhizhi.view.RoundedAvatarView;
import com.ralrelio.zhizhi.view.ZZNameView;

public class InviteFriendActivity extends SwipeFinishActivity {

    @BindView(R.id.iv_avatar)
    RoundedAvatarView ivAvatar;
    @BindView(R.id.tv_nickname)
    ZZNameView tvNickname;
    @BindView(R.id.invite_share_view)
    InviteShareView inviteShareView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // bindUserInfo reads the bound view fields, so it has to run after super.onCreate.
        bindUserInfo();
    }

    private void bindUserInfo() {
        // Reads the current user from the UserInfoManager singleton each time the screen is
        // created.
        UserInfo userInfo = UserInfoManager.getInstance().getUserInfo();
        ivAvatar.setAvatar(userInfo.getThumbImage());
        // The gender is passed as-is for ZZNameView to render next to the name.
        tvNickname.setNameAndGender(userInfo.getNickName(), userInfo.getGender());
        inviteShareView.setStyle("inviteFriend");
    }

    @OnClick(R.id.btn_back)
    void clickBack() {
        onBackPressed();
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_invite_friend;
    }

    @Override
    protected void initViews() {

    }

}
