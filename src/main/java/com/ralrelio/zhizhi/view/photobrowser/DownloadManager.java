/*
 * Keeps per-url download progress listeners and UI callbacks in one shared instance, so progress
 * can be looked up or shown for a url from anywhere. A ProgressListener added through
 * addProgressListener is stored here and also registered with ProgressManager for that url. When
 * ProgressManager reports progress or an error, the listener records the latest ProgressInfo and
 * forwards the event to whatever DownloadCallback is registered under the same url at that moment.
 * Callbacks are added and removed separately from listeners, so progress is still recorded while
 * no callback is attached.
 */
package com.ralrelio.zhizhi.view.photobrowser;

import android.text.TextUtils;

import com.ralrelio.zhizhi.utils.Logger2;

import java.util.HashMap;

import me.jessyan.progressmanager.ProgressManager;
import me.jessyan.progressmanager.body.ProgressInfo;

public class DownloadManager {
    private static final String TAG = DownloadManager.class.getSimpleName();
    /**
     * Only gates the per-update log line in onProgress.
     */
    private static boolean DEBUG = false;
    /**
     * One callback per url: a later addCallback for the same url replaces the earlier one.
     */
    private HashMap<String, DownloadCallback> callbacks = new HashMap<>();
    private HashMap<String, ProgressListener> progressListeners = new HashMap<>();

    public interface DownloadCallback {
        void onError(long id, Exception e);

        void onProgress(ProgressInfo progressInfo);
    }

    public static class ProgressListener implements me.jessyan.progressmanager.ProgressListener {
        private ProgressInfo progressInfo;
        private String url;

        public ProgressListener(String url) {
            this.url = url;
        }

        public ProgressInfo getProgressInfo() {
            return this.progressInfo;
        }

        @Override
        public final void onError(long id, Exception e) {
            // The callback is looked up on each event rather than captured, so a callback added
            // after the download starts still gets later events, and with none registered the
            // event is dropped.
            if (DownloadManager.getInstance().callbacks.containsKey(this.url)) {
                ((DownloadCallback) DownloadManager.getInstance().callbacks.get(this.url)).onError(id, e);
            }
        }

        @Override
        public final void onProgress(ProgressInfo progressInfo) {
            // Stored before forwarding so getProgressInfo returns the latest value even when no
            // callback is registered.
            this.progressInfo = progressInfo;
            if (DownloadManager.DEBUG) {
                Logger2.log(DownloadManager.TAG, "url = " + this.url + " progressInfo = " + progressInfo);
            }
            if (DownloadManager.getInstance().callbacks.containsKey(this.url)) {
                ((DownloadCallback) DownloadManager.getInstance().callbacks.get(this.url)).onProgress(progressInfo);
            }
        }
    }

    private static class SingletonHolder {
        private static DownloadManager INSTANCE = new DownloadManager();
    }

    private DownloadManager() {
    }

    public static DownloadManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * Returns null both when no listener exists for the url and when its listener has not yet
     * received any progress.
     */
    public ProgressInfo getProgressInfo(String url) {
        ProgressListener progressListener = this.progressListeners.get(url);
        if (progressListener != null) {
            return progressListener.getProgressInfo();
        }
        return null;
    }

    public void addProgressListener(String url, ProgressListener listener) {
        // A second listener for the same url replaces the first in this map.
        this.progressListeners.put(url, listener);
        ProgressManager.getInstance().addResponseListener(url, listener);
    }

    public void addCallback(String url, DownloadCallback callback) {
        this.callbacks.put(url, callback);
    }

    public boolean hasListener(String url) {
        // TextUtils.equals treats two nulls as equal, so the result matches
        // progressListeners.containsKey(url), including a null url.
        for (String string : this.progressListeners.keySet()) {
            if (TextUtils.equals(url, string)) {
                return true;
            }
        }
        return false;
    }

    public void removeCallback(String url) {
        // A null or empty url is ignored.
        if (!TextUtils.isEmpty(url) && this.callbacks.containsKey(url)) {
            this.callbacks.remove(url);
        }
    }
}
