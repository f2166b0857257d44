/*
 * Gives subclasses null-tolerant readers that check a Gson JsonElement's kind before pulling a
 * string, int, long or object out of it.
 */
package com.ralrelio.zhizhi.im.model;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

/**
 * These readers never fail on bad input. When the element is null or a check fails, they return a
 * default: "", 0, or a new empty JsonObject.
 */
public class BaseAdapter {

    protected String getAsString(JsonElement e) {
        if (e == null) return "";
        if (!e.isJsonPrimitive()) return "";
        JsonPrimitive p = e.getAsJsonPrimitive();
        // A numeric primitive such as 5 is not a string, so it yields "" rather than "5".
        if (!p.isString()) return "";
        return p.getAsString();
    }

    protected int getAsInt(JsonElement e) {
        int result = 0;
        if (e != null && e.isJsonPrimitive()) {
            JsonPrimitive p = e.getAsJsonPrimitive();
            // Only numeric primitives are read; a quoted "5" is a string, so the result stays 0.
            if (p.isNumber()) {
                result = p.getAsInt();
            }
        }
        return result;
    }

    protected long getAsLong(JsonElement e) {
        long result = 0;
        if (e != null && e.isJsonPrimitive()) {
            JsonPrimitive p = e.getAsJsonPrimitive();
            if (p.isNumber()) {
                result = p.getAsLong();
            }
        }
        return result;
    }

    protected JsonObject getAsJsonObject(JsonElement e) {
        JsonObject result = new JsonObject();
        if (e != null && e.isJsonObject()) {
            // Gson hands back the element's own object, not a copy, so edits to the result change
            // the parsed tree.
            result = e.getAsJsonObject();
        }
        return result;
    }
}
