/*
 * View of a task held by each UploadPart; asTask returns the concrete FileUploadTask for running
 * checks and notifications.
 */
package com.ralrelio.zhizhi.upload.chunk;

import java.io.File;
import java.util.ArrayList;

public interface UploadJob {
    String getUploadId();
    void notifyProgress(int progress);
    File getFile();
    ArrayList<UploadPart> getParts();
    long getStartTime();
    FileUploadTask asTask();
    int getProgress();
}
