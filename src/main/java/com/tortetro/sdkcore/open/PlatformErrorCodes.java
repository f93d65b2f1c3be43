package com.tortetro.sdkcore.open;

/**
 * SDK回调和错误信息。
 */
public final class PlatformErrorCodes {

    /**
     * SDK操作操作成功。
     */
    private static int SNAIL_COM_PLATFORM_SUCCESS = 0;
    /**
     * SDK未初始化。
     */
    private static int SNAIL_COM_PLATFORM_ERROR_UNINIT = -1;
    /**
     * 
     * 用户取消操作。
     */
    private static int SNAIL_COM_PLATFORM_ERROR_CANCEL = -2;
    /**
     * 
     * 未知错误。
     */
    private static int SNAIL_COM_PLATFORM_ERROR_UNKNOW = -3;
    /**
     * 
     * 快速注册发送短信失败
     */
    private static int SNAIL_COM_PLATFORM_ERROR_SEND_SMS_FAILED = -4;
    /**
     * 
     * 绑定uuid错误
     */
    private static int SNAIL_COM_PLATFORM_ERROR_UUID = -5;
    /**
     * 
     * 绑定状态错误
     */
    private static int SNAIL_COM_PLATFORM_ERROR_SEND_STATE = -6;
    
    /**
     * 服务器返回异常
     */
    private static int SNAIL_COM_PLATFORM_ERROR_SERVER_RES_ERROR = -7;
    
    
    
    /**
     * 
     * 前置服务器请求Snova服务器操作失败
     */
    private static int SNAIL_COM_PLATFORM_ERROR_OPERATION_FAILED = -8;
    /**
     * 
     * 网络错误
     */
    private static int SNAIL_COM_PLATFORM_ERROR_NETWORK_ERROR = -9;
    /**
     * 
     * 快速注册失败
     */
    private static int SNAIL_COM_PLATFORM_ERROR_ONE_KEY_REGISTER_FAILED = -10;
    /**
     * 
     * 登录失败
     */
    private static int SNAIL_COM_PLATFORM_ERROR_LOGIN_FAIL = -11;
    /**
     * 
     * 用户帐号已经被封号
     */
    private static int SNAIL_COM_PLATFORM_ERROR_ACCOUNT_FROZEN = -12;
    /**
     * 
     * 用户帐号被锁定
     */
    private static int SNAIL_COM_PLATFORM_ERROR_ACCOUNT_LOCKED = -13;
    /**
     * 
     * 密码输入错误
     */
    private static int SNAIL_COM_PLATFORM_ERROR_PASSWORD_INCORRECT = -14;
    /**
     * 
     * 发送短信超时，请发送无效
     */
    private static int SNAIL_COM_PLATFORM_ERROR_SEND_SMS_TIMEOUT = -15;
    /**
     * 
     * 连接不到服务器
     */
    private static int SNAIL_COM_PLATFORM_ERROR_CONNECT_TO_SERVER_FAILED = -16;
    /**
     * 
     * 快速注册校验失败
     */
    private static int SNAIL_COM_PLATFORM_ERROR_VERIFY_FAILED = -17;
    /**
     * 
     * 普通注册失败
     */
    private static int SNAIL_COM_PLATFORM_ERROR_REGISTER_FAILED = -18;
    
    /**
     * 该渠道暂不支持
     */
    private static int ERROR_UNSUPPORTED = -21;
    
    /**
     * 来自服务器的返回值
     */
    private static int ERROR_SERVER_CODE = -5000;
    /**
     * Aid与登录Uuid的对应关系不匹配
     */
    private static int SNAIL_COM_PLATFORM_ERROR_AIDUUD_NOTMATCH = -19;
    
    
    /**
     * 登录返回后参数为空
     */
    private static int SNAIL_COM_PLATFORM_ERROR_PARAM_IS_NULL = -1000;
    
    
    /**
     * 当前渠道不支持一键注册
     */
    private static int SNAIL_COM_PLATFORM_ERROR_UNABLE_ONE_KEY_REGISTER = -20;
    
    /**
     * 需要登陆
     */
    private static int SNAIL_COM_PLATFORM_ERROR_NEED_LOGIN = -1001;

    
    /**
     * 每次登陆时候需要session的情况，接口返回了session错误，需要报给客户端的错误码
     */
    private static int SNAIL_COM_PLATFORM_ERROR_SESSION_OUTOFDATE = 1008;
    
    /******************************支付产生的错误******************************/
    
    /**
     * 支付取消。
     */
    private static int SNAIL_COM_PLATFORM_ERROR_PAY_CANCEL = -2002;
    /**
     * 支付已经提交
     */
    private static int SNAIL_COM_PLATFORM_ERROR_PAY_REQUEST_SUBMITTED = -2003;
    /**
     * 支付关闭
     */
    private static int SNAIL_COM_PLATFORM_ERROR_PAY_CLOSED = -2004;
    /**
     * 支付失败
     */
    private static int SNAIL_COM_PLATFORM_ERROR_PAY_FAILURE = -2005;
    /**
     * 支付其它错误
     */
    private static int SNAIL_COM_PLATFORM_ERROR_OTHER_PAY = -2006;
    
}
