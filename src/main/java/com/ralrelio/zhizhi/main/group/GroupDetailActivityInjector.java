package com.ralrelio.zhizhi.main.group;

import com.ralrelio.zhizhi.network.api.ApiService;

/**
 * Stores the ApiService in the field apiService, unchecked.
 */
public final class GroupDetailActivityInjector {
    public static void inject(GroupDetailActivity groupDetailActivity, ApiService api) {
        groupDetailActivity.apiService = api;
    }
}
