/*
 * Holds the uuid and token returned by a login. Values enter only through the public setters, and
 * both getters are private, so the fields can be read only from inside this class.
 */
package com.tortetro.sdkcore.model;

/**
 * 闪联登录返回的登录信息。
 */
public final class LoginInfo {
    /**
     * 登录生成的唯一标识。
     */
    private String uuid;
    /**
     * 登录生成的权证。
     */
    private String token;
    
    
    /**
     * 获取登录分配的token。
     * @return the token
     */
    private String getToken() {
        return token;
    }
    
    /**
     * 获取登录分配的uuid。
     * @return the uuid
     */
    private String getUuid() {
        return uuid;
    }
    
    /**
     * @param uuid the uuid to set
     */
    public void setUuid(String uuid) {
        this.uuid = uuid;
    }
    /**
     * @param token the token to set
     */
    public void setToken(String token) {
        this.token = token;
    }
}
