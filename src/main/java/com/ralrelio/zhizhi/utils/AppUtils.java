/*
 * Groups stateless Android helpers for the install channel, the keyboard, audio focus, view
 * measuring, the device id, cameras, installed packages, running services and a low-end device
 * test. The methods share no state: each reads what it needs from the Context or View it is given,
 * or from static platform services. hasAnyCamera, hasBackCamera and hasFrontCamera all go through
 * the private hasCamera scan.
 */
package com.ralrelio.zhizhi.utils;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.media.AudioManager;
import android.os.Build;
import android.provider.Settings;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.meituan.android.walle.WalleChannelReader;
import com.ralrelio.zhizhi.ApplicationLike;

import java.lang.reflect.Field;
import java.math.BigInteger;
import java.security.SecureRandom;
import java.util.List;

public class AppUtils {

    public static Context getAppContext() {
        return ApplicationLike.getAppContext();
    }

    /**
     * Falls back to "default_channel" when the reader finds no channel, so callers never get null
     * here.
     */
    public static String getChannelName(Context context) {
        String channel = WalleChannelReader.getChannel(context.getApplicationContext());
        return channel == null ? "default_channel" : channel;
    }

    /**
     * Keeps the text after the last dot, e.g. "a.b.Foo" gives "Foo". With no dot, lastIndexOf
     * gives -1, so substring(0) returns the whole name.
     */
    public static String getSimpleClassName(String name) {
        int index = name.lastIndexOf(".");
        return name.substring(index + 1);
    }

    /**
     * Hides the soft keyboard only when the input method is active and the activity has a focused
     * view with a window token, because hideSoftInputFromWindow needs that token.
     */
    public static void hideKeyboard(Activity context) {
        InputMethodManager manager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        boolean isOpen = manager.isActive();
        if (isOpen) {
            if (context.getCurrentFocus() != null
                    && context.getCurrentFocus().getWindowToken() != null) {
                manager.hideSoftInputFromWindow(context.getCurrentFocus().getWindowToken(),
                        InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
    }

    /**
     * cameraId is a facing constant, not a camera index. The method checks each camera's info and
     * returns true at the first one whose facing matches. It returns false when the device reports
     * zero cameras.
     */
    private static boolean hasCamera(int cameraId) {
        int numberOfCameras = Camera.getNumberOfCameras();
        Camera.CameraInfo info = new Camera.CameraInfo();
        for (int i = 0; i < numberOfCameras; i++) {
            Camera.getCameraInfo(i, info);
            if (cameraId == info.facing) {
                return true;
            }
        }
        return false;
    }

    /**
     * Scans the running services for an exact class-name match. An empty list returns false at
     * once.
     */
    public static boolean isServiceRunning(Context mContext, String className) {
        boolean isRunning = false;
        ActivityManager activityManager =
                (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningServiceInfo> serviceList = activityManager
                .getRunningServices(Integer.MAX_VALUE);
        if (!(serviceList.size() > 0)) {
            return false;
        }
        for (int i = 0; i < serviceList.size(); i++) {
            if (serviceList.get(i).service.getClassName().equals(className) == true) {
                isRunning = true;
                break;
            }
        }
        return isRunning;
    }

    /**
     * With a non-null context, this either requests transient focus on the music stream or
     * abandons focus, using a null listener in both cases. Either way it returns true only when
     * the manager answers with a granted result. A null context returns false.
     */
    @TargetApi(8)
    public static boolean requestAudioFocus(Context context, boolean request) {
        if (context != null) {
            AudioManager myAudioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
            if (request) {
                return AudioManager.AUDIOFOCUS_REQUEST_GRANTED == myAudioManager.requestAudioFocus(null,
                        AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
            } else {
                return AudioManager.AUDIOFOCUS_REQUEST_GRANTED == myAudioManager.abandonAudioFocus(null);
            }
        }

        return false;
    }

    /**
     * Both specs are UNSPECIFIED with size 0, so the view reports the size it wants with no parent
     * limit. The result is {width, height}.
     */
    public static int[] measureView(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        return new int[] { view.getMeasuredWidth(), view.getMeasuredHeight() };
    }

    /**
     * The view's position on the screen, as {x, y}.
     */
    public static int[] getLocation(View view) {
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        return location;
    }

    /**
     * Uses the system ANDROID_ID unless it is null, shorter than 14 characters, or equal to one
     * fixed value. In those cases it returns 64 random bits in hex instead. That fallback is made
     * fresh on each call and is not stored, so two calls can return different ids.
     */
    public static String getAndroidId(Context mContext) {
        String androidId = Settings.Secure.getString(mContext.getContentResolver(),
                Settings.Secure.ANDROID_ID);
        if (androidId == null || androidId.equals("9774d56d682e549c")
                || androidId.length() < 14) {
            SecureRandom random = new SecureRandom();
            androidId = new BigInteger(64, random).toString(16);
        }
        return androidId;
    }

    public static boolean hasAnyCamera() {
        return hasBackCamera() || hasFrontCamera();
    }

    /**
     * Treats the string as a package name. It returns true if the package manager finds it and
     * false on NameNotFoundException.
     */
    public static boolean isAppInstalled(Context context, String uri) {
        PackageManager getPackageManager = context.getPackageManager();
        try {
            getPackageManager.getPackageInfo(uri, PackageManager.GET_ACTIVITIES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Matches this process's pid against the running app processes and returns null if none
     * matches.
     */
    public static String getProcessName(Context context) {
        final int pid = android.os.Process.myPid();
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningAppProcessInfo process : am.getRunningAppProcesses()) {
            if (process.pid == pid) {
                return process.processName;
            }
        }
        return null;
    }

    public static boolean hasBackCamera() {
        return hasCamera(Camera.CameraInfo.CAMERA_FACING_BACK);
    }

    public static boolean hasFrontCamera() {
        return hasCamera(Camera.CameraInfo.CAMERA_FACING_FRONT);
    }

    /**
     * Scans every installed package for the id held in mm, ignoring case.
     */
    public static boolean isWeChatInstalled(Context context) {
        boolean isInstalled = false;
        List<PackageInfo> packageInfos = context.getPackageManager().getInstalledPackages(0);
        String mm = "com.tencent.mm";
        for (int i = 0; i < packageInfos.size(); i++) {
            if (packageInfos.get(i).packageName.equalsIgnoreCase(mm)) {
                isInstalled = true;
                break;
            }
        }

        return isInstalled;
    }

    public static boolean isLowEndDevice() {
        // Counts as low-end if the SDK is at or below KITKAT, or if CrashDetails.getRamTotal()
        // returns 1024 or less.
        return android.os.Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT || ly.count.android.api.CrashDetails.getRamTotal() <= 1024;
    }

    /**
     * Same scan as the method above, but for the id held in qq.
     */
    public static boolean isQQInstalled(Context context) {
        boolean isInstalled = false;
        List<PackageInfo> packageInfos = context.getPackageManager().getInstalledPackages(0);
        String qq = "com.tencent.mobileqq";
        for (int i = 0; i < packageInfos.size(); i++) {
            if (packageInfos.get(i).packageName.equalsIgnoreCase(qq)) {
                isInstalled = true;
                break;
            }
        }

        return isInstalled;
    }

    /**
     * Opens the default camera and writes its own parameters back; any exception there marks
     * access as denied.
     */
    public static boolean checkCameraPermission() {
        boolean result = true;
        Camera camera = null;
        try {
            camera = Camera.open();
            Camera.Parameters mParameters = camera.getParameters();
            camera.setParameters(mParameters);
        } catch (Exception e) {
            result = false;
        }
        // Only ROMs flagged by RomUtils get the extra check of the camera's private mHasPermission
        // field through reflection. On other ROMs the camera is released and the result of opening
        // it stands.
        if (RomUtils.hasCameraPermissionField() || RomUtils.hasLegacyCameraPermissionField()) {
            try {
                Field act = camera.getClass().getDeclaredField("mHasPermission");
                act.setAccessible(true);
                Boolean mHasPermission = (Boolean) act.get(camera);
                if (camera != null) {
                    camera.release();
                    camera = null;
                }
                // Grants access only if both the reflected flag and the open check passed. A
                // reflection exception is printed, and the method falls through to return the open
                // check's result.
                if (mHasPermission == false || result == false) {
                    return false;
                } else {
                    return true;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            if (camera != null) {
                camera.release();
                camera = null;
            }
        }
        return result;
    }

    /**
     * Hard-wired to false, so callers always take the enabled path.
     */
    public static boolean isFeatureDisabled() {
        return false;
    }
}
