/*
 * Sets an EmotionShopActivity's api field to the ApiService it is given.
 */
package com.ralrelio.zhizhi.main.chat;

import com.ralrelio.zhizhi.network.api.ApiService;

public final class EmotionShopActivityInjector {
  public static void injectRepository(EmotionShopActivity target, ApiService api) {
    target.api = api;
  }
}
