/*
 * Reads and writes two strings in one private SharedPreferences file. Each getter returns "" when
 * nothing is stored yet, and the class stores text exactly as given, leaving any encryption to the
 * caller.
 */
package com.cyrorel.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The billing side's settings: its saved account list and the current account (both encrypted
 * text), kept in the app's preferences.
 */
public final class BillingConfiguration {
    /**
     * Renaming the file or either key makes previously saved values unreachable.
     */
    private static final String PREFS_NAME = "cyrorel_billing_configuration";
    private static final String KEY_ACCOUNT = "account";
    private static final String KEY_CURRENT_ACCOUNT = "current_account";

    private final SharedPreferences prefs;

    public BillingConfiguration(Context context) {
        prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public final String getAccount() {
        return prefs.getString(KEY_ACCOUNT, "");
    }

    public final void setAccount(String account) {
        // commit writes synchronously before returning; its boolean result is ignored.
        prefs.edit().putString(KEY_ACCOUNT, account).commit();
    }

    public final String getCurrentAccount() {
        return prefs.getString(KEY_CURRENT_ACCOUNT, "");
    }

    public final void setCurrentAccount(String account) {
        // Same synchronous commit as setAccount, under the second key.
        prefs.edit().putString(KEY_CURRENT_ACCOUNT, account).commit();
    }
}
