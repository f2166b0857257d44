package com.ralrelio.zhizhi.main.login;

import com.ralrelio.zhizhi.network.api.ApiService;

/**
 * Sets the presenter's package-private apiService field directly, overwriting the value passed to
 * its constructor.
 */
public final class LoginByPasswordPresenter_MembersInjector {
  public static void injectApiService(LoginByPasswordPresenter instance, ApiService apiService) {  
    instance.apiService = apiService;
  }
}
