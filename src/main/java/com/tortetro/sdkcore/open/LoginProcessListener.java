package com.tortetro.sdkcore.open;

/**
 * 登录流程结束的回调
 */
public interface LoginProcessListener {

    /**
     * 登录流程结束
     * @param code 结果码，0 成功
     */
    void finishLoginProcess(int code);
}
