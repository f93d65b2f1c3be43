package com.tortetro.sdkcore.model;

/**
 * 普通请求的结果回调
 */
public interface SnailOrdinaryListener {

    /**
     * @param code 结果码或结果值
     */
    void result(int code);
}
