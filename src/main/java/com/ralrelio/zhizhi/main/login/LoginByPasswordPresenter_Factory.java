package com.ralrelio.zhizhi.main.login;

import com.ralrelio.zhizhi.network.api.ApiService;

import dagger.internal.Factory;
import javax.inject.Provider;

/**
 * Dagger factory for LoginByPasswordPresenter. get delegates to provideInstance, which constructs
 * the presenter from the ApiService provider and then injects the field; create just calls the
 * constructor with a given ApiService.
 */
public final class LoginByPasswordPresenter_Factory implements Factory<LoginByPasswordPresenter> {
  private Provider<ApiService> apiServiceProvider;

  public LoginByPasswordPresenter_Factory(Provider<ApiService> apiServiceProvider) {
    this.apiServiceProvider = apiServiceProvider;
  }

  @Override
  public LoginByPasswordPresenter get() {  
    return provideInstance(apiServiceProvider);
  }

  /** Proxies {@link LoginByPasswordPresenter#LoginByPasswordPresenter(ApiService)}. */
  public static LoginByPasswordPresenter create(ApiService apiService) {  
    return new LoginByPasswordPresenter(apiService);
  }

  // Builds the presenter and then injects its field from the same provider
  public static LoginByPasswordPresenter provideInstance(Provider<ApiService> apiServiceProvider) {
    // provider.get() is called twice, for the constructor and for the injector, and the field ends
    // up holding the second result.
    LoginByPasswordPresenter instance = new LoginByPasswordPresenter(apiServiceProvider.get());
    LoginByPasswordPresenter_MembersInjector.injectApiService(instance, apiServiceProvider.get());
    return instance;
  }
}
