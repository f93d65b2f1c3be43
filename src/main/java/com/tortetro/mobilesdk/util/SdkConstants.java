/*
 * Gathers string keys, endpoint templates, Android resource names and Chinese UI text in one
 * holder. Public constants live in the ParamKeys interface, and private, non-final groups sit in
 * Limits, ResetPasswordMessages and the outer class. Values are literal wire or resource names, so
 * many constants with different names share one value, and editing one copy leaves the others
 * unchanged. Format strings carry %s slots that callers fill in order with String.format.
 */
package com.tortetro.mobilesdk.util;

public final class SdkConstants {

    /**
     * Interface fields are implicitly public static final, so each entry is a compile-time
     * constant that callers may inline; after a value changes, dependent code must be recompiled.
     */
    public interface ParamKeys {
        String DEVICE_ID_KEY_A = "deviceId";

        String VENDOR_KEY_A = "vendor";

        /**
         * These three templates each hold two %s path slots that must be filled before a request
         * is sent.
         */
        String QUERY_PASSPORT_MOBILE_URL = "https://security.vendor.example/api/%s/%s/querypassportmobile";
        String ACCOUNT = "account";
        String SEND_SMS_CODE_URL = "https://security.vendor.example/api/%s/%s/sendsmscode";
        String RESET_PASSWORD_URL = "https://security.vendor.example/api/%s/%s/resetpassword";
        /**
         * The smscode key here is a different wire name from the cSmsCode key further down.
         */
        String ACCESS_ID_KEY = "accessId";
        String ACCESS_TYPE_KEY = "accessType";
        String SMS_CODE_KEY = "smscode";
        String NEW_PASSWORD_KEY = "newPassword";
        String SIGN_KEY = "sign";

        String ROLE_USER_ID_KEY = "nRoleUserId";

        /**
         * CARD_RECHARGE_URL has two %s path slots like the templates above, while CAPTCHA_URL is a
         * fixed address.
         */
        String CAPTCHA_URL = "http://card.api.vendor.example/Captcha.jpg";
        String CARD_RECHARGE_URL = "http://card.api.vendor.example/app/%s/%s/ext/wncard";
        String ACCOUNT_ID_KEY = "accountid";
        String CARD_NO_KEY = "cardNo";
        String CARD_PASSWORD_KEY = "cardPassword";
        /**
         * APP_ID uses the nAppId spelling, while APP_ID_KEY further down uses iAppId; the two are
         * different wire names and can't be swapped.
         */
        String APP_ID = "nAppId";
        String CAPTCHA_VALUE_KEY = "captchaValue";
        String GAME_ID_KEY = "gameId";
        String IMPREST_DESTINATION_KEY = "imprestDestination";
        String AREA_ID_KEY = "areaId";
        String PASSPORT_KEY = "passport";
        String RETYPE_PASSPORT_KEY = "retypePassport";
        String EXT_KEY = "ext";
        String ROLE_ID_KEY = "roleId";

        String P_N_KEY = "p_n";
        String A_I_KEY = "a_i";
        String O_K_KEY = "o_k";
        String UUID_KEY = "uuid";
        String I_F_R_R_KEY = "i_f_r_r";
        String ALIAS_KEY = "alias";

        /**
         * cSessionId appears both here and as SESSION_ID_ALT_KEY, and cOs, cChannel and
         * cAppChannel repeat further down under ALT names.
         */
        String SESSION_ID_KEY = "cSessionId";
        String IMEI_KEY = "cImei";
        String LOGIN_TYPE_KEY = "cLoginType";
        String EXTEND_KEY = "sExtend";
        String MAC_ADDR_KEY = "cMacAddr";
        String CHANNEL_KEY = "cChannel";
        String APP_CHANNEL_KEY = "cAppChannel";
        String OS_KEY = "cOs";
        String PHONE_MODEL_KEY = "cPhoneModel";
        String PLATFORM_ID_KEY = "iPlatformId";
        String PLATFORM_VERSION_KEY = "cPlatformVersion";
        String SDK_VERSION_KEY = "cSdkVersion";

        String SESSION_ID_ALT_KEY = "cSessionId";
        String VISIT_LOG_ID_KEY = "nVisitLogId";
        String USER_ID_KEY = "nUserId";
        String CHANNEL_ID_KEY = "channelId";

        String PROD_VERSION_KEY_A = "prodVersion";
        String DEVICE_ID_ALT_KEY = "deviceId";

        String CHANNEL_ID_ALT_KEY = "channelId";
        String PROD_VERSION_ALT_KEY = "prodVersion";

        String CHANNELID = "channelId";
        String CIMEI = "cImei";

        String IDENTITY = "cIdentity";
        /**
         * PASSWORD holds the literal key n_n_u. URL here is the RoleIdentityConstants role
         * endpoint with /identity appended.
         */
        String PASSWORD = "n_n_u";
        String URL = "http://api.app1.gamestore.example/store/platform/sdk/user/role/identity";

        String ASID_KEY = "asid";
        String ASTY_KEY = "asty";
        String RANDOM_KEY = "random";

        /**
         * From here on, the values are Chinese user text rather than request keys.
         */
        String ANNOUNCEMENT_TITLE = "公告";
        String ACTIVITY_TITLE = "活动";
        String NEWS_TITLE = "资讯";
        String OTHER_TITLE = "其他";

        String GET_CODE_FAILED_MSG = "获取验证码失败！";
        /**
         * IMMUNE_ACCOUNT_FORMAT and OBOX_LOGIN_FORMAT each take a single %s argument, the account.
         */
        String IMMUNE_ACCOUNT_FORMAT = "免商店账号:%s";
        String OBOX_LOGIN_FORMAT = "使用Obox帐号%s登录";
        String DATA_ERROR_MSG = "数据有误，请使用其他登录方式！";
        String NO_RECOMMEND_MSG = "暂无可推荐内容";
        String NO_COMM_INFO_MSG = "无法获取通讯录信息";
        String NO_CONTACT_MSG = "还未选择联系人";
        String SMS_SENT_MSG = "短信已发送成功";
        String SMS_FAILED_MSG = "短信发送失败";
        String NO_RED_PACKET_MSG = "没有红包资源";
        String RESOURCE_PARSE_FAILED_MSG = "无法解析资源";

        String LOGOUT_LABEL = "注销";
        String LOGOUT_CONFIRM_MSG = "您是否要注销当前账号并返回登录？";

        String REQUESTING_MSG = "正在请求...";

        /**
         * REGISTER_URL is a fixed address with no slots. The keys after it repeat values from the
         * per-endpoint interfaces, such as iActivityId and nOrderId from RedPacketConstants.
         */
        String REGISTER_URL = "http://api.app1.gamestore.example/store/platform/sdk/account/register";
        String ACTIVITY_ID_KEY = "iActivityId";
        String ORDER_ID_KEY = "nOrderId";
        String APP_ID_KEY = "iAppId";
        String STATUS_KEY = "cStatus";
        String NET_CATE_KEY = "iNetCate";
        String PLATFORM_ID_ALT_KEY = "iPlatformId";
        String CHANNEL_ALT_KEY = "cChannel";
        String USER_ID_ALT_KEY = "nUserId";
        String APP_ID_ALT_KEY = "nAppId";

        /**
         * Two %s slots, name then balance: String.format(PAY_BALANCE_FORMAT, "A", "5.00") gives
         * 使用A(余额:5.00元). SMS_VERIFY_PROMPT_FORMAT also takes two, the item used and then the phone
         * number.
         */
        String PAY_BALANCE_FORMAT = "使用%s(余额:%s元)";
        String PAY_BALANCE_SMS_FORMAT = "使用%s(余额:%s元,需短信验证)";
        String CONFIRM_PAY_LABEL = "确认支付";
        String CONFIRM_RECHARGE_LABEL = "确认充值";
        String NO_PHONE_BOUND_MSG = "当前账号没有绑定手机，无法使用需要短信验证的点券！";
        String SMS_VERIFY_PROMPT_FORMAT =
                "为了保护您的账号安全,在使用%s时,请点击获取验证码按钮向您的手机(%s)发送验证码!";
        String REGISTERING_MSG = "正在注册...";
        String LOGGING_IN_MSG = "正在登录...";
        String VERIFYING_INFO_MSG = "正在验证信息...";
        String VERIFYING_ACCOUNT_MSG = "正在验证账号...";

        String ITEM_PHONE_ID = "item_phonenum";

        String APP_ID_ALT2_KEY = "iAppId";

        /**
         * These are Android resource type names; WebViewHelper passes the same layout, id and
         * drawable strings to DeviceInfoUtil.getResId.
         */
        String LAYOUT_TYPE = "layout";
        String DRAWABLE_TYPE = "drawable";
        String ID_TYPE = "id";
        String STRING_TYPE = "string";
        String COLOR_TYPE = "color";
        String STYLE_TYPE = "style";

        /**
         * These name resource entries, so if an entry is renamed in the resources, the matching
         * string here must change with it.
         */
        String CHANGE_PWD_LAYOUT = "snail_changepwd_layout";
        String CHANGE_PWD_ACCOUNT_FRAME = "snail_changepwd_account_frame";
        String CHANGE_PWD_PHONE_FRAME = "snail_changepwd_phone_frame";
        String ACTIVITY_FRAME = "snail_activity_frame";

        String LAYOUT_SHOW = "layout_show";

        String CHOOSE_ROLE_ACTIVITY_LAYOUT = "snail_chooserole_activity";
        String LOGIN_LIST_ITEM_LAYOUT = "snail_loginlist_item";
        String CHOOSE_ROLE_LIST_LAYOUT = "snail_chooserole_list";

        String VIEWPAGER_LAYOUT = "snail_viewpager";
        String CHOOSE_VIEWPAGER_ITEM_LAYOUT = "snail_choose_viewpager_item";
        /**
         * Suffixes 1 and 2 name two parallel sets of role photo, cover, nickname and message
         * views.
         */
        String ROLE_PHOTO1_ID = "role_photo1";
        String ROLE_PHOTO_COVER1_ID = "role_photo_cover1";
        String ROLE_NICKNAME1_ID = "role_nickname1";
        String ROLE_MESSAGE1_ID = "role_message1";
        String ROLE_PHOTO2_ID = "role_photo2";
        String ROLE_PHOTO_COVER2_ID = "role_photo_cover2";
        String ROLE_NICKNAME2_ID = "role_nickname2";
        String ROLE_MESSAGE2_ID = "role_message2";

        /**
         * Order and payment keys. iOriginalMoney and iOrderMoney are separate fields, and cOs,
         * cChannel and cAppChannel repeat earlier values.
         */
        String SOURCE_KEY = "source";
        String ORDER_NUM_KEY = "cOrderNum";
        String IMEI_PLAIN_KEY = "imei";
        String MERCHANT_ID_KEY = "iMerchantId";
        String APP_NAME_KEY = "sAppName";
        String GOOD_ID_KEY = "iGoodId";
        String GOOD_NAME_KEY = "sGoodName";
        String GOOD_NUM_KEY = "iGoodNum";
        String ORIGINAL_MONEY_KEY = "iOriginalMoney";
        String ORDER_MONEY_KEY = "iOrderMoney";
        String ORDER_DESC_KEY = "sOrderDesc";
        String TEST_KEY = "cTest";
        String CLIENT_VERSION_KEY = "cClientVersion";
        String OS_ALT_KEY = "cOs";
        String DEVICE_KEY = "cDevice";
        String MAC_KEY = "cMac";
        String APP_CHANNEL_ALT_KEY = "cAppChannel";
        String CHANNEL_ALT2_KEY = "cChannel";
        String DEDUCT_TYPE_KEY = "deductType";
        String VOUCHER_NAMES_KEY = "cVoucherNames";
        String SMS_CODE_ALT_KEY = "cSmsCode";
        String IP_KEY = "cIp";
        String VOUCHER_ID_KEY = "iVoucherId";
        String ANNOUNCEMENT_ID_KEY = "nAnnouncementId";
        String PHONE_NUM_KEY = "nPhoneNum";

        String ITEM_NAME_ID = "item_name";

        String FREESTORE_RECOMMEND_TEXT_ID = "freestore_recommend_text";

        String PASS_FORMAT_ID = "snail_pass_format";
        String INPUT_REPWD_DIFFERENT_ID = "snail_input_repassword_different";
        String INPUT_REPWD_SAME_ID = "snail_input_repassword_same";

        /**
         * Keys suffixed _B, _C or _D duplicate earlier values; for example, USER_ID_KEY_B and
         * USER_ID_KEY_C are both nUserId.
         */
        String PACKAGES_KEY = "cPackages";
        String VERSIONCODES_KEY = "iVersioncodes";
        String PLATFORM_ID_KEY_B = "iPlatformId";
        String APP_TYPE_KEY = "cAppType";
        String PROD_VERSION_KEY_B = "prodVersion";
        String DEVICE_ID_KEY_B = "deviceId";
        String VENDOR_KEY_B = "vendor";
        String APP_ID_KEY_B = "nAppId";
        String APPKEY_KEY = "cAppkey";
        String USER_ID_KEY_B = "nUserId";
        String IDENTITY_KEY = "cIdentity";
        String MAC_KEY_B = "cMac";
        String USER_ID_KEY_C = "nUserId";
        String APP_ID_KEY_C = "nAppId";
        String CONTACT_KEY = "sContact";
        String CONTEXT_KEY = "sContext";
        String EXTEND_KEY_B = "cExtend";
        String FEEDBACK_APP_ID_KEY = "nFeedbackAppId";
        String OS_KEY_B = "cOs";
        String SID_KEY = "iSId";
        String SOURCE_KEY_B = "source";
        String APP_ID_KEY_D = "iAppId";

        String VIEW_PAGER_ITEM1_ID = "view_pager_item1";
        String VIEW_PAGER_ITEM2_ID = "view_pager_item2";
        String VIEWPAGER_INDICATOR_ID = "snail_viewpager_indicator";

        String PART1_ID = "part_1";
        String PART2_ID = "part_2";

        String CHANGEPWD_CONTENT_ID = "changepwd_content";
        String BACK_BTN_ID = "back_btn";
        String CHANGEPWD_TEXT1_ID = "changepwd_text_1";
        String CHANGEPWD_TEXT2_ID = "changepwd_text_2";
        String CHANGEPWD_IMG1_ID = "changepwd_img_1";
        String CHANGEPWD_IMG2_ID = "changepwd_img_2";
        String B1_MESSAGE_LAYOUT_ID = "b1_message_layout";
        String B2_MESSAGE_LAYOUT_ID = "b2_message_layout";
        String ACCOUNT_TEXTVIEW_ID = "account_textview";
        String PWD_INPUT_OLD_ID = "snail_user_center_pwd_input_old";
        String PWD_INPUT_NEW_ID = "snail_user_center_pwd_input_new";
        String PWD_INPUT_NEW_AGAIN_ID = "snail_user_center_pwd_input_new_again";
        String SUBMIT_ID = "snail_submit";
        String RESETPWD_ACCOUNT_ID = "snail_resetpwd_account";
        String RESETPWD_CHECKCODE_ID = "snail_resetpwd_checkcode";
        String RESETPWD_PWD_ID = "snail_resetpwd_pwd";
        String RESETPWD_PWDAGAIN_ID = "snail_resetpwd_pwdagain";
        String RESETPWD_GETCODE_ID = "snail_resetpwd_getcode";
        String RESETPWD_GETCODE_TIMER_ID = "snail_resetpwd_getcode_timer";
        String RESETPWD_OK_ID = "snail_resetpwd_ok";

        String DEFAULT_ACCOUNT_ID = "snail_default_account";
    }

    /**
     * These fields are private and not final, so only SdkConstants code can read them, and it
     * could change them at runtime.
     */
    public static final class Limits {
        private static int SIZE_LIMIT = 222;
        private static int COUNT_LIMIT = 9;
    }

    public static final class ResetPasswordMessages {
        private static String CHANGE_PWD_PROGRESS_MSG = "正在修改密码...";
        /**
         * WAIT_SECONDS_FORMAT takes one %s, the seconds left: 60 yields 60秒后再获取.
         */
        private static String WAIT_SECONDS_FORMAT = "%s秒后再获取";
        private static String ACCOUNT_EMPTY_MSG = "账号不能为空！";
        private static String PWD_RESET_OK_MSG = "密码重置成功";
        private static String PWD_MISMATCH_MSG = "两次密码不一致";
        private static String CODE_EMPTY_MSG = "验证码不能为空！";
        private static String USER_PWD_EMPTY_MSG = "用户名密码不能为空";
    }

    /**
     * These hold the same values as the cookie names that WebViewHelper.syncCookies writes, but
     * they are private, so that method spells the names itself.
     */
    private static String IDENTITY = "cIdentity";
    private static String USER_ID_NAME = "nUserId";
    private static String APP_ID_NAME = "nAppId";
}
