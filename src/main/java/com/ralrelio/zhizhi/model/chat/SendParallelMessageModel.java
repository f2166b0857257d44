/*
 * Gson model for the response to sending a parallel message: the JSON "parallel_id" and
 * "expire_time" values are read as longs and exposed through getters.
 */
package com.ralrelio.zhizhi.model.chat;

import com.google.gson.annotations.SerializedName;
import com.ralrelio.zhizhi.net.api.ApiResponse;

public class SendParallelMessageModel extends ApiResponse {
    @SerializedName("parallel_id")
    private long parallelId;

    @SerializedName("expire_time")
    private long expireTime;

    public long getExpireTime() {
        return expireTime;
    }

    public long getParallelId() {
        return parallelId;
    }
}
