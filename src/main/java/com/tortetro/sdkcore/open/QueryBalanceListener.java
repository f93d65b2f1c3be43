package com.tortetro.sdkcore.open;

/**
 * 余额查询的结果回调
 */
public interface QueryBalanceListener {

    /**
     * @param code 结果码，0 成功
     * @param balance 余额，失败时为-1
     * @param ticket 点券（是否提供充值），失败时为-1
     */
    void onResult(int code, int balance, int ticket);
}
