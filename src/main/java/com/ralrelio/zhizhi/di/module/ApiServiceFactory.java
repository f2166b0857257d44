/*
 * Dagger factory that yields an ApiService on each get(). It takes an HttpClient from the injected
 * provider and hands it to ApiModule.provideApiService. The static overloads run the same steps
 * without a factory instance, and every path ends in the null check.
 */
package com.ralrelio.zhizhi.di.module;

import com.ralrelio.zhizhi.network.HttpClient;
import com.ralrelio.zhizhi.network.api.ApiService;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ApiServiceFactory implements Factory<ApiService> {

    private final ApiModule apiModule;

    private final Provider<HttpClient> httpClientProvider;

    public ApiServiceFactory(ApiModule apiModule, Provider<HttpClient> httpClientProvider) {
        this.apiModule = apiModule;
        this.httpClientProvider = httpClientProvider;
    }

    public ApiService provide() {
        return provideApiService(this.apiModule, this.httpClientProvider);
    }

    @Override
    public ApiService get() {
        return provide();
    }

    public static ApiService provideApiService(ApiModule apiModule, HttpClient httpClient) {
        // checkNotNull throws NullPointerException with this message when the module returns null.
        return Preconditions.checkNotNull(apiModule.provideApiService(httpClient), "Cannot return null from a non-@Nullable @Provides method");
    }

    /**
     * Calls the provider's get() once per call, so the client is whatever the provider returns at
     * that moment.
     */
    public static ApiService provideApiService(ApiModule apiModule, Provider<HttpClient> httpClient) {
        return provideApiService(apiModule, httpClient.get());
    }

    public static ApiServiceFactory create(ApiModule apiModule, Provider<HttpClient> httpClientProvider) {
        return new ApiServiceFactory(apiModule, httpClientProvider);
    }
}
