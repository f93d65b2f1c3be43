/*
 * Removes SharedPreferences entries by key through SharedPreferenceHelper.clear, using the same
 * literal keys SharedWriter writes, and passes lowercased keys on to AccountStore. clearSession
 * wipes the session, user, identity and nickname entries in one pass but leaves the AID, UUID and
 * account parts in place. SharedReader.resetIfHandshakeDone calls it before writing m_h back to
 * false.
 */
package com.tortetro.sdkcore.localdata.sharedprefs;

import android.text.TextUtils;

import com.tortetro.mobilesdk.AccountStore;

/**
 * 此类可以清空shared里的内容。
 */
public final class SharedCleaner extends SharedPrefsBase {

    /**
     * 删除AID
     */
    private void clearAid() {
        SharedPreferenceHelper.clear(context, "a_i");
    }

    /**
     * 删除别名
     */
    private void clearAlias() {
        SharedPreferenceHelper.clear(context, "alias");
    }

    /**
     * 删除登录信息
     */
    public final void clearFileLogin() {
        SharedPreferenceHelper.clear(context, "i_f_l");
    }

    /**
     * 删除手机号码
     */
    public final void clearPhoneNumber() {
        SharedPreferenceHelper.clear(context, "i_p_n");
    }

    /**
     * 删除机型设备
     */
    public final void clearOfflineDeviceModel() {
        SharedPreferenceHelper.clear(context, "o_d_m");
    }

    /**
     * 按小写的key交给AccountStore处理，key为空时不做处理。
     */
    public final void saveStoredValue(String key) {
        // Empty or null keys are ignored; lowercasing keeps the key in line with
        // SharedWriter.setStoredValue and SharedReader.getStoredValue.
        if (!TextUtils.isEmpty(key)) {
            String sKey = key.toLowerCase();
            AccountStore.getInstance(context).saveValue(context, sKey);
        }
    }

    /**
     * 清除Session
     */
    public final void clearSession() {
        // Removing s_i, sso_s_i or u_d is enough on its own to make SharedReader.isLoggedIn return
        // false.
        SharedPreferenceHelper.clear(context, "t_k");
        SharedPreferenceHelper.clear(context, "s_i");
        SharedPreferenceHelper.clear(context, "sso_s_i");
        SharedPreferenceHelper.clear(context, "sso");
        SharedPreferenceHelper.clear(context, "u_d");
        SharedPreferenceHelper.clear(context, "r_a_u");
        SharedPreferenceHelper.clear(context, "r_o_s");
        SharedPreferenceHelper.clear(context, "i_em");
        SharedPreferenceHelper.clear(context, "c_p");
        SharedPreferenceHelper.clear(context, "n_n");
    }

    /**
     * 清除AID和UUID。
     */
    public final void clearAidAndUuid() {
        // Entries keyed by the AID, such as 1001r_l_s, are not removed here; SharedReader finds
        // them again only if the same AID is saved later.
        SharedPreferenceHelper.clear(context, "a_i");
        SharedPreferenceHelper.clear(context, "ca_u");
    }
}
