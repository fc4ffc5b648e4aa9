/*
 * Static helpers that read fields from Gson JSON trees; they differ in how they treat absent data.
 */
package com.mibedor.pss.http;

import android.text.TextUtils;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

public class GsonParse {
    /**
     * 获取Json数据
     */
    public static String getString(JsonObject object, String key) {
        // An empty string comes back for a null object, an empty key, or a missing or null value.
        return object == null || TextUtils.isEmpty(key) || !object.has(key) || object.get(key).isJsonNull() ? "" : object.get(key).getAsString();
    }

    /**
     * Any failure, such as a missing key, a JSON null or a non-numeric value, is swallowed and 0
     * is returned.
     */
    public static int getInt(JsonObject object, String key) {
        int result = 0;
        try {
            result = object.get(key).getAsInt();
        } catch (Exception e) {
        }
        return result;
    }

    /**
     * A missing key makes get return null, so this throws NullPointerException; a value that is
     * not an object throws IllegalStateException.
     */
    public static JsonObject getJsonObject(JsonObject object, String key) {
        return object.get(key).getAsJsonObject();
    }

    public static String getString(JsonArray array, int index, String key) {
        return getString(array.get(index).getAsJsonObject(), key);
    }

    public static JsonArray getJsonArray(JsonObject object, String key) {
        return object.get(key).getAsJsonArray();
    }
}
