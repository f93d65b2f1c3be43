package com.tortetro.mobilesdk;

/**
 *
 * 注销的结果通知.
 *
 */
public interface OnLogoutListener {
    /**
     * 游戏主界面销毁后的回调
     */
    public void result();
}
