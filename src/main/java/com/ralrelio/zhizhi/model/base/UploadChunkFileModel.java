/*
 * Response model carrying a part_info object that holds the ETag and PartNumber strings returned
 * by the server.
 */
package com.ralrelio.zhizhi.model.base;

import com.google.gson.annotations.SerializedName;
import com.ralrelio.zhizhi.net.api.ApiResponse;

public class UploadChunkFileModel extends ApiResponse {
    @SerializedName("part_info")
    private PartInfo partInfo;

    public UploadChunkFileModel.PartInfo getPartInfo() {
        return partInfo;
    }

    public void setPartInfo(UploadChunkFileModel.PartInfo partInfo) {
        this.partInfo = partInfo;
    }

    /**
     * PartNumber stays a string exactly as the JSON gives it, so a caller that needs a number must
     * parse it.
     */
    public class PartInfo {
        @SerializedName("ETag")
        private String ETag;
        @SerializedName("PartNumber")
        private String PartNumber;

        public String getETag() {
            return ETag;
        }

        public String getPartNumber() {
            return PartNumber;
        }

        public void setETag(String ETag) {
            this.ETag = ETag;
        }

        public void setPartNumber(String partNumber) {
            // Assigns the field directly, because the parameter differs from the field only in
            // letter case.
            PartNumber = partNumber;
        }
    }
}
