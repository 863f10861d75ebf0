/*
 * Thin wrappers over one shared Gson instance that convert between beans, maps and JSON text.
 */
package com.minozo.overseas.sdk.util;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;

public class GsonUtil {

    private static final Gson gson = new Gson();

    public static String bean2Json(Object obj) {
        return gson.toJson(obj);
    }

    /**
     * 空文本返回 null
     */
    public static <T> T json2Bean(String json, Class<T> cls) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        return gson.fromJson(json, cls);
    }

    public static <K, V> HashMap<K, V> json2Map(String json, Class<K> keyCls, Class<V> valueCls) {
        // TypeToken.getParameterized builds the HashMap<K,V> type at runtime. For example, with
        // String and Integer classes the text {"a":1} gives a map from a to 1. Unlike json2Bean,
        // this method has no check for empty text.
        return gson.fromJson(json, TypeToken.getParameterized(HashMap.class, keyCls, valueCls).getType());
    }
}
