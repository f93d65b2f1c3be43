/*
 * Single shared store of SDK state: the app ID and key, the screen orientation, the server feature
 * configs in configMap, red-packet data and a few UI flags. The login user and session are not
 * held here; they are read from SharedReader on each call, and only once a context is set. The
 * feature switches trade, gift, active, exchange and redpacket go through openConfig, which counts
 * a feature as on only when its entry has status 1. isMenuChanged is a read-and-reset flag set by
 * the red-packet methods, so only the first reader after a change sees true.
 */
package com.tortetro.sdkcore.entry;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.text.TextUtils;

import com.tortetro.sdkcore.localdata.sharedprefs.SharedReader;

import org.json.JSONObject;

import java.util.Map;

/**
 * SDK的会话和设置：初始化时传入的应用信息、界面方向、服务端下发的功能配置，以及登录后的会话。
 * 登录的用户ID和Session保存在SharedPreferences中（角色用户和角色Session），这里只读写它们。
 */
public final class SdkEntry {

    private static SdkEntry instance;

    /** 把地址截成协议加主机，用于设置cookie */
    public static final UrlHelper urlUtil = new UrlHelper();

    /** 服务端下发的功能配置，按功能名存放（StoreApiClient.loadConfig） */
    public Map<String, FuncConfig> configMap;

    /**
     * Null until setContext; getLoginUin, getSessionId and isTablet return empty or false while it
     * is null.
     */
    private Context context;

    private int appId;

    private String appKey;

    private int gameId;

    /** 界面方向，ActivityInfo中的取值 */
    private int screenOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;

    /** 登录后是否做实名认证 */
    private boolean realNameRequired;

    private boolean initialized;

    /** 最近一次登录成功的时间 */
    private long loginTime;

    /** 红包信息中的用户ID */
    private String userId;

    /** 红包信息（json），分享前保留 */
    private String accessToken;

    /** 未读公告数 */
    private int unreadCount;

    /** 浮标菜单需要重建 */
    private boolean menuChanged;

    /** 应用渠道，读过一次后缓存 */
    private String appChannel;

    /** 激活页面地址 */
    private String activeUrl;

    private boolean showPacks;

    private boolean paymentEnabled = true;

    private boolean chargeEnabled = true;

    private boolean extendedLayout;

    private boolean passwordHintShown;

    public static synchronized SdkEntry getInstance() {
        if (instance == null) {
            instance = new SdkEntry();
        }
        return instance;
    }

    private SdkEntry() {
    }

    /**
     * 当前登录的用户ID，未登录时为空串
     */
    public static String getLoginUin() {
        // Before setContext this reports no user without touching SharedReader.
        if (getInstance().context == null) {
            return "";
        }
        return new SharedReader().getRealAuthUser();
    }

    /**
     * 当前登录的SessionId，未登录时为空串
     */
    public static String getSessionId() {
        if (getInstance().context == null) {
            return "";
        }
        return new SharedReader().getRealOpenStatus();
    }

    public boolean isLoggedIn() {
        // Both the user and the session must be non-empty; a stored user without a session counts
        // as logged out.
        return !TextUtils.isEmpty(getLoginUin()) && !TextUtils.isEmpty(getSessionId());
    }

    public Context getContext() {
        return context;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public int getAppId() {
        return appId;
    }

    public void setAppId(int appId) {
        this.appId = appId;
    }

    /**
     * Returns the same value as getAppId.
     */
    public int getNumericAppId() {
        return appId;
    }

    public String getAppKey() {
        return appKey;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public int getGameId() {
        return gameId;
    }

    public boolean isInitialized() {
        return initialized;
    }

    public void setInitialized(boolean initialized) {
        this.initialized = initialized;
    }

    public int getScreenOrientation() {
        return screenOrientation;
    }

    public void setScreenOrientation(int screenOrientation) {
        this.screenOrientation = screenOrientation;
    }

    /**
     * 计费界面的方向
     */
    public int getOrientation() {
        // Returns screenOrientation unchanged; isLandscape reduces it to a boolean.
        return screenOrientation;
    }

    public boolean isLandscape() {
        // Only these four landscape constants count; unspecified, full-sensor and portrait values
        // give false.
        switch (screenOrientation) {
        case ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE:
        case ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE:
        case ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE:
        case ActivityInfo.SCREEN_ORIENTATION_USER_LANDSCAPE:
            return true;
        default:
            return false;
        }
    }

    /**
     * 大屏设备
     */
    public boolean isTablet() {
        if (context == null) {
            return false;
        }
        // Masks the size bits of screenLayout; LARGE and XLARGE count as a tablet, while NORMAL or
        // SMALL give false.
        int size = context.getResources().getConfiguration().screenLayout
                & Configuration.SCREENLAYOUT_SIZE_MASK;
        return size >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    public boolean isRealNameRequired() {
        return realNameRequired;
    }

    public void setRealNameRequired(boolean realNameRequired) {
        this.realNameRequired = realNameRequired;
    }

    public long getLoginTime() {
        return loginTime;
    }

    public void setLastLoginTime(long loginTime) {
        this.loginTime = loginTime;
    }

    public String getUserId() {
        return userId;
    }

    public String getAccessToken() {
        return accessToken;
    }

    /**
     * 保存领到的红包信息，浮标菜单随之出现红包按钮
     */
    public void setRedPacketInfo(String redPacketInfo) {
        // The raw info is kept even when it is not valid JSON, and userId then becomes null; a
        // JSON object without userId gives an empty string.
        accessToken = redPacketInfo;
        try {
            userId = new JSONObject(redPacketInfo).optString("userId");
        } catch (Exception e) {
            userId = null;
        }
        // Set in every case, so the menu is rebuilt on the next isMenuChanged check.
        menuChanged = true;
    }

    /**
     * 红包已分享：去掉这个红包，浮标菜单随之去掉红包按钮
     */
    public void reportShare(String shareId) {
        // Clears only when the id equals the stored info string exactly; any other id leaves both
        // the packet and the flag untouched.
        if (shareId != null && shareId.equals(accessToken)) {
            accessToken = null;
            userId = null;
            menuChanged = true;
        }
    }

    /**
     * 浮标菜单是否需要重建，读过后复位
     */
    public boolean isMenuChanged() {
        // Read and reset: two calls after one change return true, then false.
        boolean changed = menuChanged;
        menuChanged = false;
        return changed;
    }

    public int getUnreadCount() {
        return unreadCount;
    }

    /**
     * 保存公告数
     */
    public void setResultCode(int count) {
        unreadCount = count;
    }

    public boolean shouldReadMetaChannel() {
        // Null means the channel has not been read yet; once setAppChannel stores a non-null
        // value, this returns false.
        return appChannel == null;
    }

    public String getCachedAppChannel() {
        return appChannel;
    }

    public void setAppChannel(String appChannel) {
        this.appChannel = appChannel;
    }

    public void saveActiveUrl(String activeUrl) {
        this.activeUrl = activeUrl;
    }

    public String getHomeUrl() {
        return activeUrl;
    }

    /** 客服电话：功能配置 "servicephone" 的 sConf */
    public String getServicePhone() {
        // Unlike the other feature getters, this ignores status, so a disabled entry still yields
        // its conf.
        FuncConfig config = configMap == null ? null : configMap.get("servicephone");
        return config == null ? null : config.conf;
    }

    /** 兑换码：功能配置 "exchange" 开启（状态1）时为其 sConf */
    public String getExchangeInfo() {
        FuncConfig config = openConfig("exchange");
        return config == null ? null : config.conf;
    }

    public String getExchangeParam() {
        // Returns the same value as getExchangeInfo.
        return getExchangeInfo();
    }

    /**
     * 红包活动ID：服务端配置"redpacket"开启时的配置内容
     */
    public String getRedPacketConfig() {
        FuncConfig config = openConfig("redpacket");
        return config == null ? null : config.conf;
    }

    public boolean getShowPacks() {
        return showPacks;
    }

    /**
     * 浮标的交易按钮：服务端配置"trade"开启
     */
    public boolean isTradeEnabled() {
        return openConfig("trade") != null;
    }

    public boolean isPaymentEnabled() {
        return paymentEnabled;
    }

    /**
     * 浮标的礼包按钮：服务端配置"gift"开启
     */
    public boolean isGiftEnabled() {
        return openConfig("gift") != null;
    }

    /**
     * 服务端开启（状态为1）的功能配置，没有时为null
     */
    private FuncConfig openConfig(String funcName) {
        FuncConfig config = configMap == null ? null : configMap.get(funcName);
        // A feature counts as on only with status exactly 1; a missing map, a missing entry or any
        // other status gives null.
        return config != null && config.status == 1 ? config : null;
    }

    public boolean isChargeEnabled() {
        return chargeEnabled;
    }

    /**
     * 登录后的激活检查：服务端配置"active"开启
     */
    public boolean isActiveCheckEnabled() {
        return openConfig("active") != null;
    }

    public boolean isExtendedLayout() {
        return extendedLayout;
    }

    public boolean shouldShowPasswordHint() {
        return passwordHintShown;
    }

    /**
     * 服务端下发的一项功能配置
     */
    public class FuncConfig {

        /** 功能名 */
        public String funcName;

        /** 配置内容 */
        public String conf;

        /** 状态，1 开启 */
        public int status;
    }

    /**
     * 地址处理
     */
    public static class UrlHelper {

        /**
         * 地址截到第一个单独的'/'之前（协议和主机），没有时返回整个地址
         */
        public static String getDomain(String url) {
            // Null or empty input gives null.
            if (url == null || url.length() == 0) {
                return null;
            }
            for (int i = 0; i < url.length(); i++) {
                if (url.charAt(i) == '/') {
                    if (i < url.length() - 1 && url.charAt(i + 1) != '/') {
                        return url.substring(0, i);
                    } else if (i < url.length() - 1) {
                        i++;
                    }
                }
            }
            return url;
        }

        public String toOrigin(String url) {
            // Instance form of the static getDomain.
            return getDomain(url);
        }
    }
}
