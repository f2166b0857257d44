/*
 * Dagger factory for HttpClient. It routes get() through checkedProvide to
 * ApiModule.provideHttpClient and rejects a null result.
 */
package com.ralrelio.zhizhi.di.module;

import com.ralrelio.zhizhi.network.HttpClient;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class HttpClientFactory implements Factory<HttpClient> {

    private final ApiModule apiModule;

    public HttpClientFactory(ApiModule apiModule) {
        this.apiModule = apiModule;
    }

    public HttpClient provide() {
        return provideHttpClient(this.apiModule);
    }

    @Override
    public HttpClient get() {
        return provide();
    }

    public static HttpClient provideHttpClient(ApiModule apiModule) {
        return checkedProvide(apiModule);
    }

    public static HttpClientFactory create(ApiModule apiModule) {
        return new HttpClientFactory(apiModule);
    }

    public static HttpClient checkedProvide(ApiModule apiModule) {
        // ApiModule returns HttpClient.getInstance(), so every factory and every get() call yields
        // the same client object rather than building a new one.
        return Preconditions.checkNotNull(apiModule.provideHttpClient(), "Cannot return null from a non-@Nullable @Provides method");
    }
}
