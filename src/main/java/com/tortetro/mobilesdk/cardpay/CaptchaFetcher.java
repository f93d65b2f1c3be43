/*
 * Requests a captcha image over HTTP with a fixed app id, app type and a per-process account id.
 * It then tells a GetTorteTroCardCaptchaListener whether a captcha is required and, if so, hands
 * over the decoded bitmap. A response header decides the case. A network failure logs the error,
 * reports getCaptchaError and shows a toast.
 */
package com.tortetro.mobilesdk.cardpay;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.tortetro.sdkcore.util.DeviceInfoUtil;
import com.tortetro.sdkcore.util.SdkLog;

import java.util.UUID;

import org.apache.http.Header;

public final class CaptchaFetcher {

    /**
     * Generated once per process; CardPayRequest sends the same value as random, so the captcha
     * fetch and the payment carry one id.
     */
    public static String accountId = UUID.randomUUID().toString();
    private static final String appId = "YOUR_APP_ID";
    private static final String appType = "6";

    public final void fetchCaptcha(final GetTorteTroCardCaptchaListener listener) {
        final AsyncHttpClient client = new AsyncHttpClient();
        final RequestParams params = new RequestParams();
        params.put("accountid", accountId);
        params.put("asid", appId);
        params.put("asty", appType);
        String captchaUrl = "https://card.api.example/Captcha.jpg";
        client.get(captchaUrl, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                boolean isNeedCaptcha=true;
                // A header with this name and value 1 means no captcha. If the header is absent or
                // has any other value, a captcha is expected; with appType 6 the name ends in _6.
                String header = String.format("show_%s_%s", appId, appType);
                // only the first matching header decides whether a captcha is needed
                for (Header h : headers) {
                    if (header.equals(h.getName())) {
                        if ("1".equals(h.getValue())) {
                            isNeedCaptcha=false;
                        }
                        break;
                    }
                }
                if (isNeedCaptcha){
                    Bitmap image = Bytes2Bimap(responseBody);
                    listener.hasCaptcha(image);
                }else {
                    listener.notCaptcha();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                SdkLog.error("TAG", error.getMessage(), error);
                listener.getCaptchaError();
                DeviceInfoUtil.showToast("访问失败");
            }

        });
    }

    /**
     * An empty body gives null, and BitmapFactory also returns null for bytes it can't decode, so
     * hasCaptcha may receive null.
     */
    private static Bitmap Bytes2Bimap(byte[] b) {
        if (b.length != 0) {
            return BitmapFactory.decodeByteArray(b, 0, b.length);
        } else {
            return null;
        }
    }
}
