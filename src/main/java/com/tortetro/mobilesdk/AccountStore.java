/*
 * Keeps the list of saved accounts as one JSON array string in a private SharedPreferences file.
 * Each element holds "n" for the name, "v" for the stored value and "s" for the flag. Every public
 * method reloads the whole array. Writes rebuild the array and commit it synchronously. The
 * synchronized methods serialize read-modify-write cycles on one instance.
 */
package com.tortetro.mobilesdk;

import android.content.Context;
import android.content.SharedPreferences;

import com.tortetro.sdkcore.model.ResponseData;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 本机保存过的账号：账号名、密码摘要和首次注册标记。最近保存的账号排在最前，账号名不区分大小写。
 */
public final class AccountStore {

    private static final String PREFS_NAME = "snail_accounts";

    private static final String ACCOUNTS_KEY = "accounts";

    private static AccountStore instance;

    private final Context context;

    private AccountStore(Context context) {
        this.context = context;
    }

    /**
     * 每个应用Context一个实例
     */
    public static synchronized AccountStore getInstance(Context context) {
        Context appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        // A call with a different application context replaces the singleton, so later callers
        // work against the new context's preferences.
        if (instance == null || instance.context != appContext) {
            instance = new AccountStore(appContext);
        }
        return instance;
    }

    private SharedPreferences prefs(Context c) {
        // A null argument falls back to the context captured at construction.
        return (c != null ? c : context).getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /**
     * A missing key or text that is not a JSON array both yield an empty array, so callers never
     * see null.
     */
    private JSONArray load(Context c) {
        String text = prefs(c).getString(ACCOUNTS_KEY, null);
        if (text != null) {
            try {
                return new JSONArray(text);
            } catch (JSONException e) {
                // an unreadable list counts as empty
            }
        }
        return new JSONArray();
    }

    private JSONObject find(JSONArray accounts, String key) {
        for (int i = 0; i < accounts.length(); i++) {
            JSONObject item = accounts.optJSONObject(i);
            // The name match ignores case and returns the first hit. A null key never matches,
            // because equalsIgnoreCase(null) is false.
            if (item != null && item.optString("n").equalsIgnoreCase(key)) {
                return item;
            }
        }
        return null;
    }

    /**
     * 去掉某个账号后的列表
     */
    private JSONArray without(JSONArray accounts, String key) {
        JSONArray rest = new JSONArray();
        for (int i = 0; i < accounts.length(); i++) {
            JSONObject item = accounts.optJSONObject(i);
            // Entries that are not JSON objects are dropped as well, so every rewrite also
            // discards malformed elements.
            if (item != null && !item.optString("n").equalsIgnoreCase(key)) {
                rest.put(item);
            }
        }
        return rest;
    }

    /**
     * 保存的密码摘要，没有保存时为空串
     */
    public synchronized String getValue(String key) {
        JSONObject item = find(load(null), key);
        // The empty string is returned both for an unknown account and for an entry that has no
        // "v".
        return item == null ? "" : item.optString("v");
    }

    /**
     * 保存账号，已有的同名账号被替换并移到最前
     *
     * @param key 账号名
     * @param value 密码摘要
     * @param first 首次注册的账号
     */
    public synchronized void putValue(Context c, String key, String value, boolean first) {
        // The new entry is put first, then the rest keep their order. For example, with stored [b,
        // A], putting "a" gives [a, b].
        JSONArray accounts = new JSONArray();
        try {
            accounts.put(new JSONObject().put("n", key).put("v", value == null ? "" : value).put("s", first));
        } catch (JSONException e) {
            // If building the entry fails, nothing is written and the stored list stays as it was.
            return;
        }
        JSONArray rest = without(load(c), key);
        for (int i = 0; i < rest.length(); i++) {
            accounts.put(rest.opt(i));
        }
        // commit() writes synchronously, so the next load on any thread sees the new list.
        prefs(c).edit().putString(ACCOUNTS_KEY, accounts.toString()).commit();
    }

    /**
     * 删除保存的账号
     */
    public synchronized void saveValue(Context c, String key) {
        // Rewrites the list without every case-insensitive match of key; an unknown key leaves the
        // same content.
        prefs(c).edit().putString(ACCOUNTS_KEY, without(load(c), key).toString()).commit();
    }

    /**
     * 账号保存时是否带有首次注册标记
     */
    public synchronized boolean isPasswordSaved(String key) {
        JSONObject item = find(load(null), key);
        // Returns the "s" flag that putValue stored as first, and false when the account is
        // absent.
        return item != null && item.optBoolean("s");
    }

    /**
     * 保存的全部账号，最近保存的在前；title为账号名，enabled为首次注册标记
     */
    public synchronized List<ResponseData> getAccounts() {
        JSONArray accounts = load(null);
        List<ResponseData> list = new ArrayList<ResponseData>();
        for (int i = 0; i < accounts.length(); i++) {
            JSONObject item = accounts.optJSONObject(i);
            if (item != null) {
                ResponseData data = new ResponseData();
                data.title = item.optString("n");
                // The stored value is never copied into ResponseData; only the name and flag leave
                // this class.
                data.enabled = item.optBoolean("s");
                list.add(data);
            }
        }
        return list;
    }
}
