/*
 * Base class for SharedReader, SharedWriter and SharedCleaner: it gives each instance a context
 * and lists the preference key names with their meanings. Keys described as combined with the AID
 * are built by string concatenation, with the AID before the key for r_l_s, c_c_n and c_c_p and
 * after it for c_p.
 */
package com.tortetro.sdkcore.localdata.sharedprefs;

import android.content.Context;

import com.tortetro.sdkcore.entry.SdkEntry;

/**
 * SharedPreference基类
 */
public class SharedPrefsBase {

    /**
     * Fetched from the SdkEntry singleton each time an instance is constructed, so the readers and
     * writers created per call use whatever context SdkEntry holds at that moment.
     */
    protected Context context = SdkEntry.getInstance().getContext();

    /* 存储掩码后的用户账号的key值 */
    private static String ACCOUNT = "p_n";

    /* 存储UUID（加密）的key值 */
    private static String UUID_KEY = "ca_u";

    /* 存储AID（加密）的key值 */
    private static String AID_KEY = "a_i";

    /* 存储o_k标记的key */
    private static String OK_KEY = "o_k";

    /* 存储首次注册信息登陆结果 */
    private static String FIRST_REG_RESULT_KEY = "i_f_r_r";

    /* 保存用户名别名的key值 */
    private static String ALIAS_KEY = "alias";

    /* 存储session id（加密）的key值 */
    private static String SESSION_ID_KEY = "s_i";

    /* 存储渠道ID 的key值 */
    private static String CHANNELID = "c_channelid";

    /* 存储IMEI，无法获取则为空 */
    private static String CIMEI = "e_c_e";

    /* 存储用户账号拆分后前段的key值 */
    private static String ACCOUNT_HEAD_KEY = "a_o";

    /* 存储用户账号拆分后中段的key值 */
    private static String ACCOUNT_MIDDLE_KEY = "a_r";

    /* 存储用户账号拆分后后段的key值 */
    private static String ACCOUNT_TAIL_KEY = "a_t";

    /* 存储用户数据（加密）的key值 */
    private static String USER_DATA_KEY = "u_d";

    /* 存储token的key值 */
    private static String TOKEN_KEY = "t_k";

    /* 存储SSO session id（加密）的key值 */
    private static String SSO_SESSION_ID_KEY = "sso_s_i";

    /* 存储手机邮箱登陆的是否是绑定邮箱 */
    private static String IS_EMAIL_KEY = "i_em";

    /* 存储离线SDK是否被保存到本地的key值 */
    private static String IS_SAVED_KEY = "i_s";

    /* 存储用户昵称 */
    private static String NICK_NAME_KEY = "n_n";

    /* 与AID拼接后存储c_p值（加密）的key值 */
    private static String CACHED_PASSWORD_KEY = "c_p";

    /* 存储c_f_l值的key值 */
    private static String CACHED_FILE_L_KEY = "c_f_l";

    /* 手机设备的uuid */
    private static String DEVICE_UUID_KEY = "de_u";

    /* 存储是否做过handshake的key值 */
    private static String HANDSHAKE_KEY = "m_h";

    /* 存储用户账号列表的key值 */
    private static String ACCOUNT_LIST_KEY = "p_n_array";

    /* 存储sso */
    private static String SSO_KEY = "sso";

    /* 存储是否是账户密码登陆的key值 */
    private static String IS_ACC_LOGIN_KEY = "is_acc_login";

    /* 存储设备型号 */
    private static String DEVICE_MODEL_KEY = "o_d_m";

    /* 存储真实身份数据（加密）的key值 */
    private static String REAL_AUTH_USER_KEY = "r_a_u";

    /* 存储真实身份信息（加密）的key值 */
    private static String REAL_OPEN_STATUS_KEY = "r_o_s";

    /* 与AID拼接后存储等级（加密）的key值 */
    private static String RECORD_LEVEL_KEY = "r_l_s";

    /* 与AID拼接后存储渠道配置名称的key值 */
    private static String CHANNEL_CONFIG_NAME_KEY = "c_c_n";

    /* 与AID拼接后存储渠道配置路径的key值 */
    private static String CHANNEL_CONFIG_PATH_KEY = "c_c_p";

    /* 存储是否第一次登录 */
    private static String INIT_LOGIN_KEY = "i_i_l";

    /* 存储登录信息（加密） */
    private static String FILE_LOGIN_KEY = "i_f_l";

    /* 存储手机号码（加密） */
    private static String PHONE_NUMBER_KEY = "i_p_n";

    /* 存储登录密码 */
    private static String PASSWORD = "n_n_u";

    /* 存储设备UUID key */
    private static String SNAILLOG_DEVICE_UUID = "u_d_s";

    /**
     * Protected, so outside this package only subclasses can construct it.
     */
    protected SharedPrefsBase() {
    }

}
