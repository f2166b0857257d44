/*
 * Stores version info from the server in preferences and, once per process, shows an update dialog
 * when the stored force flag is set. saveUpdateInfo records the message, the latest version, a
 * red-dot flag for settings, the force flag, and whether the installed version is older.
 * checkForceUpdate reads only the force flag, so it reflects whatever the last saveUpdateInfo call
 * wrote.
 */
package com.ralrelio.zhizhi.utils.update;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;

import com.ralrelio.zhizhi.main.setting.UpdateService;
import com.ralrelio.zhizhi.model.base.ZZInitModel;
import com.ralrelio.zhizhi.utils.PreferenceUtil;

public class UpdateChecker {
    /**
     * Set before the check, so later activities skip it until the process restarts, even when no
     * dialog was shown.
     */
    public static boolean checked = false;
    private static String currentVersion;

    public static void checkForceUpdate(final Activity activity) {
        if (!checked) {
            checked = true;
            final String versionStore = (String) PreferenceUtil.get(activity.getApplicationContext(), "PreferenceForceUpdateVersion", "");
            // Compares with the same literal saveUpdateInfo writes when the update is forced;
            // otherwise "0" is stored, and "" is the default before any info arrives.
            if (TextUtils.equals("1.0.2", versionStore)) {
                showUpdateDialog(activity);
            }
        }
    }

    public static void saveUpdateInfo(Context context, ZZInitModel.AppVersionInfo info) {
        if (info != null) {
            try {
                // The installed versionName must be dotted and numeric, or the AppVersion below
                // throws IllegalArgumentException.
                currentVersion = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            AppVersion appVersion = new AppVersion(currentVersion);

            //store message
            boolean forceUpdate = info.isForce();
            String latestVersion = info.getLatestVersion();
            PreferenceUtil.put(context, "PreferenceUpdateMessage", info.getMessage());

            //redDot
            String oldVersion = (String) PreferenceUtil.get(context, "PreferenceLatestVersion", "");
            if (TextUtils.isEmpty(oldVersion)) {
                if (appVersion.compareWith(new AppVersion(latestVersion)) < 0) {
                    PreferenceUtil.put(context, "PreferencesSettingShowRedDot", true);
                }
            } else {
                AppVersion oldAppVersion = new AppVersion(oldVersion);
                if (oldAppVersion.compareWith(new AppVersion(latestVersion)) < 0) {
                    PreferenceUtil.put(context, "PreferencesSettingShowRedDot", true);
                }
            }


            // Saved after the comparison, so the next call compares against this value.
            PreferenceUtil.put(context, "PreferenceLatestVersion", latestVersion);
            if (forceUpdate) {
                PreferenceUtil.put(context, "PreferenceForceUpdateVersion", "1.0.2");
            } else {
                PreferenceUtil.put(context, "PreferenceForceUpdateVersion", "0");
            }

            //check update
            if (appVersion.compareWith(new AppVersion(latestVersion)) < 0) {
                PreferenceUtil.put(context, "PreferenceNeedUpdate", true);
            } else {
                PreferenceUtil.put(context, "PreferenceNeedUpdate", false);
            }
        }
    }

    public static void showUpdateDialog(final Activity activity) {
        // This built-in message is used when no message has been stored.
        String msg = (String) PreferenceUtil.get(activity.getApplicationContext(), "PreferenceUpdateMessage", "您的版本已经不能使用了呢，需要更新～为带来的不便，小肚皮合手鞠躬道歉哦");
        AlertDialog.Builder builder = new AlertDialog.Builder(activity,
                Build.VERSION.SDK_INT >= 21 ? android.R.style.Theme_Material_Light_Dialog_Alert : AlertDialog.THEME_HOLO_LIGHT);
        builder.setMessage(msg);
        builder.setNeutralButton("更新去", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Each tap opens a fresh copy of the dialog before starting the service, so the
                // prompt reappears after every tap; no other button is set.
                showUpdateDialog(activity);
                startUpdateService(activity);
            }
        });
        builder.show();

    }

    private static void startUpdateService(Activity activity) {
        Intent intent = new Intent(activity, UpdateService.class);
        activity.startService(intent);
    }
}
