/*
 * Each public method copies its arguments into a new RequestParams under the server's field names
 * and hands it to post with a path relative to BASE_URL; post then sends the request and reports
 * the outcome to Callback exactly once. The Context parameter is never read by any method here.
 * Calls share no state, so multi-step flows such as changing the bound phone or e-mail (send code
 * to old, check it, send code to new, bind) are ordered by the caller and checked by the server,
 * not by this class.
 */
package com.cyrorel;

import android.content.Context;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;

/**
 * Account calls of the billing library (SIM login, mobile and e-mail binding, redeem codes).
 * Each one POSTs its values to the billing account server and hands the reply text (JSON) to the
 * callback on the caller's thread; a failed request gives success false and the error text.
 */
public final class BillingInterface {
    /**
     * Paths such as "passport/imsiQuery" are appended directly, so the trailing slash here is what
     * separates them.
     */
    private static final String BASE_URL = "http://api.platform.example/billing/";

    /**
     * On success, result is the reply text and message is ""; on failure, result is "" and message
     * holds the error text.
     */
    public interface Callback {
        void onCallback(boolean success, String result, String message);
    }

    /**
     * Looks up the account and phone number of a SIM card.
     */
    public static void imsiQuery(Context context, Callback callback, String imsi) {
        RequestParams params = new RequestParams();
        params.put("imsi", imsi);
        // The phone number in this reply can be read with BillingStringUtil.updataThreeString.
        post("passport/imsiQuery", params, callback);
    }

    /**
     * Logs in with the phone number of the SIM card; the reply is the passport login reply.
     */
    public static void oneKeyToLoginb(Context context, Callback callback, String fromType, String gameId,
            String uuid, String imsi, String mobile, String version) {
        RequestParams params = new RequestParams();
        params.put("fromType", fromType);
        params.put("gameId", gameId);
        params.put("uuid", uuid);
        params.put("imsi", imsi);
        params.put("mobile", mobile);
        params.put("version", version);
        post("passport/oneKeyToLogin", params, callback);
    }

    /**
     * Binds the phone to the account as its alias, checking the code sent to it and the password.
     */
    public static void mobileUpdatePass(Context context, Callback callback, String account, String mobile,
            String code, String pwd, String pwdAgain) {
        RequestParams params = new RequestParams();
        params.put("account", account);
        params.put("mobile", mobile);
        params.put("code", code);
        params.put("pwd", pwd);
        // Both password fields are sent as given; this method does not compare them.
        params.put("pwdAgain", pwdAgain);
        post("passport/mobileUpdatePass", params, callback);
    }

    /**
     * Sends a code to the phone now bound, to confirm unbinding it.
     */
    public static void bindMobileChangeSendOld(Context context, Callback callback, String mobile) {
        // The code sent here is the one that bindMobileChangeCheckCode checks later.
        RequestParams params = new RequestParams();
        params.put("mobile", mobile);
        post("passport/bindMobileChangeSendOld", params, callback);
    }

    /**
     * Sends a code to the phone to be bound instead.
     */
    public static void bindMobileChangeSendNew(Context context, Callback callback, String mobile) {
        RequestParams params = new RequestParams();
        params.put("mobile", mobile);
        post("passport/bindMobileChangeSendNew", params, callback);
    }

    /**
     * Checks the code sent to the phone now bound.
     */
    public static void bindMobileChangeCheckCode(Context context, Callback callback, String mobile, String code) {
        RequestParams params = new RequestParams();
        params.put("mobile", mobile);
        params.put("code", code);
        post("passport/bindMobileChangeCheckCode", params, callback);
    }

    /**
     * Binds the new phone to the account, checking the code sent to it.
     */
    public static void bindMobileChange(Context context, Callback callback, String aid, String mobile, String code) {
        RequestParams params = new RequestParams();
        params.put("aid", aid);
        params.put("mobile", mobile);
        params.put("code", code);
        // Here the code is the one sent to the new phone by bindMobileChangeSendNew.
        post("passport/bindMobileChange", params, callback);
    }

    /**
     * Redeems a card (code and password) for the account.
     */
    public static void useCard(Context context, Callback callback, String aid, String cardNo, String cardPwd,
            String cardType, String exchangeParam, String extend) {
        RequestParams params = new RequestParams();
        params.put("aid", aid);
        params.put("cardNo", cardNo);
        params.put("cardPwd", cardPwd);
        params.put("cardType", cardType);
        params.put("exchangeParam", exchangeParam);
        // exchangeParam and extend are passed through unread.
        params.put("extend", extend);
        post("card/useCard", params, callback);
    }

    /**
     * Asks which e-mail address is bound to the account.
     */
    public static void forgetPwdQueryEmail(Context context, Callback callback, String account) {
        RequestParams params = new RequestParams();
        params.put("account", account);
        post("passport/forgetPwdQueryEmail", params, callback);
    }

    /**
     * Sends a code to the e-mail address to be bound.
     */
    public static void bindEmailSend(Context context, Callback callback, String sessionId, String uuid, String aid,
            String gameId, String email, String account) {
        // Shares its six identity fields with bindEmail through emailParams, so both requests
        // describe the same account; bindEmail adds only the code.
        RequestParams params = emailParams(sessionId, uuid, aid, gameId, email, account);
        post("passport/bindEmailSend", params, callback);
    }

    /**
     * Binds the e-mail address to the account, checking the code sent to it.
     */
    public static void bindEmail(Context context, Callback callback, String sessionId, String uuid, String aid,
            String gameId, String email, String account, String code) {
        RequestParams params = emailParams(sessionId, uuid, aid, gameId, email, account);
        params.put("code", code);
        post("passport/bindEmail", params, callback);
    }

    /**
     * Sends a code to the e-mail address now bound, to confirm unbinding it.
     */
    public static void bindEmailChangeSendOld(Context context, Callback callback, String account) {
        RequestParams params = new RequestParams();
        params.put("account", account);
        post("passport/bindEmailChangeSendOld", params, callback);
    }

    /**
     * Sends a code to the e-mail address to be bound instead.
     */
    public static void bindEmailChangeSendNew(Context context, Callback callback, String account, String email) {
        RequestParams params = new RequestParams();
        params.put("account", account);
        params.put("email", email);
        post("passport/bindEmailChangeSendNew", params, callback);
    }

    /**
     * Checks the code sent to the e-mail address now bound.
     */
    public static void bindEmailChangeCheckCode(Context context, Callback callback, String account, String code) {
        RequestParams params = new RequestParams();
        params.put("account", account);
        params.put("code", code);
        post("passport/bindEmailChangeCheckCode", params, callback);
    }

    /**
     * Binds the new e-mail address to the account, checking the code sent to it.
     */
    public static void bindEmailChange(Context context, Callback callback, String account, String email,
            String code) {
        RequestParams params = new RequestParams();
        params.put("account", account);
        params.put("email", email);
        params.put("code", code);
        post("passport/bindEmailChange", params, callback);
    }

    /**
     * A fresh RequestParams is built on each call, so a caller adding fields, as bindEmail adds
     * "code", changes only its own request.
     */
    private static RequestParams emailParams(String sessionId, String uuid, String aid, String gameId,
            String email, String account) {
        RequestParams params = new RequestParams();
        params.put("sessionId", sessionId);
        params.put("uuid", uuid);
        params.put("aid", aid);
        params.put("gameId", gameId);
        params.put("email", email);
        params.put("account", account);
        return params;
    }

    private static void post(String path, RequestParams params, final Callback callback) {
        // A new AsyncHttpClient is made for every request, so no client object is kept between
        // calls.
        new AsyncHttpClient().post(BASE_URL + path, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                String result;
                try {
                    // A missing body becomes an empty result rather than a failure, and a decoding
                    // error goes through onFailure so the callback still fires exactly once.
                    result = responseBody == null ? "" : new String(responseBody, "UTF-8");
                } catch (Exception e) {
                    onFailure(statusCode, headers, responseBody, e);
                    // Returning here keeps the callback from also being called with success after
                    // the failure report.
                    return;
                }
                // With a null callback the request is still sent and its reply is dropped.
                if (callback != null) {
                    callback.onCallback(true, result, "");
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                if (callback != null) {
                    // With no error object the message is "HTTP " plus the status, for example
                    // "HTTP 500"; an error without a message gives the text "null" via
                    // String.valueOf, and any error body from the server is not passed on.
                    callback.onCallback(false, "", error == null ? "HTTP " + statusCode : String.valueOf(error.getMessage()));
                }
            }
        });
    }
}
