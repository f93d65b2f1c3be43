/*
 * Keeps process-wide login state in one lazily created instance. That state is the fast-login
 * flag, which ImsiLoginRequest sets and BaseLoginRequest reads and clears, plus session id, login
 * type, expire time and token fields that are set from outside.
 */
package com.tortetro.sdkcore.login;

public final class LoginSession {

    /**
     * getInstance creates this instance. After clearData drops it, the next getInstance starts
     * again with every field at its default.
     */
    private static LoginSession instance = null;

    //标记是否是快速登录
    private boolean fastLogin = false;

    private String sessionId;

    //标记当前登录类型
    private int loginType;

    private int expireTime;

    private String sdkToken;

    private LoginSession() {
    }

    /**
     * 获取单例（同步方法）
     */
    public static synchronized LoginSession getInstance() {
        // getInstance is synchronized, so concurrent first calls create only one instance.
        if (instance == null) {
            instance = new LoginSession();
        }
        return instance;
    }

    /**
     * 清理数据
     */
    public static void clearData() {
        // clearData is not synchronized with getInstance. Code that already holds a reference
        // keeps the old object and its values.
        instance = null;
    }

    /**
     * 清除快速登录标记
     */
    public static void resetLogin() {
        // When no instance exists this does nothing, so it never creates one.
        if (instance != null) {
            instance.fastLogin = false;
        }
    }

    /**
     * @return the sessionId
     */
    public final String getSessionId() {
        return sessionId;
    }

    /**
     * @param sessionId
     *            the sessionId to set
     */
    public final void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    /**
     * @return the loginType
     */
    private int getLoginType() {
        return loginType;
    }

    /**
     * @param loginType
     *            the loginType to set
     */
    public final void setLoginType(int loginType) {
        this.loginType = loginType;
    }

    /**
     * @return the expireTime
     */
    public final int getExpireTime() {
        return expireTime;
    }

    /**
     * @param expireTime
     *            the expireTime to set
     */
    public final void setExpireTime(int expireTime) {
        this.expireTime = expireTime;
    }

    /**
     * @return the sdkToken
     */
    private String getSdkToken() {
        return sdkToken;
    }

    /**
     * @param sdkToken
     *            the sdkToken to set
     */
    public final void setSdkToken(String sdkToken) {
        this.sdkToken = sdkToken;
    }

    /**
     * @param fastLogin the fastLogin to set
     */
    public final void setFastLogin(boolean fastLogin) {
        this.fastLogin = fastLogin;
    }

    /**
     * @return the fastLogin
     */
    public final boolean isFastLogin() {
        return fastLogin;
    }

}
