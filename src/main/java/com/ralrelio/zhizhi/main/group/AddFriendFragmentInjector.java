package com.ralrelio.zhizhi.main.group;

import com.ralrelio.zhizhi.network.api.ApiService;

/**
 * Stores the given ApiService in the fragment's apiService field, unchecked.
 */
public final class AddFriendFragmentInjector {
    public static void inject(AddFriendFragment addFriendFragment, ApiService api) {
        addFriendFragment.apiService = api;
    }
}
