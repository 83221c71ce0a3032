/*
 * Wraps Gson to serialize objects and to parse JSON into a class, an arbitrary Type, or a List of
 * a given element class. A new Gson is built per call. List parsing relies on parameterizedType to
 * describe List<T> at runtime.
 */
package com.hz.ack.util;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.List;

public class JsonUtil {
    public static String toJson(Object object){
        return new Gson().toJson(object);
    }

    public static String toJsonWithKey(String key, Object obj) {
        JsonObject jsonObject = new JsonObject();
        // The value is itself a JSON string, so it ends up escaped: key "a" with a list [1] gives
        // {"a":"[1]"}, not a nested array.
        jsonObject.addProperty(key, new Gson().toJson(obj));
        return jsonObject.toString();
    }
    public static <T> List<T> fromJsonList(String json, Class<T> clazz) {
        ParameterizedType type = parameterizedType(List.class, clazz);
        return new Gson().fromJson(json, type);
    }
    public static <T> T fromJson(String json, Class<T> clazz) {
        return new Gson().fromJson(json, clazz);
    }

    public static <T> T fromJsonType(String json, Type type) {
        return new Gson().fromJson(json, type);
    }

    /**
     * The owner type is null because List is not a nested class. Gson reads the raw and argument
     * types to pick the element adapter.
     */
    static ParameterizedType parameterizedType(final Class<?> raw, final Type... args) {
        return new ParameterizedType() {
            public Type getRawType() {
                return raw;
            }

            public Type[] getActualTypeArguments() {
                return args;
            }

            public Type getOwnerType() {
                return null;
            }
        };
    }
}
