/*
 * Prepares message content before it is sent. Text, link, gif, custom_expression and unknown types
 * pass straight through, voice files are Base64-encoded and posted, and images are compressed if
 * needed and uploaded in chunks. Images go through a static queue so only one uploads at a time:
 * send adds to it, prepareAndUpload does the work on a new thread, and onImageFinished removes the
 * finished entry and starts the next. The uploading flag and the queue are shared by all callers
 * and are changed under the class lock.
 */
package com.ralrelio.zhizhi.im;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Base64;

import com.ralrelio.zhizhi.ApplicationLike;
import com.ralrelio.zhizhi.im.model.ZZMessage;
import com.ralrelio.zhizhi.im.model.messageContent.ImageMessage;
import com.ralrelio.zhizhi.im.model.messageContent.VoiceMessage;
import com.ralrelio.zhizhi.model.base.UploadChatVoiceModel;
import com.ralrelio.zhizhi.model.chat.EndUploadChunkFileModel;
import com.ralrelio.zhizhi.network.HttpClient;
import com.ralrelio.zhizhi.network.api.ApiService;
import com.ralrelio.zhizhi.net.api.ApiRequest;
import com.ralrelio.zhizhi.upload.chunk.ChunkUploader;
import com.ralrelio.zhizhi.utils.Image.loader.ImageUtil;
import com.ralrelio.zhizhi.utils.Logger2;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

class MessageUploader {
    private static final String TAG = MessageUploader.class.getSimpleName();
    /**
     * Set from the start of one image's preparation until onImageFinished; send starts a new
     * upload only while it is false.
     */
    private static boolean uploading = false;
    private static List<ImageSendObject> pendingImages = new CopyOnWriteArrayList<>();

    interface UploadCallback {
        void onSuccess();

        void onProgress(int percent);

        void onError(int errorCode, String errorMessage);
    }

    private static ImageSendObject findPending(long localId) {
        if (pendingImages.size() == 0) {
            return null;
        } else {
            for (ImageSendObject sendObject : pendingImages) {
                if (sendObject.getLocalId() == localId) {
                    return sendObject;
                }
            }
        }
        return null;
    }

    /**
     * A null callback makes the call do nothing. An image whose local id is already queued returns
     * without any callback, since the queued entry will report. A voice file is read on the
     * calling thread before its request goes out.
     */
    public static void send(Context context, ZZMessage message, UploadCallback callback) {
        if (callback == null) {
            return;
        }

        switch (message.getMsgContent().getType()) {
            case "text":
            case "link":
            case "gif":
            case "custom_expression": {
                callback.onSuccess();
                break;
            }
            case "image": {
                ImageMessage imageMessage = (ImageMessage) message.getMsgContent();
                if (findPending(message.getMsgLocalId()) != null) {
                    return;
                }
                ImageSendObject sendObject = new ImageSendObject(message.getMsgLocalId(), imageMessage, callback);
                synchronized (MessageUploader.class) {
                    pendingImages.add(sendObject);

                    // Images are uploaded one at a time; queued ones start when the current one finishes
                    if (!uploading) {
                        prepareAndUpload(sendObject, callback);
                    }
                }
                break;
            }
            case "voice": {
                uploadVoice((VoiceMessage) message.getMsgContent(), callback);
                break;
            }
            default:
                callback.onSuccess();
        }
    }

    private static void prepareAndUpload(final ImageSendObject sendObject, final UploadCallback callback) {
        uploading = true;
        new Thread(new Runnable() {
            @Override
            public void run() {
                File image = new File(Uri.parse(sendObject.getMessage().getLocalPath()).getPath());
                File cacheDir = ApplicationLike.getAppContext().getDir("chatCache", Context.MODE_PRIVATE);
                // An image already in the chatCache directory is uploaded as it is. Any other
                // image is first compressed into that directory, aggressively unless the message
                // is marked full, and the message's local path is switched to the copy. A missing
                // or empty result fails with code 1002 and still frees the queue.
                if (cacheDir.exists() && TextUtils.equals(image.getParent(), cacheDir.getPath())) {
                    uploadImageFile(new File(Uri.parse(sendObject.getMessage().getLocalPath()).getPath()), sendObject, callback);
                } else {
                    String compressed = compressImage(Uri.parse(sendObject.getMessage().getLocalPath()).getPath(), !sendObject.getMessage().isFull());
                    File compressedFile = new File(Uri.parse(compressed).getPath());
                    if (compressedFile.exists() && compressedFile.length() != 0) {
                        sendObject.getMessage().setLocalPath(compressed);
                        uploadImageFile(compressedFile, sendObject, callback);
                    } else {
                        callback.onError(1002, "");
                        onImageFinished(sendObject);
                    }
                }
            }
        }).start();
    }

    /**
     * The whole file is read into one buffer sized by its length. A zero-byte read or an
     * IOException leaves size at 0 and reports -1 without sending a request. On success the
     * returned remote URL is set on the message before onSuccess.
     */
    private static void uploadVoice(VoiceMessage voiceMessage, UploadCallback callback) {

        File voiceFile = new File(voiceMessage.getLocalPath());
        byte[] buffer = null;
        int size = 0;
        try {
            FileInputStream inputStream = new FileInputStream(voiceFile);
            buffer = new byte[(int) voiceFile.length()];
            size = inputStream.read(buffer);
            inputStream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

        if (size == 0) {
            callback.onError(-1, "");
            return;
        }

        HashMap<String, Object> params = new HashMap<>();
        String voice = Base64.encodeToString(buffer, Base64.DEFAULT);
        params.put("content", voice);
        HttpClient.getInstance().create(ApiService.class)
                .uploadChatVoice(params)
                .setShowLoading(false)
                .setSuccessListener(new ApiRequest.SuccessListener<UploadChatVoiceModel>() {
                    @Override
                    public void onSuccess(UploadChatVoiceModel uploadChatVoiceModel) {
                        voiceMessage.setRemoteUrl(uploadChatVoiceModel.getRemoteUrl());
                        callback.onSuccess();
                    }
                })
                .setErrorListener(new ApiRequest.ErrorListener() {
                    @Override
                    public void onError(Throwable error) {
                        callback.onError(-1, "");
                    }
                })
                .execute();
    }

    /**
     * Writes into a new timestamped jpg in chatCache. The Base64 route is used when either value
     * from getImageSize exceeds 16383 or aggressive is set; otherwise the file route is used. Only
     * a result of "1" counts as success: EXIF tags are then copied and the cache path returned.
     * Any other result returns an empty string.
     */
    private static String compressImage(String path, boolean aggressive) {
        File cacheDir = ApplicationLike.getAppContext().getDir("chatCache", Context.MODE_PRIVATE);
        if (!cacheDir.exists()) {
            cacheDir.mkdirs();
        }
        String fileName = "zhizhiCache" + System.currentTimeMillis() + ".jpg";
        File cacheFile = new File(cacheDir.getAbsolutePath() + "/" + fileName);
        try {
            if (!cacheFile.exists()) {
                cacheFile.createNewFile();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        int[] size = ImageUtil.getImageSize(path);
        String result;
        boolean compressBase64 = size[0] > 16383 || size[1] > 16383 || aggressive;
        if (compressBase64) {
            result = ImageUtil.compressToBase64(path, cacheFile.getPath());
        } else {
            result = ImageUtil.compressToFile(path, cacheFile.getPath());
        }

        String ret = "";
        if (!TextUtils.isEmpty(result)) {
            if (TextUtils.equals(result, "1")) {
                ImageUtil.copyExifTags(path, cacheFile.getPath());
                ret = cacheFile.getPath();
            }
        }
        return ret;
    }

    /**
     * Shares the class lock with send, so a send cannot see the flag cleared before the next queue
     * head has been started. The next entry starts with its own stored callback.
     */
    private static synchronized void onImageFinished(ImageSendObject sendObject) {
        uploading = false;
        pendingImages.remove(sendObject);
        if (pendingImages.size() != 0) {
            ImageSendObject next = pendingImages.get(0);
            prepareAndUpload(next, next.getCallback());
        }
    }

    /**
     * The file size is set on the message before the upload starts. On success the three returned
     * URLs are copied onto the message, then the callback runs, then the queue advances. An error
     * passes the uploader's code and message through and advances the queue the same way.
     */
    private static void uploadImageFile(File imageFile, final ImageSendObject sendObject, final UploadCallback callback) {
        long size = imageFile.length();
        Logger2.info(TAG, "uploadImage size = " + size);
        sendObject.getMessage().setSize(size);
        ChunkUploader.getInstance().upload(sendObject.getMessage().getLocalPath(), new ChunkUploader.UploadListener() {

            @Override
            public void onSuccess(EndUploadChunkFileModel model) {
                sendObject.getMessage().setBiggerUrl(model.getBiggerUrl());
                sendObject.getMessage().setSmallerUrl(model.getSmallerUrl());
                sendObject.getMessage().setOriginUrl(model.getOriginUrl());
                callback.onSuccess();
                onImageFinished(sendObject);
            }

            @Override
            public void onProgress(int progress) {
                if (callback != null) {
                    callback.onProgress(progress);
                }
            }

            @Override
            public void onError(int errorCode, String message) {
                callback.onError(errorCode, message);
                onImageFinished(sendObject);
            }
        });

    }

}
