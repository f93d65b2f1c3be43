package com.tortetro.mobilesdk;

/**
 * 提交游戏扩展信息回调
 * 
 *
 */
public interface OnCommitCallback {
    /**
     * 执行结果通知入口
     * @param resultCode 0为成功，非0为失败
     */
    public void result(int resultCode);
}
