package com.ralrelio.zhizhi.injection;

import com.ralrelio.zhizhi.network.api.ApiService;

public interface ParentComponent {

    /**
     * Returns the ApiService. Every injector shown treats a null result as an error.
     */
    ApiService apiService();
}
