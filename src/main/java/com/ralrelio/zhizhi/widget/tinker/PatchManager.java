/*
 * Keeps hot-fix patch bookkeeping in shared preferences for one process through a lazily created
 * singleton. checkVersionChange drops the stored patch version whenever the app's versionName
 * differs from the one last saved. downloadPatch builds a patch name from the app version and fix
 * version, stores it, and starts PatchService unless that service is already running or the name
 * matches the last installed one. savePatchState later persists the fix version and patch name
 * held in the fields set by downloadPatch. When downloadPatch has not run in this process, it uses
 * the stored installing name instead.
 */
package com.ralrelio.zhizhi.widget.tinker;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.ralrelio.zhizhi.model.base.ZZInitModel;
import com.ralrelio.zhizhi.utils.AppUtils;
import com.ralrelio.zhizhi.utils.Logger2;
import com.ralrelio.zhizhi.utils.PreferenceUtil;

public class PatchManager {
    private String patchVersion;
    private StringBuilder patchName;
    private static PatchManager instance = null;

    private PatchManager(){}

    /**
     * Synchronized so concurrent first calls create a single instance; the fields therefore hold
     * state only within the current process.
     */
    public static synchronized PatchManager getInstance() {
        if (instance == null) {
            instance = new PatchManager();
        }
        return instance;
    }

    public void checkVersionChange(Context mContext) {
        //versionName变化时清除已保存的补丁版本
        try {
            String versionName = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0).versionName;
            String storedVersionName = PreferenceUtil.get(mContext, "VersionName", "");
            // On first launch the stored value is the empty default, so it never matches and the
            // version is recorded while any patch version is cleared.
            if (!versionName.equals(storedVersionName)) {
                PreferenceUtil.remove(mContext, "PreferencePatchVersion");
                PreferenceUtil.put(mContext, "VersionName", versionName);
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    public void downloadPatch(Context mContext, ZZInitModel.PatchBean patchBean, String currentAppVersion) {
        Logger2.info("ZZTinkerManager downloadPatch patchBean "+patchBean+" currentAppVersion "+currentAppVersion);
        if (patchBean != null) {
            // Stored in the field so savePatchState can persist it after the patch is applied.
            patchVersion = String.valueOf(patchBean.getFixVersion());
            patchName = new StringBuilder();
            //获取服务器patch下载URL
            String url = patchBean.getUrl();
            String lastInstallPatchName = PreferenceUtil.get(mContext, "InstallPatchName", "");
            // For example, currentAppVersion "2.1.0" and fix version 3 give the name "2.1.0-3".
            patchName.append(currentAppVersion).append("-").append(patchVersion);
            // Persisted so another process can recover the name when its own patchName field was
            // never filled.
            PreferenceUtil.put(mContext, "PreferenceCurrentInstallingPatchName", patchName);

            //补丁服务未运行且该补丁未安装过时才启动下载
            if (!AppUtils.isServiceRunning(mContext, PatchService.class.getName()) ) {
                // A download starts only when no patch has been recorded as installed, or when the
                // recorded name differs, so the same app-version/fix-version pair is not fetched
                // again.
                if(TextUtils.isEmpty(lastInstallPatchName) || !lastInstallPatchName.equals(patchName.toString())) {
                    Logger2.debug("ZZTinkerManager tinker context.startService(intent);");
                    Intent intent = new Intent(mContext, PatchService.class);
                    intent.putExtra("PatchUrl", url);
                    intent.putExtra("PatchName", patchName.toString());
                    mContext.startService(intent);
                }
            }
        }
    }

    public void savePatchState(Context mContext) {
        // patchVersion is null here unless downloadPatch ran earlier in the same instance.
        PreferenceUtil.put(mContext, "PreferencePatchVersion", patchVersion);
        // A null or zero-length builder means downloadPatch did not run in this process, so the
        // name saved during download is used instead.
        if(!TextUtils.isEmpty(patchName)) {
            PreferenceUtil.put(mContext, "PreferencePatchName", patchName.toString());
        } else {
            String currentPatchName = PreferenceUtil.get(mContext, "PreferenceCurrentInstallingPatchName", "");
            if(!TextUtils.isEmpty(currentPatchName)) {
                PreferenceUtil.put(mContext, "PreferencePatchName", currentPatchName);
                // Removed once moved over, so a later call without a fresh download finds nothing
                // to copy.
                PreferenceUtil.remove(mContext, "PreferenceCurrentInstallingPatchName");
            }
        }
    }

}
