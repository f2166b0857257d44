package com.ralrelio.zhizhi.model.login;

import com.google.gson.annotations.SerializedName;
import com.ralrelio.zhizhi.net.api.ApiResponse;

/**
 * Reply of login/checkInviteCode. An unknown code comes back as an error.
 */
public class CheckInviteCodeModel extends ApiResponse {

    @SerializedName("is_success")
    private boolean success;

    public boolean isSuccess() {
        return success;
    }
}
