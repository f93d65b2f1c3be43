/*
 * Each getter returns the default for a null object, a null key, a missing key or a JSON null, and
 * otherwise hands off to the matching org.json opt method.
 */
package com.tortetro.sdkcore.util;

import org.json.JSONObject;

/**
 * Reads a value from a JSON object, giving the default when the key is missing, null or of
 * another type.
 */
public final class JSONHelper {

    public static String getStringOrDefault(JSONObject json, String key, String def) {
        if (json == null || key == null || json.isNull(key)) {
            return def;
        }
        return json.optString(key, def);
    }

    public static int getIntOrDefault(JSONObject json, String key, int def) {
        if (json == null || key == null || json.isNull(key)) {
            return def;
        }
        // optInt converts compatible values, so "12" gives 12 and 3.9 gives 3. Text that is not a
        // number gives def.
        return json.optInt(key, def);
    }

    public static boolean getBooleanOrDefault(JSONObject json, String key, boolean def) {
        if (json == null || key == null || json.isNull(key)) {
            return def;
        }
        return json.optBoolean(key, def);
    }
}
