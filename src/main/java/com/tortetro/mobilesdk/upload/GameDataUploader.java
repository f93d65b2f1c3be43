/*
 * Reports game progress values to fixed server endpoints, with one public method per value, each
 * posting signed form parameters asynchronously. Every report method first checks login through
 * SdkEntry; if logged out, it reports -1001 to the callback at once and sends nothing. Otherwise
 * it builds a SignedRequestParams, adds its own fields, signs them, and posts to a URL from
 * UploadConfig with a fresh AsyncHttpClient. The response handler turns the reply into a single
 * int passed through commitCallBack, while uploadOnlineTime sends the elapsed session time and
 * only logs the result.
 */
package com.tortetro.mobilesdk.upload;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.tortetro.mobilesdk.OnCommitCallback;
import com.tortetro.sdkcore.entry.SdkEntry;
import com.tortetro.sdkcore.util.SdkLog;

import java.io.UnsupportedEncodingException;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public final class GameDataUploader {

    private String TAG;

    public GameDataUploader() {
    }


    /**
     * Central delivery point for result codes; a null callback is allowed and simply receives
     * nothing.
     */
    private static void commitCallBack(OnCommitCallback call, int code) {
        if (call != null) {
            call.result(code);
        }
    }

    /**
     * Sends the level and role name; the callback gets either the server's code or one of the
     * local codes -7, -16 or -1001.
     */
    public void snailLevelUpload(int gameLevel, String sRoleName, final OnCommitCallback callback) {
        if (SdkEntry.getInstance().isLoggedIn()) {
            AsyncHttpClient client = new AsyncHttpClient();
            // The constructor already adds the app, user and server fields and the session
            // identity, so only the report-specific fields are added here.
            SignedRequestParams params = new SignedRequestParams();
            // Both fields must go through addParam before signParams, because the signature covers
            // only values appended to the sign buffer up to that call; anything added later would
            // be sent unsigned.
            params.addParam("iGameLevel", String.valueOf(gameLevel));
            params.addParam("sRoleName", sRoleName);
            params.signParams();
            SdkLog.d("UpLoadRequest", "snailLevelUpload params is " + params.toString());
            // The request runs asynchronously, so this method returns before the callback fires,
            // except in the logged-out branch.
            client.post(UploadConfig.levelUrl, params, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int i, Header[] headers, byte[] bytes) {
                    try {
                        // The body is read as JSON and its "code" field is forwarded unchanged, so
                        // {"code":1} gives 1; getInt also accepts a numeric string such as "1".
                        String result = new String(bytes, "UTF-8");
                        JSONObject jSON = new JSONObject(result);
                        int code = jSON.getInt("code");
                        commitCallBack(callback, code);
                    } catch (UnsupportedEncodingException e) {
                        commitCallBack(callback, -7);
                        e.printStackTrace();
                    } catch (JSONException e) {
                        commitCallBack(callback, -7);
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                    // Transport errors and non-2xx HTTP statuses arrive here and are reported as
                    // -16, whatever the body holds.
                    commitCallBack(callback, -16);
                    SdkLog.e("UpLoadRequest", "snailLevelUpload error is " + throwable.getMessage(), throwable);
                }
            });
        } else {
            // When not logged in, -1001 is delivered synchronously on the caller's thread and no
            // request is built.
            commitCallBack(callback, -1001);
        }
    }

    /**
     * Same flow as the level report, with the task id and name as the signed fields, posted to
     * taskUrl.
     */
    public void snailSubmitTask(int iTaskID, String sTaskName, final OnCommitCallback callback) {
        if (SdkEntry.getInstance().isLoggedIn()) {
            AsyncHttpClient client = new AsyncHttpClient();
            SignedRequestParams params = new SignedRequestParams();
            params.addParam("iTaskID", String.valueOf(iTaskID));
            params.addParam("sTaskName", sTaskName);
            params.signParams();
            SdkLog.d("UpLoadRequest", "snailSubmitTask params is " + params.toString());
            client.post(UploadConfig.taskUrl, params, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int i, Header[] headers, byte[] bytes) {
                    try {
                        String result = new String(bytes, "UTF-8");
                        JSONObject jSON = new JSONObject(result);
                        int code = jSON.getInt("code");
                        commitCallBack(callback, code);
                    } catch (UnsupportedEncodingException e) {
                        commitCallBack(callback, -7);
                        e.printStackTrace();
                    } catch (JSONException e) {
                        commitCallBack(callback, -7);
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                    commitCallBack(callback, -16);
                    SdkLog.e("UpLoadRequest", "snailSubmitTask error is " + throwable.getMessage(), throwable);

                }
            });
        } else {
            commitCallBack(callback, -1001);
        }
    }

    /**
     * Same flow with a single signed field, the cost as a decimal string, posted to costUrl.
     */
    public void snailCost(int iCost, final OnCommitCallback callback) {
        if (SdkEntry.getInstance().isLoggedIn()) {
            AsyncHttpClient client = new AsyncHttpClient();
            SignedRequestParams params = new SignedRequestParams();
            params.addParam("iCost", String.valueOf(iCost));
            params.signParams();
            SdkLog.d("UpLoadRequest", "snailCost params is " + params.toString());
            client.post(UploadConfig.costUrl, params, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int i, Header[] headers, byte[] bytes) {
                    try {
                        String result = new String(bytes, "UTF-8");
                        JSONObject jSON = new JSONObject(result);
                        int code = jSON.getInt("code");
                        commitCallBack(callback, code);
                    } catch (UnsupportedEncodingException e) {
                        commitCallBack(callback, -7);
                        e.printStackTrace();
                    } catch (JSONException e) {
                        commitCallBack(callback, -7);
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                    commitCallBack(callback, -16);
                    SdkLog.e("UpLoadRequest", "snailCost error is " + throwable.getMessage(), throwable);
                }
            });
        } else {
            commitCallBack(callback, -1001);
        }
    }


    /**
     * Same flow with the rank as the only signed field, posted to rankUrl.
     */
    public void snailRank(int iRank, final OnCommitCallback callback) {
        if (SdkEntry.getInstance().isLoggedIn()) {
            AsyncHttpClient client = new AsyncHttpClient();
            SignedRequestParams params = new SignedRequestParams();
            params.addParam("iRank", String.valueOf(iRank));
            params.signParams();
            SdkLog.d("UpLoadRequest", "snailRank params is " + params.toString());
            client.post(UploadConfig.rankUrl, params, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int i, Header[] headers, byte[] bytes) {
                    try {
                        String result = new String(bytes, "UTF-8");
                        JSONObject jSON = new JSONObject(result);
                        int code = jSON.getInt("code");
                        commitCallBack(callback, code);
                    } catch (UnsupportedEncodingException e) {
                        commitCallBack(callback, -7);
                        e.printStackTrace();
                    } catch (JSONException e) {
                        commitCallBack(callback, -7);
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                    commitCallBack(callback, -16);
                    SdkLog.e("UpLoadRequest", "snailRank error is " + throwable.getMessage(), throwable);
                }
            });
        } else {
            commitCallBack(callback, -1001);
        }
    }

    /**
     * Same flow, but the value is sent under the key "iFriends" rather than the parameter's name.
     */
    public void snailFriendNum(int iFriendNum, final OnCommitCallback callback) {
        if (SdkEntry.getInstance().isLoggedIn()) {
            AsyncHttpClient client = new AsyncHttpClient();
            SignedRequestParams params = new SignedRequestParams();
            params.addParam("iFriends", String.valueOf(iFriendNum));
            params.signParams();
            SdkLog.d("UpLoadRequest", "snailFriendNum params is " + params.toString());
            client.post(UploadConfig.friendUrl, params, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int i, Header[] headers, byte[] bytes) {
                    try {
                        String result = new String(bytes, "UTF-8");
                        JSONObject jSON = new JSONObject(result);
                        int code = jSON.getInt("code");
                        commitCallBack(callback, code);
                    } catch (UnsupportedEncodingException e) {
                        commitCallBack(callback, -7);
                        e.printStackTrace();
                    } catch (JSONException e) {
                        commitCallBack(callback, -7);
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                    commitCallBack(callback, -16);
                    SdkLog.e("UpLoadRequest", "snailFriendNum error is " + throwable.getMessage(), throwable);
                }
            });
        } else {
            commitCallBack(callback, -1001);
        }
    }

    /**
     * Sends how long the session has lasted, in milliseconds, as now minus the login time from
     * SdkEntry; a login at 1,000,000 and a call at 1,060,000 sends "60000". There is no callback,
     * so the outcome is only logged.
     */
    public void uploadOnlineTime() {
        SdkEntry entry = SdkEntry.getInstance();
        long begin = entry.getLoginTime();
        long end = System.currentTimeMillis();
        long onlineTime = end - begin;
        // Nothing is sent when the elapsed time is zero or negative, as when the login time lies
        // in the future, or when the user is not logged in; both cases return silently.
        if ((onlineTime > 0) && entry.isLoggedIn()) {
            AsyncHttpClient client = new AsyncHttpClient();
            SignedRequestParams params = new SignedRequestParams();
            // The long is turned into a decimal string and signed like the other fields.
            params.addParam("iOnline", String.valueOf(onlineTime));
            params.signParams();
            SdkLog.d("UpLoadRequest", "snailOnlineTime params is " + params.toString());

            client.post(UploadConfig.onlineUrl, params, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int i, Header[] headers, byte[] bytes) {
                    try {
                        String result = new String(bytes, "UTF-8");
                        JSONObject jsonObject = new JSONObject(result);
                        int code = jsonObject.getInt("code");
                        // Parse failures are printed but not surfaced, and the code is used only
                        // for this log line.
                        SdkLog.d("UpLoadRequest", "online code：" + code);
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                    SdkLog.e("UpLoadRequest", "snailOnlineTime error is " + throwable.getMessage(), throwable);
                }
            });
        }
    }
}
