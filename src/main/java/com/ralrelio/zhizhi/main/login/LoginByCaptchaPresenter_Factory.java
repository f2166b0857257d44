/*
 * Dagger factory for LoginByCaptchaPresenter. get delegates to provideInstance, which builds the
 * presenter from the ApiService provider and then runs field injection; create only calls the
 * constructor with a ready ApiService.
 */
package com.ralrelio.zhizhi.main.login;

import com.ralrelio.zhizhi.network.api.ApiService;

import dagger.internal.Factory;
import javax.inject.Provider;

public final class LoginByCaptchaPresenter_Factory implements Factory<LoginByCaptchaPresenter> {
  private Provider<ApiService> apiServiceProvider;

  public LoginByCaptchaPresenter_Factory(Provider<ApiService> apiServiceProvider) {
    this.apiServiceProvider = apiServiceProvider;
  }

  @Override
  public LoginByCaptchaPresenter get() {  
    return provideInstance(apiServiceProvider);
  }

  /** Proxies {@link LoginByCaptchaPresenter#LoginByCaptchaPresenter(ApiService)}. */
  public static LoginByCaptchaPresenter create(ApiService apiService) {  
    return new LoginByCaptchaPresenter(apiService);
  }

  // Builds the presenter and then injects its field from the same provider
  public static LoginByCaptchaPresenter provideInstance(Provider<ApiService> apiServiceProvider) {
    // provider.get() runs twice, once for the constructor and once for the injector, and the field
    // keeps the second result.
    LoginByCaptchaPresenter instance = new LoginByCaptchaPresenter(apiServiceProvider.get());
    LoginByCaptchaPresenter_MembersInjector.injectApiService(instance, apiServiceProvider.get());
    return instance;
  }
}
