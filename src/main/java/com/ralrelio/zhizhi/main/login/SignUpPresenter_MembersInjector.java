package com.ralrelio.zhizhi.main.login;

import com.ralrelio.zhizhi.network.api.ApiService;

/**
 * Assigns apiService to the presenter's package-private field, replacing the constructor-supplied
 * value.
 */
public final class SignUpPresenter_MembersInjector {
  public static void injectApiService(SignUpPresenter instance, ApiService apiService) {  
    instance.apiService = apiService;
  }
}
