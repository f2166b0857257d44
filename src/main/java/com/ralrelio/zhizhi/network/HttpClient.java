/*
 * Holds one process-wide Retrofit instance, built the first time getInstance() is called, and
 * turns service interfaces into implementations through create(). Building it sets up an OkHttp
 * client with 10-second connect, read and write timeouts, the auth interceptor, a hostname check
 * that delegates to the platform default and, when one can be made, a TLS socket factory. It then
 * binds the base URL, the ApiRequest call adapter and the response converter. Every service
 * created afterwards shares this client and configuration.
 */
package com.ralrelio.zhizhi.network;

import com.ralrelio.zhizhi.net.api.ApiCallAdapterFactory;
import com.ralrelio.zhizhi.network.http.core.ApiConverterFactory;
import com.ralrelio.zhizhi.net.api.AuthInterceptor;
import com.ralrelio.zhizhi.net.api.RequestParams;

import java.security.SecureRandom;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocketFactory;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;

public class HttpClient {

    private Retrofit retrofit;

    private HttpClient() {
        initRetrofit();
    }

    /**
     * The holder class is initialised, and the constructor run, on the first call only; later
     * calls return that same object.
     */
    public static synchronized HttpClient getInstance() {
        return SingletonHolder.INSTANCE;
    }

    // Lazily initialised on first access to the holder class
    private static class SingletonHolder {
        private static final HttpClient INSTANCE = new HttpClient();
    }

    private void initRetrofit() {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.hostnameVerifier(new HostnameVerifier() {
            @Override
            public boolean verify(String s, SSLSession sslSession) {
                return HttpsURLConnection.getDefaultHostnameVerifier().verify(s, sslSession);
            }
        });
        builder.connectTimeout(10, TimeUnit.SECONDS);
        builder.readTimeout(10, TimeUnit.SECONDS);
        builder.writeTimeout(10, TimeUnit.SECONDS);
        builder.addInterceptor(new AuthInterceptor());
        // A null factory, which happens after any setup exception, leaves OkHttp's default socket
        // factory in place.
        SSLSocketFactory sslSocketFactory = createSslSocketFactory();
        if (sslSocketFactory != null) {
            builder.sslSocketFactory(sslSocketFactory);
        }
        OkHttpClient client = builder.build();
        retrofit = new Retrofit.Builder().baseUrl(RequestParams.referer).addCallAdapterFactory(new ApiCallAdapterFactory()).addConverterFactory(ApiConverterFactory.create()).client(client).build();
    }

    public <T> T create(Class<T> service) {
        return retrofit.create(service);
    }

    /**
     * Returns null when any step throws, after printing the stack trace.
     */
    public SSLSocketFactory createSslSocketFactory() {
        SSLSocketFactory factory = null;
        try {
            SSLContext sc = SSLContext.getInstance("TLS");
            // Null trust managers: the platform's default certificate checks apply
            sc.init(null, null, new SecureRandom());
            factory = sc.getSocketFactory();

        } catch (Exception e) {
            e.printStackTrace();
        }
        return factory;
    }

}
