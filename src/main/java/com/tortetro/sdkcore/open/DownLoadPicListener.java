package com.tortetro.sdkcore.open;

/**
 * 图片下载的结果回调
 */
public interface DownLoadPicListener {

    /**
     * 下载成功
     * @param data 图片内容
     */
    void result(byte[] data);

    /**
     * 下载失败
     * @param code 错误码
     * @param message 错误信息
     */
    void result(int code, String message);
}
