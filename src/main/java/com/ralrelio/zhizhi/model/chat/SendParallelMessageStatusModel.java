/*
 * Gson model for a parallel-message send status: "left_time" is read as a long and "can_send" as a
 * boolean, and both are exposed through getters.
 */
package com.ralrelio.zhizhi.model.chat;

import com.google.gson.annotations.SerializedName;
import com.ralrelio.zhizhi.net.api.ApiResponse;

public class SendParallelMessageStatusModel extends ApiResponse {

    @SerializedName("left_time")
    private long leftTime;

    @SerializedName("can_send")
    private boolean canSend;

    public long getLeftTime() {
        return leftTime;
    }

    public boolean isCanSend() {
        return canSend;
    }
}
