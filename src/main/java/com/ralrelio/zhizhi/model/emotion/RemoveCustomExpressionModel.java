package com.ralrelio.zhizhi.model.emotion;

import com.b.a.a.c_2;
import com.ralrelio.zhizhi.net.api.ApiResponse;

public class RemoveCustomExpressionModel extends ApiResponse {
    @c_2(a = "sync_key")
    private int syncKey;

    public int getSyncKey() {
        return this.syncKey;
    }

    public void setSyncKey(int syncKey) {
        this.syncKey = syncKey;
    }

}
