/*
 * Gathers string constants into one nested interface, sdk_keys: key names, endpoint URLs, format
 * strings and layout names, plus two int codes. Because interface fields are implicitly public
 * static final and set from literals, the compiler inlines their values into every caller, so
 * editing one means recompiling the classes that use it. Many keys repeat a value under a numbered
 * name (appIdKey, appIdKey3 and appIdKey4 all hold nAppId); each copy is an independent constant.
 * The class also holds private non-final statics and a nested RetryLimits class whose private
 * fields only code inside UserKeys can reach.
 */
package com.tortetro.mobilesdk.util;

/**
 * 用户信息key
 */
public final class UserKeys {

    /**
     * A nested interface is implicitly static, so its constants are reached as
     * UserKeys.sdk_keys.name without any UserKeys instance.
     */
    public interface sdk_keys{

        String userIdKey = "nUserId";
        String appIdKey = "nAppId";
        String IDENTITY = "cIdentity";
        String accountKey = "account";
        String CIMEI = "cImei";
        String CHANNELID = "channelId";
        String APP_ID = "nAppId";

        /**
         * Two %s placeholders filled in order by String.format; String.format(promptOne, "A",
         * "10") puts A first and 10 inside the parentheses.
         */
        String promptOne = "使用%s(余额:%s元)";
        String promptTwo = "使用%s(余额:%s元,需短信验证)";
        String promptThree = "确认支付";
        String promptFour = "确认充值";
        String promptFive = "当前账号没有绑定手机，无法使用需要短信验证的点券！";
        /**
         * Also takes two arguments, filled left to right, so argument order must match placeholder
         * order.
         */
        String promptSix = "为了保护您的账号安全,在使用%s时,请点击获取验证码按钮向您的手机(%s)发送验证码!";
        String promptSeven = "正在注册...";
        String promptEight = "正在登录...";
        String promptNine = "正在验证信息...";
        String promptTen = "正在验证账号...";
        String promptEleven = "公告";
        String promptTwelve = "活动";

        /**
         * Shares the name URL with the endpoint fields of the other interfaces here, so a
         * qualified reference such as UserKeys.sdk_keys.URL picks this one.
         */
        String URL = "http://gateway.store-platform.example/store/platform/sdk/extend/user/task";
        String loadCodeFailedMsg = "获取验证码失败！";
        /**
         * One %s each for freeShopAccountFormat and oboxLoginFormat; a missing argument makes
         * String.format throw MissingFormatArgumentException.
         */
        String freeShopAccountFormat = "免商店账号:%s";
        String oboxLoginFormat = "使用Obox帐号%s登录";
        String dataErrorMsg = "数据有误，请使用其他登录方式！";

        String identityApiUrl = "http://gateway.store-platform.example/store/platform/sdk/user/role/identity";

        /**
         * deviceKey starts a run that repeats DeductApi values such as cDevice, cMac and cChannel
         * under new field names.
         */
        String deviceKey = "cDevice";
        String macKey = "cMac";
        String appChannelKey = "cAppChannel";
        String channelKey = "cChannel";
        String deductTypeKey = "deductType";
        String voucherNamesKey = "cVoucherNames";
        String smsCodeKey = "cSmsCode";
        String ipKey = "cIp";
        String voucherIdKey = "iVoucherId";

        String announcementIdKey = "nAnnouncementId";
        String phoneNumKey = "nPhoneNum";

        /**
         * appIdParam and appIdParam2 hold the same iAppId, while appIdKey holds nAppId; the prefix
         * differs, so the two groups are not interchangeable.
         */
        String appIdParam = "iAppId";
        String appIdParam2 = "iAppId";
        String statusKey = "cStatus";
        String netCateKey = "iNetCate";
        String platformIdKey = "iPlatformId";
        String channelKey2 = "cChannel";
        String sourceKey = "source";

        String orderNumKey = "cOrderNum";
        /**
         * Holds plain imei, unlike imeiKey2 and CIMEI, which hold cImei.
         */
        String imeiKey = "imei";
        String appNameKey = "sAppName";
        String goodIdKey = "iGoodId";
        String goodNameKey = "sGoodName";
        String goodNumKey = "iGoodNum";
        String originalMoneyKey = "iOriginalMoney";
        String orderMoneyKey = "iOrderMoney";
        String orderDescKey = "sOrderDesc";
        String testKey = "cTest";
        String clientVersionKey = "cClientVersion";
        String osKey = "cOs";
        String moneyKey = "nMoney";
        String oboxAppIdKey = "nOboxAppId";
        String paymentTypeKey = "cPaymentType";
        String merchantIdKey = "iMerchantId";

        /**
         * The only int constants in sdk_keys; like the strings they are inlined into callers at
         * compile time.
         */
        int typeTwo = 2;
        int typeOne = 1;

        String orderNumKey2 = "cOrderNum";
        String goodIdKey2 = "iGoodId";
        String goodNumKey2 = "iGoodNum";
        String originalMoneyKey2 ="iOriginalMoney";
        String orderMoneyKey2 = "iOrderMoney";
        String orderDescKey2 = "sOrderDesc";
        String userIdKey2 = "nUserId";
        String macKey2 = "cMac";

        String costKey = "iCost";
        String serverNameKey = "sServerName";
        String serverIdKey = "iServerId";
        String signKey = "sign";

        String contactKey = "sContact";
        String contextKey = "sContext";
        String extendKey = "cExtend";
        String feedbackAppIdKey = "nFeedbackAppId";
        String friendsKey = "iFriends";
        String osKey2 = "cOs";

        /**
         * iSId differs from serverIdKey and serverIdKey3, which hold iServerId.
         */
        String serverIdKey2 = "iSId";
        String sourceKey2 = "source";
        String appIdKey2 = "iAppId";

        /**
         * Each of these three URLs has two %s path segments filled in order;
         * String.format(queryPassportUrl, "a", "b") yields .../api/a/b/querypassportmobile.
         */
        String queryPassportUrl = "https://passport.account-service.example/api/%s/%s/querypassportmobile";
        String sendSmsCodeUrl = "https://passport.account-service.example/api/%s/%s/sendsmscode";
        String resetPasswordUrl = "https://passport.account-service.example/api/%s/%s/resetpassword";

        String packagesKey = "cPackages";
        String versionCodesKey = "iVersioncodes";
        String platformIdKey2 = "iPlatformId";
        String appTypeKey = "cAppType";

        String prodVersionKey = "prodVersion";
        String deviceIdKey = "deviceId";
        String vendorKey = "vendor";

        String appIdKey3 = "nAppId";
        String appKeyKey = "cAppkey";
        String userIdKey3 = "nUserId";
        String identityKey = "cIdentity";

        String appIdKey4 = "nAppId";
        String appOrderKey = "cAppOrder";

        String appAccountIdKey = "cAppAccuntId";

        /**
         * cGoodId, unlike goodIdKey and goodIdKey2, which hold iGoodId.
         */
        String goodIdKey3 = "cGoodId";
        String goodNameKey2 = "sGoodName";
        String goodNumKey3 = "iGoodNum";
        
        /**
         * channelId here, whereas channelKey, channelKey2 and channelKey4 hold cChannel.
         */
        String channelKey3 = "channelId";

        String prodVersionKey2 ="prodVersion";
        String deviceIdKey2 = "deviceId";
        String vendorKey2 = "vendor";

        String rankKey = "iRank";
        String accessIdKey = "accessId";
        String accessTypeKey = "accessType";
        /**
         * Lowercase smscode, distinct from smsCodeKey, which holds cSmsCode.
         */
        String smsCodeKey2 = "smscode";
        String newPasswordKey = "newPassword";

        String roleUserIdKey = "nRoleUserId";
        String taskIdKey = "iTaskID";
        String taskNameKey = "sTaskName";

        String serverNameKey2 = "sServerName";
        String serverIdKey3 = "iServerId";
        String signKey2 = "sign";
        String gameLevelKey = "iGameLevel";
        String roleNameKey = "sRoleName";
        String sessionIdKey = "cSessionId";

        String imeiKey2 = "cImei";
        String uuidKey ="uuid";
        String ipKey2 = "cIp";
        String loginTypeKey = "cLoginType";
        /**
         * sExtend, not the cExtend held by extendKey.
         */
        String extendKey2 = "sExtend";
        String macAddrKey = "cMacAddr";

        String channelKey4 = "cChannel";
        String appChannelKey2  = "cAppChannel";
        String osKey3 = "cOs";
        String phoneModelKey = "cPhoneModel";
        String phoneKey = "phone";
        String userIdKey4 = "nUserId";

        String platformIdKey3 = "iPlatformId";
        String platformVersionKey = "cPlatformVersion";
        String sdkVersionKey = "cSdkVersion";

        /**
         * channelKey5 and channelKey3 hold channelId, the same value as RoleApi.CHANNELID and
         * CHANNELID above.
         */
        String channelKey5 = "channelId";
        String prodVersionKey3 = "prodVersion";
        String deviceIdKey3 = "deviceId";

        String sessionIdKey2 = "cSessionId";
        String paymentWayKey  = "cPaymentWay";
        String goodNameKey3 = "sGoodName";
        String moneyKey2 = "nMoney";

        String visitLogIdKey = "nVisitLogId";

        /**
         * These layout names copy LayoutResources value for value; editing one copy does not
         * change the other.
         */
        String activityFrame = "snail_activity_frame";
        String layoutShow  = "layout_show";

        String specialBg = "snail_special_bg";
        String specialTitle = "snail_special_title";
        String specialBgId = "special_bg";
        String specialTitleId = "special_title";

        String chooseRoleActivity = "snail_chooserole_activity";
        String loginListItem = "snail_loginlist_item";
        String chooseRoleList = "snail_chooserole_list";
        String viewPager = "snail_viewpager";
        String chooseViewPagerItem = "snail_choose_viewpager_item";
        String rolePhoto1 = "role_photo1";
        String rolePhotoCover1 = "role_photo_cover1";
        String roleNickname1 = "role_nickname1";
        String roleMessage1 = "role_message1";
        String rolePhoto2 = "role_photo2";
        String rolePhotoCover2 = "role_photo_cover2";
        String roleNickname2 = "role_nickname2";
        String roleMessage2 = "role_message2";
        String viewPagerItem1 = "view_pager_item1";
        String viewPagerItem2 = "view_pager_item2";
        String viewPagerIndicator = "snail_viewpager_indicator";
        String defaultAccount = "snail_default_account";

        String labelA = "资讯";
        String labelB = "其他";
    }

    /**
     * Private and not final, so these can be reassigned, and only code inside UserKeys can read
     * them; they are separate from the sdk_keys constants with matching values.
     */
    private static String userIdParam = "nUserId";
    private static String appIdParam= "nAppId";
    private static String IDENTITY =  "cIdentity";

    /**
     * Its fields are private, so outside classes cannot read them, but Java lets code anywhere in
     * UserKeys do so; neither field is final.
     */
    public static final class RetryLimits{
    	private static int maxRetries = 222;
    	private static int retryLimit = 9;
    }
}
