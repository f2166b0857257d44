/*
 * Extends Tinker's default load reporter and forwards each load event to the matching
 * TinkerReporter method after the default handling runs. A successful load reports its cost. After
 * every load result, an idle handler checks whether a patch install should be retried. The
 * version-changed callback only delegates.
 */
package com.ralrelio.zhizhi.widget.tinker.reporter;

import android.content.Context;
import android.os.Looper;
import android.os.MessageQueue;

import com.tencent.tinker.lib.reporter.DefaultLoadReporter;
import com.tencent.tinker.lib.util.UpgradePatchRetry;

import java.io.File;

public class TinkerLoadReporter extends DefaultLoadReporter {

    public TinkerLoadReporter(Context context) {
        super(context);
    }

    @Override
    public void onLoadResult(File file, int errorCode, long cost) {
        super.onLoadResult(file, errorCode, cost);
        // Code 0 is the only case reported here; other outcomes reach TinkerReporter only through
        // the dedicated callbacks below.
        switch (errorCode) {
            case 0:
                TinkerReporter.onLoaded(cost);
                break;
            default:
                break;
        }
        /**
         * 主线程消息队列空闲时再上报
         */
        Looper.getMainLooper();
        // Looper.myQueue() returns the queue of the calling thread, so this call must run on a
        // thread that has a Looper.
        Looper.myQueue().addIdleHandler(new MessageQueue.IdleHandler() {
            @Override
            public boolean queueIdle() {
                // Uses the context kept by the parent reporter; a retry is reported only when the
                // retry helper says it started one.
                if (UpgradePatchRetry.getInstance(context).onPatchRetryLoad()) {
                    TinkerReporter.onRetryPatch();
                }
                // Returning false removes the handler after one run, so each load result triggers
                // a single check.
                return false;
            }
        });
    }

    @Override
    public void onLoadPatchListenerReceiveFail(File file, int i) {
        super.onLoadPatchListenerReceiveFail(file, i);
        TinkerReporter.onLoadReceiveFail(i);
    }

    @Override
    public void onLoadFileNotFound(File file, int i, boolean b) {
        super.onLoadFileNotFound(file, i, b);
        TinkerReporter.onLoadFileNotFound(i);
    }

    @Override
    public void onLoadException(Throwable throwable, int i) {
        super.onLoadException(throwable, i);
        TinkerReporter.onLoadException(throwable, i);
    }

    @Override
    public void onLoadInterpret(int errorCode, Throwable throwable) {
        super.onLoadInterpret(errorCode, throwable);
        TinkerReporter.onLoadInterpret(errorCode, throwable);
    }

    @Override
    public void onLoadPatchInfoCorrupted(String oldVersion, String newVersion, File mainDexFile) {
        super.onLoadPatchInfoCorrupted(oldVersion, newVersion, mainDexFile);
        TinkerReporter.onLoadInfoCorrupted();
    }

    @Override
    public void onLoadPatchVersionChanged(String oldVersion, String newVersion, File patchFile, String patchMD5) {
        // Only the default handling runs; this event is not forwarded to TinkerReporter.
        super.onLoadPatchVersionChanged(oldVersion, newVersion, patchFile, patchMD5);
    }

    @Override
    public void onLoadFileMd5Mismatch(File file, int type) {
        super.onLoadFileMd5Mismatch(file, type);
        TinkerReporter.onLoadFileMd5Mismatch(type);
    }

    @Override
    public void onLoadPackageCheckFail(File file, int type) {
        super.onLoadPackageCheckFail(file, type);
        TinkerReporter.onLoadPackageCheckFail(type);
    }
}
