/*
 * Writes the values SharedReader reads back, mostly by encrypting strings with AesHexCipher under
 * one fixed key and saving the hex through SharedPreferenceHelper; booleans and a few identifiers
 * are stored unencrypted. Several writes are keyed by the AID currently stored, so setAid has to
 * run first for setRecordLevel, setChannelConfig and setCachedPassword to save anywhere the reader
 * will look under that AID. setAccount splits the account into three encrypted parts plus a masked
 * copy. setCachedPassword also starts a background image download with its argument as the URL.
 */
package com.tortetro.sdkcore.localdata.sharedprefs;

import android.text.TextUtils;

import com.tortetro.mobilesdk.AccountStore;
import com.tortetro.sdkcore.util.AesHexCipher;

/**
 * SharedPreferences写入器
 */
public final class SharedWriter extends SharedPrefsBase {

    /**
     * 标记i_s为已保存（始终写入true）。
     */
    public final void setIsSaved(boolean saved) {
        SharedPreferenceHelper.save(context, "i_s", true);
    }

    /**
     * 设置此设备的Market Name(型号标注配置名称)
     */
    public final void setOfflineDeviceModel(String deviceModel) {
        String enModel = AesHexCipher.aesEncryptHex(deviceModel, "YOUR_AES_KEY_16B");
        SharedPreferenceHelper.save(context, "o_d_m", enModel);
    }

    /**
     * 保存别名（加密）。
     *
     * @param alias
     */
    public final void setAlias(String alias) {
        String encAlias = AesHexCipher.aesEncryptHex(alias, "YOUR_AES_KEY_16B");
        SharedPreferenceHelper.save(context, "alias", encAlias);
    }

    private final void setAccountHead(String head) {
        String encHead = AesHexCipher.aesEncryptHex(head, "YOUR_AES_KEY_16B");
        SharedPreferenceHelper.save(context, "a_o", encHead);
    }

    private final void setAccountMiddle(String middle) {
        String encMiddle = AesHexCipher.aesEncryptHex(middle, "YOUR_AES_KEY_16B");
        SharedPreferenceHelper.save(context, "a_r", encMiddle);
    }

    private final void setAccountTail(String tail) {
        String encTail = AesHexCipher.aesEncryptHex(tail, "YOUR_AES_KEY_16B");
        SharedPreferenceHelper.save(context, "a_t", encTail);
    }

    /**
     * Splits the account into head, middle and tail, saves each non-empty part encrypted under
     * a_o, a_r and a_t, and returns the masked form.
     */
    private String maskAndSaveAccount(String account) {
        String head = null;
        String middle = null;
        String tail = null;
        int length = account.length();
        StringBuilder builder = new StringBuilder();
        // With three characters, the middle one is hidden by a single asterisk, e.g. abc gives
        // head a, middle b, tail c and the masked a*c.
        if (length == 3) {
            head = account.substring(0, 1);
            tail = account.substring(2, 3);
            middle = account.substring(1, 2);
            account = builder.append(head).append("*").append(tail).toString();
        } else if (length > 3) {
            // Even lengths hide the middle two characters behind three asterisks, e.g. abcdef
            // splits at 2 and 4 into ab, cd and ef and masks to ab***ef.
            if (length % 2 == 0) {
                head = account.substring(0, (length - 2) / 2);
                tail = account.substring((length + 2) / 2, length);
                middle = account.substring((length - 2) / 2, (length + 2) / 2);
                account = builder.append(head).append("***").append(tail).toString();
            } else if (length % 2 == 1) {
                head = account.substring(0, (length - 3) / 2);
                tail = account.substring((length + 3) / 2, length);
                middle = account.substring((length - 3) / 2, (length + 3) / 2);
                account = builder.append(head).append("***").append(tail).toString();
            }
        }

        // 设置账号
        // 前半部分
        if (!TextUtils.isEmpty(head)) {
            head = AesHexCipher.aesEncryptHex(head, "YOUR_AES_KEY_16B");
            SharedPreferenceHelper.save(context, "a_o", head);

        }
        // 中间部分
        if (!TextUtils.isEmpty(middle)) {
            middle = AesHexCipher.aesEncryptHex(middle, "YOUR_AES_KEY_16B");
            SharedPreferenceHelper.save(context, "a_r", middle);
        }
        // 后半部分
        if (!TextUtils.isEmpty(tail)) {
            tail = AesHexCipher.aesEncryptHex(tail, "YOUR_AES_KEY_16B");
            SharedPreferenceHelper.save(context, "a_t", tail);
        }


        // Accounts shorter than three characters match no branch, so no parts are written, earlier
        // a_o, a_r and a_t values stay in place, and the account is returned unmasked.
        return account;
    }

    /**
     * 保存账号：先分段保存，再加密保存掩码后的账号。
     */
    public final void setAccount(String account) {
        // The parts are written before p_n, so SharedReader.getAccountParts yields the full
        // account while getAccount yields the masked one.
        String masked = maskAndSaveAccount(account);
        String enc = AesHexCipher.aesEncryptHex(masked, "YOUR_AES_KEY_16B");
        SharedPreferenceHelper.save(context, "p_n", enc);
    }

    /**
     * 按小写的key保存某个值，key为空时不保存。
     */
    public final void setStoredValue(String key, String value, boolean isEncryped) {
        if (!TextUtils.isEmpty(key)) {
            // Lowercased so the reader finds the value whatever casing the caller used; isEncryped
            // is passed to AccountStore unchanged.
            String sKey = key.toLowerCase();
            AccountStore.getInstance(context).putValue(context, sKey, value, isEncryped);
        }
    }

    /**
     * 保存aid。
     */
    public final void setAid(String aid) {
        String enc = AesHexCipher.aesEncryptHex(aid, "YOUR_AES_KEY_16B");
        SharedPreferenceHelper.save(context, "a_i", enc);
    }

    /**
     * 保存密码（转为大写后加密）。
     */
    public final void setPassword(String password) {
        // Uppercasing cannot be undone: a password such as aB3 reads back from
        // SharedReader.getPassword as AB3.
        String enc = AesHexCipher.aesEncryptHex(password.toUpperCase(), "YOUR_AES_KEY_16B");
        SharedPreferenceHelper.save(context, "n_n_u", enc);
    }

    /**
     * 保存是否是账号模式登录过。
     */
    public final void setIsAccLogin(boolean isAccLogin) {
        SharedPreferenceHelper.save(context, "is_acc_login", isAccLogin);
    }

    /**
     * 保存第一次注册信息登陆结果。
     */
    public final void setFirstRegResult(boolean flushLogged) {
        SharedPreferenceHelper.save(context, "i_f_r_r", flushLogged);
    }

    /**
     * 保存o_k标记。
     *
     * @param val 用于保存的值
     */
    public final void setOkFlag(boolean val) {
        SharedPreferenceHelper.save(context, "o_k", val);
    }

    /**
     * 保存是否绑定邮箱
     */
    public final void setEmailEnabled(boolean isEmailed) {
        SharedPreferenceHelper.save(context, "i_em", isEmailed);
    }

    /**
     * 保存UUID。
     */
    public final void setUuid(String uuid) {
        String enc = AesHexCipher.aesEncryptHex(uuid, "YOUR_AES_KEY_16B");
        SharedPreferenceHelper.save(context, "ca_u", enc);
    }

    /**
     * 是否是第一次登录
     */
    public final void setInitLogin(boolean isInitLogin) {
        SharedPreferenceHelper.save(context, "i_i_l", isInitLogin);
    }

    /**
     * 保存登录信息（加密）
     */
    public final void setFileLoginInfo(String fileLoginInfo) {
        String enc = AesHexCipher.aesEncryptHex(fileLoginInfo, "YOUR_AES_KEY_16B");
        SharedPreferenceHelper.save(context, "i_f_l", enc);
    }

    /**
     * 保存用户手机号码（加密）
     */
    public final void setPhoneNumber(String phoneNumber) {
        String enc = AesHexCipher.aesEncryptHex(phoneNumber, "YOUR_AES_KEY_16B");
        SharedPreferenceHelper.save(context, "i_p_n", enc);
    }

    /**
     * 保存当前设置的录音等级，有AID时才保存。
     *
     * @param newLevel
     */
    public final void setRecordLevel(int newLevel) {
        // A fresh SharedReader supplies the AID; without a stored AID the level is not written and
        // getRecordLevel keeps returning 1.
        SharedReader reader = new SharedReader();
        if (reader.hasAid()) {
            // Builds AID plus r_l_s, e.g. level 3 for AID 1001 is saved encrypted under 1001r_l_s.
            String key = reader.getAid() + "r_l_s";
            String recordsLevel = String.valueOf(newLevel);
            String encLevel = AesHexCipher.aesEncryptHex(recordsLevel, "YOUR_AES_KEY_16B");
            SharedPreferenceHelper.save(context, key, encLevel);
        }
    }

    /**
     * 按AID保存渠道配置名称和路径，有AID时才保存
     *
     * @param fileName
     * @param filePath
     */
    public final void setChannelConfig(String fileName, String filePath) {
        SharedReader reader = new SharedReader();
        // The name and the path are both skipped when no AID is stored; otherwise they go under
        // keys such as 1001c_c_n and 1001c_c_p, with the AID decrypted again for each key.
        if (reader.hasAid()) {
            String encName = AesHexCipher.aesEncryptHex(fileName, "YOUR_AES_KEY_16B");
            String nameKey = reader.getAid() + "c_c_n";
            SharedPreferenceHelper.save(context, nameKey, encName);
            String encPath = AesHexCipher.aesEncryptHex(filePath, "YOUR_AES_KEY_16B");
            String pathKey = reader.getAid() + "c_c_p";
            SharedPreferenceHelper.save(context, pathKey, encPath);
        }
    }

    /**
     * 保存SSO session id。
     */
    public final void setSsoSessionId(String sessionId) {
        String enc = AesHexCipher.aesEncryptHex(sessionId, "YOUR_AES_KEY_16B");
        SharedPreferenceHelper.save(context, "sso_s_i", enc);
    }

    private void startPicDownload(String url) {
        // Runs PicDownloadTask on a new thread, so this returns before the download and its save
        // finish, and the icon is keyed by the AID current when the download completes.
        new Thread(new PicDownloadTask(this, url)).start();
    }

    /**
     * 在后台下载该地址的图片，并按AID加密保存此值。
     */
    public final void setCachedPassword(String password) {
        // The download is started first and runs alongside the save below.
        this.startPicDownload(password);
        SharedReader reader = new SharedReader();
        String encPass = AesHexCipher.aesEncryptHex(password, "YOUR_AES_KEY_16B");
        // The key is c_p followed by the AID, e.g. c_p1001; with no AID stored getAid returns an
        // empty string and the key is just c_p.
        String key = "" + "c_p" + reader.getAid();
        SharedPreferenceHelper.save(context, key, encPass);
    }

    /**
     * 保存是否做过handshake。
     */
    public final void setHandshakeDone(boolean done) {
        SharedPreferenceHelper.save(context, "m_h", done);
    }

    /**
     * 保存SessionId，进行了加密，请相应的解密动作。
     */
    public final void setSessionId(String sessionId) {
        String enc = AesHexCipher.aesEncryptHex(sessionId, "YOUR_AES_KEY_16B");
        SharedPreferenceHelper.save(context, "s_i", enc);
    }

    /**
     * 保存真实身份状态，加密。
     */
    public final void setRealOpenStatus(String realOpenStatus) {
        String enc = AesHexCipher.aesEncryptHex(realOpenStatus, "YOUR_AES_KEY_16B");
        SharedPreferenceHelper.save(context, "r_o_s", enc);
    }

    /**
     * 保存真实身份信息，加密。
     */
    public final void setRealAuthUser(String realAuthUser) {
        String enc = AesHexCipher.aesEncryptHex(realAuthUser, "YOUR_AES_KEY_16B");
        SharedPreferenceHelper.save(context, "r_a_u", enc);
    }

    /**
     * 保存用户信息，加密。
     */
    public final void setUserData(String userData) {
        String enc = AesHexCipher.aesEncryptHex(userData, "YOUR_AES_KEY_16B");
        SharedPreferenceHelper.save(context, "u_d", enc);
    }

    /**
     * 保存昵称
     */
    public final void setNickName(String nickName) {
        String enc = AesHexCipher.aesEncryptHex(nickName, "YOUR_AES_KEY_16B");
        SharedPreferenceHelper.save(context, "n_n", enc);
    }

    /**
     * 保存uuid
     */
    public final void setDeviceUuid(String de_u) {
        // Saved without encryption, matching the plain read in SharedReader.getDeviceUuid; the
        // IMEI, u_d_s, channel id and c_f_l writes below are plain as well.
        SharedPreferenceHelper.save(context, "de_u", de_u);
    }

    /**
     * 保存IMEI
     */
    public final void setImei(String cimei){
        SharedPreferenceHelper.save(context, "e_c_e", cimei);
    }

    /**
     * 保存snailLog deviceUuid
     */
    public final void setSnailLogDeviceUuid(String uuid) {
        SharedPreferenceHelper.save(context, "u_d_s", uuid);
    }

    /**
     * 保存调用SDK时设置的渠道号（str）
     */
    public final void setChannelId(String channelId) {
        // SharedReader.getChannelId returns "0" until this runs, and ManifestReader uses this
        // value when the manifest has no media_id.
        SharedPreferenceHelper.save(context, "c_channelid", channelId);
    }

    public final void setCachedFileL(String fileL) {
        SharedPreferenceHelper.save(context, "c_f_l", fileL);
    }

    private void setSsoToken(String ssoToken) {
        SharedPreferenceHelper.save(context, "sso", ssoToken);
    }

}
