/*
 * Each static method here writes one dependency into a ChatActivity field. One sets apiService and
 * the other sets screenshotSharer; they are independent, so either can be called alone.
 */
package com.ralrelio.zhizhi.main.chat;

import com.ralrelio.zhizhi.network.api.ApiService;
import com.ralrelio.zhizhi.utils.share.ScreenshotSharer;

public final class ChatActivityInjector {
  public static void injectRepository(ChatActivity target, ApiService apiService) {
    target.apiService = apiService;
  }

  public static void injectScreenshotSharer(ChatActivity target, ScreenshotSharer screenshotSharer) {
    target.screenshotSharer = screenshotSharer;
  }
}
