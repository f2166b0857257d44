/*
 * Writes an ApiService into EmotionPresenter's package-visible emotionRepository field, replacing
 * the value set by the constructor.
 */
package com.ralrelio.zhizhi.main.chat;

import com.ralrelio.zhizhi.network.api.ApiService;

public final class EmotionPresenter_MembersInjector {
  public static void injectRepository(EmotionPresenter target, ApiService repository) {
    target.emotionRepository = repository;
  }
}
