/*
 * Maps the response to removing a custom expression, which carries only a sync_key beyond what
 * ApiResponse parses.
 */
package com.ralrelio.zhizhi.model.emotion;

import com.google.gson.annotations.SerializedName;
import com.ralrelio.zhizhi.net.api.ApiResponse;

public class RemoveCustomExpressionModel extends ApiResponse {
    @SerializedName("sync_key")
    private int syncKey;

    public int getSyncKey() {
        return this.syncKey;
    }

    public void setSyncKey(int syncKey) {
        this.syncKey = syncKey;
    }

}
