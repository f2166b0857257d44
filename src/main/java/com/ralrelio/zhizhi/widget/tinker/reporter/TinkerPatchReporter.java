package com.ralrelio.zhizhi.widget.tinker.reporter;

import android.content.Context;
import android.content.Intent;

import com.tencent.tinker.lib.c.b_2;
import com.tencent.tinker.loader.shareutil.SharePatchInfo;

import java.io.File;
import java.util.List;

public class TinkerPatchReporter extends b_2 {

    public TinkerPatchReporter(Context context) {
        super(context);
    }

    @Override
    public void a(Intent intent) {
        super.a(intent);
        TinkerReporter.onApplyStart();
    }

    @Override
    public void a(File patchFile, File oldVersionFile, String patchMd5, int patchType) {
        super.a(patchFile, oldVersionFile, patchMd5, patchType);
        TinkerReporter.onApplyFileMismatch(patchType);
    }

    @Override
    public void a(File patchFile, Throwable t) {
        super.a(patchFile, t);
        TinkerReporter.onApplyException(t);
    }

    @Override
    public void a(File patchFile, String oldPatchMd5, String newPatchMd5) {
        super.a(patchFile, oldPatchMd5, newPatchMd5);
        TinkerReporter.onApplyVersionCheck();
    }

    @Override
    public void a(File patchFile, SharePatchInfo oldPatchInfo, String newMd5) {
        super.a(patchFile, oldPatchInfo, newMd5);
        TinkerReporter.onApplyInfoCorrupted();
    }

    @Override
    public void a(File file, boolean success, long cost) {
        super.a(file, success, cost);
        TinkerReporter.onApplied(cost, success);
    }

    @Override
    public void a(File file, int i) {
        super.a(file, i);
        TinkerReporter.onApplyPackageCheckFail(i);
    }

    @Override
    public void a(File file, List<File> list, Throwable throwable) {
        super.a(file, list, throwable);
        TinkerReporter.onApplyDexFail(throwable);
    }
}
