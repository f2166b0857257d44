package com.ralrelio.zhizhi.main.user;

import com.ralrelio.zhizhi.network.api.ApiService;

public final class MineActivityInjector {
  /**
   * This is a plain assignment with no null check. Run it before obj uses apiService.
   */
  public static void injectComponent(MineActivity obj, ApiService apiService) {
    obj.apiService = apiService;
  }
}
