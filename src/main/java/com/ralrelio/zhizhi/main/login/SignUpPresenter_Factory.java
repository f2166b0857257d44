package com.ralrelio.zhizhi.main.login;

import com.ralrelio.zhizhi.network.api.ApiService;

import dagger.internal.Factory;
import javax.inject.Provider;

/**
 * Dagger factory for SignUpPresenter. get goes through provideInstance, which constructs and then
 * field-injects the presenter; create only runs the constructor with a supplied ApiService.
 */
public final class SignUpPresenter_Factory implements Factory<SignUpPresenter> {
  private Provider<ApiService> apiServiceProvider;

  public SignUpPresenter_Factory(Provider<ApiService> apiServiceProvider) {
    this.apiServiceProvider = apiServiceProvider;
  }

  @Override
  public SignUpPresenter get() {  
    return provideInstance(apiServiceProvider);
  }

  /** Proxies {@link SignUpPresenter#SignUpPresenter(ApiService)}. */
  public static SignUpPresenter create(ApiService apiService) {  
    return new SignUpPresenter(apiService);
  }

  // Builds the presenter and then injects its field from the same provider
  public static SignUpPresenter provideInstance(Provider<ApiService> apiServiceProvider) {
    // The provider is queried twice, and the injector's result replaces the constructor's value.
    SignUpPresenter instance = new SignUpPresenter(apiServiceProvider.get());
    SignUpPresenter_MembersInjector.injectApiService(instance, apiServiceProvider.get());
    return instance;
  }
}
