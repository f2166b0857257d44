/*
 * Extends Tinker's default patch reporter so each patch-apply event, after the default handling,
 * is forwarded to a TinkerReporter method. A successful apply also records the installed patch
 * through PatchManager.savePatchState, linking Tinker's result back to the names stored at
 * download time.
 */
package com.ralrelio.zhizhi.widget.tinker.reporter;

import android.content.Context;
import android.content.Intent;

import com.ralrelio.zhizhi.widget.tinker.PatchManager;
import com.tencent.tinker.lib.reporter.DefaultPatchReporter;
import com.tencent.tinker.loader.shareutil.SharePatchInfo;

import java.io.File;
import java.util.List;

public class TinkerPatchReporter extends DefaultPatchReporter {

    public TinkerPatchReporter(Context context) {
        super(context);
    }

    @Override
    public void onPatchServiceStart(Intent intent) {
        super.onPatchServiceStart(intent);
        // Marks the beginning of an apply attempt, which ends in onPatchResult.
        TinkerReporter.onApplyStart();
    }

    @Override
    public void onPatchTypeExtractFail(File patchFile, File oldVersionFile, String patchMd5, int patchType) {
        super.onPatchTypeExtractFail(patchFile, oldVersionFile, patchMd5, patchType);
        TinkerReporter.onApplyFileMismatch(patchType);
    }

    @Override
    public void onPatchException(File patchFile, Throwable t) {
        super.onPatchException(patchFile, t);
        TinkerReporter.onApplyException(t);
    }

    @Override
    public void onPatchInfoCorrupted(File patchFile, String oldPatchMd5, String newPatchMd5) {
        super.onPatchInfoCorrupted(patchFile, oldPatchMd5, newPatchMd5);
        TinkerReporter.onApplyVersionCheck();
    }

    @Override
    public void onPatchVersionCheckFail(File patchFile, SharePatchInfo oldPatchInfo, String newMd5) {
        super.onPatchVersionCheckFail(patchFile, oldPatchInfo, newMd5);
        TinkerReporter.onApplyInfoCorrupted();
    }

    @Override
    public void onPatchResult(File file, boolean success, long cost) {
        super.onPatchResult(file, success, cost);
        // Cost and outcome are reported for every result, successful or not.
        TinkerReporter.onApplied(cost, success);
        // A failed apply leaves the stored patch version and name untouched.
        if (success) {
            // 在 :patch 进程里记下合成成功的补丁，补丁名取自下载时存下的 PreferenceCurrentInstallingPatchName
            PatchManager.getInstance().savePatchState(context);
        }
    }

    @Override
    public void onPatchPackageCheckFail(File file, int i) {
        super.onPatchPackageCheckFail(file, i);
        TinkerReporter.onApplyPackageCheckFail(i);
    }

    @Override
    public void onPatchDexOptFail(File file, List<File> list, Throwable throwable) {
        super.onPatchDexOptFail(file, list, throwable);
        // The throwable alone is forwarded; the file and the list of dex files are used only by
        // the parent.
        TinkerReporter.onApplyDexFail(throwable);
    }
}
