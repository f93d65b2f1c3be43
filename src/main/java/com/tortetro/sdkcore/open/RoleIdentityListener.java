package com.tortetro.sdkcore.open;

/**
 * 角色身份验证的结果回调
 */
public interface RoleIdentityListener {

    /**
     * @param code 结果码，0 成功
     * @param role 成功时为 {nUserId, cSessionId, sNickname, cPhoto}，否则为null
     */
    void result(int code, String[] role);
}
