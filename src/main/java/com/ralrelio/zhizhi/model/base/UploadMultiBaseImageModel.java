/*
 * Response model whose only addition to ApiResponse is the url field, read through getUrl.
 */
package com.ralrelio.zhizhi.model.base;

import com.google.gson.annotations.SerializedName;
import com.ralrelio.zhizhi.net.api.ApiResponse;

public class UploadMultiBaseImageModel extends ApiResponse {
    @SerializedName("url")
    private String url;

    public String getUrl() {
        return url;
    }

}
