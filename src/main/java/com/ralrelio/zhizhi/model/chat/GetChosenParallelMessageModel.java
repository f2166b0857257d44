package com.ralrelio.zhizhi.model.chat;

import com.b.a.a.c_2;
import com.ralrelio.zhizhi.net.api.ApiResponse;

/**
 * Response model for reading the chosen parallel message. Its shape matches
 * ChooseParallelMessageModel.
 */
public class GetChosenParallelMessageModel extends ApiResponse {
    @c_2(a = "content")
    private String content;

    public String getContent() {
        return content;
    }
}
