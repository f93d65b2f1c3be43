package com.tortetro.mobilesdk;

/**
 * 登录流程结束的通知
 */
public interface OnLoginProcessListener {
    /**
     * @param code 0 表示登录成功，其他为错误码
     */
    public void finishLoginProcess(int code);
}
