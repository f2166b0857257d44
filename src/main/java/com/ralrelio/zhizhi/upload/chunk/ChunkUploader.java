/*
 * Uploads files to the server in 100 KB chunks, one file at a time. A call to upload queues a task
 * on the main thread. dispatchParts first gets an upload id through startUpload, then starts
 * several parts at once. Each successful part starts the next idle one via continueUpload, and
 * once every part is uploaded, completeUpload sends the collected part info. Failed parts are
 * retried under a time and count limit. An unrecoverable failure or the final success stops the
 * task and clears the uploading flag, and finishTask then moves on to the next queued task.
 */
package com.ralrelio.zhizhi.upload.chunk;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Base64;

import com.ralrelio.zhizhi.model.base.UploadChunkFileModel;
import com.ralrelio.zhizhi.model.chat.EndUploadChunkFileModel;
import com.ralrelio.zhizhi.model.chat.StartUploadChunkFileModel;
import com.ralrelio.zhizhi.network.HttpClient;
import com.ralrelio.zhizhi.net.api.ApiRequest;
import com.ralrelio.zhizhi.net.api.AuthKeyHelper;
import com.ralrelio.zhizhi.net.api.RequestParams;
import com.ralrelio.zhizhi.network.api.ApiService;
import com.ralrelio.zhizhi.utils.AppUtils;
import com.ralrelio.zhizhi.utils.JsonParser;
import com.ralrelio.zhizhi.utils.Md5Util;
import com.ralrelio.zhizhi.utils.PreferenceUtil;
import com.ralrelio.zhizhi.utils.TimeUtils;
import com.ralrelio.zhizhi.utils.Image.loader.ImageUtil;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.CopyOnWriteArrayList;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

public class ChunkUploader {
    /**
     * Chunk size in bytes (102400); a file of 256000 bytes yields ceil(2.5) = 3 parts.
     */
    private static final int CHUNK_SIZE = 100 * 1024;
    private static final int PART_MAX_RETRY_COUNT = 5;
    /**
     * Five minutes in milliseconds, measured from FileUploadTask.start().
     */
    private static final long MAX_UPLOAD_WAITING_TIME = 5 * 60 * 1000;
    /**
     * Tasks in arrival order; finishTask removes a done task and dispatches whichever task is then
     * first.
     */
    private List<FileUploadTask> tasks = new CopyOnWriteArrayList<>();
    /**
     * True from dispatchParts until notifyError or notifySuccess; while it is set, upload only
     * queues new tasks.
     */
    private boolean uploading = false;
    private ApiService uploadApi;
    /**
     * Bound to the main looper, so upload requests are handled one at a time on the main thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    };

    private ChunkUploader() {
        uploadApi = HttpClient.getInstance().create(ApiService.class);
    }

    /**
     * The instance is created when InstanceHolder is first loaded, that is, on the first call.
     */
    public static synchronized ChunkUploader getInstance() {
        return InstanceHolder.instance;
    }

    private static class InstanceHolder {
        private final static ChunkUploader instance = new ChunkUploader();
    }

    /**
     * Linear search by file path, so a second upload of the same path reuses the queued task;
     * returns null when none match.
     */
    private FileUploadTask findTask(String path) {
        if (tasks.size() == 0) {
            return null;
        }

        for (FileUploadTask task : tasks) {
            if (TextUtils.equals(task.getFile().getPath(), path)) {
                return task;
            }
        }

        return null;
    }

    /**
     * Returns the Base64 text of the 16-byte MD5 digest of the given bytes; it is sent as the
     * file_md5 checksum of each chunk.
     */
    private String toBase64(byte[] bytes) {
        byte[] md5 = Md5Util.md5Digest(bytes);
        return Base64.encodeToString(md5, Base64.DEFAULT);
    }

    /**
     * Reads the part's chunk from offset index * CHUNK_SIZE and posts it with signed form fields;
     * success feeds continueUpload, and failure retries this same part. Index 2 reads from byte
     * 204800 and is sent as part_num 3.
     */
    private void uploadPart(final UploadPart part) {
        part.setUploading(true);
        Map<String, RequestBody> params = new TreeMap<>();
        byte[] data = ChunkUploader.readChunk(part.getIndex() * CHUNK_SIZE, part.getTask().getFile(), CHUNK_SIZE);
        // readChunk returns null past the end of the file or on an I/O error; the error is
        // reported only while the task runs, so a stopped task is not reported twice.
        if (data == null) {
            part.setUploading(false);
            if (part.getTask().asTask().isRunning()) {
                notifyError(part.getTask().asTask(), -1, "");
            }
            return;
        }
        MultipartBody.Part bodyPart = MultipartBody.Part.createFormData("file", "TODO", RequestBody.create(MediaType.parse("image/*"), data));

        Map<String, Object> requestParams = new TreeMap<>();
        String ua = RequestParams.userAgent;
        String domain = RequestParams.referer;
        // Seconds since the epoch, shifted by the stored PreferenceTimeDiff offset (0 when none is
        // stored); the same value feeds the auth key and the common params.
        long timestamp = System.currentTimeMillis() / 1000 + PreferenceUtil.get(AppUtils.getAppContext(), "PreferenceTimeDiff", 0L);
        String proto = AuthKeyHelper.buildAuthKey(timestamp);
        requestParams.put("upload_id", part.getTask().getUploadId());
        requestParams.put("part_num", part.getIndex() + 1);
        requestParams.put("file_md5", toBase64(data));
        RequestParams.addCommonParams(requestParams, timestamp);

        // Each field becomes a text/plain part; String.valueOf turns numbers such as part_num into
        // text.
        for (String key : requestParams.keySet()) {
            params.put(key, RequestBody.create(MediaType.parse("text/plain;charset=UTF-8"), String.valueOf(requestParams.get(key))));
        }

        uploadApi.uploadChunkFile(params, bodyPart, ua, domain, proto).setShowLoading(false)
                .setSuccessListener(new ApiRequest.SuccessListener<UploadChunkFileModel>() {
                    @Override
                    public void onSuccess(UploadChunkFileModel data) {
                        part.setUploaded(true);
                        part.setUploading(false);
                        // Kept for the final merge request in completeUpload.
                        part.setPartInfo(data.getPartInfo());
                        updateProgress(part);
                        // Each finished part starts at most one more, so the number of parts in
                        // flight never grows.
                        continueUpload(part);
                    }
                }).setErrorListener(new ApiRequest.ErrorListener() {
            @Override
            public void onError(Throwable throwable) {
                part.setUploading(false);
                // A stopped task has already failed or finished, so the late error is dropped.
                if (!part.getTask().asTask().isRunning()) {
                    return;
                }
                part.incrementRetryCount();
                // Elapsed server time since the task was last started.
                final long duration = TimeUtils.getServerTimeMillis() - part.getTask().getStartTime();
                // give up only once both the time limit and the retry limit are exceeded
                if (duration > MAX_UPLOAD_WAITING_TIME && part.getRetryCount() > PART_MAX_RETRY_COUNT) {
                    notifyError(part.getTask().asTask(), 1001, "");
                } else {
                    // Retries at once with no delay; a part failing for the 6th time 4 minutes in
                    // is still retried, since 6 > 5 but 240000 is not above 300000.
                    uploadPart(part);
                }
            }
        }).execute();
    }

    /**
     * Asks the server for an upload id, sending the file extension and image width and height; on
     * success dispatchParts runs again and now takes the part-sending branch.
     */
    private void startUpload(final FileUploadTask task) {
        Map<String, Object> requestParams = new HashMap<>();
        int[] size = ImageUtil.getImageSize(task.getFile().getPath());
        String name = task.getFile().getName();
        // Text after the last dot; a name with no dot gives lastIndexOf -1 and so the whole name.
        requestParams.put("file_type", name.substring(name.lastIndexOf(".") + 1));
        requestParams.put("width", size[0]);
        requestParams.put("height", size[1]);
        uploadApi.startUploadChunkFile(requestParams).setShowLoading(false)
                .setSuccessListener(new ApiRequest.SuccessListener<StartUploadChunkFileModel>() {
            @Override
            public void onSuccess(StartUploadChunkFileModel data) {
                task.setUploadId(data.getUploadId());
                dispatchParts(task);
            }
        }).setErrorListener(new ApiRequest.ErrorListener() {
            @Override
            public void onError(Throwable throwable) {
                notifyError(task, -1, "");
            }
        }).execute();
    }

    /**
     * Stops the task before notifying, so pending part callbacks see it as not running and stay
     * silent, then moves to the next queued task.
     */
    private void notifyError(FileUploadTask task, int code, String errorMsg) {
        uploading = false;
        task.stop();
        task.asTask().notifyError(code, errorMsg);
        finishTask(task);
    }

    /**
     * Same sequence as notifyError, but marks the task finished and passes the server's final
     * model to the listener.
     */
    private void notifySuccess(FileUploadTask task, EndUploadChunkFileModel bean) {
        uploading = false;
        task.setFinished(true);
        task.stop();
        task.asTask().notifySuccess(bean);
        finishTask(task);
    }

    /**
     * Reads at most chunkSize bytes starting at seek and returns a trimmed copy when fewer remain;
     * it returns null at the end of the file or on an I/O error. The file is reopened and closed
     * on each call.
     */
    private static byte[] readChunk(long seek, File file, int chunkSize) {
        RandomAccessFile accessFile = null;
        try {
            byte[] byteNumber = new byte[chunkSize];
            accessFile = new RandomAccessFile(file, "r");
            accessFile.seek(seek);
            int len = accessFile.read(byteNumber);
            if (len == -1)  // end of a file
                return null;

            if (len == chunkSize) // we read enough bytes to fill byteNumber
                return byteNumber;

            // we read less bytes.
            byte[] temp = new byte[len];
            // The last part of a 256000-byte file reads 51200 bytes at offset 204800 and is copied
            // into an array of that length.
            System.arraycopy(byteNumber, 0, temp, 0, len);
            return temp;
        } catch (IOException e) {
            e.printStackTrace();;
            return null;
        }finally {
            if (accessFile != null) {
                try {
                    accessFile.close();
                }catch (IOException e) {
                    //ignored.
                }
            }
        }
    }

    /**
     * Splits the file into ceil(length / CHUNK_SIZE) parts indexed from 0; a missing or empty file
     * has length 0 and gets no parts, which dispatchParts reports as an error.
     */
    private FileUploadTask createTask(String path) {
        FileUploadTask task = new FileUploadTask();
        final File file = new File(path);
        task.setFile(file);
        double parts = Math.ceil(file.length() / (CHUNK_SIZE * 1.0));
        for (int index = 0; index < parts; index++) {
            UploadPart part = new UploadPart();
            part.setTask(task);
            part.setIndex(index);
            task.addPart(part);
        }

        return task;
    }

    /**
     * Reports the percentage of finished parts to the listener.
     */
    private void updateProgress(UploadPart part) {
        final UploadJob task = part.getTask();
        task.notifyProgress(task.getProgress());
    }

    /**
     * Entry point for a task: without an upload id it calls startUpload, which calls back here;
     * with one it marks the task started and launches idle parts.
     */
    private void dispatchParts(FileUploadTask task) {
        uploading = true;
        if (task.getParts().isEmpty()) {
            notifyError(task, -1, "");
            return;
        }
        if (TextUtils.isEmpty(task.getUploadId())) {
           startUpload(task);
        } else {
            // Resets startTime, which the retry time limit measures from.
            task.start();
            // count starts at 3 and the loop breaks once it drops below 0, so up to four parts
            // start: after the fourth, count is -1.
            int count = 3;
            for (UploadPart part: task.getParts()) {
                if (!part.isUploading() && !part.isUploaded()) {
                    uploadPart(part);
                    count--;
                }
                if (count < 0) {
                    break;
                }
            }
        }
    }

    /**
     * Scans parts in index order and starts the first one that is neither uploading nor uploaded,
     * then stops; if every part is uploaded, it completes the upload instead. While other parts
     * are still in flight, nothing new starts, and the last success completes the upload.
     */
    private void continueUpload(UploadPart part) {
        final FileUploadTask task = part.getTask().asTask();
        if (!task.isRunning()) {
            return;
        }

        final ArrayList<UploadPart> parts = part.getTask().getParts();
        boolean finish = true;
        for (int index = 0; index < parts.size(); index++) {
            UploadPart dispatchPart = parts.get(index);
            if (!dispatchPart.isUploaded()) {
                finish = false;
            }
            if (!dispatchPart.isUploading() && !dispatchPart.isUploaded()) {
                uploadPart(dispatchPart);
                break;
            }
        }
        if (finish) {
            completeUpload(part.getTask().asTask());
        }
    }

    /**
     * Sends the upload id and every part's info, in index order, as a JSON list; the server reply
     * goes to notifySuccess.
     */
    private void completeUpload(final FileUploadTask task) {
        Map<String, Object> requestParams = new HashMap<>();
        List<UploadChunkFileModel.PartInfo> parts = new ArrayList<>();
        for (UploadPart part: task.getParts()) {
            parts.add(part.getPartInfo());
        }
        requestParams.put("upload_id", task.getUploadId());
        requestParams.put("part_nums", JsonParser.getInstance().toJson(parts));
        uploadApi.endUploadChunkFile(requestParams).setShowLoading(false).setSuccessListener(new ApiRequest.SuccessListener<EndUploadChunkFileModel>() {
            @Override
            public void onSuccess(EndUploadChunkFileModel data) {
                notifySuccess(task, data);
            }
        }).setErrorListener(new ApiRequest.ErrorListener() {
            @Override
            public void onError(Throwable throwable) {
                notifyError(task, -1, "");
            }
        }).execute();
    }

    /**
     * Removes the done task and starts the next queued one; a task that never started has no
     * upload id, so dispatchParts begins with startUpload.
     */
    private void finishTask(FileUploadTask task) {
        tasks.remove(task);
        if (tasks.size() != 0) {
            dispatchParts(tasks.get(0));
        }
    }

    /**
     * Queues a file for upload; the work is posted to the main thread, so the queue check and
     * dispatch of one call never interleave with another call.
     */
    public void upload(final String path, final UploadListener listener) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                FileUploadTask prevTask = findTask(path);
                if (prevTask != null) {
                    // a task for this file is already queued; only replace its listener
                    prevTask.setListener(listener);
                } else {
                    FileUploadTask newTask = createTask(path);
                    newTask.setListener(listener);
                    tasks.add(newTask);
                    if (!uploading) { // otherwise it starts once the running task finishes
                        dispatchParts(newTask);
                    }
                }
            }
        });

    }

    /**
     * Callbacks for one file: progress from 0 to 100, an error code (-1 for failed requests, reads
     * or empty files, 1001 when retries run out), or the server's final model.
     */
    public interface UploadListener {
        void onProgress(int progress);
        void onError(int code, String errorMsg);
        void onSuccess(EndUploadChunkFileModel bean);
    }
}
