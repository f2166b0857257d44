/*
 * Retrofit GET to a URL given per call; @Streaming lets the body be read as it arrives.
 */
package com.ralrelio.zhizhi.utils.download;

import retrofit2.http.GET;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

import okhttp3.ResponseBody;

public interface DownloadService {
    @GET
    @Streaming
    retrofit2.Call<ResponseBody> download(@Url String fileUrl);
}
