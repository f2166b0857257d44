/*
 * Retrofit asks for one converter per service method and runs it on each reply body. The converter
 * reads the whole body as one JSON object, closes it, and then either throws or builds the model.
 * A thrown ApiException reaches ApiRequest through onFailure, which toasts its message.
 */
package com.ralrelio.zhizhi.network.http.core;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.ralrelio.zhizhi.net.api.ApiResponse;
import com.ralrelio.zhizhi.utils.JsonParser;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.ResponseBody;
import retrofit2.Converter;
import retrofit2.Retrofit;

/**
 * Reads the reply envelope {"status":0,"message":"","data":{...}}. A non-zero status becomes an
 * ApiResponse.ApiException carrying the message; otherwise the data object is parsed as the
 * method's model (with its full generic type) and its raw text is kept in the model.
 */
public class ApiConverterFactory extends Converter.Factory {

    public static ApiConverterFactory create() {
        return new ApiConverterFactory();
    }

    private ApiConverterFactory() {
    }

    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(final Type type, Annotation[] annotations, Retrofit retrofit) {
        return new Converter<ResponseBody, Object>() {
            @Override
            public Object convert(ResponseBody value) throws IOException {
                JsonObject reply;
                try {
                    // The body is closed even when parsing throws. A body that is not a JSON
                    // object throws a Gson runtime exception before the status is checked.
                    reply = com.google.gson.JsonParser.parseString(value.string()).getAsJsonObject();
                } finally {
                    value.close();
                }
                JsonElement status = reply.get("status");
                // A missing or null status fails with status -1. For example
                // {"status":3,"message":"x"} throws ApiException(3, "x"), and a missing message
                // gives an empty one.
                if (status == null || status.isJsonNull() || status.getAsInt() != 0) {
                    JsonElement message = reply.get("message");
                    throw new ApiResponse.ApiException(status == null || status.isJsonNull() ? -1 : status.getAsInt(),
                            message == null || message.isJsonNull() ? "" : message.getAsString());
                }
                JsonElement data = reply.get("data");
                // Any non-null data is kept as text, but only an object is parsed. {"data":[1]}
                // stores "[1]" and builds the model from "{}", so its fields keep their defaults.
                String dataStr = data == null || data.isJsonNull() ? "{}" : data.toString();
                Object model = JsonParser.getInstance().fromJson(data != null && data.isJsonObject() ? dataStr : "{}", type);
                // A model that does not extend ApiResponse is returned without the raw text.
                if (model instanceof ApiResponse) {
                    ((ApiResponse) model).setDataStr(dataStr);
                }
                return model;
            }
        };
    }
}
