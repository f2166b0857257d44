/*
 * Gson model for an API response that adds the JSON "content" string to ApiResponse; it has the
 * same shape as ChooseParallelMessageModel.
 */
package com.ralrelio.zhizhi.model.chat;

import com.google.gson.annotations.SerializedName;
import com.ralrelio.zhizhi.net.api.ApiResponse;

public class GetChosenParallelMessageModel extends ApiResponse {
    @SerializedName("content")
    private String content;

    public String getContent() {
        return content;
    }
}
