package com.ralrelio.zhizhi.model.login;

import com.google.gson.annotations.SerializedName;
import com.ralrelio.zhizhi.model.base.UserInfo;
import com.ralrelio.zhizhi.net.api.ApiResponse;

/**
 * Reply of login/getInviteUserInfo: a user found by zz id and that user's invite code (empty when
 * none).
 */
public class GetInviteUserInfoModel extends ApiResponse {

    @SerializedName("invite_code")
    private String inviteCode;

    @SerializedName("user_info")
    private UserInfo userInfo;

    public String getInviteCode() {
        return inviteCode;
    }

    public UserInfo getUserInfo() {
        return userInfo;
    }
}
