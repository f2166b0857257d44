package com.ralrelio.zhizhi.injection;

import com.ralrelio.zhizhi.di.module.ApiModule;
import com.ralrelio.zhizhi.di.module.ApiServiceFactory;
import com.ralrelio.zhizhi.di.module.HttpClientFactory;
import com.ralrelio.zhizhi.network.HttpClient;
import com.ralrelio.zhizhi.network.api.ApiService;
import dagger.internal.DoubleCheck;
import javax.inject.Provider;

public final class DaggerParentComponent implements ParentComponent {
  private Provider<HttpClient> httpClientProvider;
  private Provider<ApiService> apiServiceProvider;

  private DaggerParentComponent(Builder builder) {
    initialize(builder);
  }

  /**
   * Each call builds a separate component, with its own HttpClient and ApiService.
   */
  public static ParentComponent create() {
    return new Builder().build();
  }

  private void initialize(Builder builder) {
    // Must run first, because the ApiService factory captures this provider. In the reverse order
    // it would capture null.
    this.httpClientProvider = DoubleCheck.provider(HttpClientFactory.create(builder.module));
    this.apiServiceProvider = DoubleCheck.provider(ApiServiceFactory.create(builder.module, httpClientProvider));
  }

  @Override
  public ApiService apiService() {
    // DoubleCheck makes this the same ApiService for the life of this component.
    return apiServiceProvider.get();
  }

  public static final class Builder {
    private ApiModule module;
    private Builder() {
    }

    public ParentComponent build() {
      if (module == null) {

        this.module = new ApiModule();

      }
      return new DaggerParentComponent(this);
    }
  }
}
