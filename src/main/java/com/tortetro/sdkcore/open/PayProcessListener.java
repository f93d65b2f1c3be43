package com.tortetro.sdkcore.open;

/**
 * 计费流程结束的回调
 */
public interface PayProcessListener {

    /**
     * 计费流程结束
     * @param code 结果码，0 成功
     */
    void finishPayProcess(int code);
}
