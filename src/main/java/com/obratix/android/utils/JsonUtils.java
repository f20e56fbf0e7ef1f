package com.obratix.android.utils;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

/**
 * Stores objects as JSON that carries the object's class, {"class": name, "data": {...}}, so
 * fromJson gives back the same type without being told it.
 */
public class JsonUtils {
    private static final Gson GSON = new Gson();

    public static String toJson(Object object) {
        if (object == null) {
            return null;
        }
        JsonObject wrapper = new JsonObject();
        wrapper.addProperty("class", object.getClass().getName());
        wrapper.add("data", GSON.toJsonTree(object));
        return wrapper.toString();
    }

    /**
     * Null for null, empty or unreadable input.
     */
    public static Object fromJson(String json) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            JsonObject wrapper = JsonParser.parseString(json).getAsJsonObject();
            Class<?> type = Class.forName(wrapper.get("class").getAsString());
            return GSON.fromJson(wrapper.get("data"), type);
        } catch (Exception e) {
            LogUtils.printExceptionStackTrace(e);
            return null;
        }
    }

    public static String serialize(Object object) {
        return toJson(object);
    }

    public static Object deserialize(String json) {
        return fromJson(json);
    }
}
