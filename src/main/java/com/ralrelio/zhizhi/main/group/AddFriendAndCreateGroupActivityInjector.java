package com.ralrelio.zhizhi.main.group;

import com.ralrelio.zhizhi.network.api.ApiService;

/**
 * Stores the given ApiService in the activity's apiService field, unchecked.
 */
public final class AddFriendAndCreateGroupActivityInjector {
    public static void inject(AddFriendAndCreateGroupActivity addFriendAndCreateGroupActivity, ApiService api) {
        addFriendAndCreateGroupActivity.apiService = api;
    }
}
