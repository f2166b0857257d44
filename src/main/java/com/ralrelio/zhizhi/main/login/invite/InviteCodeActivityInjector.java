/*
 * Assigns the given ApiService to the activity's apiService field, which checkInviteCode needs.
 */
package com.ralrelio.zhizhi.main.login.invite;

import com.ralrelio.zhizhi.network.api.ApiService;

public final class InviteCodeActivityInjector {
  public static void setPresenter(InviteCodeActivity activity, ApiService presenter) {
    activity.apiService = presenter;
  }
}
