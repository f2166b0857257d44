/*
 * Stores the given ApiService into an AddEmotionActivity's emotionService field.
 */
package com.ralrelio.zhizhi.main.chat;

import com.ralrelio.zhizhi.network.api.ApiService;

public final class AddEmotionActivityInjector {
  public static void injectRepository(AddEmotionActivity target,
      ApiService repository) {
    target.emotionService = repository;
  }
}
