package com.ralrelio.zhizhi.main.friend;

import com.ralrelio.zhizhi.network.api.ApiService;

/**
 * Sets the injected dependency on a {@link FriendListFragment}.
 */
public final class FriendListInjector {

    public static void injectApiService(FriendListFragment fragment, ApiService apiService) {
        fragment.apiService = apiService;
    }
}
