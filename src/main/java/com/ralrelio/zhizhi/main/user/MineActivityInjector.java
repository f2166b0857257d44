package com.ralrelio.zhizhi.main.user;

import com.ralrelio.zhizhi.network.api.ApiService;

public final class MineActivityInjector {
  /**
   * This is a plain assignment with no null check. Run it before obj uses httpClient.
   */
  public static void injectComponent(MineActivity obj, ApiService httpClient) {
    obj.httpClient = httpClient;
  }
}
