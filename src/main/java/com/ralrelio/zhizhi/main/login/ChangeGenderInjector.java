/*
 * Stores the given ApiService in a ChangeGenderActivity's genderApi field, for the activity's
 * later requests.
 */
package com.ralrelio.zhizhi.main.login;

import com.ralrelio.zhizhi.network.api.ApiService;

public final class ChangeGenderInjector {
  public static void injectApi(ChangeGenderActivity activity, ApiService api) {
    activity.genderApi = api;
  }
}
