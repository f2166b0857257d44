package com.ralrelio.zhizhi.model.login;

import com.google.gson.annotations.SerializedName;

/**
 * Reply of login/signUp: what log-in returns, plus the invite code the new user signed up with.
 */
public class SignUpModel extends LoginModel {

    @SerializedName("sign_up_invite_code")
    private String signUpInviteCode;

    public String getSignUpInviteCode() {
        return signUpInviteCode;
    }
}
