/*
 * Gson fills these fields from the reply's data object by their serialized names. A key missing
 * from the data leaves uid and gender at 0 and image and nickname null.
 */
package com.ralrelio.zhizhi.model.login;

import com.google.gson.annotations.SerializedName;
import com.ralrelio.zhizhi.net.api.ApiResponse;

/**
 * Reply of login/getInviteCodeUser: the user who owns an invite code.
 */
public class GetInviteCodeUserModel extends ApiResponse {

    @SerializedName("uid")
    private long uid;

    @SerializedName("image")
    private String image;

    @SerializedName("nickname")
    private String nickname;

    @SerializedName("gender")
    private int gender;

    public long getUid() {
        return uid;
    }

    public String getImage() {
        return image;
    }

    public String getNickname() {
        return nickname;
    }

    public int getGender() {
        return gender;
    }
}
