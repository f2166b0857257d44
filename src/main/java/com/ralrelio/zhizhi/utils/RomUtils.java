package com.ralrelio.zhizhi.utils;

import android.hardware.Camera;
import android.os.Build;

import java.util.Locale;

/**
 * Which vendor's system the app runs on, and the camera permission quirks that depend on it.
 */
public class RomUtils {

    private static boolean isVendor(String name) {
        String manufacturer = Build.MANUFACTURER == null ? "" : Build.MANUFACTURER.toLowerCase(Locale.ENGLISH);
        String brand = Build.BRAND == null ? "" : Build.BRAND.toLowerCase(Locale.ENGLISH);
        return manufacturer.contains(name) || brand.contains(name);
    }

    public static boolean isXiaomi() {
        return isVendor("xiaomi");
    }

    public static boolean isVivo() {
        return isVendor("vivo");
    }

    public static boolean isMeizu() {
        return isVendor("meizu");
    }

    public static boolean isHuawei() {
        return isVendor("huawei") || isVendor("honor");
    }

    /**
     * True when this system's Camera carries the private mHasPermission flag, which tells whether
     * the user allowed the camera even though open() succeeded.
     */
    public static boolean hasCameraPermissionField() {
        try {
            Camera.class.getDeclaredField("mHasPermission");
            return true;
        } catch (NoSuchFieldException e) {
            return false;
        }
    }

    /**
     * Meizu systems before Android 6 keep the same flag for their own permission manager.
     */
    public static boolean hasLegacyCameraPermissionField() {
        return isMeizu() && Build.VERSION.SDK_INT < Build.VERSION_CODES.M;
    }

    /**
     * Before Android 6 there are no runtime permissions, so asking for the camera is skipped.
     */
    public static boolean isCameraRequestSkipped() {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M;
    }

    /**
     * Xiaomi and Meizu systems before Android 6 show their own prompt when the camera is opened.
     */
    public static boolean isCameraPromptedBySystem() {
        return (isXiaomi() || isMeizu()) && Build.VERSION.SDK_INT < Build.VERSION_CODES.M;
    }
}
