/*
 * Runs an in-app purchase through IapPlugin from an empty dialog page and closes the activity when
 * the flow ends. onCreate sets up the plugin and calls requestPayment. The payment callback stores
 * the transaction id and receipt in txid and signdata, then posts WHAT_SAVE to mUiHandler, which
 * calls save. A successful save sends an item-use command through requestCommand, whose callback
 * posts WHAT_CONSUME so consume can report the order to the server and, on code 1, to the billing
 * callback in DataCache. save, consume and ReceiptConfirm share one HttpApp, and each replaces its
 * listener before sending.
 */
package com.cyrorel.payment;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.skplanet.dodo.IapPlugin;
import com.skplanet.dodo.IapResponse;
import com.cyrorel.data.DataCache;
import com.cyrorel.net.BillingEncode;
import com.cyrorel.net.HttpApp;
import com.cyrorel.net.HttpResult;
import com.cyrorel.net.HttpSession;
import com.cyrorel.net.OnHttpResultListener;
import com.cyrorel.onestore.helper.CommandBuilder;
import com.cyrorel.onestore.helper.ConverterFactory;
import com.cyrorel.onestore.helper.JsonConverter;
import com.cyrorel.onestore.helper.ParamsBuilder;
import com.cyrorel.onestore.helper.Response;
import com.cyrorel.onestore.helper.VerifyReceipt;
import com.cyrorel.page.AbstractEmptyDialogPage;
import com.cyrorel.session.abroad.payment.OneStoreConsumeSession;
import com.cyrorel.session.abroad.payment.OneStoreSaveSession;
import com.cyrorel.session.response.BaseJsonResponse;
import com.cyrorel.util.ResUtil;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.security.SecureRandom;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;

public class OneStorePage extends AbstractEmptyDialogPage {

    private static final String TAG = "@CyroRel." + OneStorePage.class.getSimpleName();
    /**
     * Created in onCreate with the server mode chosen by the sandbox flag and shut down in
     * onDestroy; it carries both the payment request and the command request.
     */
    private IapPlugin mPlugin;
    private String appId;
    private HttpApp httpApp;
    /**
     * txid and signdata are set only by a successful payment response and must be in place before
     * save or consume run, because both sessions are built from them.
     */
    private String txid;
    private String signdata;

    private static final int WHAT_TOAST = 1;
    private static final int WHAT_SAVE = 100;
    private static final int WHAT_CONSUME = 101;
    /**
     * Retry budget passed to save and consume; a value of 3 allows one first try plus three
     * retries.
     */
    private static final int MAX_RETRY = 3;

    /**
     * Bound to the main looper, so toasts, finish and the follow-up save and consume calls run on
     * the main thread whatever thread the plugin callbacks arrive on. WHAT_TOAST always ends the
     * activity after showing its text.
     */
    private Handler mUiHandler = new Handler(Looper.getMainLooper()) {

        @Override
        public void handleMessage(Message msg) {
            if( msg.what == WHAT_TOAST ) {
                Toast.makeText(getContext(), (String)msg.obj, Toast.LENGTH_SHORT).show();
                getActivity().finish();
            } else if (msg.what == WHAT_SAVE) {
                save(MAX_RETRY);
            } else if (msg.what == WHAT_CONSUME) {
                consume(MAX_RETRY);
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        appId =  ResUtil.getString("one_store_app_id");
        Log.d(TAG, "appId=" + appId);

        // The DataCache sandbox flag picks the billing server mode: true gives "development" and
        // false gives "release".
        String billingServerMode = DataCache.getInstance().isSandbox ? "development" : "release";
        mPlugin = IapPlugin.getPlugin(getContext(), billingServerMode);
        httpApp=new HttpApp(getContext());
        // Starts the purchase at once; every later step is driven by callbacks.
        requestPayment();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        mPlugin.exit();
    }

    /**
     * Builds the payment parameter string from appId and the order, product id and product name
     * held in DataCache; a null or empty name is sent as an empty string rather than left out.
     */
    private String makeRequest() {
        ParamsBuilder pb = new ParamsBuilder();
        pb.put("appid", appId);
        pb.put("tid", DataCache.getInstance().importParams.order);
        pb.put("product_id", DataCache.getInstance().importParams.productId);
        String productName = DataCache.getInstance().importParams.productName;
        if (!TextUtils.isEmpty(productName))
            pb.put("product_name",  productName);
        else
            pb.put("product_name",  "");

        // bpinfo is the 16 characters at indexes 10 through 25 of the MD5 result for appId
        // followed by the order; substring throws if that result is shorter than 26 characters.
        String bpInfo = BillingEncode.MD5(appId + DataCache.getInstance().importParams.order).substring(10, 26);
        pb.put("bpinfo", bpInfo);
        return pb.build();
    }

    /**
     * Returns true only when the plugin hands back a bundle with a non-empty "req.id"; the
     * purchase outcome itself arrives later in the callback.
     */
    private boolean requestPayment() {
        final String parameter = makeRequest();
        Bundle req = mPlugin.sendPaymentRequest(parameter, new IapPlugin.RequestCallback() {
            public void onResponse(IapResponse data) {
                // A null response or a content length of zero or less counts as failure and ends
                // the page.
                if( data == null || data.getContentLength() <= 0 ) {
                    mUiHandler.obtainMessage(WHAT_TOAST, "onResponse() response data is null").sendToTarget();
                } else {
                    JsonConverter conv = new JsonConverter();
                    Response response = conv.fromJson(data.getContentToString());
                    if( response == null ) {
                        mUiHandler.obtainMessage(WHAT_TOAST, "onResponse() invalid response data").sendToTarget();
                    } else {
                        // "0000" is the only result code accepted as success; any other code ends
                        // the page with a toast.
                        if (!response.result.code.equals("0000")) {
                            mUiHandler.obtainMessage(WHAT_TOAST, "Failed to request to purchase a item").sendToTarget();
                        } else {
                            txid = response.result.txid;
                            signdata = response.result.receipt;
                            // 100 equals WHAT_SAVE, so this schedules save with the full retry
                            // budget after txid and signdata are stored.
                            mUiHandler.obtainMessage(100, response).sendToTarget();
                        }
                    }
                }
            }

            public void onError(String reqid, String errcode, String errmsg) {
                mUiHandler.obtainMessage(WHAT_TOAST, "onError() identifier:" + reqid + " code:" + errcode + " msg:" + errmsg).sendToTarget();
            }
        });

        boolean success = false;
        if( req != null ) {
            String mRequestId = req.getString("req.id");
            if( mRequestId != null && mRequestId.length() != 0 )
                success = true;
        }

        return success;
    }

    /**
     * Sends the receipt to the server through OneStoreSaveSession. On code 1 it moves on to the
     * item-use command; any other code shows the server message and finishes. Network failures
     * other than CANCEL retry by recursion: a failing save(3) leads to save(2), save(1) and
     * save(0), and a failure at 0 finishes, so there are at most four attempts.
     */
    private void save(final int times) {

        OneStoreSaveSession session = new OneStoreSaveSession(appId, txid, signdata);
        // The listener is set on the shared httpApp before each request and replaces whatever
        // save, consume or ReceiptConfirm set earlier.
        httpApp.setOnHttpResultListener(new OnHttpResultListener() {
            @Override
            public void onHttpResult(HttpResult httpResult) {
                if (httpResult.isSuccess()) {
                    HttpSession httpSession = httpResult.getHttpSession();
                    String responseString = (String) httpSession.getResponseData();
                    BaseJsonResponse response = new BaseJsonResponse(responseString);
                    if(response.getCode() == 1){
                      requestCommand(new CommandBuilder().itemUse(appId, DataCache.getInstance().importParams.productId));
                    } else {
                        Toast.makeText(getContext(), response.getMessage(), Toast.LENGTH_SHORT).show();
                        getActivity().finish();
                    }

                } else {
                    // A cancelled request finishes at once without using the retry budget.
                    if (httpResult.getHttpError() == HttpResult.HttpError.CANCEL) {
                        getActivity().finish();
                    }
                    else{
                        if (times>0){
                            save(times - 1);
                        }
                        else{
                            getActivity().finish();
                        }
                    }
                }

            }
        });
        httpApp.request(session);

    }

    /**
     * Sends a command JSON built by CommandBuilder. Any non-empty response is posted as
     * WHAT_CONSUME, which calls consume with the full retry budget whatever the content says.
     * Returns true when the plugin gives back a non-empty request id.
     */
    private boolean requestCommand(String jsonCmd) {
        Bundle req = mPlugin.sendCommandRequest(jsonCmd, new IapPlugin.RequestCallback() {
            public void onResponse(IapResponse data) {
                // Unlike requestPayment, only a length of exactly zero counts as empty here.
                if( data == null || data.getContentLength() == 0 ) {
                    mUiHandler.obtainMessage(WHAT_TOAST, "onResponse() response data is null").sendToTarget();
                } else {
                    mUiHandler.obtainMessage(WHAT_CONSUME, data.getContentToString()).sendToTarget();
                }
            }

            public void onError(String reqid, String errcode, String errmsg) {
                mUiHandler.obtainMessage(WHAT_TOAST, "onError() identifier:" + reqid + " code:" + errcode + " msg:" + errmsg).sendToTarget();
            }
        });

        boolean success = false;
        if( req != null ) {
            String id = req.getString("req.id");
            if( id != null && id.length() != 0 )
                success = true;
        }

        return success;
    }


    /**
     * Reports the order, txid and signdata through OneStoreConsumeSession, with the same retry and
     * cancel rules as save.
     */
    private void consume(final int times){
        OneStoreConsumeSession session = new OneStoreConsumeSession(appId,DataCache.getInstance().importParams.order,txid,signdata);

        httpApp.setOnHttpResultListener(new OnHttpResultListener() {
            @Override
            public void onHttpResult(HttpResult httpResult) {
                if (httpResult.isSuccess()) {
                    HttpSession httpSession = httpResult.getHttpSession();
                    String responseString = (String) httpSession.getResponseData();
                    BaseJsonResponse response = new BaseJsonResponse(responseString);
                    if (response.getCode() == 1) {
                        Toast.makeText(getContext(), ResUtil.getString("cyrorel_payment_ok"), Toast.LENGTH_SHORT).show();
                        // On success the activity is finished before the billing callback fires
                        // with status 1, the action name and an array whose only element is the
                        // order number.
                        getActivity().finish();
                        String actNameCurrent = "action.payment";
                        String errorMsg = DataCache.getInstance().importParams.order;
                        DataCache.getInstance().importParams.billingCallback.onCallback(1, actNameCurrent, new String[]{errorMsg});
                    } else {
                        Toast.makeText(getContext(), response.getMessage(), Toast.LENGTH_SHORT).show();
                        getActivity().finish();
                    }
                } else {
                    if (httpResult.getHttpError() == HttpResult.HttpError.CANCEL) {
                        getActivity().finish();
                    }
                    else{
                        if (times>0){
                            consume(times - 1);
                        }
                        else{
                            getActivity().finish();
                        }
                    }
                }

            }

        });
        httpApp.request(session);

    }

    /**
     * Background receipt check: posts a signature JSON to a fixed development server, then on the
     * main thread reports consumption for the current order through OneStoreConsumeSession.
     */
    private class ReceiptConfirm extends AsyncTask<String, Void, String> {

        /**
         * Reads one byte at a time until -1 and decodes the collected bytes with the platform
         * default charset.
         */
        String convertStreamToString(InputStream is) throws IOException {
            ByteArrayOutputStream bs = new ByteArrayOutputStream();
            for (int ch = is.read(); ch != -1; ch = is.read())
                bs.write(ch);
            return bs.toString();
        }

        @Override
        protected String doInBackground(String... params) {
            // Stays null unless the server answers 200, so any error or other status reaches
            // onPostExecute as null.
            String response = null;
            // 개발서버
            String DEV_SERVER_URL = "https://iapdev.tstore.co.kr/digitalsignconfirm.iap";

            try {
                // URL 객체생성
                URL url = new URL(DEV_SERVER_URL);

                // Http 접속
                HttpsURLConnection httpsURLConnection = (HttpsURLConnection) url.openConnection();
                SSLContext sslContext = SSLContext.getInstance("TLS");
                // Null key and trust managers make the context use the platform defaults.
                sslContext.init(null, null, new SecureRandom());
                httpsURLConnection.setSSLSocketFactory(sslContext.getSocketFactory());
                httpsURLConnection.setConnectTimeout(10000);
                httpsURLConnection.setReadTimeout(10000);
                httpsURLConnection.setRequestMethod("POST");
                httpsURLConnection.setRequestProperty("Content-Type", "application/json");
                httpsURLConnection.setDoOutput(true);
                httpsURLConnection.setDoInput(true);
                httpsURLConnection.connect();

                // 결제완료 처리를 위하여 server 로 signature 전송
                BufferedOutputStream bufferedOutputStream = new BufferedOutputStream(httpsURLConnection.getOutputStream());
                // params[0] is sent as the UTF-8 request body, and the output stream is closed
                // before the response code is read.
                bufferedOutputStream.write(params[0].getBytes("UTF-8"));
                bufferedOutputStream.flush();
                bufferedOutputStream.close();

                // 응답 코드에 따라 검증 처리
                if (httpsURLConnection.getResponseCode() == 200) {
                    response = convertStreamToString(httpsURLConnection.getInputStream());
                }

            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }

            return response;

        }

        @Override
        protected void onPostExecute(String result) {
            // A null or empty result is only logged, and the page stays open.
            if (TextUtils.isEmpty(result)) {
                Log.e(TAG, "Failed to request to verify receipt.");
            } else {
                //Parse Receipt
                VerifyReceipt r = ConverterFactory.getConverter().fromJson2VerifyReceipt(result);
                Log.e(TAG, r.toString());
                System.out.println("----onPostExecute---"+r.toString());


                Log.e(TAG, "消费成功查询---");


                // This session is built without signdata, unlike the one in consume.
                OneStoreConsumeSession consumeSession = new OneStoreConsumeSession(appId,DataCache.getInstance().importParams.order,txid);
                httpApp.setOnHttpResultListener(new OnHttpResultListener() {
                    @Override
                    public void onHttpResult(HttpResult httpResult) {
                        // A failed request only prints the result; the page is not finished in
                        // that case.
                        if (httpResult.isSuccess()) {
                            HttpSession httpSession = httpResult.getHttpSession();
                            String responseString = (String) httpSession.getResponseData();
                            BaseJsonResponse response = new BaseJsonResponse(responseString);
                            Log.d(TAG, "consumeSession:"+response.getCode()+";"+response.getMessage());
                            // The server message is shown for every code, so codes other than 1
                            // and 7003 show it twice.
                            Toast.makeText(getContext(), response.getMessage(), Toast.LENGTH_SHORT).show();
                            // Code 1 and every code other than 7003 finish the activity; 7003
                            // leaves the page open after the first toast.
                            if (response.getCode() == 1) {
                                Toast.makeText(getContext(), "成功····", Toast.LENGTH_SHORT).show();
                                getActivity().finish();
                            } else if (response.getCode() != 7003) {
                                //支付失败
                                Toast.makeText(getContext(), response.getMessage(), Toast.LENGTH_SHORT).show();
                                getActivity().finish();
                            }
                        }
                        System.out.println("-----"+httpResult.toString());
                    }
                });
                httpApp.request(consumeSession);
            }
        }
    }
}
