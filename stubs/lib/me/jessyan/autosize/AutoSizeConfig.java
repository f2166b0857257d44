// Stand-in for AndroidAutoSize (me.jessyan.autosize, not served here): the screen's first metrics,
// the design size from the manifest, and the hook that adapts each new activity.
package me.jessyan.autosize;

import android.app.Activity;
import android.app.ActivityThread;
import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.DisplayMetrics;

import me.jessyan.autosize.external.ExternalAdaptManager;
import me.jessyan.autosize.internal.CancelAdapt;
import me.jessyan.autosize.internal.CustomAdapt;

/**
 * Holds the first display metrics and the manifest design size, and adapts each created activity
 * through a lifecycle callback that init registers once. Unlike AndroidAutoSize, a missing
 * design_width_in_dp falls back to 360 instead of failing a check. The callback's own choice, used
 * when no strategy is set, never consults the ExternalAdaptManager, unlike the library's default
 * strategy, so activities listed there get the global design width.
 */
public final class AutoSizeConfig {
    private static volatile AutoSizeConfig instance;

    private Application application;
    private final ExternalAdaptManager externalAdaptManager = new ExternalAdaptManager();
    private AutoAdaptStrategy autoAdaptStrategy;
    private float initDensity;
    private int initDensityDpi;
    private float initScaledDensity;
    private int screenWidth;
    private int screenHeight;
    private int designWidthInDp = 360;
    private int designHeightInDp = 640;

    private AutoSizeConfig() {
    }

    public static AutoSizeConfig getInstance() {
        if (instance == null) {
            synchronized (AutoSizeConfig.class) {
                if (instance == null) {
                    instance = new AutoSizeConfig();
                }
            }
        }
        if (instance.application == null) {
            // The library sets itself up when the process starts; the running application is taken
            // the same way here, as soon as there is one.
            Application app = ActivityThread.currentApplication();
            if (app != null) {
                instance.init(app);
            }
        }
        return instance;
    }

    public synchronized AutoSizeConfig init(final Application application) {
        if (this.application != null) {
            return this;
        }
        this.application = application;
        DisplayMetrics metrics = application.getResources().getDisplayMetrics();
        initDensity = metrics.density;
        initDensityDpi = metrics.densityDpi;
        initScaledDensity = metrics.scaledDensity;
        screenWidth = metrics.widthPixels;
        screenHeight = metrics.heightPixels;
        try {
            ApplicationInfo info = application.getPackageManager()
                    .getApplicationInfo(application.getPackageName(), PackageManager.GET_META_DATA);
            Bundle meta = info.metaData;
            if (meta != null) {
                designWidthInDp = meta.getInt("design_width_in_dp", designWidthInDp);
                designHeightInDp = meta.getInt("design_height_in_dp", designHeightInDp);
            }
        } catch (PackageManager.NameNotFoundException ignored) {
            // keeps the default design size
        }
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                if (autoAdaptStrategy != null) {
                    autoAdaptStrategy.applyAdapt(activity, activity);
                } else if (activity instanceof CancelAdapt) {
                    AutoSize.cancelAdapt(activity);
                } else if (activity instanceof CustomAdapt) {
                    AutoSize.autoConvertDensityOfCustomAdapt(activity, (CustomAdapt) activity);
                } else {
                    AutoSize.autoConvertDensity(activity, designWidthInDp, true);
                }
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });
        return this;
    }

    public AutoSizeConfig setAutoAdaptStrategy(AutoAdaptStrategy autoAdaptStrategy) {
        this.autoAdaptStrategy = autoAdaptStrategy;
        return this;
    }

    public Application getApplication() {
        return application;
    }

    public ExternalAdaptManager getExternalAdaptManager() {
        return externalAdaptManager;
    }

    public float getInitDensity() {
        return initDensity;
    }

    public int getInitDensityDpi() {
        return initDensityDpi;
    }

    public float getInitScaledDensity() {
        return initScaledDensity;
    }

    public int getScreenWidth() {
        return screenWidth;
    }

    public int getScreenHeight() {
        return screenHeight;
    }

    public int getDesignWidthInDp() {
        return designWidthInDp;
    }

    public int getDesignHeightInDp() {
        return designHeightInDp;
    }
}
