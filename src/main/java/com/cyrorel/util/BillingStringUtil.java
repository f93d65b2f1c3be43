/*
 * A static helper that parses a server reply as JSON and extracts one field, turning any parse
 * error into an empty string.
 */
package com.cyrorel.util;

import org.json.JSONObject;

/**
 * Reads values from the billing server's replies.
 */
public final class BillingStringUtil {

    /**
     * The phone number ("mobile") in an imsiQuery reply, or "" when the reply has none.
     */
    public static String updataThreeString(String reply) {
        try {
            JSONObject json = new JSONObject(reply);
            // isNull covers both a missing key and a JSON null; without it, {"mobile":null} would
            // come back as the text "null" instead of "".
            return json.isNull("mobile") ? "" : json.optString("mobile", "");
        } catch (Exception e) {
            return "";
        }
    }
}
