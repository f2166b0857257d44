package com.ralrelio.zhizhi.utils;

import com.b.a.f_2;
import com.b.a.g;
import com.b.a.u;

import java.lang.reflect.Type;

public class JsonParser {
    private f_2 gson = new f_2();
    private f_2 dateGson = new g().a("MMM d, yyyy hh:mm:ss").a();

    /**
     * Holder class: the instance is created once, on the first getInstance call, by class
     * initialisation.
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
     * If gson throws u, the same json is parsed again with dateGson. An exception from the retry
     * reaches the caller.
     */
    public <T> T fromJson(String json, Class<T> classOfT) {
        T ret;
        try {
            ret = gson.a(json, classOfT);
        } catch (u e) {
            ret = dateGson.a(json, classOfT);
        }
        return ret;
    }

    public <T> T fromJson(String json, Type typeOfT) {
        T ret;
        try {
            ret = gson.a(json, typeOfT);
        } catch (u e) {
            ret = dateGson.a(json, typeOfT);
        }
        return ret;
    }

    /**
     * Output always uses gson, never the date pattern.
     */
    public String toJson(Object src) {
        return gson.a(src);
    }
}
