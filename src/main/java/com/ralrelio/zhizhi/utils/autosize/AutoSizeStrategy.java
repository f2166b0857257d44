/*
 * Decides for each Activity or Fragment how AndroidAutoSize rewrites display density, and on large
 * screens then puts densityDpi back to the value captured at startup. Rules registered with the
 * external adapt manager are checked first. Without one, a CancelAdapt target is left unadapted, a
 * CustomAdapt target is converted by its own design size, and any other target is also left
 * unadapted. resetActivityDensity changes only densityDpi of the activity and application metrics,
 * so density and scaledDensity set by the conversion stay in place, and excluded activities keep
 * the converted dpi.
 */
package com.ralrelio.zhizhi.utils.autosize;

import android.app.Activity;
import android.content.res.Resources;
import android.util.DisplayMetrics;

import com.ralrelio.zhizhi.main.setting.SettingActivity;
import com.ralrelio.zhizhi.utils.ScreenUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import me.jessyan.autosize.AutoAdaptStrategy;
import me.jessyan.autosize.AutoSize;
import me.jessyan.autosize.AutoSizeConfig;
import me.jessyan.autosize.external.ExternalAdaptInfo;
import me.jessyan.autosize.internal.CancelAdapt;
import me.jessyan.autosize.internal.CustomAdapt;
import me.jessyan.autosize.utils.LogUtils;

/**
 * 实现自动适配的策略类
 */
public class AutoSizeStrategy implements AutoAdaptStrategy {
    /**
     * Activities whose densityDpi keeps its converted value. Matching is by exact class, so a
     * subclass of a listed activity is not excluded.
     */
    private static List<Class> excludedActivities = new ArrayList<Class>() {{
        add(SettingActivity.class);
    }};

    /**
     * Skipped on screens that are not large and for excluded activities. The activity's and the
     * application's metrics both receive the same initial dpi, so the two agree.
     */
    public static void resetActivityDensity(Activity activity) {
        if (ScreenUtils.isLargeScreen(activity)) {
            if (!isExcluded(activity)) {
                DisplayMetrics activityDisplayMetrics = activity.getResources().getDisplayMetrics();
                DisplayMetrics appDisplayMetrics = AutoSizeConfig.getInstance().getApplication().getResources().getDisplayMetrics();
                activityDisplayMetrics.densityDpi = AutoSizeConfig.getInstance().getInitDensityDpi();
                appDisplayMetrics.densityDpi = AutoSizeConfig.getInstance().getInitDensityDpi();
            }
        }
    }

    /**
     * The same reset as resetActivityDensity, but without the screen-size or exclusion checks, and
     * for any Resources object.
     */
    public static void resetResourcesDensity(Resources resources) {
        DisplayMetrics activityDisplayMetrics = resources.getDisplayMetrics();
        DisplayMetrics appDisplayMetrics = AutoSizeConfig.getInstance().getApplication().getResources().getDisplayMetrics();
        activityDisplayMetrics.densityDpi = AutoSizeConfig.getInstance().getInitDensityDpi();
        appDisplayMetrics.densityDpi = AutoSizeConfig.getInstance().getInitDensityDpi();
    }

    public static boolean isExcluded(Activity activity) {
        return excludedActivities.contains(activity.getClass());
    }

    public AutoSizeStrategy() {
    }

    /**
     * 核心方法，屏幕适配逻辑在此方法中
     *
     * @param target 需要适配的对象, 可能是 {@link Activity} 也可能是 {@link Fragment}
     */
    @Override
    public void applyAdapt(Object target, Activity activity) {

        // External rules apply only while the manager runs. A cancel entry or an ExternalAdaptInfo
        // ends the method without the densityDpi reset below.
        if (AutoSizeConfig.getInstance().getExternalAdaptManager().isRun()) {
            if (AutoSizeConfig.getInstance().getExternalAdaptManager().isCancelAdapt(target.getClass())) {
                LogUtils.w(String.format(Locale.ENGLISH, "%s canceled the adaptation!", target.getClass().getName()));
                AutoSize.cancelAdapt(activity);
                return;
            } else {
                ExternalAdaptInfo externalAdaptInfo = AutoSizeConfig.getInstance().getExternalAdaptManager().getExternalAdaptInfoOfActivity(target.getClass());
                if (externalAdaptInfo != null) {
                    LogUtils.d(String.format(Locale.ENGLISH, "%s used %s for adaptation!", target.getClass().getName(), ExternalAdaptInfo.class.getName()));
                    AutoSize.autoConvertDensityOfExternalAdaptInfo(activity, externalAdaptInfo);
                    return;
                }
            }
        }

        //如果 external 没有命中, 则按照已有规则进行适配
        if (target instanceof CancelAdapt) {
            LogUtils.w(String.format(Locale.ENGLISH, "%s canceled the adaptation!", target.getClass().getName()));
            AutoSize.cancelAdapt(activity);
        } else if (target instanceof CustomAdapt) {
            LogUtils.d(String.format(Locale.ENGLISH, "%s implemented by %s!", target.getClass().getName(), CustomAdapt.class.getName()));
            AutoSize.autoConvertDensityOfCustomAdapt(activity, (CustomAdapt) target);
            // Large screens keep the custom-converted density but get back the initial densityDpi.
            resetActivityDensity(activity);
        } else {
            // A target that implements neither interface is not adapted to any design size, but
            // the reset still runs.
            LogUtils.w(String.format(Locale.ENGLISH, "%s canceled the adaptation!", target.getClass().getName()));
            AutoSize.cancelAdapt(activity);
            resetActivityDensity(activity);
        }
    }
}
