package com.ralrelio.zhizhi.model.login;

import com.google.gson.annotations.SerializedName;
import com.ralrelio.zhizhi.model.base.UserInfo;
import com.ralrelio.zhizhi.net.api.ApiResponse;

/**
 * Reply of login/login: the signed-in user's profile, its own invite code and how many invite
 * codes it has left.
 */
public class LoginModel extends ApiResponse {

    @SerializedName("userinfo")
    private UserInfo userinfo;

    @SerializedName("invite_code")
    private String inviteCode;

    @SerializedName("user_code_rest_num")
    private int userCodeRestNum;

    public UserInfo getUserinfo() {
        return userinfo;
    }

    public String getInviteCode() {
        return inviteCode;
    }

    public int getUserCodeRestNum() {
        return userCodeRestNum;
    }
}
