/*
 * Holds one shared parent component and builds a new child injector on top of it each time a
 * factory method is called. initApiConfig must run before newApiClient, newImClient or
 * newReportClient, because getApiConfig returns the field as it stands and would pass null to the
 * builders.
 */
package com.ralrelio.zhizhi.utils;

import com.ralrelio.zhizhi.injection.ActivityInjector;
import com.ralrelio.zhizhi.injection.AddEmotionDialogInjector;
import com.ralrelio.zhizhi.injection.DaggerActivityInjector;
import com.ralrelio.zhizhi.injection.DaggerAddEmotionDialogInjector;
import com.ralrelio.zhizhi.injection.DaggerDialogInjector;
import com.ralrelio.zhizhi.injection.DaggerParentComponent;
import com.ralrelio.zhizhi.injection.DialogInjector;
import com.ralrelio.zhizhi.injection.ParentComponent;

public class ApiClients {
    private static ParentComponent apiConfig;

    public static void initApiConfig() {
        // Later calls keep the first component, so every injector built afterwards shares the same
        // parent.
        if (apiConfig == null) {
            apiConfig = DaggerParentComponent.create();
        }
    }

    public static ActivityInjector newApiClient() {
        return DaggerActivityInjector.builder().setParent(getApiConfig()).build();
    }

    public static DialogInjector newImClient() {
        return DaggerDialogInjector.builder().setParent(getApiConfig()).build();
    }

    public static AddEmotionDialogInjector newReportClient() {
        return DaggerAddEmotionDialogInjector.builder().setParent(getApiConfig()).build();
    }

    private static ParentComponent getApiConfig() {
        return apiConfig;
    }
}
