package com.ralrelio.zhizhi.model.chat;

import com.b.a.a.c_2;
import com.ralrelio.zhizhi.net.api.ApiResponse;

/**
 * Response model for sending a parallel message. It carries the message id and its expiry.
 */
public class SendParallelMessageModel extends ApiResponse {
    @c_2(a = "parallel_id")
    private long parallelId;

    @c_2(a = "expire_time")
    private long expireTime;

    public long getExpireTime() {
        return expireTime;
    }

    public long getParallelId() {
        return parallelId;
    }
}
