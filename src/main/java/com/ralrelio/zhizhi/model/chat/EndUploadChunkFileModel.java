/*
 * Gson model for an API response that carries three image addresses for one uploaded file: the
 * "origin_url" value and the "image_1080" and "image_640" values.
 */
package com.ralrelio.zhizhi.model.chat;

import com.google.gson.annotations.SerializedName;
import com.ralrelio.zhizhi.net.api.ApiResponse;

public class EndUploadChunkFileModel extends ApiResponse {
    /**
     * The JSON key "image_1080" fills biggerUrl, and "image_640" below fills smallerUrl.
     */
    @SerializedName("image_1080")
    private String biggerUrl;

    @SerializedName("origin_url")
    private String originUrl;

    @SerializedName("image_640")
    private String smallerUrl;

    public String getBiggerUrl() {
        return this.biggerUrl;
    }

    public String getOriginUrl() {
        return this.originUrl;
    }

    public String getSmallerUrl() {
        return this.smallerUrl;
    }
}
