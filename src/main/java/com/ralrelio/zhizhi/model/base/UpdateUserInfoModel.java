/*
 * Response model that yields an image link from the image field or, when that is null or empty,
 * from the url field instead.
 */
package com.ralrelio.zhizhi.model.base;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.ralrelio.zhizhi.net.api.ApiResponse;

public class UpdateUserInfoModel extends ApiResponse {
    @SerializedName("image")
    private String image;
    @SerializedName("url")
    private String url;

    public String getImage() {
        return !TextUtils.isEmpty(image) ? image : url;
    }
}
