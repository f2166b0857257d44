package com.ralrelio.zhizhi.model.friend;

import com.google.gson.annotations.SerializedName;
import com.ralrelio.zhizhi.net.api.ApiResponse;

/**
 * Reply of user/inviteGroup: the invite to share, and its type ("url" for a link, else a code to paste).
 */
public class InviteGroupModel extends ApiResponse {

    @SerializedName("result")
    private String result;

    @SerializedName("type")
    private String type;

    public String getResult() {
        return result;
    }

    public String getType() {
        return type;
    }
}
