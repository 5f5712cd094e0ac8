// Stand-in for the KF5 help desk SDK (com.kf5.sdk): JSON reading that never throws.
package com.kf5.sdk.system.utils;

import org.json.JSONException;
import org.json.JSONObject;

public class SafeJson {
    /** An empty object when the text is not a JSON object. */
    public static JSONObject parseObj(String json) {
        try {
            return new JSONObject(json);
        } catch (JSONException | NullPointerException e) {
            return new JSONObject();
        }
    }

    /** -1 when the key is missing or not a number. */
    public static int safeInt(JSONObject object, String key) {
        return object == null ? -1 : object.optInt(key, -1);
    }

    public static JSONObject safeObject(JSONObject object, String key) {
        return object == null ? null : object.optJSONObject(key);
    }
}
