package com.tortetro.sdkcore.open;

/**
 * 绑定手机或快速注册的回调接口。
 */
public interface BindCallbackListener {
    /**
     * 绑定成功。
     */
    public static final int SUCCESS = 4;
    /**
     * 绑定失败。
     */
    public static final int FAILED = 3;
    /**
     * 绑定取消。
     */
    public static final int CANCELED = 2;
    /**
     * 操作结束。
     * SUCCESS/FAILED/CANCELED/TIMEOUT 四者中的一个
     * @param code 绑定结果
     */
    void onResult(int code);
    /**
     * 操作结束。
     * SUCCESS/FAILED/CANCELED/TIMEOUT/ERROR/PENDING 六者中的一个。
     * @param code 状态码：见具体说明
     * @param message 对错误的下一步操作提示
     */
    void onResult(int code, String message);
    /**
     * 绑定超时，请重新登录。
     */
    public static final int TIMEOUT = 7;
    
    /**
     * 操作异常：请稍后再试
     */
    public static final int ERROR = 8;
    
    /**
     * eg:游戏账号需要转换异常
     */
    public static final int PENDING = 9;
}
