/*
 * Gives a ReportActivity its ApiService through the activity's reportApi field.
 */
package com.ralrelio.zhizhi.main.user;

import com.ralrelio.zhizhi.network.api.ApiService;

public final class ReportActivityInjector {
  public static void injectComponent(ReportActivity obj, ApiService reportApi) {
    obj.reportApi = reportApi;
  }
}
