package com.ralrelio.zhizhi.model.chat;

import com.b.a.a.c_2;
import com.ralrelio.zhizhi.net.api.ApiResponse;

/**
 * Response model for choosing a parallel message. It adds only a content string to ApiResponse.
 */
public class ChooseParallelMessageModel extends ApiResponse {
    @c_2(a = "content")
    private String content;

    /**
     * Returns null if content was never set.
     */
    public String getContent() {
        return content;
    }
}
