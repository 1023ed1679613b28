package com.ak.base.utils;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * json 工具，读写失败时不抛出异常
 */
public final class JsonUtils {

    private JsonUtils() {
    }

    public static void put(JSONObject json, String key, Object value) {
        try {
            // put throws for NaN or infinite numbers. That failure is swallowed and the key is
            // left as it was.
            json.put(key, value);
        } catch (Throwable ignore) {
        }
    }

    /**
     * @return 不存在或不是 JSONObject 时返回 null
     */
    public static JSONObject getJsonObject(JSONObject json, String key) {
        return json == null ? null : json.optJSONObject(key);
    }

    public static JSONObject getJsonObject(JSONArray array, int index) {
        return array == null ? null : array.optJSONObject(index);
    }

    /**
     * @return 不存在或不是 JSONArray 时返回空数组
     */
    public static JSONArray getJsonArray(JSONObject json, String key) {
        JSONArray array = json == null ? null : json.optJSONArray(key);
        // The empty array is new and not attached to json, so adding to it changes nothing there.
        return array == null ? new JSONArray() : array;
    }
}
