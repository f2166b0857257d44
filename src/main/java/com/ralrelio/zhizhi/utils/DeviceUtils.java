/*
 * Reports device facts as plain strings: the carrier name, a coarse network generation and the
 * screen resolution. Each method reads a system service from the given Context. Each returns an
 * empty string or a fixed label rather than null. Logger2 logs a warning when the carrier or the
 * resolution is unavailable.
 */
package com.ralrelio.zhizhi.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

public class DeviceUtils {

    private final static String TAG = DeviceUtils.class.getSimpleName();

    // Returns the carrier
    public static String getCarrierName(final Context context) {
        TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String carrierName = "";
        if (manager != null) {
            carrierName = manager.getNetworkOperatorName();
        }

        // A null operator name and an empty one both end as "", and both log a warning.
        if (carrierName != null && carrierName.length() != 0) {
            return carrierName;
        } else {
            Logger2.warn("DeviceUtils No carrier found");
            carrierName = "";
        }

        return carrierName;
    }

    // Returns the type of the currently active network
    public static String getNetworkType(final Context context) {
        ConnectivityManager connect = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo interfaceInfo = connect.getActiveNetworkInfo();

        // An absent or unconnected network gives "none". A connected network that is neither wifi
        // nor mobile, or a mobile subtype not listed below, gives "unknown".
        if (interfaceInfo != null && interfaceInfo.isConnected()) {

            // Type of Connection is WIFI .
            if (interfaceInfo.getType() == ConnectivityManager.TYPE_WIFI)
                return "wifi";

            if (interfaceInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
                // Maps radio subtypes to generation labels, e.g. NETWORK_TYPE_HSPAP gives "3G" and
                // NETWORK_TYPE_LTE gives "4G". Unlisted subtypes leave the switch and return
                // "unknown".
                switch (interfaceInfo.getSubtype()) {
                    case TelephonyManager.NETWORK_TYPE_1xRTT:
                    case TelephonyManager.NETWORK_TYPE_EDGE:
                    case TelephonyManager.NETWORK_TYPE_GPRS:
                    case TelephonyManager.NETWORK_TYPE_CDMA: // Network type is CDMA .
                    case TelephonyManager.NETWORK_TYPE_IDEN:
                        return "2G";

                    case TelephonyManager.NETWORK_TYPE_UMTS:
                    case TelephonyManager.NETWORK_TYPE_EVDO_0:
                    case TelephonyManager.NETWORK_TYPE_EVDO_A:
                    case TelephonyManager.NETWORK_TYPE_HSDPA:  // Network type is HSDPA .
                    case TelephonyManager.NETWORK_TYPE_HSUPA:
                    case TelephonyManager.NETWORK_TYPE_HSPA:   // Network type is HSPA .
                    case TelephonyManager.NETWORK_TYPE_HSPAP:
                    case TelephonyManager.NETWORK_TYPE_EVDO_B:
                    case TelephonyManager.NETWORK_TYPE_EHRPD: // Network type is EHRPD .
                        return "3G";

                    case TelephonyManager.NETWORK_TYPE_LTE:  // Network type is LTE .
                        return "4G";
                }
            }
            return "unknown";
        } else {
            return "none";
        }
    }

    // Returns the screen resolution in the format "WidthxHeight"
    public static String getScreenResolution(final Context context) {
        String deviceResolution = "";
        // Any Throwable from the window service or the display leaves the result as "". On
        // success, a display 1080 pixels wide and 1920 high gives "1080x1920".
        try {
            WindowManager w = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            Display d = w.getDefaultDisplay();
            DisplayMetrics metrics = new DisplayMetrics();
            d.getMetrics(metrics);
            deviceResolution = metrics.widthPixels + "x" + metrics.heightPixels;
        } catch (Throwable t) {
            Logger2.warn("DeviceUtils Device resolution cannot be determined");
        }

        return deviceResolution;
    }
}
