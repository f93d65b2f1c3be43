/*
 * Performs a one-key registration: it posts a signed request carrying the encoded suiId and a
 * device description, and on success logs the new account in after a delay. The result reaches the
 * LoginCallbackListener either through that later login request or directly through end(0, code).
 * The direct codes are -5 for a missing uuid, -10 for a refused or failed request and -7 for an
 * unreadable reply. The listener may be null, in which case failures only show a toast.
 */
package com.tortetro.sdkcore.register;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.tortetro.sdkcore.account.logic.LoginCallbackListener;
import com.tortetro.sdkcore.account.logic.SignedRequestParams;
import com.tortetro.sdkcore.entry.SdkEntry;
import com.tortetro.sdkcore.login.imsi.ImsiLoginRequest;
import com.tortetro.sdkcore.login.uplink.UplinkLoginRequest;
import com.tortetro.sdkcore.localdata.manifest.ManifestReader;
import com.tortetro.sdkcore.util.DeviceInfoUtil;
import com.tortetro.sdkcore.util.DeviceUtil;
import com.tortetro.sdkcore.util.GbkHexEncoder;
import com.tortetro.sdkcore.util.SdkLog;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * 一键注册。
 */
public final class OneKeyRegister extends BaseRegister {

    public OneKeyRegister() {
    	// Replaces the inherited log tag, so logs written with TAG carry PhoneRegister; the logs
    	// inside the response callback use the literal "TAG" instead.
    	TAG = "PhoneRegister";
    }
    
  	/**
	 * 一键注册流程。
	 * @param activity
	 * @param suiId
	 * @param uuid
	 * @param imsi
	 * @param listener
	 */
	public void registerOneKey(final Activity activity, final String suiId, final String uuid,
			final String imsi, final LoginCallbackListener listener) {
		
		// Without a device uuid no request is sent; the toast and end(0, -5) are the whole
		// outcome.
		if (TextUtils.isEmpty(uuid)) {
			DeviceInfoUtil.showToast("无法获取设备唯一号");
			if (listener != null) {
				listener.end(0, -5);
			}
		} else {
			
			int id = SdkEntry.getInstance().getGameId();
			if (id == 0) {
				// A game id of 0 from SdkEntry falls back to 36.
				id = 36;
			}

			SdkLog.d(TAG, "oneKeyRegister register gameid is " + id);
			
			AsyncHttpClient client = new AsyncHttpClient();
			SignedRequestParams data = new SignedRequestParams();
			data.addParam("userName", GbkHexEncoder.encode(suiId));	
			data.addParam("pwd", "");
			data.addParam("gid",  "" + id);
			data.addParam("pid", "8");
			data.addParam("fromType", "MWA");
			
			// fromValue joins the media id, app version, fallback device id, provider name and
			// device UUID with "|", in that order.
			StringBuilder sb = new StringBuilder();
			ManifestReader manifestReader = new ManifestReader();
			sb.append(manifestReader.getMediaId())
			  .append("|")
			  .append(DeviceInfoUtil.getAppVersion(context))
			  .append("|")
			  .append(DeviceUtil.getFallbackDeviceId(context))
			  .append("|")
			  .append(DeviceInfoUtil.getProviderName(context))
			  .append("|")
			  .append(DeviceInfoUtil.getDeviceUUID(context));
		
			data.addParam("fromValue", sb.toString());
			
			// Signing runs after fromValue, the last parameter, has been added.
			data.prepareSignedParams();
			
			SdkLog.d(TAG, "onekeyRegister data is " + data.toString());
			
			client.post("https://m.api.example/passport/oneKeyToRegister.do", data, new AsyncHttpResponseHandler() {
	
	            @Override
	            public void onSuccess(int statusCode, Header[] headers,
	                    byte[] responseBody) {
	                try {
	                    String result = new String(responseBody, "UTF-8");
	                    SdkLog.d("TAG", "oneKeyRegister result is " + result);
	
	                    JSONObject json = new JSONObject(result);
	                    
	                    int msg = json.getInt("msgcode");
	                    
	                    if (msg == 1) {
	                    	// aid must be present on success; if it is absent, getString throws
	                    	// and the catch below reports -7 instead of logging in.
	                    	String aid = json.getString("aid");
		                    
		                    Handler mainHandler = new Handler(Looper.getMainLooper());
		                    // 延迟2.5秒再调登录
		                    mainHandler.postDelayed(new Runnable() {
								
								@Override
								public void run() {
									// An empty imsi selects the uplink login with the returned
									// aid; otherwise the IMSI login is used with suiId and imsi.
									// Both receive the same listener.
									if (TextUtils.isEmpty(imsi)) {
										new UplinkLoginRequest().oneKeyLogin(activity, aid, uuid, listener);
									} else {
										 new ImsiLoginRequest().loginWithOneKey(activity, suiId, imsi, uuid, listener);
									}
								}
							}, 2500);
		                    
	                    } else {
	                    	// Any msgcode other than 1 is reported as -10, without passing on the
	                    	// server's code or message.
	                    	DeviceInfoUtil.showToast("快速注册失败");
	                    	if (null != listener) {
	        					
	        					listener.end(0, -10);
	        				}
	                    }
	                } catch (Exception e) {
	                	e.printStackTrace();
	                	DeviceInfoUtil.showToast("服务器返回数据异常");
	                	if (null != listener) {
	    					
	    					// Decode and parse errors, including a missing msgcode or aid, end
	    					// with -7.
	    					listener.end(0, -7);
	    				}
	                }
	            }
	
	            @Override
	            public void onFailure(int statusCode, Header[] headers,
	                    byte[] responseBody, Throwable error) {
	                 error.printStackTrace();
	                 DeviceInfoUtil.showToast("快速注册失败");
	                 
	                 if (null != listener) {
						
	                	 // Transport failures report -10, the same code as a server refusal.
	                	 listener.end(0, -10);
					}
	            }
	        });
		}
	}
}
