/*
 * Holds one shared Gson-based parser that first parses with a default Gson and retries with a
 * date-formatted Gson only when the first attempt throws JsonSyntaxException. Serialisation always
 * uses the default Gson.
 */
package com.ralrelio.zhizhi.utils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;

import java.lang.reflect.Type;

public class JsonParser {
    private Gson gson = new Gson();
    /**
     * Used only by the fromJson retries.
     */
    private Gson dateGson = new GsonBuilder().setDateFormat("MMM d, yyyy hh:mm:ss").create();

    /**
     * The holder class is initialised on the first getInstance call, which creates the single
     * instance lazily under the JVM's class initialisation rules.
     */
    private static class SingletonHolder {
        static final JsonParser instance = new JsonParser();
    }

    public static JsonParser getInstance() {
        return SingletonHolder.instance;
    }

    private JsonParser() {
    }

    /**
     * If gson throws JsonSyntaxException, the same json is parsed again with dateGson. An exception from the retry
     * reaches the caller.
     */
    public <T> T fromJson(String json, Class<T> classOfT) {
        T ret;
        try {
            ret = gson.fromJson(json, classOfT);
        } catch (JsonSyntaxException e) {
            ret = dateGson.fromJson(json, classOfT);
        }
        return ret;
    }

    /**
     * Applies the same fallback for generic types such as parameterised lists.
     */
    public <T> T fromJson(String json, Type typeOfT) {
        T ret;
        try {
            ret = gson.fromJson(json, typeOfT);
        } catch (JsonSyntaxException e) {
            ret = dateGson.fromJson(json, typeOfT);
        }
        return ret;
    }

    public String toJson(Object src) {
        return gson.toJson(src);
    }
}
