/*
 * Reads the values SharedWriter stores in SharedPreferences through SharedPreferenceHelper. Most
 * strings are kept as AesHexCipher hex under one fixed key and are decrypted here, while an empty
 * or missing value is returned as it is without decryption. Booleans and a few plain strings are
 * read directly with a default. The has* methods only test the decrypted result for emptiness, and
 * several entries sit under keys combining a base name with the saved AID, so they are found only
 * while that same AID is stored.
 */
package com.tortetro.sdkcore.localdata.sharedprefs;

import android.graphics.Bitmap;
import android.text.TextUtils;

import com.tortetro.mobilesdk.AccountStore;
import com.tortetro.sdkcore.util.AesHexCipher;
import com.tortetro.sdkcore.util.GbkHexEncoder;
import com.tortetro.sdkcore.util.ImageUtils;
import com.tortetro.sdkcore.util.SdkLog;

/**
 * SharedPreference读取器
 */
public final class SharedReader extends SharedPrefsBase {

    private String TAG = "SharedReader";

    /**
     * 离线SDK是否被保存到本地
     */
    public final boolean isSaved() {
        // Defaults to false when i_s has never been written.
        return SharedPreferenceHelper.read(context, "i_s", false);
    }

    /**
     * 读取o_k标记。
     *
     * @param defaultVal 默认值
     * @return boolean 读出的布尔值
     */
    public final boolean readOkFlag(boolean defaultVal) {
        // Unlike the other flags, the caller supplies the fallback used when o_k is absent.
        return SharedPreferenceHelper.read(context, "o_k", defaultVal);
    }

    /**
     * 获取保存的用户手机号码。
     *
     * @return String
     */
    public final String getPhoneNumber() {
        /**返回读到的手机号解密后的结果*/
        String phone = SharedPreferenceHelper.read(context, "i_p_n", "");
        // An empty stored value skips decryption, so a number that was never saved comes back as
        // an empty string rather than going through the cipher.
        return !TextUtils.isEmpty(phone) ? AesHexCipher.aesDecryptHex(phone, "YOUR_AES_KEY_16B") : phone;
    }

    /**
     * 是否保存过手机号码。
     *
     * @return boolean
     */
    public final boolean hasPhoneNumber() {
        // Decrypts the stored number on every call just to test it for emptiness.
        return !TextUtils.isEmpty(getPhoneNumber());
    }

    /**
     * 是否是用户第一次登录
     */
    public final boolean isInitLogin() {
        // Defaults to false until SharedWriter.setInitLogin stores a value.
        return SharedPreferenceHelper.read(context, "i_i_l", false);
    }

    /**
     * 获取保存的登录信息
     */
    public final String getFileLoginInfo() {
        /**返回读到的登录信息解密后的结果*/
        String fileLogin = SharedPreferenceHelper.read(context, "i_f_l", "");
        return !TextUtils.isEmpty(fileLogin) ? AesHexCipher.aesDecryptHex(fileLogin, "YOUR_AES_KEY_16B") : fileLogin;}

    /**
     * 获取唯一标识此部机器的UUID。
     *
     * @return String
     */
    public final String getUuid() {
        /**返回读到的标识解密后的结果*/
        String uuid = SharedPreferenceHelper.read(context, "ca_u", "");
        return !TextUtils.isEmpty(uuid) ? AesHexCipher.aesDecryptHex(uuid, "YOUR_AES_KEY_16B") : uuid;
    }

    /**
     * 获取唯一标识此部机器的UUID编码后的值。
     *
     * @return String
     */
    public final String getEncodedUuid() {
        String uuid = getUuid();

        // With no UUID stored, the empty string is returned directly instead of being passed to
        // GbkHexEncoder.
        return TextUtils.isEmpty(uuid) ? "" : GbkHexEncoder.encode(uuid);
    }

    /**
     * 是否存储了唯一标识此部机器的UUID。
     *
     * @return boolean
     */
    public final boolean hasUuid() {
        return !TextUtils.isEmpty(getUuid());
    }

    /**
     * 是否保存过登录信息
     */
    public final boolean hasFileLoginInfo() {
        return !TextUtils.isEmpty(getFileLoginInfo());
    }

    /**
     * 获取此设备的Market Name(型号配置名称)。
     *
     * @return String
     */
    private String getOfflineDeviceModel() {
        /**返回读到的标识解密后的结果*/
        String deviceModel = SharedPreferenceHelper.read(context, "o_d_m", "");
        return !TextUtils.isEmpty(deviceModel) ? AesHexCipher.aesDecryptHex(deviceModel, "YOUR_AES_KEY_16B") : deviceModel;
    }

    /**
     * 获取保存的AID。
     *
     * @return String
     */
    public final String getAid() {
        /**返回读到的标识解密后的结果*/
        String aid = SharedPreferenceHelper.read(context, "a_i", "");
        // The AID is the base of several composite keys below, so every method that builds one
        // decrypts it again.
        return !TextUtils.isEmpty(aid) ? AesHexCipher.aesDecryptHex(aid, "YOUR_AES_KEY_16B") : aid;
    }

    /**
     * 是否保存过AID
     */
    public final boolean hasAid(){
        return !TextUtils.isEmpty(getAid());
    }

    /**
     * AccountHead
     * @return String
     */
    private String getAccountHead() {
        String head = SharedPreferenceHelper.read(context, "a_o", "");
        return !TextUtils.isEmpty(head) ? AesHexCipher.aesDecryptHex(head, "YOUR_AES_KEY_16B") : head;
    }

    /**
     * AccountMiddle
     * @return String
     */
    private String getAccountMiddle() {
        String middle = SharedPreferenceHelper.read(context, "a_r", "");
        return !TextUtils.isEmpty(middle) ? AesHexCipher.aesDecryptHex(middle, "YOUR_AES_KEY_16B") : middle;
    }

    /**
     * AccountTail
     * @return String
     */
    private String getAccountTail() {
        String tail = SharedPreferenceHelper.read(context, "a_t", "");
        return !TextUtils.isEmpty(tail) ? AesHexCipher.aesDecryptHex(tail, "YOUR_AES_KEY_16B") : tail;
    }

    /**
     * 获取账号。三段都为空时返回null。
     *
     * @return String
     */
    public final String getAccountParts() {
        // Each of the three parts is decrypted on its own, and a missing part contributes an empty
        // string.
        String p_o = "";
        String p_r = "";
        String p_t = "";

        // AccountHead
        String head = SharedPreferenceHelper.read(context, "a_o", "");
        if (!TextUtils.isEmpty(head)) {
            p_o = AesHexCipher.aesDecryptHex(head, "YOUR_AES_KEY_16B");
        }
        // AccountMiddle
        String Middle = SharedPreferenceHelper.read(context, "a_r", "");
        if (!TextUtils.isEmpty(Middle)) {
            p_r = AesHexCipher.aesDecryptHex(Middle, "YOUR_AES_KEY_16B");
        }
        // AccountTail
        String tail = SharedPreferenceHelper.read(context, "a_t", "");
        if (!TextUtils.isEmpty(tail)) {
            p_t = AesHexCipher.aesDecryptHex(tail, "YOUR_AES_KEY_16B");
        }
        // Joining the parts gives back the full, unmasked account, e.g. 1381, 234 and 5678 rejoin
        // to 13812345678, while p_n holds the masked 1381***5678.
        String accountParts = p_o + p_r + p_t;
        // The result becomes null only when all three parts are empty, so callers get either null
        // or a possibly partial account.
        if (TextUtils.isEmpty(p_o) && TextUtils.isEmpty(p_r) && TextUtils.isEmpty(p_t)) {
            accountParts = null;
        }
        return accountParts;
    }

    /**
     * 是否存储过登录用的账号。
     *
     * @return boolean
     */
    public final boolean hasAccountParts() {
        // TextUtils.isEmpty treats the null from getAccountParts as empty, so this is false when
        // no part is stored.
        return !TextUtils.isEmpty(getAccountParts());
    }

    /**
     * 获取保存的密码。
     *
     * @return String
     */
    public final String getPassword() {
        /**返回读到的密码解密后的结果*/
        String password = SharedPreferenceHelper.read(context, "n_n_u", "");
        // SharedWriter.setPassword uppercases before encrypting, so the decrypted value is the
        // uppercase form of what was passed in.
        return !TextUtils.isEmpty(password) ? AesHexCipher.aesDecryptHex(password, "YOUR_AES_KEY_16B") : password;
    }

    /**
     * 是否存储过密码。
     *
     * @return boolean
     */
    public final boolean hasPassword() {
        return !TextUtils.isEmpty(getPassword());
    }

    /**
     * 获取保存的值，key转为小写；key为空时返回空串。
     *
     * @param key
     * @return String
     */
    public final String getStoredValue(String key) {
        String value = "";
        // Lowercasing matches the writer and the cleaner, so Token and token address the same
        // AccountStore entry.
        String sKey = key.toLowerCase();
        // For an empty key the AccountStore lookup is skipped and the empty string is returned.
        if (!TextUtils.isEmpty(sKey)) {
            value = AccountStore.getInstance(context).getValue(sKey);
        }
        return value;
    }

    /**
     * 获取别名，即用户修改的昵称。
     *
     * @return String
     */
    private String getAlias() {
        /**返回读到的别名解密后的结果*/
        String alias = SharedPreferenceHelper.read(context, "alias", "");
        return !TextUtils.isEmpty(alias) ? AesHexCipher.aesDecryptHex(alias, "YOUR_AES_KEY_16B") : alias;
    }

    /**
     * 获取当前登录用户的名字。
     *
     * @return String
     */
    public final String getLoginName() {
        String loginName = "";
        // is_acc_login defaults to true, so until SharedWriter.setIsAccLogin(false) runs, the name
        // comes from the stored account parts.
        boolean isAccLogin = SharedPreferenceHelper.read(context, "is_acc_login", true);
        if (!isAccLogin) {
            // For a non-account login a non-empty decrypted alias wins; otherwise it falls back to
            // the account parts, which may be null.
            loginName = TextUtils.isEmpty(getAlias()) ? getAccountParts() : getAlias();
        } else {
            loginName = getAccountParts();
        }
        return loginName;
    }

    /**
     * 获取首次注册（后）登录的用户的登录结果。
     *
     * @return boolean
     */
    public final boolean isFirstRegResult() {
        return SharedPreferenceHelper.read(context, "i_f_r_r", false);
    }

    /**
     * 获取录音级别。
     *
     * @return int
     */
    public final int getRecordLevel() {
        // Stays 1 when no AID is stored or nothing was saved for the current AID.
        int level = 1;
        if (hasAid()) {
            // The key is the AID followed by r_l_s, e.g. AID 1001 gives 1001r_l_s, which matches
            // SharedWriter.setRecordLevel.
            String key = getAid() + "r_l_s";
            String recordLevel = SharedPreferenceHelper.read(context, key, "");
            if (!TextUtils.isEmpty(recordLevel)) {
                recordLevel = AesHexCipher.aesDecryptHex(recordLevel, "YOUR_AES_KEY_16B");
                // A decrypted value that is not a decimal integer makes parseInt throw
                // NumberFormatException out of this method.
                level = Integer.parseInt(recordLevel);
            }
        }
        return level;
    }

    /**
     * 读取按AID保存的渠道配置名称
     *
     * @return
     */
    public final String getChannelConfigName() {
        String fileName = "";
        if (hasAid()) {
            // The key is the AID followed by c_c_n, e.g. 1001c_c_n, so after switching AID the
            // earlier account's name is no longer read.
            String key = getAid() + "c_c_n";
            String encName = SharedPreferenceHelper.read(context, key, "");
            if (!TextUtils.isEmpty(encName)) {
                fileName = AesHexCipher.aesDecryptHex(encName, "YOUR_AES_KEY_16B");
            }
        }
        return fileName;
    }

    /**
     * 读取按AID保存的渠道配置路径
     *
     * @return
     */
    public final String getChannelConfigPath() {
        String filePath = "";
        if (hasAid()) {
            // Same scheme with the c_c_p suffix; SharedWriter.setChannelConfig writes the name and
            // the path together.
            String key = getAid() + "c_c_p";
            String encPath = SharedPreferenceHelper.read(context, key, "");
            if (!TextUtils.isEmpty(encPath)) {
                filePath = AesHexCipher.aesDecryptHex(encPath, "YOUR_AES_KEY_16B");
            }
        }
        return filePath;
    }

    /**
     * 获取保存的SSO session id。
     *
     * @return String
     */
    public final String getSsoSessionId() {
        /**返回读到的SessionID解密后的结果*/
        String ssoSessionId = SharedPreferenceHelper.read(context, "sso_s_i", "");
        return !TextUtils.isEmpty(ssoSessionId) ? AesHexCipher.aesDecryptHex(ssoSessionId, "YOUR_AES_KEY_16B") : ssoSessionId;
    }

    /**
     * 读取按AID保存的c_p值（解密后）。
     */
    private String getCachedPassword() {
        // Here the AID comes after c_p, e.g. c_p1001, the reverse of the order used for r_l_s,
        // c_c_n and c_c_p; SharedWriter.setCachedPassword builds the same key.
        String key = "" + "c_p" + getAid();
        String encPass = SharedPreferenceHelper.read(context, key, "");
        return !TextUtils.isEmpty(encPass) ? AesHexCipher.aesDecryptHex(encPass, "YOUR_AES_KEY_16B") : encPass;
    }

    /**
     * 获取缓存的图片。
     *
     * @return bitmap(null if false to get pic)
     */
    public final Bitmap getCachedHeadIcon() {
        Bitmap bitmap = null;
        // Reads the Base64 string PicDownloadTask stores under c_headIcon plus the AID; null is
        // returned when nothing is stored.
        String key = "c_headIcon" + getAid();
        String strImage = SharedPreferenceHelper.read(context, key, "");
        if (!TextUtils.isEmpty(strImage)) {
            bitmap = ImageUtils.decodeBase64(strImage);
        }
        return bitmap;
    }

    /**
     * 是否做过handshake。
     */
    private boolean isHandshakeDone() {
        return SharedPreferenceHelper.read(context, "m_h", false);
    }

    /**
     * m_h为true时清除Session并重置m_h值为false。
     */
    public final void resetIfHandshakeDone() {
        // Reads m_h directly. When it is set, the session keys listed in
        // SharedCleaner.clearSession are removed and m_h is written back to false, so a second
        // call does nothing until SharedWriter.setHandshakeDone(true) runs again.
        if (SharedPreferenceHelper.read(context, "m_h", false)) {
            new SharedCleaner().clearSession();
            new SharedWriter().setHandshakeDone(false);
        }
    }

    /**
     * 获取SessionId。
     *
     * @return String
     */
    public final String getSessionId() {
        /**返回读到的SessionID解密后的结果*/
        String sessionId = SharedPreferenceHelper.read(context, "s_i", "");
        return !TextUtils.isEmpty(sessionId) ? AesHexCipher.aesDecryptHex(sessionId, "YOUR_AES_KEY_16B") : sessionId;
    }

    /**
     * 获取保存的真实身份状态（解密后）。
     */
    public final String getRealOpenStatus() {
        /**返回读到的值解密后的结果*/
        String realOpenStatus = SharedPreferenceHelper.read(context, "r_o_s", "");
        return !TextUtils.isEmpty(realOpenStatus) ? AesHexCipher.aesDecryptHex(realOpenStatus, "YOUR_AES_KEY_16B") : realOpenStatus;
    }

    /**
     * 获取保存的真实身份信息（解密后）。
     */
    public final String getRealAuthUser() {
        String realAuthUser = SharedPreferenceHelper.read(context, "r_a_u", "");
        return !TextUtils.isEmpty(realAuthUser) ? AesHexCipher.aesDecryptHex(realAuthUser, "YOUR_AES_KEY_16B") : realAuthUser;
    }

    /**
     * 获取保存的用户信息（解密后）。
     */
    public final String getUserData() {
        String userData = SharedPreferenceHelper.read(context, "u_d", "");
        return !TextUtils.isEmpty(userData) ? AesHexCipher.aesDecryptHex(userData, "YOUR_AES_KEY_16B") : userData;
    }

    /**
     * 获取手机邮箱登录的账号
     */
    public final String getAccount() {
        /**返回读到的账号解密后的结果*/
        String account = SharedPreferenceHelper.read(context, "p_n", "");
        // Unlike the other getters, errors from decryption are caught here: the error is logged
        // and the still-encrypted stored hex is returned.
        if (!TextUtils.isEmpty(account)) {
            try {
                account = AesHexCipher.aesDecryptHex(account, "YOUR_AES_KEY_16B");
            } catch (Exception e) {
                SdkLog.error(TAG, e.getMessage(), e);
            }
        }
        // The value comes from p_n, which SharedWriter.setAccount fills with the masked account,
        // e.g. 1381***5678.
        return account;
    }

    /**
     * 获取手机邮箱登录的昵称
     */
    public final String getNickName() {
        String nickName = SharedPreferenceHelper.read(context, "n_n", "");
        return !TextUtils.isEmpty(nickName) ? AesHexCipher.aesDecryptHex(nickName, "YOUR_AES_KEY_16B") : nickName;
    }

    /**
     * 手机、邮箱登陆状态判断
     *
     * @return boolean
     */
    public final boolean isLoggedIn() {
        boolean result = false;
        // True only when the SSO session id, AID, masked account, session id and user data are all
        // non-empty after decryption; if any one is missing, the result is false.
        if (!(TextUtils.isEmpty(getSsoSessionId())
                || TextUtils.isEmpty(getAid())
                || TextUtils.isEmpty(getAccount())
                || TextUtils.isEmpty(getSessionId())
                || TextUtils.isEmpty(getUserData()))
           ) {
            result = true;
        }
        return result;
    }

    /**
     * 获取保存的c_f_l值
     *
     * @return String
     */
    public final String getCachedFileL() {
        // Stored in plain text, like the device UUID, IMEI and u_d_s values below.
        return SharedPreferenceHelper.read(context, "c_f_l", "");
    }

    /**
     * 获取uuid
     */
    public final String getDeviceUuid() {
        return SharedPreferenceHelper.read(context, "de_u", "");
    }

    /**
     * 获取保存的IMEI，没有则为空
     */
    public final String getImei(){
        return SharedPreferenceHelper.read(context, "e_c_e", "");
    }

    /**
     * snailLog uuid
     */
    public final String getSnailLogDeviceUuid() {
        return SharedPreferenceHelper.read(context, "u_d_s", "");
    }

    /**
     * 获取cp设置的渠道号
     */
    public final String getChannelId() {
        // Defaults to "0" when no channel id has been saved, and ManifestReader.getMediaId falls
        // back to this value.
        return SharedPreferenceHelper.read(context, "c_channelid", "0");
    }

    /**
     * 获取sso的token
     */
    private String getSsoToken() {
        return SharedPreferenceHelper.read(context, "sso", "");
    }

    /**
     * 是否是绑定的邮箱
     */
    private boolean isEmailEnabled() {
        return SharedPreferenceHelper.read(context, "i_em", false);
    }
}
