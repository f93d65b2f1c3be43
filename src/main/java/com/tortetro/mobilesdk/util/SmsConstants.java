/*
 * Holds the phone SMS endpoint and its phone number request key.
 */
package com.tortetro.mobilesdk.util;

public interface SmsConstants {
    /** API请求 URL：手机短信。 */
    String URL = "http://api.app1.gamestore.example/store/platform/center/phone/sms";

    /** API参数键: 手机号。 */
    String PHONE_NUM_KEY = "nPhoneNum";
}
