// Stand-in for AndroidAutoSize (me.jessyan.autosize, not served here): sets the density of an
// activity (and of the application) so a design width or height in dp spans the screen, or puts
// the screen's own density back.
package me.jessyan.autosize;

import android.app.Activity;
import android.content.res.Resources;
import android.util.DisplayMetrics;

import me.jessyan.autosize.external.ExternalAdaptInfo;
import me.jessyan.autosize.internal.CustomAdapt;

/**
 * Sets density to screen pixels divided by design dp and writes it into both the activity's and
 * the application's DisplayMetrics. Unlike AndroidAutoSize, it has no setting to leave the system
 * font scale out and keeps no cache of computed densities.
 */
public final class AutoSize {
    private AutoSize() {
    }

    public static void autoConvertDensityOfCustomAdapt(Activity activity, CustomAdapt customAdapt) {
        float sizeInDp = customAdapt.getSizeInDp();
        if (sizeInDp <= 0) {
            AutoSizeConfig config = AutoSizeConfig.getInstance();
            sizeInDp = customAdapt.isBaseOnWidth() ? config.getDesignWidthInDp() : config.getDesignHeightInDp();
        }
        autoConvertDensity(activity, sizeInDp, customAdapt.isBaseOnWidth());
    }

    public static void autoConvertDensityOfExternalAdaptInfo(Activity activity, ExternalAdaptInfo externalAdaptInfo) {
        float sizeInDp = externalAdaptInfo.getSizeInDp();
        if (sizeInDp <= 0) {
            AutoSizeConfig config = AutoSizeConfig.getInstance();
            sizeInDp = externalAdaptInfo.isBaseOnWidth() ? config.getDesignWidthInDp() : config.getDesignHeightInDp();
        }
        autoConvertDensity(activity, sizeInDp, externalAdaptInfo.isBaseOnWidth());
    }

    public static void autoConvertDensity(Activity activity, float sizeInDp, boolean isBaseOnWidth) {
        convert(activity.getResources(), sizeInDp, isBaseOnWidth);
    }

    public static void cancelAdapt(Activity activity) {
        AutoSizeConfig config = AutoSizeConfig.getInstance();
        set(activity.getResources().getDisplayMetrics(), config.getInitDensity(), config.getInitDensityDpi(), config.getInitScaledDensity());
        if (config.getApplication() != null) {
            set(config.getApplication().getResources().getDisplayMetrics(), config.getInitDensity(), config.getInitDensityDpi(), config.getInitScaledDensity());
        }
    }

    static void convert(Resources resources, float sizeInDp, boolean isBaseOnWidth) {
        AutoSizeConfig config = AutoSizeConfig.getInstance();
        int screenSize = isBaseOnWidth ? config.getScreenWidth() : config.getScreenHeight();
        if (screenSize <= 0 || sizeInDp <= 0) {
            return;
        }
        float density = screenSize / sizeInDp;
        // Text keeps the user's font scale: the ratio of scaled to plain density stays as it was.
        float scaledDensity = config.getInitDensity() > 0 ? density * (config.getInitScaledDensity() / config.getInitDensity()) : density;
        int densityDpi = (int) (density * 160);
        set(resources.getDisplayMetrics(), density, densityDpi, scaledDensity);
        if (config.getApplication() != null) {
            set(config.getApplication().getResources().getDisplayMetrics(), density, densityDpi, scaledDensity);
        }
    }

    private static void set(DisplayMetrics metrics, float density, int densityDpi, float scaledDensity) {
        metrics.density = density;
        metrics.densityDpi = densityDpi;
        metrics.scaledDensity = scaledDensity;
    }
}
