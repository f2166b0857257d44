/*
 * Bundles one queued image upload: the local id MessageUploader matches to skip duplicates, the
 * image content it uploads, and the callback told of progress and the result. toString leaves out
 * the local id.
 */
package com.ralrelio.zhizhi.im;

import com.ralrelio.zhizhi.im.model.messageContent.ImageMessage;

public class ImageSendObject {
    private long localId;
    private ImageMessage message;
    private MessageUploader.UploadCallback callback;

    public ImageSendObject(long localId, ImageMessage message, MessageUploader.UploadCallback callback) {
        this.localId = localId;
        this.message = message;
        this.callback = callback;
    }

    public long getLocalId() {
        return localId;
    }

    public ImageMessage getMessage() {
        return message;
    }

    public MessageUploader.UploadCallback getCallback() {
        return callback;
    }

    @Override
    public String toString() {
        return "ImageSendObject{" +
                "message=" + message +
                ", callback=" + callback +
                '}';
    }
}
