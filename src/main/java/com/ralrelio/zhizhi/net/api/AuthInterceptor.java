package com.ralrelio.zhizhi.net.api;

import com.ralrelio.zhizhi.utils.AppUtils;
import com.ralrelio.zhizhi.utils.PreferenceUtil;

import java.io.IOException;
import java.util.Map;
import java.util.TreeMap;

import okhttp3.FormBody;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Adds the User-Agent, Referer and Auth-Key headers and the common params to every form POST.
 * A request that already carries an Auth-Key (the chunk upload signs its own parts) passes as it is.
 */
public class AuthInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        if (request.header("Auth-Key") != null) {
            return chain.proceed(request);
        }
        // Unix seconds shifted by the stored server time offset, as the chunk upload does.
        long timestamp = System.currentTimeMillis() / 1000 + PreferenceUtil.get(AppUtils.getAppContext(), "PreferenceTimeDiff", 0L);
        Request.Builder builder = request.newBuilder()
                .header("User-Agent", RequestParams.userAgent)
                .header("Referer", String.valueOf(RequestParams.referer))
                .header("Auth-Key", AuthKeyHelper.buildAuthKey(timestamp));
        if (request.body() instanceof FormBody) {
            FormBody form = (FormBody) request.body();
            Map<String, Object> params = new TreeMap<>();
            for (int i = 0; i < form.size(); i++) {
                params.put(form.name(i), form.value(i));
            }
            RequestParams.addCommonParams(params, timestamp);
            FormBody.Builder formBuilder = new FormBody.Builder();
            for (Map.Entry<String, Object> entry : params.entrySet()) {
                formBuilder.add(entry.getKey(), String.valueOf(entry.getValue()));
            }
            builder.method(request.method(), formBuilder.build());
        }
        return chain.proceed(builder.build());
    }
}
