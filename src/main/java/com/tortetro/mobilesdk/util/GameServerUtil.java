/*
 * Sends the SDK's payment, voucher, SMS-code, announcement and config requests with
 * AsyncHttpClient and turns each JSON reply, where a "code" of 0 means success, into a result.
 * Payment replies end in OpenCallbacks.finishPayProcess, and the others go to a
 * SnailOrdinaryListener or fill DataTable or SdkConfig. A payment starts in startPayment, which
 * either fetches vouchers and opens BuyDialog or, when AppUtil.isObox() is true and isWallet is
 * false, posts the order to OrderSubmitHandler. deductOrder then charges the order and falls back
 * to startChargePayment when the server answers 5112. One static progressDialog is shared by the
 * payment requests, and the inline payment handlers compare it with the dialog they captured so
 * that replies to a replaced or cancelled request are dropped.
 */
package com.tortetro.mobilesdk.util;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.text.TextUtils;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.snail.pay.ChargeParams;
import com.snail.pay.SnailPay;
import com.snail.pay.listener.PaymentListener;
import com.tortetro.mobilesdk.aas.ui.BuyDialog;
import com.tortetro.mobilesdk.aas.ui.SmsVerifyDialog;
import com.tortetro.mobilesdk.entry.DataTable;
import com.tortetro.sdkcore.account.logic.LoginManager;
import com.tortetro.sdkcore.account.logic.SdkServerUtil;
import com.tortetro.sdkcore.entry.LoginEntry;
import com.tortetro.sdkcore.entry.SdkConfig;
import com.tortetro.sdkcore.model.AccountInfo;
import com.tortetro.sdkcore.model.SnailOrdinaryListener;
import com.tortetro.sdkcore.open.OpenCallbacks;
import com.tortetro.sdkcore.util.AppUtil;
import com.tortetro.sdkcore.util.PhoneUtil2;
import com.tortetro.sdkcore.util.SdkLogger;

import java.util.HashMap;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class GameServerUtil {

    private static final String TAG = "GameSDKServerUtil";

    /**
     * The one progress dialog for all payment requests. Besides showing progress, its identity
     * serves as a token: a handler whose captured dialog no longer matches this field belongs to a
     * request that was cancelled or superseded.
     */
    private static ProgressDialog progressDialog;

    private static int SNAIL_PAY_ACTIVITY_REQUESTCODE = 1000;

    /**
     * Dismisses any earlier dialog first, so at most one exists and any pending handler holding
     * the old one stops matching. The dialog is created non-cancelable and then made cancelable,
     * so the back key can cancel it but a touch outside it cannot.
     */
    private static void showProgress(Activity activity) {
        SdkLogger.d(TAG, "begin showPro");
        dismissProgress();
        SdkLogger.d(TAG, "new pro");
        progressDialog = ProgressDialog.show(activity, "", "正在通信...", true, false);
        progressDialog.setCancelable(true);
        progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

            @Override
            public void onCancel(DialogInterface dialog) {
                // Clearing the field means any later reply from the pending request sees
                // progressDialog != its captured dialog and returns, so -2002 is the only result
                // reported for a cancelled request.
                progressDialog = null;
                OpenCallbacks.finishPayProcess(-2002);
            }
        });
    }

    /**
     * Does nothing when no dialog is showing. Nulling the field also makes every pending handler's
     * token comparison fail.
     */
    static void dismissProgress() {
        SdkLogger.d(TAG, "cancelPro");
        if (null != progressDialog) {
            SdkLogger.d(TAG, "pro dismiss");
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    /**
     * The first branch runs when isWallet is true or AppUtil.isObox() is false: it fetches the
     * user's vouchers for the order amount and shows BuyDialog when any come back. The other
     * branch posts the order straight away. isLogin is only passed on to BuyDialog.
     */
    public static void startPayment(Activity activity, LoginEntry entry,
            boolean isWallet, boolean isLogin) {
        if (isWallet || !AppUtil.isObox()) {
            showProgress(activity);
            // Captures the dialog just created as this request's token for the stale-reply checks
            // in both handlers.
            final ProgressDialog dialog = progressDialog;
            // Clears the shared AccountInfo singleton before the request; the success handler
            // fills it again through parseTicketList and then reads hasData.
            AccountInfo.getInstance().clear();

            AsyncHttpClient client = new AsyncHttpClient();
            UserRequestParams params = new UserRequestParams() ;
            // The amount is sent as a whole-number string; the int cast drops any fractional part
            // of the price.
            params.put("iOrderMoney", String.valueOf((int)entry.getProductPrice()));
            SdkLogger.d("TAG", "getTicketList data is " + params.toString());
            client.get("https://api.app1.gamestore.example/store/platform/sdk/user/voucher/list/v2", params,
                    new AsyncHttpResponseHandler() {

                @Override
                public void onSuccess(int statusCode, Header[] headers,
                        byte[] responseBody) {
                    // Returns without reporting when the dialog was cancelled or another payment
                    // request replaced it, so one request never finishes another's flow.
                    if (progressDialog != dialog) {
                        return;
                    }
                    dismissProgress();
                    SdkLogger.d("TAG", "getTicketList result is " + new String(responseBody));
                    try {
                        String result = new String(responseBody, "UTF-8");
                        JSONObject childJsonObject = new JSONObject(result);
                        int errorCode = childJsonObject.getInt("code");
                        // Code 0 opens BuyDialog only when the parsed list yields data and
                        // otherwise reports -1000. Code 1008 also wipes the stored login data
                        // before being reported, and any other code is passed to the game
                        // unchanged.
                        if (errorCode == 0) {
                            JSONObject listObject = childJsonObject.getJSONObject("list");
                            AccountInfo accountInfo = AccountInfo.getInstance();
                            // Both "list" and "val" must be present; a missing one throws
                            // JSONException and ends in the -7 branch below.
                            accountInfo.parseTicketList(listObject, childJsonObject.getString("val"));
                            if (accountInfo.hasData()) {
                                new BuyDialog(activity, entry, isLogin).show();
                            } else {
                                OpenCallbacks.finishPayProcess(-1000);
                            }
                        } else if (errorCode == 1008) {
                            SdkServerUtil.clearLoginData(activity);
                            OpenCallbacks.finishPayProcess(errorCode);
                        } else {
                            OpenCallbacks.finishPayProcess(errorCode);
                        }
                    } catch (Exception e) {
                        // Any decoding or parse failure, including a missing "code", is reported
                        // as -7.
                        SdkLogger.d(TAG, "getTicketList:" + e.getMessage(), e);
                        OpenCallbacks.finishPayProcess(-7);
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
                        Throwable error) {
                    // Network or HTTP errors are reported as -16 after the same stale check as
                    // onSuccess.
                    super.onFailure(statusCode, headers, responseBody, error);
                    if (progressDialog != dialog) {
                        return;
                    }
                    dismissProgress();
                    SdkLogger.e("TAG", error.getMessage(), error);
                    OpenCallbacks.finishPayProcess(-16);
                }

            });
        } else {
            // On an Obox device the order is placed here and paid through the Obox app
            String orderNum = entry.getSerial();
            String goodId = entry.getProductId();
            String goodName = entry.getProductName();
            int goodNum = entry.getCount();
            int orderMoney = (int)entry.getProductPrice();
            String orderDesc = entry.getPayDescription();
            // Sends the same parameters to the same endpoint as submitOrder.
            showProgress(activity);
            AsyncHttpClient client = new AsyncHttpClient();
            UserRequestParams params = new UserRequestParams();
            params.put("cOrderNum", orderNum);
            params.put("iGoodId", goodId + "");
            params.put("sGoodName", goodName);
            params.put("iGoodNum", goodNum + "");
            params.put("iOriginalMoney", "0");
            params.put("iOrderMoney", orderMoney + "");
            params.put("sOrderDesc", orderDesc);
            SdkLogger.d("TAG", " AppPayOrder params is " + params.toString());
            // The order fields and activity are handed to OrderSubmitHandler, which deals with the
            // reply.
            client.post("https://api.app1.gamestore.example/store/platform/sdk/user/order", params,
                    new OrderSubmitHandler(orderNum, goodId, goodName, goodNum, orderMoney,
                            orderDesc, activity));
        }
    }

    /**
     * Posts the full order with the chosen vouchers, the SMS code and device details. A code of 0
     * reports success, 5112 moves on to startChargePayment, 21 reopens SmsVerifyDialog for another
     * code, and any other code is reported as is.
     */
    public static void deductOrder(final Activity activity,
            final boolean isLogin, final LoginEntry entry, String voucherNames, String message,
            String voucherId) {
        SdkLogger.d(TAG, "==============buy");
        showProgress(activity);
        // Token for the stale-reply checks below, as in startPayment.
        final ProgressDialog dialog = progressDialog;
        SdkLogger.d(TAG, "=================t1");
        AsyncHttpClient client = new AsyncHttpClient();
        UserRequestParams params = new UserRequestParams();
        params.put("cOrderNum", entry.getSerial());
        params.put("cImei", AppUtil.getCIMEI(activity));
        params.put("iMerchantId", "1");
        params.put("sAppName", "2");
        params.put("iGoodId", entry.getProductId());
        params.put("sGoodName", entry.getProductName());
        params.put("iGoodNum", "" + entry.getCount());
        params.put("iOriginalMoney", "0");
        params.put("iOrderMoney", "" + (int) entry.getProductPrice());
        params.put("sOrderDesc", entry.getPayDescription());
        params.put("cTest", "0");
        params.put("cClientVersion", AppUtil.getAppVersion(activity));
        params.put("cOs", "0");
        params.put("cDevice", PhoneUtil2.getPersistedDeviceId(activity));
        params.put("cVoucherNames", voucherNames);
        params.put("cSmsCode", message);
        params.put("cIp", PhoneUtil2.getLocalIpAddress());
        params.put("iVoucherId", voucherId);
        params.put("cMac", PhoneUtil2.getMacAddress(activity));
        // cAppChannel is added only when the channel is non-empty, while cChannel is always sent.
        String channel_id = SdkServerUtil.getAppChannel(activity);
        if (!TextUtils.isEmpty(channel_id)) {
            SdkLogger.d("TAG", "GameBuy appchannel is " + channel_id);
            params.put("cAppChannel", channel_id);
        }
        params.put("cChannel", SdkServerUtil.getChannel(activity));
        // UserRequestParams.toString masks cIdentity and cSmsCode, so the SMS code entered here is
        // not written to the log.
        SdkLogger.d("TAG", "GameBuy params is " + params.toString());
        client.post("https://api.app1.gamestore.example/store/platform/sdk/user/deduct/v2", params,
                new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int arg0, Header[] arg1, byte[] data) {
                if (progressDialog != dialog) {
                    return;
                }
                dismissProgress();
                try {
                    String result = new String(data, "UTF-8");
                    SdkLogger.d(TAG, "GameBuy result is " + result);
                    JSONObject childJsonObject = new JSONObject(result);
                    int errorCode = childJsonObject.getInt("code");
                    if (errorCode == 0) {
                        OpenCallbacks.finishPayProcess(0);
                    } else if (errorCode == 5112) {
                        // With isLogin true, startChargePayment gets an empty orderId and 0. Its
                        // listener then reports -2004 whatever payCode the charge ends with.
                        if (isLogin) {
                            GameServerUtil.startChargePayment(activity, "", 0);
                        } else {
                            // Otherwise the server's "item" supplies the order id, and
                            // iDiffCurrency becomes the least charge; a missing field throws and
                            // ends in -7.
                            JSONObject item = childJsonObject.getJSONObject("item");
                            GameServerUtil.startChargePayment(activity, item.getString("cOrderId"),
                                    item.getInt("iDiffCurrency"));
                        }
                    } else if (errorCode == 21) {
                        AppUtil.showToast("短信验证码填写错误！");
                        // The toast is followed by a fresh SmsVerifyDialog for the same entry and
                        // isLogin, so the user can enter the code again.
                        new SmsVerifyDialog(activity, isLogin, entry).show();
                    } else {
                        OpenCallbacks.finishPayProcess(errorCode);
                    }
                } catch (Exception e) {
                    SdkLogger.d(TAG, "buy:" + e.getMessage(), e);
                    OpenCallbacks.finishPayProcess(-7);
                }
            }

            @Override
            public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable error) {
                super.onFailure(arg0, arg1, arg2, error);
                if (progressDialog != dialog) {
                    return;
                }
                dismissProgress();
                SdkLogger.e(TAG, error.getMessage(), error);
                OpenCallbacks.finishPayProcess(-16);
            }
        });
    }

    /**
     * Asks the server to send an SMS code to the given number. There is no progress dialog or
     * stale check, so every reply reaches the listener: the server code (0 on success), -7 when
     * the reply can't be parsed, and -16 on network failure.
     */
    public static void getSmsCode(String mobile, final SnailOrdinaryListener listener) {
        AsyncHttpClient client = new AsyncHttpClient();
        UserRequestParams params = new UserRequestParams();
        params.put("nPhoneNum", mobile);
        SdkLogger.d(TAG, "getSmsCode data is " + params.toString());
        client.get("https://api.app1.gamestore.example/store/platform/center/phone/sms", params,
                new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int arg0, Header[] arg1, byte[] data) {
                try {
                    String result = new String(data, "UTF-8");
                    SdkLogger.d(TAG, "getSmsCode result is " + result);

                    JSONObject json = new JSONObject(result);
                    int errorCode = json.getInt("code");
                    if (errorCode == 0) {
                        listener.result(0);
                    } else {
                        listener.result(errorCode);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    SdkLogger.d(TAG, "getSmsCode:" + e.getMessage(), e);
                    listener.result(-7);
                }
            }

            @Override
            public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {
                SdkLogger.d("TAG", "onFailure is " + arg0);
                listener.result(-16);
            }
        });
    }

    /**
     * Posts the same order request as the second branch of startPayment and shows the progress
     * dialog while it runs.
     */
    private static void submitOrder(final Activity activity, final String orderNum,
            final String goodId, final String goodName, final int goodNum, final int orderMoney,
            final String orderDesc) {
        showProgress(activity);
        AsyncHttpClient client = new AsyncHttpClient();
        UserRequestParams params = new UserRequestParams();
        params.put("cOrderNum", orderNum);
        params.put("iGoodId", goodId + "");
        params.put("sGoodName", goodName);
        params.put("iGoodNum", goodNum + "");
        params.put("iOriginalMoney", "0");
        params.put("iOrderMoney", orderMoney + "");
        params.put("sOrderDesc", orderDesc);
        SdkLogger.d("TAG", " AppPayOrder params is " + params.toString());
        client.post("https://api.app1.gamestore.example/store/platform/sdk/user/order", params,
                new OrderSubmitHandler(orderNum, goodId, goodName, goodNum, orderMoney, orderDesc, activity));
    }

    /**
     * Opens the SnailPay game charge screen for the logged-in account, with leastCharge as the
     * minimum amount and an extend JSON holding the app id as a string and orderId. The finish
     * listener maps the charge's payCode to a game result: 1 becomes 0, and any other value
     * becomes -2005.
     */
    public static void startChargePayment(final Activity activity, String orderId, int leastCharge) {
        JSONObject extend = new JSONObject();
        try {
            extend.put("nAppId", "" + SdkConfig.getInstance().getAppId());
            extend.put("cOrderId", orderId);
            final String data = extend.toString();
            ChargeParams params = new ChargeParams();
            params.setAccount(LoginManager.getInstance().getLoginAccount());
            params.setLeastCharge(leastCharge);
            params.setOrientation(SdkConfig.getInstance().getOrientation());
            params.setExtend(data);
            SdkLogger.d(TAG, "ChargeParams extend data is" + extend.toString());
            SnailPay.gameCharge(activity, 222, 9, params,
                    new PaymentListener.OnFinishListener() {
                        @Override
                        public void finishPayProcess(int payCode) {
                            // An empty or null orderId overrides payCode: for example,
                            // deductOrder's logged-in path passes "", so even payCode 1 is
                            // reported as -2004.
                            if (TextUtils.isEmpty(orderId)) {
                                OpenCallbacks.finishPayProcess(-2004);
                            } else {
                                switch (payCode) {
                                    case 1:
                                        OpenCallbacks.finishPayProcess(0);
                                        break;
                                    case 2:
                                        OpenCallbacks.finishPayProcess(-2005);
                                        break;
                                    default:
                                        OpenCallbacks.finishPayProcess(-2005);
                                        break;
                                }
                            }
                        }
                    });
        } catch (JSONException e) {
            e.printStackTrace();
            OpenCallbacks.finishPayProcess(-7);
        }
    }

    /**
     * Opens the same charge screen without an order id or least charge. No finish listener is
     * passed, so nothing is reported through OpenCallbacks when the charge ends; only a JSON
     * failure reports -7.
     */
    public static void startCharge(final Activity activity) {
        JSONObject extend = new JSONObject();
        try {
            extend.put("nAppId", "" + SdkConfig.getInstance().getAppId());
            String data = extend.toString();
            ChargeParams params = new ChargeParams();
            params.setAccount(LoginManager.getInstance().getLoginAccount());
            params.setOrientation(SdkConfig.getInstance().getOrientation());
            params.setExtend(data);
            SnailPay.gameCharge(activity, 222, 9, params, null);
        } catch (JSONException e) {
            e.printStackTrace();
            OpenCallbacks.finishPayProcess(-7);
        }
    }

    /**
     * On code 0 the announcement list is loaded into DataTable; any other code clears it. The
     * listener gets the code only after DataTable is updated, so it can read the table at once.
     * Parse errors report -7 and network errors -16.
     */
    public static void getNoticeList(final SnailOrdinaryListener listener) {
        AsyncHttpClient client = new AsyncHttpClient();
        UserRequestParams params = new UserRequestParams();
        params.put("iAppId", "" + SdkConfig.getInstance().getAppId());
        SdkLogger.d(TAG, "getNoticeList data is " + params.toString());
        client.get("http://api.app1.gamestore.example/store/platform/announcement/user/list", params,
                new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int arg0, Header[] arg1, byte[] data) {
                super.onSuccess(arg0, arg1, data);
                SdkLogger.d(TAG, "getNoticeList result is " + new String(data));
                try {
                    String result = new String(data, "UTF-8");
                    JSONObject childJsonObject = new JSONObject(result);
                    int errorCode = childJsonObject.getInt("code");
                    if (errorCode == 0) {
                        JSONObject list = childJsonObject.getJSONObject("list");
                        DataTable.getInstance().loadData(list);
                    } else {
                        DataTable.getInstance().clearData();
                    }
                    listener.result(errorCode);
                } catch (Exception e) {
                    SdkLogger.e(TAG, e.getMessage(), e);
                    listener.result(-7);
                }
            }

            @Override
            public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {
                super.onFailure(arg0, arg1, arg2, arg3);
                SdkLogger.e(TAG, arg3.getMessage(), arg3);
                listener.result(-16);
            }

        });
    }

    /**
     * Hands the unread announcement count to the listener. For example, a reply of code 0 and val
     * 3 gives result(3). A non-zero code, a parse error and a network failure all give 0, so a
     * caller cannot tell an error from no announcements.
     */
    public static void getAnnouncementNum(final SnailOrdinaryListener listener) {
        AsyncHttpClient client = new AsyncHttpClient();
        UserRequestParams params = new UserRequestParams();
        params.put("iAppId", "" + SdkConfig.getInstance().getAppId());
        SdkLogger.d(TAG, "getAnnouncementNum data is " + params.toString());
        client.get("http://api.app1.gamestore.example/store/platform/announcement/user/num", params,
                new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int arg0, Header[] arg1, byte[] data) {
                super.onSuccess(arg0, arg1, data);
                SdkLogger.d(TAG, "getAnnouncementNum result is " + new String(data));
                try {
                    String result = new String(data, "UTF-8");
                    JSONObject childJsonObject = new JSONObject(result);
                    int errorCode = childJsonObject.getInt("code");
                    if (errorCode == 0) {
                        int num = childJsonObject.getInt("val");
                        listener.result(num);
                    } else {
                        listener.result(0);
                    }
                } catch (Exception e) {
                    SdkLogger.e(TAG, e.getMessage(), e);
                    listener.result(0);
                }
            }

            @Override
            public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {
                super.onFailure(arg0, arg1, arg2, arg3);
                SdkLogger.e(TAG, arg3.getMessage(), arg3);
                listener.result(0);
            }

        });
    }

    /**
     * Logs the reply for one announcement. Nothing is stored or passed on, and parse or network
     * errors are only logged.
     */
    public static void getAnnouncementDetail(String aid) {
        AsyncHttpClient client = new AsyncHttpClient();
        UserRequestParams params = new UserRequestParams();
        params.put("nAnnouncementId", aid);
        SdkLogger.d(TAG, "getAnnouncementDetail data is " + params.toString());
        client.get("http://api.app1.gamestore.example/store/platform/announcement/user/detail", params,
                new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int arg0, Header[] arg1, byte[] data) {
                super.onSuccess(arg0, arg1, data);
                SdkLogger.d(TAG, "getAnnouncementDetail result is " + new String(data));
                try {
                    String result = new String(data, "UTF-8");
                    JSONObject childJsonObject = new JSONObject(result);
                    childJsonObject.getInt("code");
                } catch (Exception e) {
                    SdkLogger.e(TAG, e.getMessage(), e);
                }
            }

            @Override
            public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {
                super.onFailure(arg0, arg1, arg2, arg3);
                SdkLogger.e(TAG, arg3.getMessage(), arg3);

            }

        });
    }

    /**
     * Uses plain RequestParams, so unlike the other requests it carries no nUserId, cIdentity or
     * nAppId. Rows are loaded only when code is 0 and val is true.
     */
    public static void queryConfig() {
        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        params.put("iAppId", "" + SdkConfig.getInstance().getAppId());
        params.put("iPlatformId", SdkServerUtil.getPlatformId());
        SdkLogger.d(TAG, "QueryConfig data is " + params.toString());
        client.get("http://api.app1.gamestore.example/store/platform/sdk/config", params,
                new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int arg0, Header[] arg1, byte[] data) {
                super.onSuccess(arg0, arg1, data);
                SdkLogger.d(TAG, "config result is " + new String(data));
                try {
                    String result = new String(data, "UTF-8");
                    JSONObject childJsonObject = new JSONObject(result);
                    int errorCode = childJsonObject.getInt("code");
                    if (errorCode == 0) {
                        // org.json's getBoolean also accepts the strings "true" and "false"; any
                        // other value throws and is logged at warn level below.
                        Boolean vStatus = Boolean.valueOf(childJsonObject.getBoolean("val"));
                        if (vStatus) {
                            JSONArray header = childJsonObject.getJSONObject("list").getJSONArray(
                                    "header");
                            JSONArray rows = childJsonObject.getJSONObject("list").getJSONArray(
                                    "data");
                            if (header != null && rows != null) {
                                // Example: header ["a","b"] with data [["1","2"],["3","4"]] calls
                                // loadConfig with {a=1,b=2} and then {a=3,b=4}. A row shorter than
                                // the header throws at getString, and rows loaded before it stay
                                // applied.
                                int length = rows.length();
                                // each row becomes a map keyed by the header names
                                for (int i = 0; i < length; i++) {
                                    Map<String, String> config = new HashMap<String, String>();
                                    int hLength = header.length();

                                    for (int j = 0; j < hLength; j++) {
                                        config.put(header.getString(j), rows.getJSONArray(i)
                                                .getString(j));
                                    }
                                    SdkConfig.getInstance().loadConfig(config);
                                }
                            }
                        }
                    }
                } catch (JSONException e) {
                    // JSON errors are logged at warn level and all other exceptions at error
                    // level; in both cases the config is left as far as it was loaded.
                    SdkLogger.w(TAG, e.getMessage());
                } catch (Exception e) {
                    SdkLogger.e(TAG, e.getMessage(), e);
                }
            }

            @Override
            public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {
                super.onFailure(arg0, arg1, arg2, arg3);
                SdkLogger.e(TAG, arg3.getMessage(), arg3);

            }

        });
    }

    // Request parameters that carry the logged-in user's identity
    public static final class UserRequestParams extends RequestParams {
        /**
         * The identity is read from LoginManager when the object is built, so each request carries
         * the user and session current at that moment; callers add their own fields after this.
         */
        public UserRequestParams() {
            super();
            this.put("nUserId", LoginManager.getInstance().getUserId());
            this.put("cIdentity", LoginManager.getInstance().getSessionId());
            this.put("nAppId", "" + SdkConfig.getInstance().getAppId());
        }

        /**
         * The regex stops at the next '&', so "nUserId=5&cIdentity=abc&cSmsCode=1234" becomes
         * "nUserId=5&cIdentity=***&cSmsCode=***" and other keys are left as they are.
         */
        @Override
        public String toString() {
            // keep the session identity and the SMS code out of log output
            return super.toString().replaceAll("(cIdentity|cSmsCode)=[^&]*", "$1=***");
        }
    }
}
