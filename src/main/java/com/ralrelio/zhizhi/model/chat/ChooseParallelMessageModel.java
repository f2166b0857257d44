/*
 * Gson model for an API response that adds the JSON "content" string on top of the fields
 * ApiResponse already carries.
 */
package com.ralrelio.zhizhi.model.chat;

import com.google.gson.annotations.SerializedName;
import com.ralrelio.zhizhi.net.api.ApiResponse;

public class ChooseParallelMessageModel extends ApiResponse {
    @SerializedName("content")
    private String content;

    public String getContent() {
        return content;
    }
}
