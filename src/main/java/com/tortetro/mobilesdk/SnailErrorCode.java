package com.tortetro.mobilesdk;

/**
 * 
 * 功能说明：返回的错误码.
 */
public class SnailErrorCode {
    /**
     * 业务请求成功
     */
    public static final int SNAIL_COM_PLATFORM_SUCCESS = 0;
    /**
     * 业务请求失败，更多问题详情请检查服务器返回日志
     */
    public static final int SNAIL_COM_PLATFORM_ERROR_OPERATION_FAILED = -8;
    /**
     * 没有网络服务
     */
    public static final int SNAIL_COM_PLATFORM_ERROR_NETWORK_ERROR = -9;
    /**
     * 业务请求失败，更多问题详情请检查服务器返回日志
     */
    public static final int SNAIL_COM_PLATFORM_ERROR_SERVER_RES_ERROR = -7;
    /**
     * 用户取消登录
     */
    public static final int SNAIL_COM_PLATFORM_ERROR_CANCEL = -2;
    /**
     * 输入参数为空
     */
    public static final int SNAIL_COM_PLATFORM_ERROR_PARAM_IS_NULL = -1000;
    /**
     * 用户未登录校验，提示用户需要登录
     */
    public static final int SNAIL_COM_PLATFORM_ERROR_NEED_LOGIN = -1001;

    /** 未初始化 */
    public static final int SNAIL_COM_PLATFORM_ERROR_UNINIT = -1;
    /** SDK未定义错误 */
    public static final int SNAIL_COM_PLATFORM_ERROR_UNKNOW = -3;
    /** Uuid问题 */
    public static final int SNAIL_COM_PLATFORM_ERROR_UUID = -5;
    /** 发送验证码状态 */
    public static final int SNAIL_COM_PLATFORM_ERROR_SEND_STATE = -6;
    /** 短信发送失败 */
    public static final int SNAIL_COM_PLATFORM_ERROR_SEND_SMS_FAILED = -4;

    /** 一键注册失败 */
    public static final int SNAIL_COM_PLATFORM_ERROR_ONE_KEY_REGISTER_FAILED = -10;
    /** 登录失败 */
    public static final int SNAIL_COM_PLATFORM_ERROR_LOGIN_FAIL = -11;
    /** 帐号冻结 */
    public static final int SNAIL_COM_PLATFORM_ERROR_ACCOUNT_FROZEN = -12;
    /** 帐号锁定 */
    public static final int SNAIL_COM_PLATFORM_ERROR_ACCOUNT_LOCKED = -13;
    /** 密码错误 */
    public static final int SNAIL_COM_PLATFORM_ERROR_PASSWORD_INCORRECT = -14;
    /** 发送短信响应超时 */
    public static final int SNAIL_COM_PLATFORM_ERROR_SEND_SMS_TIMEOUT = -15;
    /** 连接服务器失败 */
    public static final int SNAIL_COM_PLATFORM_ERROR_CONNECT_TO_SERVER_FAILED = -16;
    /** 校验失败 */
    public static final int SNAIL_COM_PLATFORM_ERROR_VERIFY_FAILED = -17;

    /** 注册失败 */
    public static final int SNAIL_COM_PLATFORM_ERROR_REGISTER_FAILED = -18;
    /** 强制更新手机号与之前注册的不匹配 */
    public static final int SNAIL_COM_PLATFORM_ERROR_AIDUUD_NOTMATCH = -19;
    /** 不能进行一键注册操作 */
    public static final int SNAIL_COM_PLATFORM_ERROR_UNABLE_ONE_KEY_REGISTER = -20;

    /** 第三方充值取消 */
    public static final int SNAIL_COM_PLATFORM_ERROR_PAY_CANCEL = -2002;
    /** 第三方充值单子已提交 */
    public static final int SNAIL_COM_PLATFORM_ERROR_PAY_REQUEST_SUBMITTED = -2003;
    /** 第三方充值支付已关闭 */
    public static final int SNAIL_COM_PLATFORM_ERROR_PAY_CLOSED = -2004;
    /** 第三方充值支付失败 */
    public static final int SNAIL_COM_PLATFORM_ERROR_PAY_FAILURE = -2005;
    /** 第三方充值支付其他情况 */
    public static final int SNAIL_COM_PLATFORM_ERROR_OTHER_PAY = -2006;

    /** 网游登录会话过期 */
    public static final int SNAIL_COM_PLATFORM_ERROR_SESSION_OUTOFDATE = 1008;
}
