/*
 * Turns the patch lifecycle's events into static log calls that keep no state. Progress is logged
 * at info level and failures at error level, all under one tag. Integer codes and file types are
 * written as received, without translation.
 */
package com.ralrelio.zhizhi.widget.tinker.reporter;

import android.util.Log;

/**
 * Records what happened to a hot patch, while applying it (onApply*) and while loading it at start
 * (onLoad*), in the log under the tag "TinkerReporter".
 */
public class TinkerReporter {
    private static final String TAG = "TinkerReporter";

    /**
     * Only the static methods are used, so no instance is made.
     */
    private TinkerReporter() {
    }

    // ---- applying a patch ----

    public static void onApplyStart() {
        Log.i(TAG, "apply start");
    }

    public static void onApplyFileMismatch(int fileType) {
        Log.e(TAG, "apply: extracting file of type " + fileType + " failed");
    }

    public static void onApplyException(Throwable t) {
        // Passing the throwable as the last argument logs its stack trace along with the message.
        Log.e(TAG, "apply exception", t);
    }

    public static void onApplyVersionCheck() {
        Log.e(TAG, "apply: patch version check failed");
    }

    public static void onApplyInfoCorrupted() {
        Log.e(TAG, "apply: patch info corrupted");
    }

    public static void onApplied(long cost, boolean success) {
        // Logged at info level even when success is false.
        Log.i(TAG, "applied: success=" + success + " cost=" + cost + "ms");
    }

    public static void onApplyPackageCheckFail(int errorCode) {
        Log.e(TAG, "apply: package check failed, code " + errorCode);
    }

    public static void onApplyDexFail(Throwable t) {
        Log.e(TAG, "apply: dex optimization failed", t);
    }

    // ---- loading a patch ----

    public static void onLoaded(long cost) {
        // cost is taken as milliseconds, as the suffix shows.
        Log.i(TAG, "loaded in " + cost + "ms");
    }

    public static void onRetryPatch() {
        Log.i(TAG, "retrying the patch");
    }

    public static void onLoadReceiveFail(int errorCode) {
        Log.e(TAG, "load: patch receive failed, code " + errorCode);
    }

    public static void onLoadFileNotFound(int fileType) {
        Log.e(TAG, "load: file of type " + fileType + " not found");
    }

    public static void onLoadException(Throwable t, int errorCode) {
        // The error code goes into the message, and the throwable's stack trace follows it.
        Log.e(TAG, "load exception, code " + errorCode, t);
    }

    public static void onLoadInterpret(int type, Throwable t) {
        Log.e(TAG, "load: interpret of type " + type + " failed", t);
    }

    public static void onLoadInfoCorrupted() {
        Log.e(TAG, "load: patch info corrupted");
    }

    public static void onLoadFileMd5Mismatch(int fileType) {
        // Reports a file that failed its md5 check, identified only by its numeric type.
        Log.e(TAG, "load: md5 mismatch of file type " + fileType);
    }

    public static void onLoadPackageCheckFail(int errorCode) {
        Log.e(TAG, "load: package check failed, code " + errorCode);
    }
}
