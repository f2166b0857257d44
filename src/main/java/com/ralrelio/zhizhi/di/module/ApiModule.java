/*
 * Supplies the HttpClient singleton and creates ApiService proxies from it; the factories in this
 * package call both methods.
 */
package com.ralrelio.zhizhi.di.module;

import com.ralrelio.zhizhi.network.HttpClient;
import com.ralrelio.zhizhi.network.api.ApiService;

public class ApiModule {

    ApiService provideApiService(HttpClient httpClient) {
        return httpClient.create(ApiService.class);
    }

    HttpClient provideHttpClient() {
        return HttpClient.getInstance();
    }

}
