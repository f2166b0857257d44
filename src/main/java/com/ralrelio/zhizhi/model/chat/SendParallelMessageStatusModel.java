package com.ralrelio.zhizhi.model.chat;

import com.b.a.a.c_2;
import com.ralrelio.zhizhi.net.api.ApiResponse;

/**
 * Response model telling whether a parallel message may be sent now, and how long remains.
 */
public class SendParallelMessageStatusModel extends ApiResponse {

    /**
     * Holds 0 until set.
     */
    @c_2(a = "left_time")
    private long leftTime;

    @c_2(a = "can_send")
    private boolean canSend;

    public long getLeftTime() {
        return leftTime;
    }

    public boolean isCanSend() {
        return canSend;
    }
}
