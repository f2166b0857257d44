// Stand-in for SwipeBackHelper (com.jude.swipbackhelper, not served here): keeps one SwipeBackPage
// per activity, from onCreate to onDestroy.
package com.jude.swipbackhelper;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

public class SwipeBackHelper {
    private static final List<SwipeBackPage> pages = new ArrayList<>();

    private SwipeBackHelper() {
    }

    public static void onCreate(Activity activity) {
        SwipeBackPage page = findPage(activity);
        if (page == null) {
            page = new SwipeBackPage(activity);
            pages.add(page);
        }
        page.onCreate();
    }

    public static void onPostCreate(Activity activity) {
        SwipeBackPage page = findPage(activity);
        if (page == null) {
            throw new RuntimeException("You Should call SwipeBackHelper.onCreate(activity) first");
        }
        page.onPostCreate();
    }

    public static void onDestroy(Activity activity) {
        SwipeBackPage page = findPage(activity);
        if (page == null) {
            throw new RuntimeException("You Should call SwipeBackHelper.onCreate(activity) first");
        }
        pages.remove(page);
    }

    public static SwipeBackPage getCurrentPage(Activity activity) {
        SwipeBackPage page = findPage(activity);
        if (page == null) {
            throw new RuntimeException("You Should call SwipeBackHelper.onCreate(activity) first");
        }
        return page;
    }

    private static SwipeBackPage findPage(Activity activity) {
        for (SwipeBackPage page : pages) {
            if (page.getActivity() == activity) {
                return page;
            }
        }
        return null;
    }
}
