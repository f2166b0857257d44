/*
 * Response model holding the links returned for an uploaded image: the image_640 and image_1080
 * versions, the origin_url, and a full flag.
 */
package com.ralrelio.zhizhi.model.base;

import com.google.gson.annotations.SerializedName;
import com.ralrelio.zhizhi.net.api.ApiResponse;

public class UploadChatImageModel extends ApiResponse {
    @SerializedName("image_640")
    private String smallerUrl;
    @SerializedName("image_1080")
    private String biggerUrl;
    @SerializedName("origin_url")
    private String originUrl;
    /**
     * Read as a JSON boolean, unlike the 0/1 integer flags used by the other models.
     */
    @SerializedName("full")
    private boolean full;

    public boolean isFull() {
        return full;
    }

    public String getBiggerUrl() {
        return biggerUrl;
    }

    public String getOriginUrl() {
        return originUrl;
    }

    public String getSmallerUrl() {
        return smallerUrl;
    }
}
