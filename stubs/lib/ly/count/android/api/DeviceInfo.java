// Stand-in for the Countly SDK's DeviceInfo (ly.count.android.api, not served here): facts about
// the device and the app, read from the framework.
package ly.count.android.api;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.telephony.TelephonyManager;

public class DeviceInfo {
    private static final String DEFAULT_APP_VERSION = "1.0";

    public static String getDevice() {
        return Build.MODEL;
    }

    /** The mobile network operator's name, or "" when there is none. */
    public static String getCarrier(Context context) {
        TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String carrier = manager == null ? null : manager.getNetworkOperatorName();
        return carrier == null ? "" : carrier;
    }

    public static String getAppVersion(Context context) {
        try {
            String name = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            return name == null ? DEFAULT_APP_VERSION : name;
        } catch (PackageManager.NameNotFoundException e) {
            return DEFAULT_APP_VERSION;
        }
    }
}
