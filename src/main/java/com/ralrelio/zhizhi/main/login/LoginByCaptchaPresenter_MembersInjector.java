/*
 * Writes apiService straight into the presenter's package-private field, replacing whatever the
 * constructor stored.
 */
package com.ralrelio.zhizhi.main.login;

import com.ralrelio.zhizhi.network.api.ApiService;

public final class LoginByCaptchaPresenter_MembersInjector {
  public static void injectApiService(LoginByCaptchaPresenter instance, ApiService apiService) {  
    instance.apiService = apiService;
  }
}
