/*
 * Retrofit asks this factory for the adapter of each service method. It answers only for methods
 * whose return type is ApiRequest, gives Retrofit the type argument as the type to convert the
 * body into, and hands the resulting Call to a new ApiRequest.
 */
package com.ralrelio.zhizhi.net.api;

import java.lang.annotation.Annotation;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import retrofit2.Call;
import retrofit2.CallAdapter;
import retrofit2.Retrofit;

/**
 * Lets ApiService methods return ApiRequest<T>: the call is wrapped, not sent, until execute().
 */
public class ApiCallAdapterFactory extends CallAdapter.Factory {

    @Override
    public CallAdapter<?, ?> get(Type returnType, Annotation[] annotations, Retrofit retrofit) {
        // Null lets Retrofit try its other adapter factories for any other return type.
        if (getRawType(returnType) != ApiRequest.class) {
            return null;
        }
        // A raw ApiRequest gives no model type to parse the body into.
        if (!(returnType instanceof ParameterizedType)) {
            throw new IllegalStateException("ApiRequest must be declared as ApiRequest<Model>");
        }
        // For ApiRequest<LoginModel> this is LoginModel, the type the body converter receives.
        final Type responseType = getParameterUpperBound(0, (ParameterizedType) returnType);
        return new CallAdapter<Object, ApiRequest<Object>>() {
            @Override
            public Type responseType() {
                return responseType;
            }

            @Override
            public ApiRequest<Object> adapt(Call<Object> call) {
                return new ApiRequest<>(call);
            }
        };
    }
}
