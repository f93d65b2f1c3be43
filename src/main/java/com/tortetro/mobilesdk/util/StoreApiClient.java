/*
 * Static client for the store platform's HTTP endpoints and launcher for the SnailPay charge
 * screen. Requests run through AsyncHttpClient, and every one except loadConfig's uses
 * UserRequestParams, which adds the stored user id, session and app id. Payment-flow results go to
 * ProcessListeners.finishPayProcess, other results to a caller's SnailOrdinaryListener.
 * fetchVoucherList may open a TicketDialog, and submitPurchase may start a charge, reopen an
 * SmsVerifyDialog, or after success call createRedPacket, whose handler leads to
 * showRedPacketShare. fetchVoucherList and submitPurchase share the static progressDialog that
 * showProgress replaces and their callbacks dismiss.
 */
package com.tortetro.mobilesdk.util;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.snail.pay.sdk.ChargeParams;
import com.snail.pay.sdk.SnailPay;
import com.snail.share.ShareInfo;
import com.tortetro.mobilesdk.aas.ui.SmsVerifyDialog;
import com.tortetro.mobilesdk.aas.ui.TicketDialog;
import com.tortetro.mobilesdk.entry.DataTable;
import com.tortetro.mobilesdk.share.ShareRedDialog;
import com.tortetro.sdkcore.account.logic.SdkServerUtil;
import com.tortetro.sdkcore.entry.OrderInfo;
import com.tortetro.sdkcore.entry.SdkEntry;
import com.tortetro.sdkcore.localdata.sharedprefs.SharedCleaner;
import com.tortetro.sdkcore.localdata.sharedprefs.SharedReader;
import com.tortetro.sdkcore.model.SnailOrdinaryListener;
import com.tortetro.sdkcore.model.VoucherManager;
import com.tortetro.sdkcore.open.ProcessListeners;
import com.tortetro.sdkcore.util.AccountChecker;
import com.tortetro.sdkcore.util.DeviceInfoUtil;
import com.tortetro.sdkcore.util.DeviceUtil;
import com.tortetro.sdkcore.util.ImageUtils;
import com.tortetro.sdkcore.util.SdkLog;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class StoreApiClient {
    private static final String TAG = "GameSDKServerUtil";
    /**
     * At most one dialog is tracked here; showProgress replaces it and dismissProgress nulls it,
     * so a second dismiss only logs.
     */
    private static ProgressDialog progressDialog;


    public static void showProgress(final Activity activity) {
        SdkLog.d(TAG, "begin showPro");
        // Dismissing first keeps an earlier dialog from staying on screen with no field left
        // pointing at it.
        dismissProgress();
        SdkLog.d(TAG, "new pro");
        // Shown as indeterminate and, by this call, not cancelable; the next line turns cancelling
        // back on so that a back press reaches the cancel listener.
        progressDialog = ProgressDialog.show(activity, "", "正在通信...", true, false);
        progressDialog.setCancelable(true);
        progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                public final void onCancel(DialogInterface paramAnonymousDialogInterface) {
                    // Cancelling reports -2002 but does not stop the HTTP request, whose callback
                    // still runs later and reports its own result as well.
                    ProcessListeners.finishPayProcess(-2002);
                }
        });
    }

    /**
     * Leaves progressDialog null, so the next showProgress starts with nothing to dismiss.
     */
    public static void dismissProgress() {
        SdkLog.d(TAG, "cancelPro");
        if (progressDialog != null) {
            SdkLog.d(TAG, "pro dismiss");
            progressDialog.dismiss();
            progressDialog = null;
          }
        }

    /**
     * Starts the payment flow for payOrder by asking the server which vouchers fit the order
     * amount; the outcome is either a TicketDialog, which receives payOrder and payUseDefault, or
     * a finishPayProcess code.
     */
    public static void fetchVoucherList(final Activity paramActivity, final OrderInfo payOrder, final boolean payUseDefault) {
        showProgress(paramActivity);
        // Cleared before the request so that a failed or empty reply leaves no vouchers from an
        // earlier order behind.
        VoucherManager.getInstance().clear();
        // A new AsyncHttpClient is built for each call here and in the other request methods, so
        // no client state carries over between requests.
        AsyncHttpClient localAsyncHttpClient = new AsyncHttpClient();
        UserRequestParams localUserRequestParams = new UserRequestParams();
            // The (int) cast drops any fraction, so a price of 12.5 is sent as "12".
            localUserRequestParams.put("iOrderMoney", String.valueOf((int) payOrder.getProductPrice()));
            SdkLog.d("TAG", "getTicketList data is " + localUserRequestParams.toString());
            localAsyncHttpClient.get("https://api.app1.gameplatform.example/store/platform/sdk/user/voucher/list/v2", localUserRequestParams, new AsyncHttpResponseHandler() {
                    public void onSuccess(int paramAnonymousInt, org.apache.http.Header[] paramAnonymousArrayOfHeader, byte[] paramAnonymousArrayOfByte) {
                        // Dismissed first so the progress dialog is gone before a TicketDialog
                        // opens or a result code is reported.
                        dismissProgress();
                        // This log line decodes with the platform default charset; the parsing
                        // below decodes explicitly as UTF-8.
                        SdkLog.d("TAG", "getTicketList result is " + new String(paramAnonymousArrayOfByte));
                        try {
                            String str = new String(paramAnonymousArrayOfByte, "UTF-8");
                                JSONObject localJSONObject = new JSONObject(str);
                                int code = localJSONObject.getInt("code");
                                if (code == 0) {
                                    // On code 0 the list object and the val string go to
                                    // VoucherManager together, and hasData then decides between
                                    // the dialog and -1000.
                                    JSONObject ticket = localJSONObject.getJSONObject("list");
                                        VoucherManager localVoucherManager = VoucherManager.getInstance();
                                        localVoucherManager.parseTickets(ticket, localJSONObject.getString("val"));
                                        if (localVoucherManager.hasData()) {
                                            new TicketDialog(paramActivity, payOrder, payUseDefault).show();
                                            return;
                                          }
                                        // An empty voucher set skips the dialog and ends the flow
                                        // with -1000.
                                        ProcessListeners.finishPayProcess(-1000);
                                        return;
                                  }
                                // Code 1008 clears the stored session before the code is passed
                                // on, so the next UserRequestParams reads the cleared values.
                                if (code == 1008) {
                                    new SharedCleaner().clearSession();
                                    ProcessListeners.finishPayProcess(code);
                                    return;
                                     }
                                // Any other code is handed to finishPayProcess unchanged.
                                ProcessListeners.finishPayProcess(code);
                                      } catch (Exception e) {
                                            // Any decoding or JSON error, such as a missing code
                                            // or list key, is reported as -7.
                                            SdkLog.d(StoreApiClient.TAG, "getTicketList:" + e.getMessage(), e);
                                            ProcessListeners.finishPayProcess(-7);
                          }
                }

                public void onFailure(int paramAnonymousInt, org.apache.http.Header[] paramAnonymousArrayOfHeader, byte[] paramAnonymousArrayOfByte, Throwable paramAnonymousThrowable) {
                    super.onFailure(paramAnonymousInt, paramAnonymousArrayOfHeader,
                        paramAnonymousArrayOfByte, paramAnonymousThrowable);
                    // An HTTP error status or a transport failure ends in -16 after the progress
                    // dialog is dismissed.
                    dismissProgress();
                    SdkLog.e("TAG", paramAnonymousThrowable.getMessage(), paramAnonymousThrowable);
                    ProcessListeners.finishPayProcess(-16);
                   }
            });
        }

    /**
     * Sends the deduction request for payOrder with the given voucher names, SMS code and voucher
     * id, then routes the reply to a success result, a SnailPay charge, a new SMS dialog or a
     * plain result code.
     */
    public static void submitPurchase(final Activity paramActivity, final boolean paramBoolean, final OrderInfo payOrder, 
        final String vocherIds, final String smsCode, final String payVoucher) {
        SdkLog.d(TAG, "buy====enter");
        showProgress(paramActivity);
        SdkLog.d(TAG, "buy====after showDialog");
        AsyncHttpClient localAsyncHttpClient = new AsyncHttpClient();
        // Starts with the user id, session and app id from UserRequestParams; the other fields
        // come from payOrder, the device and the arguments.
        UserRequestParams localUserRequestParams = new UserRequestParams();
        // The same serial is reused as nOrderId if a red packet is created after success.
        localUserRequestParams.put("cOrderNum", payOrder.getSerial());
        localUserRequestParams.put("cImei", DeviceInfoUtil.getCIMEI(paramActivity));
        localUserRequestParams.put("iMerchantId", "1");
        localUserRequestParams.put("sAppName", "2");
        localUserRequestParams.put("iGoodId", payOrder.getProductId());
        localUserRequestParams.put("sGoodName", payOrder.getProductName());
        localUserRequestParams.put("iGoodNum", "" + payOrder.getCount());
        localUserRequestParams.put("iOriginalMoney", "0");
        // Cast the same way as fetchVoucherList's amount, so both requests carry the same
        // whole-number price.
        localUserRequestParams.put("iOrderMoney", "" + (int) payOrder.getProductPrice());
        localUserRequestParams.put("sOrderDesc", payOrder.getPayDescription());
        localUserRequestParams.put("cTest", "0");
        localUserRequestParams.put("cClientVersion", DeviceInfoUtil.getAppVersion(paramActivity));
          localUserRequestParams.put("cOs", "0");
          localUserRequestParams.put("cDevice", DeviceUtil.getPersistedDeviceId(paramActivity));
          localUserRequestParams.put("cVoucherNames", vocherIds);
          localUserRequestParams.put("cSmsCode", smsCode);
          localUserRequestParams.put("cIp", DeviceUtil.getLocalIp());
          localUserRequestParams.put("iVoucherId", payVoucher);
          localUserRequestParams.put("cMac", DeviceUtil.getMacAddress(paramActivity));
          String str1 = SdkServerUtil.getAppChannel(paramActivity);
          // cAppChannel is left out entirely when the channel is null or empty, rather than sent
          // blank.
          if (!TextUtils.isEmpty(str1)) {
              SdkLog.d("TAG", "GameBuy appchannel is " + str1);
              localUserRequestParams.put("cAppChannel", str1);
        }
        localUserRequestParams.put("cChannel", SdkServerUtil.getChannel());
          SdkLog.d("TAG", "GameBuy params is " + localUserRequestParams.toString());
          // A POST, unlike the voucher, SMS and announcement requests, which use GET.
          localAsyncHttpClient.post("https://api.app1.gameplatform.example/store/platform/sdk/user/deduct/v2", localUserRequestParams, new AsyncHttpResponseHandler() {
                    public final void onFailure(int paramAnonymousInt, org.apache.http.Header[] paramAnonymousArrayOfHeader,
                        byte[] paramAnonymousArrayOfByte, Throwable paramAnonymousThrowable) {
                        super.onFailure(paramAnonymousInt, paramAnonymousArrayOfHeader,
                            paramAnonymousArrayOfByte, paramAnonymousThrowable);
                        dismissProgress();
                        SdkLog.e(TAG, paramAnonymousThrowable.getMessage(), paramAnonymousThrowable);
                        ProcessListeners.finishPayProcess(-16);
                           }

                    public final void onSuccess(int paramAnonymousInt, org.apache.http.Header[] paramAnonymousArrayOfHeader,
                         byte[] paramAnonymousArrayOfByte) {
                        // Dismissed before any branch runs, including the one that reopens
                        // SmsVerifyDialog.
                        dismissProgress();
                        try {
                            String str = new String(paramAnonymousArrayOfByte, "UTF-8");
                            SdkLog.d(TAG, "GameBuy result is " + str);
                            JSONObject localJSONObject = new JSONObject(str);
                            int code = localJSONObject.getInt("code");
                            if (code == 0) {
                                // A non-empty red-packet config string switches on the red-packet
                                // step and is passed on as its activity id.
                                String str1 = SdkEntry.getInstance().getRedPacketConfig();
                                if (!TextUtils.isEmpty(str1)) {
                                    try {
                                            // Probes for the share library class; if it is absent,
                                            // the ClassNotFoundException is logged and the
                                            // purchase still reports success.
                                            Class.forName("com.snail.share.SnailShare");
                                            // Fires an asynchronous POST, so the share dialog, if
                                            // any, appears after the success code below has been
                                            // reported.
                                            StoreApiClient.createRedPacket(paramActivity, str1, payOrder.getSerial());
                                    } catch (Exception e) {
                                        SdkLog.w(TAG, "reapacket has config, but no jar");
                                        SdkLog.w(TAG, e);
                                              }
                                            }
                                // Success is reported whether or not the red-packet step ran or
                                // threw, since its errors are caught just above.
                                ProcessListeners.finishPayProcess(0);
                                } else if (code == 5112) {
                                    // With paramBoolean true, the charge opens with an empty order
                                    // id and zero least charge, so PayResultListener later reports
                                    // -2004 whatever the pay SDK returns.
                                    if (paramBoolean) {
                                            StoreApiClient.startCharge(paramActivity, "",0);
                                        return;
                                    }
                                    // Otherwise the reply's item supplies the order id and least
                                    // charge; for example, cOrderId "A1" with iDiffCurrency 30
                                    // gives startCharge(activity, "A1", 30). No result is reported
                                    // here, because PayResultListener reports it when the charge
                                    // ends.
                                    JSONObject item = localJSONObject.getJSONObject("item");
                                    StoreApiClient.startCharge(paramActivity, item.getString("cOrderId"),
                                        item.getInt("iDiffCurrency"));
                                } else if (code == 21) {
                                    // Code 21 reports no result; the flow stays open by showing
                                    // SmsVerifyDialog again with the same flag and order.
                                    DeviceInfoUtil.showToast("短信验证码填写错误！");
                                    new SmsVerifyDialog(paramActivity, paramBoolean, payOrder).show();
                                } else {
                                    ProcessListeners.finishPayProcess(code);
                                        }
                            } catch (Exception e) {
                                    // A decoding or JSON error, including a missing item key on
                                    // the 5112 path, is reported as -7.
                                    SdkLog.d(StoreApiClient.TAG, "buy:" + e.getMessage(), e);
                                    ProcessListeners.finishPayProcess(-7);
                                  }
                         }
            });
        }
        
    /**
     * Asks the server to send an SMS code to the given phone number and reports the outcome to the
     * listener; no progress dialog is shown.
     */
    public static void requestSmsCode(String paramString,
        final SnailOrdinaryListener paramSnailOrdinaryListener) {
        AsyncHttpClient localAsyncHttpClient = new AsyncHttpClient();
        UserRequestParams localUserRequestParams = new UserRequestParams();
        // Sent as given in nPhoneNum, alongside the user fields from UserRequestParams.
        localUserRequestParams.put("nPhoneNum", paramString);
        String str1 = "GameSDKServerUtil";
        String str2 = "getSmsCode data is " + localUserRequestParams.toString();
        SdkLog.d(str1, str2);
        localAsyncHttpClient.get("https://api.app1.gameplatform.example/store/platform/center/phone/sms", localUserRequestParams,
            new AsyncHttpResponseHandler() {
            public void onSuccess(int paramAnonymousInt,
                    org.apache.http.Header[] paramAnonymousArrayOfHeader,
                    byte[] paramAnonymousArrayOfByte) {
                try {
                        String str = new String(paramAnonymousArrayOfByte, "UTF-8");
                        String str1 = "GameSDKServerUtil";
                        String str2 = "getSmsCode result is " + str;
                        SdkLog.d(str1, str2);
                        JSONObject localJSONObject = new JSONObject(str);
                        int code = localJSONObject.getInt("code");
                        // Both branches pass the server code through unchanged, so the listener
                        // sees 0 on success and the server's own code otherwise.
                        if (code == 0) {
                            paramSnailOrdinaryListener.result(0);
                        } else {
                            paramSnailOrdinaryListener.result(code);
                         }
                       } catch (Exception localException) {
                            // Parse errors report -7 and network failures -16, the same values the
                            // payment flow uses.
                            localException.printStackTrace();
                            String str3 = "GameSDKServerUtil";
                            String str4 = "getSmsCode:" + localException.getMessage();
                            SdkLog.d(str3, str4, localException);
                            paramSnailOrdinaryListener.result(-7);
                                }
                    }

                    public void onFailure(int paramAnonymousInt,
                            org.apache.http.Header[] paramAnonymousArrayOfHeader,
                            byte[] paramAnonymousArrayOfByte, Throwable paramAnonymousThrowable) {
                            String str1 = "TAG";
                            String str2 = "onFailure is " + paramAnonymousInt;
                            // Only the HTTP status is logged; the listener gets -16 for any
                            // failure.
                            SdkLog.d(str1, str2);
                            paramSnailOrdinaryListener.result(-16);
                    }
            });
    }

    /**
     * Opens the SnailPay charge screen for orderId with diffCurrency as the least charge; the
     * extend JSON carries the app id and order id along with the charge.
     */
    public static void startCharge(Activity activity, String orderId, int diffCurrency) {
        JSONObject object = new JSONObject();
        try {
            // The app id is sent as a string, so 1001 becomes "1001".
            object.put("nAppId", "" + SdkEntry.getInstance().getAppId());
            object.put("cOrderId", orderId);
            String s = object.toString();
            ChargeParams chargeparams = new ChargeParams();
            // The account is the login name SharedReader holds at the time of the call.
            chargeparams.setAccount((new SharedReader()).getLoginName());
            // Zero on the paramBoolean path of submitPurchase, otherwise the server's
            // iDiffCurrency.
            chargeparams.setLeastCharge(diffCurrency);
            chargeparams.setOrientation(SdkEntry.getInstance().getOrientation());
            chargeparams.setExtend(s);
            chargeparams.setShowPacks(SdkEntry.getInstance().getShowPacks());
            SdkLog.d("GameSDKServerUtil", (new StringBuilder()).append("ChargeParams extend data is").append(s).toString());
            // PayResultListener(orderId) turns the pay SDK's finish callback into a
            // ProcessListeners code, using -2004 when orderId is empty.
            SnailPay.gameCharge(activity, 222, 9, chargeparams, new PayResultListener(orderId));
        } catch(JSONException jsonexception) {
            // Only a JSON building error lands here; it is reported as -7 and the charge screen is
            // not opened.
            jsonexception.printStackTrace();
            ProcessListeners.finishPayProcess(-7);
        }
        
    }

    /**
     * Builds the same extend JSON, ChargeParams and PayResultListener as startCharge and opens the
     * same charge screen.
     */
    @SuppressWarnings("unused")
    private static void launchCharge(Activity paramActivity, String paramString, int paramInt) {
        JSONObject localJSONObject = new JSONObject();
        try {
            String str1 = "" + SdkEntry.getInstance().getAppId();
                localJSONObject.put("nAppId", str1);
                localJSONObject.put("cOrderId", paramString);
                String extend = localJSONObject.toString();
                ChargeParams localChargeParams = new ChargeParams();
                localChargeParams.setAccount(new SharedReader().getLoginName());
                localChargeParams.setLeastCharge(paramInt);
                localChargeParams.setOrientation(SdkEntry.getInstance().getOrientation());
                localChargeParams.setExtend(extend);
                localChargeParams.setShowPacks(SdkEntry.getInstance().getShowPacks());
                String str2 = "GameSDKServerUtil";
                String str3 = "ChargeParams extend data is" + extend;
                SdkLog.d(str2, str3);
                SnailPay.gameCharge(paramActivity, 222, 9, localChargeParams, new PayResultListener(paramString));
                return;
              } catch (JSONException localJSONException) {
                        localJSONException.printStackTrace();
                        ProcessListeners.finishPayProcess(-7);
            }
        }

    /**
     * Opens the charge screen without an order: the extend JSON holds only the app id, no least
     * charge is set, and null is passed where startCharge passes a PayResultListener.
     */
    public static void startDefaultCharge(Activity paramActivity) {
        JSONObject localJSONObject = new JSONObject();
        try {
            String appId = "" + SdkEntry.getInstance().getAppId();
            localJSONObject.put("nAppId", appId);
            String extend = localJSONObject.toString();
            ChargeParams localChargeParams = new ChargeParams();
            localChargeParams.setAccount(new SharedReader().getLoginName());
            localChargeParams.setOrientation(SdkEntry.getInstance().getOrientation());
            localChargeParams.setExtend(extend);
            localChargeParams.setShowPacks(SdkEntry.getInstance().getShowPacks());
            SnailPay.gameCharge(paramActivity, 222, 9, localChargeParams, null);
        } catch (JSONException localJSONException) {
            localJSONException.printStackTrace();
            ProcessListeners.finishPayProcess(-7);
        }
                    
        }

    /**
     * Same steps and values as startDefaultCharge.
     */
    @SuppressWarnings("unused")
    private static void launchDefaultCharge(Activity paramActivity) {
        JSONObject localJSONObject = new JSONObject();
        try {
            String appId = "" + SdkEntry.getInstance().getAppId();
            localJSONObject.put("nAppId", appId);
            String extend = localJSONObject.toString();
            ChargeParams localChargeParams = new ChargeParams();
            localChargeParams.setAccount(new SharedReader().getLoginName());
            localChargeParams.setOrientation(SdkEntry.getInstance().getOrientation());
            localChargeParams.setExtend(extend);
            localChargeParams.setShowPacks(SdkEntry.getInstance().getShowPacks());
            SnailPay.gameCharge(paramActivity, 222, 9, localChargeParams, null);
        } catch (JSONException localJSONException) {
            localJSONException.printStackTrace();
            ProcessListeners.finishPayProcess(-7);
                }
            }

    /**
     * Loads the current app's announcement list into DataTable and reports the server code, -7 or
     * -16 to the listener.
     */
    public static void fetchNoticeList(final SnailOrdinaryListener listener) {
        AsyncHttpClient localAsyncHttpClient = new AsyncHttpClient();
        UserRequestParams localUserRequestParams = new UserRequestParams();
        String appId = "" + SdkEntry.getInstance().getAppId();
        // iAppId is added next to the nAppId that UserRequestParams already put in; both carry the
        // same app id.
        localUserRequestParams.put("iAppId", appId);
        String str1 = "GameSDKServerUtil";
        String str2 = "getNoticeList data is " + localUserRequestParams.toString();
        SdkLog.d(str1, str2);
        localAsyncHttpClient.get("https://api.app1.gameplatform.example/store/platform/announcement/user/list", localUserRequestParams,
            new AsyncHttpResponseHandler() {
                    public void onSuccess(int paramAnonymousInt, org.apache.http.Header[] paramAnonymousArrayOfHeader,
                         byte[] paramAnonymousArrayOfByte) {
                        super.onSuccess(paramAnonymousInt, paramAnonymousArrayOfHeader,
                            paramAnonymousArrayOfByte);
                            String str1 = "GameSDKServerUtil";
                            String str2 = "getNoticeList result is " + new String(paramAnonymousArrayOfByte);
                            SdkLog.d(str1, str2);
                        try {
                            String str3 = new String(paramAnonymousArrayOfByte, "UTF-8");
                                JSONObject localJSONObject = new JSONObject(str3);
                                int code = localJSONObject.getInt("code");
                                if (code == 0) {
                                    JSONObject list = localJSONObject.getJSONObject("list");
                                    DataTable.getInstance().parse(list);
                                } else {
                                    // A non-zero code empties DataTable, so a refused request
                                    // leaves no list from an earlier call behind.
                                    DataTable.getInstance().clearData();
                                }
                                // Reached only after parsing or clearing has succeeded; a parse
                                // error jumps to the catch and reports -7 instead.
                                listener.result(code);
                        } catch (Exception localException) {
                            SdkLog.e("GameSDKServerUtil", localException.getMessage(), localException);
                            listener.result(-7);
                                }
                    }

                    public void onFailure(int paramAnonymousInt,
                                org.apache.http.Header[] paramAnonymousArrayOfHeader,
                                byte[] paramAnonymousArrayOfByte, Throwable paramAnonymousThrowable) {
                                super.onFailure(paramAnonymousInt,
                                    paramAnonymousArrayOfHeader, paramAnonymousArrayOfByte,
                                    paramAnonymousThrowable);
                                SdkLog.e("GameSDKServerUtil", paramAnonymousThrowable.getMessage(),
                                    paramAnonymousThrowable);
                                // DataTable is left as it was when the network fails.
                                listener.result(-16);
            }
            });
    }

    /**
     * Reports the number of announcements to the listener; every error path, including a non-zero
     * code, reports 0, so callers cannot tell an error from an empty count.
     */
    public static void fetchAnnouncementCount(final SnailOrdinaryListener listener) {
        AsyncHttpClient localAsyncHttpClient = new AsyncHttpClient();
        UserRequestParams localUserRequestParams = new UserRequestParams();
        String appId = "" + SdkEntry.getInstance().getAppId();
        localUserRequestParams.put("iAppId", appId);
        String str1 = "GameSDKServerUtil";
        String str2 = "getAnnouncementNum data is " + localUserRequestParams.toString();
        SdkLog.d(str1, str2);
        localAsyncHttpClient.get("https://api.app1.gameplatform.example/store/platform/announcement/user/num", localUserRequestParams,
            new AsyncHttpResponseHandler() {

            public void onSuccess(int paramAnonymousInt, 
                    org.apache.http.Header[] paramAnonymousArrayOfHeader,
                    byte[] paramAnonymousArrayOfByte) {
                    super.onSuccess(paramAnonymousInt,
                        paramAnonymousArrayOfHeader, paramAnonymousArrayOfByte);
                    String str1 = "GameSDKServerUtil";
                    String str2 = "getAnnouncementNum result is " + new String(paramAnonymousArrayOfByte);
                    SdkLog.d(str1, str2);
                    try {
                        String str3 = new String(paramAnonymousArrayOfByte, "UTF-8");
                        JSONObject localJSONObject = new JSONObject(str3);
                        int code = localJSONObject.getInt("code");
                        if (code == 0) {
                            // On code 0 the count is read from val, so {"code":0,"val":3} gives 3.
                            int val = localJSONObject.getInt("val");
                            listener.result(val);
                        }else{
                            listener.result(0);
                        }
                    } catch (Exception localException) {
                        SdkLog.e("GameSDKServerUtil", localException.getMessage(), localException);
                        listener.result(0);
                       }
                }

                public void onFailure(int paramAnonymousInt,
                        org.apache.http.Header[] paramAnonymousArrayOfHeader,
                        byte[] paramAnonymousArrayOfByte, Throwable paramAnonymousThrowable) {
                        super.onFailure(paramAnonymousInt, paramAnonymousArrayOfHeader,
                            paramAnonymousArrayOfByte, paramAnonymousThrowable);
                        SdkLog.e("GameSDKServerUtil", paramAnonymousThrowable.getMessage(), paramAnonymousThrowable);
                        listener.result(0);
                }
            });
       }
    /**
     * Requests one announcement by id with the user fields; the reply is only written to the log.
     */
    public static void fetchAnnouncementDetail(String announcementId) {
            AsyncHttpClient localAsyncHttpClient = new AsyncHttpClient();
            UserRequestParams localUserRequestParams = new UserRequestParams();
            localUserRequestParams.put("nAnnouncementId", announcementId);
            String str1 = "GameSDKServerUtil";
            String str2 = "getAnnouncementDetail data is " + localUserRequestParams.toString();
            SdkLog.d(str1, str2);
            localAsyncHttpClient.get("https://api.app1.gameplatform.example/store/platform/announcement/user/detail", localUserRequestParams,
                new AsyncHttpResponseHandler() {
                    public void onSuccess(int paramAnonymousInt,
                            org.apache.http.Header[] paramAnonymousArrayOfHeader,
                            byte[] paramAnonymousArrayOfByte) {
                            super.onSuccess(paramAnonymousInt,
                                paramAnonymousArrayOfHeader,
                                paramAnonymousArrayOfByte);
                            String str1 = "GameSDKServerUtil";
                            String str2 = "getAnnouncementDetail result is " + new String(paramAnonymousArrayOfByte);
                            SdkLog.d(str1, str2);
                    }
                        
                    public void onFailure(int paramAnonymousInt,
                            org.apache.http.Header[] paramAnonymousArrayOfHeader,
                            byte[] paramAnonymousArrayOfByte, Throwable paramAnonymousThrowable) {
                            super.onFailure(paramAnonymousInt, paramAnonymousArrayOfHeader,
                                paramAnonymousArrayOfByte, paramAnonymousThrowable);
                                SdkLog.e("GameSDKServerUtil", paramAnonymousThrowable.getMessage(), paramAnonymousThrowable);
                    }
                });
        }

    /**
     * Fetches the per-app function settings and stores each one as a FuncConfig in
     * SdkEntry.configMap, keyed by function name; no caller is notified and failures are only
     * logged.
     */
    public static void loadConfig() {
        AsyncHttpClient localAsyncHttpClient = new AsyncHttpClient();
        // Plain RequestParams, so this request carries only iAppId and iPlatformId, without the
        // user id and session that UserRequestParams adds.
        RequestParams localUserRequestParams = new RequestParams();
        localUserRequestParams.put("iAppId", "" + SdkEntry.getInstance().getAppId());
        localUserRequestParams.put("iPlatformId", SdkServerUtil.getPlatformId());
        SdkLog.d("GameSDKServerUtil", "QueryConfig data is " + localUserRequestParams.toString());
        localAsyncHttpClient.get("https://api.app1.gameplatform.example/store/platform/sdk/config", localUserRequestParams, new AsyncHttpResponseHandler() {
                public void onSuccess(int paramAnonymousInt, org.apache.http.Header[] paramAnonymousArrayOfHeader, byte[] paramAnonymousArrayOfByte) {
                    super.onSuccess(paramAnonymousInt, paramAnonymousArrayOfHeader, paramAnonymousArrayOfByte);
                    SdkLog.d("GameSDKServerUtil", "config result is " + new String(paramAnonymousArrayOfByte));
                    String str = null;
                    try {
                        str = new String(paramAnonymousArrayOfByte, "UTF-8");
                        JSONObject localJSONObject = new JSONObject(str);
                        int code = localJSONObject.getInt("code");
                        boolean val = false;
                        // Rows are read only when code is 0 and val is true; otherwise configMap
                        // is left untouched.
                        if (code == 0) {
                            val = localJSONObject.getBoolean("val");
                            if (Boolean.valueOf(val) == true) {
                                // Both arrays sit under list; getJSONObject and getJSONArray throw
                                // when a key is missing, which ends the load with a logged
                                // warning.
                                JSONArray jsonheader = localJSONObject.getJSONObject("list").getJSONArray("header");
                                JSONArray jsondata = localJSONObject.getJSONObject("list").getJSONArray("data");
                                if ((jsonheader != null) && (jsondata != null)) {
                                    // The reply is a table: list.header names the columns, and
                                    // each entry of list.data is one row matched to the header by
                                    // index. For example, header ["cFuncName","sConf","cStatus"]
                                    // with row [" share ","x","1"] gives funcName "share", conf
                                    // "x" and status 1.
                                    for (int i = 0; i < jsondata.length(); i++) {
                                        Map<String, String> tmpmap = new HashMap<>();
                                        for (int j = 0; j < jsonheader.length(); j++) {
                                            // A row shorter than the header throws JSONException,
                                            // which is logged as a warning; rows stored before it
                                            // stay in configMap.
                                            tmpmap.put(jsonheader.getString(j), jsondata.getJSONArray(i).getString(j));
                                        }
                                        SdkEntry localSdkEntry = SdkEntry.getInstance();
                                        // FuncConfig is an inner class of SdkEntry, so each
                                        // instance is created against the singleton.
                                        SdkEntry.FuncConfig localFuncConfig = localSdkEntry.new FuncConfig();
                                        // Trimmed, so " share " and "share" land on the same key;
                                        // a row without cFuncName throws NullPointerException,
                                        // which the generic handler below logs.
                                        localFuncConfig.funcName = ((String)tmpmap.get("cFuncName")).trim();
                                        @SuppressWarnings("unused")
                                        String str1 = (String)tmpmap.get("sFuncName");
                                        @SuppressWarnings("unused")
                                        String str2 = (String)tmpmap.get("sAppIds");
                                        @SuppressWarnings("unused")
                                        String str3 = (String)tmpmap.get("cType");
                                        localFuncConfig.conf = ((String)tmpmap.get("sConf"));
                                        // A non-numeric cStatus throws NumberFormatException,
                                        // which is also caught below and logged as an error.
                                        localFuncConfig.status = Integer.parseInt((String)tmpmap.get("cStatus"));
                                        @SuppressWarnings("unused")
                                        String str4 = (String)tmpmap.get("iPlatformId");
                                        // The map is recreated only when it is null or empty, so
                                        // entries from an earlier load survive and are replaced
                                        // key by key; a duplicate funcName keeps the last row.
                                        if ((localSdkEntry.configMap == null)
                                                || (localSdkEntry.configMap.size() == 0)) {
                                            localSdkEntry.configMap = new HashMap<>();
                                        }
                                        localSdkEntry.configMap.put(localFuncConfig.funcName, localFuncConfig);
                                    }
                                }
                            }
                        }
                       } catch (JSONException localException1) {
                                SdkLog.w("GameSDKServerUtil", localException1.getMessage());
                       } catch (Exception localException2) {
                                SdkLog.e("GameSDKServerUtil", localException2.getMessage(), localException2);
                    }
                }

                public void onFailure(int paramAnonymousInt, org.apache.http.Header[] paramAnonymousArrayOfHeader, byte[] paramAnonymousArrayOfByte, Throwable paramAnonymousThrowable) {
                    super.onFailure(paramAnonymousInt, paramAnonymousArrayOfHeader, paramAnonymousArrayOfByte, paramAnonymousThrowable);
                    SdkLog.e("GameSDKServerUtil", paramAnonymousThrowable.getMessage(), paramAnonymousThrowable);
                }
            });
    }

    /**
     * Asks the server to create a red packet for a paid order; activityId receives the red-packet
     * config string from submitPurchase, and payOrderId receives the order serial.
     */
    private static void createRedPacket(Activity activity, String activityId, String payOrderId) {
        AsyncHttpClient client = new AsyncHttpClient();
        UserRequestParams params = new UserRequestParams();
        params.put("iActivityId", activityId);
        params.put("nOrderId", payOrderId);
        SdkLog.d("GameSDKServerUtil", "createRed params is " + params.toString());
        // RedPacketCodeHandler takes the reply and, on code 0, calls showRedPacketShare with the
        // returned item.
        client.post("https://api.app1.gameplatform.example/store/platform/activity/user/redpacket/code", params, new RedPacketCodeHandler(activity));
     }

    /**
      * 分析红包信息并展示分享框
      */
    public static void showRedPacketShare(Activity activity, String infoJson) {
        // Every field below is required; a missing key or malformed infoJson throws JSONException
        // and ends in the toast at the bottom, without a dialog.
        try {
            JSONObject json = new JSONObject(infoJson);

            String picUrl = json.getString("sharePic");
            // Used for the cached background file name and for the name SharePicCallback saves
            // under, so a later call finds the cached background.
            String suffix = AccountChecker.getUrlSuffix(picUrl); // 背景图尾缀
            SdkLog.d("GameSDKServerUtil", "ananlyseRedPacketJson picUrlSuffix : " + suffix);
            String shareTitle = json.getString("shareTitle");
            String shareUrl = json.getString("shareUrl");
            int totalNum = json.getInt("totalNum");
            int totalAmount = json.getInt("totalAmount");
            // Fills the two %s slots of HTML markup, so totalNum 3 and totalAmount 10 put 3 and 10
            // inside the red font tags; ShareRedDialog receives this string as it is.
            String shareText = String.format("恭喜您获得 <font color=\"#E53333\">%s</font> 个红包，共 <big><font color=\"#E53333\"><strong>%s</strong></font></big><font color=\"#E53333\">元</font><br><small>分享后您自己也能领，可抵现金哦！</small>",
                    totalNum, totalAmount);
            String content = json.getString("content");
            String activityId = json.getString("activityId");

            String orderId = json.getString("orderId");
            String userId = json.getString("userId");

            String shareLogoUrl = json.getString("sharelogo");
            String iconSuffix = AccountChecker.getUrlSuffix(shareLogoUrl); // icon尾缀
            SdkLog.d("GameSDKServerUtil", "ananlyseRedPacketJson iconUrlSuffix : " + iconSuffix);

            // shareTitle and content become the ShareInfo title and text, and sharelogo serves as
            // both the share image URL and the icon that gets cached.
            ShareInfo shareInfo = new ShareInfo();
            shareInfo.setTitle(shareTitle);
            shareInfo.setText(content);
            StringBuilder sb = new StringBuilder(shareUrl);
            // The activity, user and order ids are appended as query parameters, so shareUrl S
            // with ids 7, 42 and A1 becomes S?iActivityId=7&userId=42&orderId=A1.
            sb.append("?iActivityId=").append(activityId).append("&userId=").append(userId)
                    .append("&orderId=").append(orderId);
            SdkLog.d("GameSDKServerUtil", "shareUrl: " + sb.toString());
            shareInfo.setUrl(sb.toString());
            shareInfo.setImageUrl(shareLogoUrl);

            boolean needDownloadPic = true;
            File cacheDir = activity.getCacheDir();
            cacheDir.mkdirs();
            // These names match what the download chain saves: the background under activityId
            // with the picture suffix, and the icon under activityId + "_icon" with the icon
            // suffix.
            File bgFile = new File(cacheDir, activityId + suffix);
            File iconFile = new File(cacheDir, activityId + "_icon" + iconSuffix);
            // A background file that exists but fails to decode counts as a miss and leads to a
            // fresh download.
            if (bgFile.exists()) {
                SdkLog.d("GameSDKServerUtil", "createRed==bgFile is " + bgFile.getAbsolutePath());
                Bitmap bgBitmap = BitmapFactory
                        .decodeFile(bgFile.getAbsolutePath());
                if (bgBitmap != null) {
                SdkLog.d("GameSDKServerUtil", "createRed==from cache");

                SdkLog.d("GameSDKServerUtil", "createRed==iconFile is " + iconFile.getAbsolutePath());
                Bitmap bitmapIcon = BitmapFactory.decodeFile(iconFile.getAbsolutePath());
                SdkLog.d("GameSDKServerUtil", "bg:" + bgBitmap.getByteCount());
                SdkLog.d("GameSDKServerUtil", "icon:" + (bitmapIcon != null ? bitmapIcon.getByteCount() : 0));
                // A missing or undecodable icon file only leaves ShareInfo without a bitmap; the
                // dialog still opens from the cached background.
                if (bitmapIcon != null) {
                    shareInfo.setBitmap(bitmapIcon);
                }
                (new ShareRedDialog(activity, bgBitmap, infoJson, shareInfo, shareText)).show();
                // Clearing the flag here is what skips the download below on a cache hit.
                needDownloadPic = false;
                }
            }
            // The download chain starts from the icon URL, so with an empty sharelogo and no
            // usable cached background, no dialog appears. SharePicLoader fetches the icon, then
            // the background, and SharePicCallback opens the dialog.
            if (needDownloadPic && !TextUtils.isEmpty(shareLogoUrl)) {
                ImageUtils.downloadPic(shareLogoUrl, new SharePicLoader(shareInfo, activity, activityId, iconSuffix,
                        picUrl, suffix, infoJson, shareText));
                }
        } catch (JSONException e) {
            SdkLog.w("GameSDKServerUtil", e);
            DeviceInfoUtil.showToast("无法解析资源");
               }

        }
 
    /**
     * Base parameters for the user-scoped store requests: every instance starts with nUserId,
     * cIdentity and nAppId.
     */
    public final static class UserRequestParams extends RequestParams {
        public UserRequestParams() {
            // The values are read when the instance is built, so a session cleared on code 1008 or
            // a new login shows up in the next request built, not in one already sent.
            SharedReader localSharedReader = new SharedReader();
            String nUserId = localSharedReader.getUserData();
            put("nUserId", nUserId);
            String sessionId = localSharedReader.getSessionId();
            put("cIdentity", sessionId);
            String appId = "" + SdkEntry.getInstance().getAppId();
            put("nAppId", appId);
        }
    }
}
