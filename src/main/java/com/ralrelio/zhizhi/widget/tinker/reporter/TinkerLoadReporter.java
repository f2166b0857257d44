package com.ralrelio.zhizhi.widget.tinker.reporter;

import android.content.Context;
import android.os.Looper;
import android.os.MessageQueue;

import com.tencent.tinker.lib.c.a_2;
import com.tencent.tinker.lib.e.c_2;

import java.io.File;

public class TinkerLoadReporter extends a_2 {

    public TinkerLoadReporter(Context context) {
        super(context);
    }

    @Override
    public void a(File file, int errorCode, long cost) {
        super.a(file, errorCode, cost);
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
        Looper.myQueue().addIdleHandler(new MessageQueue.IdleHandler() {
            @Override
            public boolean queueIdle() {
                if (c_2.a(a).a()) {
                    TinkerReporter.onRetryPatch();
                }
                return false;
            }
        });
    }

    @Override
    public void a(File file, int i) {
        super.a(file, i);
        TinkerReporter.onLoadReceiveFail(i);
    }

    @Override
    public void a(File file, int i, boolean b) {
        super.a(file, i, b);
        TinkerReporter.onLoadFileNotFound(i);
    }

    @Override
    public void a(Throwable throwable, int i) {
        super.a(throwable, i);
        TinkerReporter.onLoadException(throwable, i);
    }

    @Override
    public void a(int errorCode, Throwable throwable) {
        super.a(errorCode, throwable);
        TinkerReporter.onLoadInterpret(errorCode, throwable);
    }

    @Override
    public void a(String oldVersion, String newVersion, File mainDexFile) {
        super.a(oldVersion, newVersion, mainDexFile);
        TinkerReporter.onLoadInfoCorrupted();
    }

    @Override
    public void a(String oldVersion, String newVersion, File patchFile, String patchMD5) {
        super.a(oldVersion, newVersion, patchFile, patchMD5);
    }

    @Override
    public void b(File file, int type) {
        super.b(file, type);
        TinkerReporter.onLoadFileMd5Mismatch(type);
    }

    @Override
    public void c(File file, int type) {
        super.c(file, type);
        TinkerReporter.onLoadPackageCheckFail(type);
    }
}
