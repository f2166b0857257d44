/*
 * Downloads files at most once per file name at a time, and hands each result to its own callback
 * or, in pending mode, only to the request made last. downloadingNames holds the names now in
 * flight, so a repeat request does not start a second download. pendingFileName and callback are
 * shared by all requests, and each pending call overwrites them.
 */
package com.ralrelio.zhizhi.utils.audio;

import android.content.Context;

import org.xutils.x;
import org.xutils.http.RequestParams;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class FileDownloader {
    private static FileDownloader instance;
    /**
     * Name of the file from the latest pending request; only a download with this name reaches the
     * shared callback.
     */
    private String pendingFileName;
    /**
     * Names of downloads in flight. Each name is removed again on success or on error.
     */
    private List<String> downloadingNames = new ArrayList<>();

    public interface DownloadCallback {
        void onDownloaded(File file);
    }

    private DownloadCallback callback;

    private FileDownloader() {

    }

    public static FileDownloader getInstance() {
        if (instance == null) {
            instance = new FileDownloader();
        }
        return instance;
    }




    /**
     * When the name is already in flight, no new request starts, but pending mode still records it
     * as the latest. The running download's success then reaches the new callback.
     */
    public void download(Context context, final File file, String url, final DownloadCallback downloadCallback, final boolean pending) {
        final String fileName = file.getName();
        if (!downloadingNames.contains(fileName)) {
            RequestParams request = new RequestParams(url);
            request.setAutoResume(true);
            request.setSaveFilePath(file.getPath());
            downloadingNames.add(fileName);
            x.http().get(request, new org.xutils.common.Callback.CommonCallback<File>() {
                @Override
                public void onSuccess(final File result) {
                    downloadingNames.remove(fileName);
                    // Example: A is requested and then B. A finishes while pendingFileName is B,
                    // so nothing is delivered; B's success calls the callback.
                    if (pending && callback != null) {
                        if (result.getName().equals(pendingFileName)) {
                            callback.onDownloaded(result);
                        }
                    } else if (!pending && downloadCallback != null) {
                        downloadCallback.onDownloaded(file);
                    }

                }

                @Override
                public void onError(Throwable ex, boolean isOnCallback) {
                    downloadingNames.remove(fileName);

                }

                @Override
                public void onFinished() {
                    // Nothing to clear until some pending request has been recorded.
                    if (pendingFileName == null) {
                        return;
                    }
                    // Drops the shared callback once the pending file's request has ended, so a
                    // later finish does not call it again.
                    if (file.getName().equals(pendingFileName)) {
                        callback = null;
                        callback = null;
                    }
                }

                @Override
                public void onCancelled(org.xutils.common.Callback.CancelledException error) {

                }
            });

        }
        // Runs whether or not a new request started, so the last pending caller always replaces
        // the earlier one.
        if (pending && downloadCallback != null) {
            // 记录最后需要播放的资源
            pendingFileName = fileName;
            callback = downloadCallback;
        }


    }


}
