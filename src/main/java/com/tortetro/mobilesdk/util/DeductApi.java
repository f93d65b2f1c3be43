/*
 * Pairs the deduct endpoint URL with the key strings that go with it; the interface declares no
 * methods, so every field is an implicitly public static final constant that callers read by name.
 */
package com.tortetro.mobilesdk.util;

public interface DeductApi {
    String appChannelKey = "cAppChannel";
    String channelKey = "cChannel";
    String deductType = "deductType";
    String voucherNames = "cVoucherNames";
    String smsCode = "cSmsCode";
    String ip = "cIp";
    String voucherId = "iVoucherId";
    String orderNum = "cOrderNum";
    String merchantId = "iMerchantId";
    String appName = "sAppName";
    String goodId = "iGoodId";
    String goodName = "sGoodName";
    String goodNum = "iGoodNum";
    String originalMoney = "iOriginalMoney";
    String orderMoney = "iOrderMoney";
    String orderDesc = "sOrderDesc";
    String test = "cTest";
    String clientVersion = "cClientVersion";
    String os = "cOs";
    String mac = "cMac";
    String device = "cDevice";
    /**
     * Uses cImei, while UserKeys.sdk_keys.imeiKey holds plain imei, so the two are not
     * interchangeable.
     */
    String imei = "cImei";

    String URL = "http://gateway.store-platform.example/store/platform/sdk/user/deduct/v2";
}
