/*
 * One chunk of a file upload. Its zero-based index locates the bytes and gives the 1-based part
 * number, while the uploading and uploaded flags drive scheduling in the uploader. The part info
 * holds the server's reply for the final merge request.
 */
package com.ralrelio.zhizhi.upload.chunk;

import com.ralrelio.zhizhi.model.base.UploadChunkFileModel;

public class UploadPart {
    private int index;
    private boolean uploaded;
    private boolean uploading;
    /**
     * Raised on each failed attempt and never reset, so it counts across the whole task.
     */
    private int retryCount;
    private UploadJob task;
    private UploadChunkFileModel.PartInfo partInfo;
    public void setIndex(int index) {
        this.index = index;
    }

    public void setTask(UploadJob task) {
        this.task = task;
    }

    public UploadJob getTask() {
        return task;
    }

    public void setPartInfo(UploadChunkFileModel.PartInfo partInfo) {
        this.partInfo = partInfo;
    }

    public void setUploading(boolean uploading) {
        this.uploading = uploading;
    }

    public void setUploaded(boolean uploaded) {
        this.uploaded = uploaded;
    }

    public boolean isUploading() {
        return uploading;
    }

    public boolean isUploaded() {
        return uploaded;
    }

    public int getIndex() {
        return index;
    }

    public int getRetryCount() {
        return retryCount;
    }

    public void incrementRetryCount() {
        retryCount++;
    }

    public UploadChunkFileModel.PartInfo getPartInfo() {
        return partInfo;
    }
}
