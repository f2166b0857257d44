/*
 * Assigns the ApiService that SettingActivity uses for its user-info update request.
 */
package com.ralrelio.zhizhi.main.setting;

import com.ralrelio.zhizhi.network.api.ApiService;

/**
 * 注入设置页的相关service
 */
public final class SettingActivityInjector {
    public static void injectApiService(SettingActivity activity, ApiService apiService) {
        activity.apiService = apiService;
    }
}
