/*
 * Gson model for the response that opens a chunked file upload, holding the JSON "upload_id"
 * string and the "expire_time" long; the setters let code fill these in by hand.
 */
package com.ralrelio.zhizhi.model.chat;

import com.google.gson.annotations.SerializedName;
import com.ralrelio.zhizhi.net.api.ApiResponse;

public class StartUploadChunkFileModel extends ApiResponse {
    @SerializedName("upload_id")
    private String uploadId;
    @SerializedName("expire_time")
    private long expireTime;

    public long getExpireTime() {
        return expireTime;
    }

    public String getUploadId() {
        return uploadId;
    }

    public void setExpireTime(long expireTime) {
        this.expireTime = expireTime;
    }

    public void setUploadId(String uploadId) {
        this.uploadId = uploadId;
    }
}
