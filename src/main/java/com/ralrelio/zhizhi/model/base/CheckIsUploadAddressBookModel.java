/*
 * Response model that exposes the server's integer is_upload flag as a boolean, where only the
 * value 1 means true.
 */
package com.ralrelio.zhizhi.model.base;

import com.google.gson.annotations.SerializedName;
import com.ralrelio.zhizhi.net.api.ApiResponse;

public class CheckIsUploadAddressBookModel extends ApiResponse {
    @SerializedName("is_upload")
    private int isUpload;

    public boolean isUpload() {
        return isUpload == 1;
    }

    public void setIsUpload(boolean upload) {
        this.isUpload = upload ? 1 : 0;
    }
}
