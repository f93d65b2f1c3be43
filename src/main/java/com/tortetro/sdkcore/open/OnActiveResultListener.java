package com.tortetro.sdkcore.open;

/**
 * 用户激活状态的查询结果
 */
public interface OnActiveResultListener {

    /**
     * 需要激活（激活地址已保存到SdkEntry）
     */
    void needActive();

    /**
     * 不需要激活
     */
    void unwantedActive();
}
