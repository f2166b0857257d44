package com.ralrelio.zhizhi.model.chat;

import com.b.a.a.c_2;
import com.ralrelio.zhizhi.net.api.ApiResponse;

/**
 * Response model for starting a chunked upload. The upload id identifies the session; expireTime
 * bounds it.
 */
public class StartUploadChunkFileModel extends ApiResponse {
    @c_2(a = "upload_id")
    private String uploadId;
    /**
     * This long defaults to 0 until set, so a zero means no expiry was received.
     */
    @c_2(a = "expire_time")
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
