/*
 * Sets the activity's chatService field to the given ApiService.
 */
package com.ralrelio.zhizhi.main.chat.spaceTime;

import com.ralrelio.zhizhi.network.api.ApiService;

public final class ParallelMessageInjector {
    public static void injectChatService(ParallelMessageActivity parallelMessageActivity, ApiService apiService) {
        parallelMessageActivity.chatService = apiService;
    }
}
