/*
 * Assigns the supplied ApiService to an AddEmotionDialog's emotionService field.
 */
package com.ralrelio.zhizhi.main.chat;

import com.ralrelio.zhizhi.network.api.ApiService;

public final class AddEmotionDialogInjector {
  public static void injectRepository(AddEmotionDialog target, ApiService repository) {
    target.emotionService = repository;
  }
}
