package com.tortetro.mobilesdk.util;

/**
 * 扣点接口
 *
 */
public interface DeductKeys {
    // 请求url
    String URL = "http://api.platform.example/store/platform/sdk/user/deduct/v2";
    // -------------------------- 请求 --------------------------
    // 设备标识
    String imei = "cImei";
    // 商户号
    String merchantId = "iMerchantId";
    // 游戏名称
    String appName = "sAppName";
    // 商品id
    String goodId = "iGoodId";
    // 商品名称
    String goodName = "sGoodName";
    // 商品数量
    String goodNum = "iGoodNum";
    // 原价
    String originalMoney = "iOriginalMoney";
    // 订单金额
    String orderMoney = "iOrderMoney";
    // 订单描述
    String orderDesc = "sOrderDesc";
    // 版本状态
    String test = "cTest";
    // APP版本名称
    String clientVersion = "cClientVersion";
    // 操作系统
    String os = "cOs";
    // 应用渠道
    String appChannel = "cAppChannel";
    // 支付渠道
    String channel = "cChannel";
    // 支付类型
    String deductType = "deductType";
    // 代金券名字
    String voucherNames = "cVoucherNames";
    // 验证码
    String smsCode = "cSmsCode";
    // ip
    String ip = "cIp";
    // 卡券id
    String voucherId = "iVoucherId";
    // 设备
    String device = "cDevice";
    // 用户Mac地址
    String mac = "cMac";
    // 商户订单号
    String orderNum = "cOrderNum";

}
