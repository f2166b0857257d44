/*
 * Base model class whose static helpers read values from org.json objects without throwing. A null
 * object or a missing key yields false, 0, an empty string, or a fresh empty JSONObject or
 * JSONArray instead of null. The two constructors do nothing beyond calling super.
 */
package com.ralrelio.zhizhi.model;

import android.content.Context;
import android.text.TextUtils;

import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * [Model基类]
 */
public class IModel {

    public IModel() {
        super();
    }

    public IModel(Context c, JSONObject o) {
        super();
    }

    public static boolean optBoolean(JSONObject o, String key) {
        if (o == null) {
            return false;
        }
        // Accepts a JSON true or any non-zero number. For example, 1 or "1" gives true because
        // optInt coerces numeric strings, while 0 or a missing key gives false.
        if (o.optBoolean(key, false) || o.optInt(key, 0) != 0) {
            return true;
        }

        return false;
    }

    public static JSONArray optJSONArray(JSONObject o, String key) {
        if (o == null) {
            return new JSONArray();
        }
        return (o.optJSONArray(key) != null ? o.optJSONArray(key) : new JSONArray());
    }

    public static JSONObject optJSONObject(JSONArray a, int i) {
        return (a == null ? new JSONObject() : (a.optJSONObject(i) != null ? a.optJSONObject(i) : new JSONObject()));
    }

    public static JSONObject optJSONObject(JSONObject o, String key) {
        return (o == null ? new JSONObject() : (o.optJSONObject(key) != null ? o.optJSONObject(key) : new JSONObject()));
    }

    public static double optDouble(JSONObject o, String key) {
        // Unlike the other helpers, a missing key here yields NaN, because optDouble without a
        // default returns NaN; only a null object gives 0.
        return (o == null ? 0 : o.optDouble(key));
    }

    public static int optInt(JSONObject o, String key) {
        return (o != null ? o.optInt(key, 0) : 0);
    }

    public static long optLong(JSONObject o, String key) {
        return (o != null ? o.optLong(key, 0) : 0);
    }

    public static long optLargeLong(JSONObject o, String key) {
        if (o == null) {
            return 0;
        }

        // Reads the value as text and parses it, so both numbers and numeric strings work. Empty
        // or missing gives 0, while non-numeric text makes Long.valueOf throw
        // NumberFormatException.
        String temp = IModel.optString(o, key);
        if (TextUtils.isEmpty(temp)) {
            return 0;
        } else {
            return Long.valueOf(temp);
        }
    }

    public static String optString(JSONObject o, String key) {
        return (o == null ? "" : o.optString(key, ""));
    }

    public static void optMap(JSONObject jo, String key, Map<String, String> map) {
        // A null object, a missing key or an explicit JSON null leaves map unchanged.
        if (jo == null || jo.isNull(key)) {
            return;
        }
        JSONObject tempJo = jo.optJSONObject(key);
        if (tempJo == null) {
            return;
        }
        Iterator<String> iterator = tempJo.keys();
        while (iterator.hasNext()) {
            String tempKey = iterator.next();
            String tempValue = tempJo.optString(tempKey);
            // Each value is stored in its string form, and an entry already in map under the same
            // key is overwritten.
            map.put(tempKey, tempValue);
        }
    }
}
