package com.tortetro.sdkcore.open;

/**
 * 找回、重置密码及发送验证码的结果回调
 */
public interface ResetPwdListener {

    /**
     * @param code 结果码，0 成功
     */
    void result(int code);
}
