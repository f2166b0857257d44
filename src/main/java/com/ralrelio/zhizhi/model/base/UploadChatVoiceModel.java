/*
 * Response model that maps the server's voice field to remoteUrl, which is read through a single
 * getter.
 */
package com.ralrelio.zhizhi.model.base;

import com.google.gson.annotations.SerializedName;
import com.ralrelio.zhizhi.net.api.ApiResponse;

public class UploadChatVoiceModel extends ApiResponse {
    @SerializedName("voice")
    private String remoteUrl;

    public String getRemoteUrl() {
        return remoteUrl;
    }

}
