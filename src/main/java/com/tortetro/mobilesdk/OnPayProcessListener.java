package com.tortetro.mobilesdk;

/**
 * 支付流程结束的通知
 */
public interface OnPayProcessListener {
    /**
     * @param code 0 表示支付成功，其他为错误码
     */
    public void finishPayProcess(int code);
}
