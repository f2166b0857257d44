/*
 * Holds one file's upload state: the file, its parts, the server upload id, a running flag with
 * the start time for the retry limit, and a listener. The uploader changes this state and calls
 * the notify methods, which forward to the listener and do nothing when it is null.
 */
package com.ralrelio.zhizhi.upload.chunk;

import com.ralrelio.zhizhi.model.chat.EndUploadChunkFileModel;
import com.ralrelio.zhizhi.utils.TimeUtils;

import java.io.File;
import java.util.ArrayList;

public class FileUploadTask implements UploadJob {
    private File file;
    private String uploadId;
    private boolean finished;
    /**
     * Cleared by stop(); part callbacks check it so that responses arriving after a failure are
     * ignored.
     */
    private boolean running;
    private long startTime;
    private ArrayList<UploadPart> parts = new ArrayList<>();
    private ChunkUploader.UploadListener listener;

    public FileUploadTask() {

    }

    public void setFile(File file) {
        this.file = file;
    }

    public void setUploadId(String uploadId) {
        this.uploadId = uploadId;
    }

    public void setFinished(boolean finished) {
        this.finished = finished;
    }

    public void addPart(UploadPart part) {
        parts.add(part);
    }

    public void setListener(ChunkUploader.UploadListener listener) {
        this.listener = listener;
    }

    @Override
    public void notifyProgress(int progress) {
        if (listener != null) {
            listener.onProgress(progress);
        }
    }

    public void notifyError(int code, String errorMsg) {
        if (listener != null) {
            listener.onError(code, errorMsg);
        }
    }

    @Override
    public File getFile() {
        return file;
    }

    @Override
    public ArrayList<UploadPart> getParts() {
        return parts;
    }

    public boolean isRunning() {
        return running;
    }

    /**
     * Called each time the task is dispatched with an upload id, resetting the retry time window.
     */
    public void start() {
        running = true;
        startTime = TimeUtils.getServerTimeMillis();
    }

    public void stop() {
        running = false;
    }

    public void notifySuccess(EndUploadChunkFileModel bean) {
        if (listener != null) {
            listener.onSuccess(bean);
        }
    }

    @Override
    public long getStartTime() {
        return startTime;
    }

    @Override
    public FileUploadTask asTask() {
        return this;
    }

    @Override
    public String getUploadId() {
        return uploadId;
    }

    public int getPartCount() {
        return parts.size();
    }

    /**
     * Counts parts that are uploaded and idle, truncated to a whole percent: 2 of 3 gives 66. With
     * no parts, 0/0 is NaN, which the int cast turns into 0.
     */
    @Override
    public int getProgress() {
        int count = 0;
        for (UploadPart part: parts) {
            if (part.isUploaded() && !part.isUploading()) {
                count++;
            }
        }

        return (int) (count * 1.0f / getPartCount() * 100);
    }
}
