/*
 * Signs a parameter set for the account security API and posts it asynchronously; the reply goes
 * to the given handler.
 */
package com.tortetro.sdkcore.util;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.tortetro.sdkcore.account.logic.SignedParams;
import com.tortetro.sdkcore.entry.SdkEntry;

/**
 * Requests to the account security API ("http://…/api/%s/%s/<method>"): the two path segments
 * are the access id (the app id) and the access type, and the params are signed with the app key.
 */
public final class BBSLoginUtil {
    private static final String ACCESS_TYPE = "android";

    /**
     * POSTs the params to the URL made from urlFormat, adding accessId, accessType and sign
     * (upper-case MD5 of the params' key/value string followed by the app key).
     */
    public static void postSignedRequest(String urlFormat, SignedParams params, AsyncHttpResponseHandler handler) {
        SdkEntry entry = SdkEntry.getInstance();
        String accessId = String.valueOf(entry.getAppId());
        params.put(PassportApiKeys.ACCESS_ID, accessId);
        params.put(PassportApiKeys.ACCESS_TYPE, ACCESS_TYPE);
        // The sign is taken after accessId and accessType are added, so both are part of the
        // signed string, and the sign itself is put last.
        params.put(PassportApiKeys.SIGN, Md5Util.encrypt(params.getParamString() + entry.getAppKey()).toUpperCase());
        // The two %s take the access id, then the type: app id 123 gives
        // ".../api/123/android/...".
        String url = String.format(urlFormat, accessId, ACCESS_TYPE);
        SdkLog.d("BBSLoginUtil", "post " + url);
        new AsyncHttpClient().post(url, params, handler);
    }
}
