/*
 * Collects form fields for the upload requests and signs them by AES-encrypting the concatenation
 * of the signed values, keyed from DeviceInfoUtil.getCIMEI.
 */
package com.tortetro.mobilesdk.upload;

import com.loopj.android.http.RequestParams;
import com.tortetro.sdkcore.entry.SdkEntry;
import com.tortetro.sdkcore.util.DeviceInfoUtil;

public final class SignedRequestParams extends RequestParams {


    private StringBuilder signBuffer = new StringBuilder();

    protected SignedRequestParams() {

        addParam("nAppId", String.valueOf(SdkEntry.getInstance().getAppId()));
        addParam("nUserId", SdkEntry.getLoginUin());
        addParam("iServerId", String.valueOf(UploadConfig.serverId));
        addParam("sServerName", UploadConfig.serverName);
        // cIdentity is put directly, so it is sent but left out of the signature.
        put("cIdentity", SdkEntry.getSessionId());
    }

    public void addParam(String key, String value) {
        super.put(key, value);
        // Values are appended with no separator and no key, so "12" then "34" sign as "1234".
        signBuffer.append(value);
    }

    /**
     * 将IMEI截取或以@补齐为16位，作为AES密钥
     *
     * @return
     */
    private static String paddedImei() {
        String imei = DeviceInfoUtil.getCIMEI(SdkEntry.getInstance().getContext());
        int len = imei.length();
        // Twenty characters are cut to 16; fourteen get "@@" appended.
        if (len > 16) {
            imei = imei.substring(0, 16);
        } else if (len < 16) {
            int addSize = 16 - len;
            for (int i = 0; i < addSize; i++) {
                imei = imei + "@";
            }
        }
        return imei;
    }

    public void signParams() {
        String text = signBuffer.toString();
        String encryptKey = paddedImei();
        String sign = EncryptedPair.encrypt(text, encryptKey, "AES");
        put("sign", sign);
    }


}
