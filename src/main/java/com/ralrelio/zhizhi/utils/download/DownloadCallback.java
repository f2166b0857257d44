/*
 * Listener for a download's start, percent progress, saved path or error.
 */
package com.ralrelio.zhizhi.utils.download;

public interface DownloadCallback {

    void onStart();

    void onProgress(int progress);

    void onSuccess(String filePath);

    void onFailure(String error);
}
