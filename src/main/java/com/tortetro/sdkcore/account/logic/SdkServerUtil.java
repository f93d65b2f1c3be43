/*
 * Talks to the platform server over HTTP for SDK startup, session checks, login, role lookup,
 * activation, random registration, logout and feedback. verifyAppInfo and verifyLogin are
 * synchronous: they take the response body straight back from HttpUtil and record the startup
 * outcome in the static INIT_STATE. The other requests go through AsyncHttpClient and report
 * through listener callbacks. Login state is shared through shared prefs. login writes the user id
 * and identity, the role, activation, feedback and logout calls read them back, and logout or a
 * failed session check clears them. In the GAME environment a successful login whose response has
 * val true continues into getRoleData before forwardTo, and rejected logins pass through
 * loginCallBack.
 */
package com.tortetro.sdkcore.account.logic;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.os.Build;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.tortetro.sdkcore.aas.model.ResultTable;
import com.tortetro.sdkcore.entry.SdkEntry;
import com.tortetro.sdkcore.localdata.manifest.ManifestReader;
import com.tortetro.sdkcore.localdata.sharedprefs.SharedCleaner;
import com.tortetro.sdkcore.localdata.sharedprefs.SharedReader;
import com.tortetro.sdkcore.localdata.sharedprefs.SharedWriter;
import com.tortetro.sdkcore.login.account.AccountLoginRequest;
import com.tortetro.sdkcore.model.SnailOrdinaryListener;
import com.tortetro.sdkcore.open.ChannelType;
import com.tortetro.sdkcore.open.OnActiveResultListener;
import com.tortetro.sdkcore.open.ProcessListeners;
import com.tortetro.sdkcore.open.RoleIdentityListener;
import com.tortetro.sdkcore.util.ChannelInfo;
import com.tortetro.sdkcore.util.DeviceInfoUtil;
import com.tortetro.sdkcore.util.DeviceUtil;
import com.tortetro.sdkcore.util.HttpUtil;
import com.tortetro.sdkcore.util.Md5Util;
import com.tortetro.sdkcore.util.SdkConfig2;
import com.tortetro.sdkcore.util.SdkLog;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SdkServerUtil {

	public static final String TAG = "SdkServerUtil";
	
	/**
	 * Startup outcome, 0 until set. verifyAppInfo sets -1 when the app check is rejected or
	 * throws. It sets 1 when the check passes and no session is stored. When a session is stored,
	 * verifyLogin sets 1 in its finally block.
	 */
	public static byte INIT_STATE;
	
	/**
	 * Blocks the calling thread, since sendGetRequest returns the body directly. With val 1 and a
	 * stored session it also calls verifyLogin, which runs a second blocking request before
	 * INIT_STATE is set.
	 */
	public static void verifyAppInfo(){
		
		StringBuilder params = new StringBuilder();
		
		params.append("http://api.gameplatform.example/store/platform/sdk/appkey/exist").append("?")
			.append("nAppId=").append(SdkEntry.getInstance().getAppId())
			.append("&").append("cAppkey").append("=").append(SdkEntry.getInstance().getAppKey());
		
		try {
			
			SdkLog.d("TAG", "url is " + params.toString());
			
			String re = HttpUtil.sendGetRequest(params.toString());
			
			SdkLog.d("TAG", "init result is" + re);
			
			// A body that is not JSON, or that has no integer val, throws here and falls through
			// to the catch, which records -1.
			JSONObject data = new JSONObject(re);
			
			int val = data.getInt("val");
			if(val == 1){
				// Saves the passed app check through setIsSaved(true) before looking at the stored
				// session.
				new SharedWriter().setIsSaved(true);
				
				// A stored session must be revalidated first, so INIT_STATE is left to
				// verifyLogin's finally block instead of being set here.
				if(new SharedReader().isLoggedIn()){
					verifyLogin();
				}else{
					INIT_STATE = 1;
				}
				
			}else{
				// Any val other than 1 counts as a failed app check.
				INIT_STATE = -1;
			}
		} catch (Exception e) {
			e.printStackTrace();
			// Network and parse failures are recorded the same way as a rejected app.
			INIT_STATE = -1;
		}
	}
	
	/**
	 * 获取用户的激活状态
	 * @param resultListener
	 */
	public static void getActiveState(final OnActiveResultListener resultListener){
		
		AsyncHttpClient client = new AsyncHttpClient();
		
		RequestParams params = new RequestParams();
		
		// User id and identity are read from shared prefs, so they are only filled after login has
		// stored them.
		SharedReader reader = new SharedReader();
		
		params.put("nAppId", String.valueOf(SdkEntry.getInstance().getAppId()));
		params.put("nUserId", reader.getUserData());
		params.put("cIdentity", reader.getSessionId());
		params.put("cOs", "1");
		
		SdkLog.d("TAG", "getActiveState params is " + params.toString());
		
	    // Only code 0 with val false and a non-empty cActiveUrl leads to needActive. Every other
	    // outcome calls unwantedActive, including a failed request and an unreadable body.
	    client.get("http://api.gameplatform.example/store/platform/sdk/user/active", params, new AsyncHttpResponseHandler(){

	        @Override
			public final void onSuccess (int statusCode, Header[] headers, byte[] responseBody) {                
	            super.onSuccess(statusCode, headers, responseBody);
	            
	            SdkLog.d("TAG", "getActiveState result is " + new String(responseBody));
	            
	            try {
	            	
	            	String result = new String(responseBody, "UTF-8");
					
	            	JSONObject data = new JSONObject(result);
					
					int code = data.getInt("code");
					
					if(code == 0){
						
						// getBoolean throws when val is missing, which the catch turns into
						// unwantedActive.
						boolean val = data.getBoolean("val");
						if(!val){
							
							JSONObject item = data.getJSONObject("item");
							String nActiveUrl = item.getString("cActiveUrl");
							//说明没有激活码，不需要激活
							if(TextUtils.isEmpty(nActiveUrl)){
								resultListener.unwantedActive();
							}else{
								// The URL is saved on SdkEntry before needActive runs, so it is
								// already stored when the listener is called.
								SdkEntry.getInstance().saveActiveUrl(nActiveUrl);
								resultListener.needActive();
							}
						}else{//不需要激活
							resultListener.unwantedActive();
						}
						
					}else{//不需要激活
						resultListener.unwantedActive();
					}
				} catch (Exception e) {
					SdkLog.e("TAG", e.getMessage(), e);
					// A malformed success body, for example one without item, is treated as
					// needing no activation rather than as an error.
					resultListener.unwantedActive();
				}
	        }

	        @Override
			public final void onFailure (int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
	        	SdkLog.e("TAG", error.getMessage(), error);
	        	resultListener.unwantedActive();
	        }
	    });
	}
	
	/**
	 * In the GAME environment the channel comes from ChannelInfo, and "630" is used when that is
	 * empty. Every other environment returns the value read by getCachedFileL with no fallback.
	 */
	public static String getChannel() {
		String channel = null;
		if (SdkConfig2.environment == ChannelType.GAME) {
			channel = ChannelInfo.getChannel();
			if (TextUtils.isEmpty(channel)) {
				channel = "630";
			}
		} else {
			channel = new SharedReader().getCachedFileL();
		}
		return channel;
	}

	/**
	 * O2O always gets "6". Other environments use ChannelInfo, so an empty platform id from there
	 * becomes "36".
	 */
	public static String getPlatformId() {
		String platformId = "";
		if (SdkConfig2.environment == ChannelType.O2O) {
			platformId = "6";
		} else {
			platformId = ChannelInfo.getPlatformId();
			if (TextUtils.isEmpty(platformId)) {
				platformId = "36";
			}
		}
		return platformId;
	}
	
	/**
	 * The context and account are ignored. The four-argument login takes its Context from SdkEntry
	 * instead.
	 */
	public static void login(Context context, String account, String userId, int appId, String sessionId, LoginCallbackListener l){
		login(userId, appId, sessionId, l);
	}

	/**
	 * The listener may be null. Each callback path either reaches forwardTo, directly or through
	 * getRoleData, or reaches loginCallBack. loginCallBack gets the server code for a rejected
	 * login, -17 for a body that could not be read, and -16 for a failed request.
	 */
	public static void login(final String userId, final int appId, final String sessionId, final LoginCallbackListener l){
		
		Context context = SdkEntry.getInstance().getContext();
				
		AsyncHttpClient client = new AsyncHttpClient();
	    
	    RequestParams params = new RequestParams();
	    
	    params.put("nUserId", userId);
	    params.put("nAppId", appId + "");
	    params.put("cSessionId", sessionId);
	    params.put("cImei", DeviceInfoUtil.getCIMEI(context));
	    params.put("uuid", new SharedReader().getUuid());
	    params.put("cLoginType", "1");
	    
	    JSONObject ext = new JSONObject();
	    // Device details and the channel are packed into the sExtend JSON string. A JSONException
	    // only drops the fields after the failing put, and the request is still sent.
	    try {
			ext.put("cMacAddr", DeviceUtil.getMacAddress(context));
			ext.put("cChannel", getChannel());
			//如果检测到app的渠道需要发送给服务器
			String appchannel = getAppChannel(context);
			if(!TextUtils.isEmpty(appchannel)){
				SdkLog.d("TAG", "login appchannel is " + appchannel);
				ext.put("cAppChannel", appchannel);
				params.put("cAppChannel", appchannel);
			}
			ext.put("cOs", "Android" + Build.VERSION.RELEASE);
			ext.put("cPhoneModel", Build.MODEL);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	    
	    params.put("sExtend", ext.toString());
	    // getChannel runs a second time here, so the same channel is sent in sExtend and as
	    // cChannel.
	    params.put("cChannel", getChannel());
		params.put("iPlatformId", getPlatformId());
		params.put("cPlatformVersion", ChannelInfo.getPlatformVersion());
		params.put("cSdkVersion", "1.7.9");
	    SdkLog.d("TAG", "islogin params is " + params.toString());
	    
	    client.post("http://api.gameplatform.example/store/platform/sdk/login", params, new AsyncHttpResponseHandler(){

	        @Override
			public final void onSuccess (int code, Header[] headers, byte[] responseBody) {                
	        	String result;
				try {
					result = new String(responseBody, "UTF-8");
					SdkLog.d("TAG", "islogin result is " + result);
					
					JSONObject data = new JSONObject(result);
					
					// Only code 0 is success. The item fields are saved one by one, so a missing
					// sNickName or cPhoto throws after the user id and identity are already saved,
					// and the catch then reports -17.
					int resultCode = data.getInt("code");
					if(resultCode == 0){
						
						SharedWriter writer = new SharedWriter();
						JSONObject item = data.getJSONObject("item");
						//用户id
						String nUserId = item.getString("nUserId");
						//sessionId
						String identity = item.getString("cIdentity");
						
						writer.setUserData(nUserId);
						writer.setSessionId(identity);
						// The same identity is saved as both the session id and the SSO session
						// id.
						writer.setSsoSessionId(identity);
						writer.setNickName(item.getString("sNickName"));
						writer.setCachedPassword(item.getString("cPhoto"));
						
						// report how long the login took and remember when it happened
						if (SnailLog.loginStartTime != 0L) {
							long time = System.currentTimeMillis()
									- SnailLog.loginStartTime;
							SnailLog.collectLogin(context, time, 1);
							
							SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context)
									.edit();
							editor.putLong("login_time", System.currentTimeMillis());
							// commit writes the preference synchronously on the callback thread.
							editor.commit();
							
							SnailLog.loginStartTime = 0L;
						}
						
						// With val true, roles are fetched and forwardTo waits for getRoleData.
						// With val false, the account's own id and identity are copied into the
						// real-auth fields and forwardTo runs at once. A missing val throws and
						// reports -17.
						if(SdkConfig2.environment == ChannelType.GAME){
							if(data.getBoolean("val")){
								getRoleData(context, l);
							}else{
								writer.setRealAuthUser(nUserId);
								writer.setRealOpenStatus(identity);
								
								if(l!=null){
									l.forwardTo();
								}
							}
						}else{
							if(l!=null){
								l.forwardTo();
							}
						}
						
					}else{
						// A rejected login shows a toast and passes the server code on.
						// loginCallBack also logs out when that code is 1008.
						DeviceInfoUtil.showToast("\u767b\u9646\u9a8c\u8bc1\u5931\u8d25");
						
						loginCallBack(l, resultCode);
					}
				} catch (Exception e) {
					SdkLog.e("TAG", "login error " + e.getMessage(), e);
					DeviceInfoUtil.showToast("\u767b\u5f55\u9a8c\u8bc1\u51fa\u73b0\u5f02\u5e38");
					loginCallBack(l, -17);
				}	            
	        }

	        @Override
			public final void onFailure (int code, Header[] headers, byte[] responseBody, Throwable error) {
	        	SdkLog.e("TAG", "login error " + error.getMessage(), error);
				
	        	DeviceInfoUtil.showToast("\u65e0\u6cd5\u8fde\u63a5\u9a8c\u8bc1\u670d\u52a1\u5668");
	        	loginCallBack(l, -16);
	        }
	    });
	}
	
	
	/**
	 * Role data is loaded into the ResultTable singleton. Code 0 without a list, and code 9007,
	 * both forward with an empty table. Any other server code goes to loginCallBack.
	 */
	public static void getRoleData(Context context, final LoginCallbackListener l){
		
		AsyncHttpClient client = new AsyncHttpClient();
	    
	    RequestParams params = new RequestParams();
	    
	    SharedReader reader = new SharedReader();
	    
	    params.put("nAppId", "" + SdkEntry.getInstance().getAppId());
	    params.put("cIdentity", reader.getSessionId());
	    params.put("nUserId", reader.getUserData());
	    // channelId here is the manifest media id, not the channel that login sends as cChannel.
	    params.put("channelId", new ManifestReader().getMediaId());
	    params.put("prodVersion", DeviceInfoUtil.getAppVersion(context));
	    // The device id comes from getFallbackDeviceId, whereas randomRegister sends
	    // getDeviceUUID.
	    params.put("deviceId", DeviceUtil.getFallbackDeviceId(context));
	    params.put("vendor", getVendor(context));
	    
	    SdkLog.d("TAG", "getRoleData params is " + params.toString());
	    
	    client.get("http://api.gameplatform.example/store/platform/sdk/user/role", params, new AsyncHttpResponseHandler(){

	        @Override
			public final void onSuccess (int code, Header[] headers, byte[] responseBody) {                
	            super.onSuccess(code, headers, responseBody);
	            
	            try {
	            	
	            	String result = new String(responseBody, "UTF-8");
					
	            	SdkLog.d("TAG", "getRoleData result is " + result);
					
					JSONObject data = new JSONObject(result);
					
					int resultCode = data.getInt("code");
					
					ResultTable table = ResultTable.getInstance();
					
					// The table is cleared before the code check, so an error response also leaves
					// it empty. A body that fails to decode or parse throws before this line and
					// leaves the old rows in place.
					table.clear();
					
					if(resultCode==0){
						
						// optJSONObject gives null when list is absent or is not an object, and
						// that case is treated as having no roles.
						JSONObject list = data.optJSONObject("list");
						
						if(list==null){
							if(l!=null){
								l.forwardTo();
							}
						}else{						
						
							// getJSONArray throws when data or header is missing, which ends in
							// loginCallBack with -17.
							JSONArray dataArr = list.getJSONArray("data");
							JSONArray headerList = list.getJSONArray("header");

			            	table.fillMaps(dataArr, headerList);
			            	
							if(l!=null){
								l.forwardTo();
							}
						}
					}else if(resultCode==9007){
						
						if(l!=null){
							l.forwardTo();
						}
					}else{
						loginCallBack(l, resultCode);
					}
					
					
				} catch (Exception e) {
					SdkLog.e("TAG", e.getMessage(), e);
					DeviceInfoUtil.showToast("\u89d2\u8272\u9a8c\u8bc1\u51fa\u73b0\u5f02\u5e38");
					loginCallBack(l, -17);
				}
	        }

	        @Override
			public final void onFailure (int code, Header[] headers, byte[] responseBody, Throwable error) {
	        	// A failed request reports -16 to loginCallBack, the same code login uses for a
	        	// failed request.
	        	super.onFailure(code, headers, responseBody, error);
	        	SdkLog.e("TAG", error.getMessage(), error);
				DeviceInfoUtil.showToast("\u65e0\u6cd5\u8fde\u63a5\u9a8c\u8bc1\u89d2\u8272\u670d\u52a1\u5668");
				loginCallBack(l, -16);
	        }
	    });
	}
	
	/**
	 * Looks up the session of one role account. The listener gets result(0, array) on success, the
	 * server code with null on rejection, -7 with null for an unreadable body, and -16 with null
	 * when the request fails.
	 */
	public static void getRoleIdentity(String userId, final RoleIdentityListener listener){
		
		AsyncHttpClient client = new AsyncHttpClient();
		
		RequestParams params = new RequestParams();
		
		SharedReader reader = new SharedReader();
		
		params.put("nAppId", "" + SdkEntry.getInstance().getAppId());
		params.put("cIdentity", reader.getSessionId());
		params.put("nUserId", reader.getUserData());
		// The userId argument is the role's id. The caller's own account id and identity come from
		// shared prefs.
		params.put("nRoleUserId", userId);
		
		SdkLog.d("SdkServerUtil", "getRoleIdentity data is " + params.toString());
		
		client.post("http://api.gameplatform.example/store/platform/sdk/user/role/identity", params, new AsyncHttpResponseHandler(){

	        @Override
			public final void onSuccess (int code, Header[] headers, byte[] responseBody) {                
	        	String result;
				try {
					result = new String(responseBody, "UTF-8");
					
					SdkLog.d("TAG", "getRoleIdentity result is " + result);
					
					JSONObject data = new JSONObject(result);
					
					int resultCode = data.getInt("code");
					if(resultCode == 0){
						
						JSONObject item = data.getJSONObject("item");
						//用户id
						String nUserId = item.getString("nUserId");
						//sessionId
						String cSessionId = item.getString("cSessionId");
						//用户昵称
						String sNickname = item.getString("sNickname");
						//头像
						String cPhoto = item.getString("cPhoto");
						
						// gameLoginByTeam reads this array by index, so the order must stay user
						// id, session id, nickname, photo.
						String[] re = new String[]{nUserId, cSessionId, sNickname, cPhoto};
						listener.result(0, re);
					}else{
						listener.result(resultCode, null);
					}
				} catch (Exception e) {
					SdkLog.e("TAG", "login error " + e.getMessage(), e);
					listener.result(-7, null);
				}	            
	        }

	        @Override
			public final void onFailure (int code, Header[] headers, byte[] responseBody, Throwable error) {
	        	SdkLog.e("TAG", "login error " + error.getMessage(), error);
	        	listener.result(-16, null);
	        }
	    });
	}
	
	/**
	 * Finishes the login with the account itself as the role. The stored user id and session are
	 * copied into the real-auth fields, then all four stored values are checked. Any empty value
	 * reports -3 and no stats are sent.
	 */
	public static void gameLoginDefault(Context context){
		
		SharedReader reader = new SharedReader();
		SharedWriter writer = new SharedWriter();
		
		writer.setRealAuthUser(reader.getUserData());
		writer.setRealOpenStatus(reader.getSessionId());
		if(TextUtils.isEmpty(reader.getUserData()) || TextUtils.isEmpty(reader.getSessionId()) 
				|| TextUtils.isEmpty(reader.getRealAuthUser()) || TextUtils.isEmpty(reader.getRealOpenStatus())){
			
			ProcessListeners.finishLoginProcess(-3);
		}else{
			ProcessListeners.finishLoginProcess(0);
			
			//统计登录数据
			SnailLog.collectLogin(context, 0, 1);
			SnailLog.collectEnter(context,
					SdkEntry.getInstance().getAppId(), reader.getSessionId(),
					reader.getUserData());
		}
	}
	
	/**
	 * When resultCode is 0, role must hold at least four entries in the order built by
	 * getRoleIdentity. Any other code goes straight to finishLoginProcess with no stored state
	 * changed.
	 */
	public static void gameLoginByTeam(int resultCode, String[] role, Context context){
		
		if(resultCode==0){
				
			SharedWriter writer = new SharedWriter();
			
			SharedReader reader = new SharedReader();
			
			writer.setRealAuthUser(role[0]);
			writer.setRealOpenStatus(role[1]);
			writer.setNickName(role[2]);
			writer.setCachedPassword(role[3]);
			
			// The account's own user id and session must still be stored. An empty value among
			// them, or among the role's id and session just written, reports -3.
			if(TextUtils.isEmpty(reader.getUserData()) || TextUtils.isEmpty(reader.getSessionId()) 
					|| TextUtils.isEmpty(reader.getRealAuthUser()) || TextUtils.isEmpty(reader.getRealOpenStatus())){
				
				ProcessListeners.finishLoginProcess(-3);
			}else{
				ProcessListeners.finishLoginProcess(0);
				
				//统计登录数据
				SnailLog.collectLogin(context, 0, 1);
				SnailLog.collectEnter(context,
						SdkEntry.getInstance().getAppId(), reader.getSessionId(),
						reader.getUserData());
			}
		}else{
			ProcessListeners.finishLoginProcess(resultCode);
		}
	}
	
	/**
	 * Code 1008 first sends a logout and clears the local session. A null listener gets only that
	 * logout. Otherwise end receives 0 when readOkFlag(false) is true and 1 when it is false, with
	 * the error code as the second argument.
	 */
	private static void loginCallBack(LoginCallbackListener l, int errCode){
		if(errCode == 1008){
			logout();
		}
		
		if(l!=null){
			SharedReader reader = new SharedReader();
			if(reader.readOkFlag(false)){
				l.end(0, errCode);
			}else{
				l.end(1, errCode);
			}
		}
	}
	
	/**
	 * The context is ignored.
	 */
	public static void logout(Context context){
		logout();
	}

	public static void logout(){
		AsyncHttpClient client = new AsyncHttpClient();
		
		SdkEntry entry = SdkEntry.getInstance();
		
		RequestParams params = new RequestParams();
		// The user id and session are read when the parameters are built, before clearSession
		// below, so the request carries the session that is about to be removed.
		params.put("nUserId",  SdkEntry.getLoginUin());
		params.put("nAppId", "" + entry.getAppId());
		params.put("cIdentity", SdkEntry.getSessionId());
		params.put("uuid", new SharedReader().getUuid());
		
		SdkLog.d("TAG", "logout params is " + params.toString());
		
	    // The response is only logged. Neither callback changes any state.
	    client.post("http://api.gameplatform.example/store/platform/sdk/user/logout", params, new AsyncHttpResponseHandler(){

	        @Override
			public final void onSuccess (int code, Header[] headers, byte[] responseBody) {                
	            SdkLog.d("TAG", "logout result is " + new String(responseBody));
	        }

	        @Override
			public final void onFailure (int code, Header[] headers, byte[] responseBody, Throwable error) {
	        	SdkLog.e("TAG", "logout error is " + error.getMessage(), error);
	        }
	    });
	    
		// The session is cleared right after the request is queued, not in a callback, so local
		// state is removed even when the server call fails.
		new SharedCleaner().clearSession();
	}
	
	/**
	 * Blocks the calling thread and is called from verifyAppInfo. Code 0 means the session is
	 * still valid, and the refreshed session id from val replaces the stored one. Any other code
	 * or any exception clears the session, and INIT_STATE still becomes 1, so startup continues
	 * without a login.
	 */
	public static void verifyLogin() {
		
		SdkEntry entry = SdkEntry.getInstance();
		
		StringBuilder param = new StringBuilder();
		// The body is a hand-built form string of user id, app id and session id.
		param.append("nUserId=").append(SdkEntry.getLoginUin()).append("&");
		param.append("nAppId=").append(entry.getAppId()).append("&");
		param.append("cSessionId=").append(SdkEntry.getSessionId());
		SdkLog.d("TAG", "verify login params is " + param.toString());
		
		String result;
		try {
			
			// The request is given the timeout values 5000 and 10000 as passed to
			// sendPostRequestTime.
			result = HttpUtil.sendPostRequestTime("http://api.gameplatform.example/store/platform/sdk/online", param.toString(), 5000, 10000);
	
			JSONObject data = new JSONObject(result);
			
			int code = data.getInt("code");
	
			if (code != 0) {
				new SharedCleaner().clearSession();
			}else{
				String sessionId = data.getString("val");
				new SharedWriter().setSessionId(sessionId);
				SdkLog.d("TAG", "app is already logined. go ahead.");
			}
			
		} catch (Exception e) {
			e.printStackTrace();
			new SharedCleaner().clearSession();
		}finally{
			INIT_STATE = 1;
		}
	}
	
	/**
	 * 获取设备运营商
	 * @param context
	 * @return
	 */
	public static String getVendor(Context context){
		
	    String providerName = DeviceInfoUtil.getProviderName(context);
	    
	    // A null or empty provider name becomes "N/A", so the vendor parameter is never empty.
	    if(TextUtils.isEmpty(providerName)){
	    	providerName = "N/A";
	    }
	    
	    return providerName;
	}
	
	/**
	 * Unlike the login paths, l is used without a null check, so a non-null listener is required
	 * here. Each failure shows a toast and calls l.end(0, -18).
	 */
	public static void randomRegister(final Activity context, final LoginCallbackListener l){
		AsyncHttpClient client = new AsyncHttpClient();
		
		RequestParams params = new RequestParams();
		int appid = SdkEntry.getInstance().getNumericAppId();
		// An app id of 0 falls back to "36".
		params.put("nAppId", appid != 0 ? String.valueOf(appid) : "36");
		params.put("channelId", new ManifestReader().getMediaId());
		params.put("prodVersion", DeviceInfoUtil.getAppVersion(context));
		params.put("deviceId", DeviceInfoUtil.getDeviceUUID(context));
		params.put("vendor", getVendor(context));
		
		SdkLog.d("RandomRegister", "RandomRegister data is" + params.toString());
		
		client.post("https://api.gameplatform.example/store/platform/sdk/account/register", params, new AsyncHttpResponseHandler() {

			@Override
			public final void onSuccess(int code, Header[] headers, byte[] responseBody) {
				super.onSuccess(code, headers, responseBody);
				
				try {
					String result = new String(responseBody, "UTF-8");
					// the response carries the generated password, so it is not logged
					SdkLog.d("RandomRegister", "RandomRegister response received");
					JSONObject data = new JSONObject(result);
					int resultCode = data.getInt("code");
					if(resultCode == 0){
						JSONObject item = data.getJSONObject("item");
						String sPassport = item.getString("passport");
						String sPasswd = item.getString("passwd");
						
						if (!TextUtils.isEmpty(sPassport) && !TextUtils.isEmpty(sPasswd)) {
							
							// Only the toast text depends on the environment. Both branches go on
							// to log in the same way.
							if(SdkConfig2.environment==ChannelType.STORE){
								
								DeviceInfoUtil.showToast("\u60a8\u5df2\u6210\u529f\u6ce8\u518c\uff0c\u8bf7\u5c3d\u5feb\u53bb\u4e2a\u4eba\u4e2d\u5fc3\u4fee\u6539\u5bc6\u7801\uff01");
							}else{
								DeviceInfoUtil.showToast("\u60a8\u5df2\u6210\u529f\u6ce8\u518c\uff0c\u8bf7\u5c3d\u5feb\u53bb\u7528\u6237\u4e2d\u5fc3\u4fee\u6539\u5bc6\u7801\uff01");
							}
							AccountLoginRequest request = new AccountLoginRequest();
							// The generated account logs in through AccountLoginRequest. The
							// password is passed as its MD5 hash in upper case.
							request.loginWithAccount(context, sPassport, Md5Util.encrypt(sPasswd).toUpperCase(), true, l);
						} else {
							DeviceInfoUtil.showToast("\u83b7\u53d6\u8d26\u5bc6\u5931\u8d25");
							l.end(0, -18);
						}
					}else{
						DeviceInfoUtil.showToast("\u65e0\u6cd5\u751f\u6210\u968f\u673a\u8d26\u53f7\uff0c\u8bf7\u624b\u52a8\u6ce8\u518c\uff01");
						l.end(0, -18);
					}
				} catch (Exception e) {
					SdkLog.e("TAG", e.getMessage(), e);
					// Only the parse-failure path also clears the stored session before reporting
					// -18.
					new SharedCleaner().clearSession();
					DeviceInfoUtil.showToast("\u670d\u52a1\u5668\u8fd4\u56de\u6570\u636e\u5f02\u5e38");
					l.end(0, -18);
				}
				
			}

			@Override
			public final void onFailure(int code, Header[] headers, byte[] responseBody,
					Throwable error) {
				super.onFailure(code, headers, responseBody, error);
				SdkLog.e("RandomRegister", error.getMessage(), error);
				DeviceInfoUtil.showToast("\u65e0\u6cd5\u8fde\u63a5\u670d\u52a1\u5668");
				l.end(0, -18);
			}
		});
	}
	
	/**
	 * The feedback is sent under the stored user id and session. The listener gets 0 or the server
	 * code, -7 for an unreadable body, and -16 when the request fails.
	 */
	public static void feedBack(String sContext, String sContact, final SnailOrdinaryListener listener) {
		
		AsyncHttpClient client = new AsyncHttpClient();

		RequestParams params = new RequestParams();

		SharedReader reader = new SharedReader();

		params.put("nAppId", "" + SdkEntry.getInstance().getAppId());
		params.put("nUserId", reader.getUserData());
		params.put("cIdentity", reader.getSessionId());
		params.put("sContext", sContext);
		params.put("sContact", sContact);
		// cExtend is always sent empty, and nFeedbackAppId repeats the app id given as nAppId.
		params.put("cExtend", "");
		params.put("nFeedbackAppId", SdkEntry.getInstance().getAppId() + "");

		SdkLog.d("TAG", "feedBack data is " + params.toString());
		client.post("http://api.gameplatform.example/store/platform/center/user/feedback", params,
				new AsyncHttpResponseHandler() {
					@Override
					public final void onSuccess(int code, Header[] headers,
							byte[] responseBody) {
						String result;
						try {
							result = new String(responseBody, "UTF-8");

							SdkLog.d("TAG", "feedBack result is " + result);

							JSONObject data = new JSONObject(result);

							int resultCode = data.getInt("code");

							// Both branches pass the server code through, so 0 is reported the
							// same way as any other code.
							if (resultCode == 0) {
								listener.result(0);
							} else {
								listener.result(resultCode);
							}

						} catch (Exception e) {
							SdkLog.w("TAG", e);
							listener.result(-7);
						}
					}

					@Override
					public final void onFailure(int code, Header[] headers,
							byte[] responseBody, Throwable e) {
						SdkLog.w("TAG", e);
						listener.result(-16);
					}
				});
	}
	
	/**
	 * 从文件里获取APPChannel 
	 * @param context
	 * @return
	 */
	private static String getAppChannelFromMETA(Context context) {
        // Scans the installed APK at sourceDir as a zip and stops at the first entry whose name
        // starts with the prefix. For example, an entry named META-INF/snailchannel_abc gives the
        // channel "abc".
        ApplicationInfo appInfo = context.getApplicationInfo();
        SdkLog.d("SdkServerUtil", "appInfo.sourceDir : " + appInfo.sourceDir);
        String appC = "";
        ZipFile zipfile = null;
        try {
        	zipfile = new ZipFile(appInfo.sourceDir);
            Enumeration<?> e = zipfile.entries();
            String prefix = "META-INF/snailchannel_";
            while (e.hasMoreElements()) {
                ZipEntry entry = (ZipEntry) e.nextElement();
                String entryName = entry.getName();
                if (entryName.startsWith(prefix)) {
                	SdkLog.d("SdkServerUtil", "find same snailchannel :" + entryName);
                	appC = entryName.replace(prefix, "");
                	break;
                }
            }
        } catch (IOException ioex) {
        	// An unreadable APK is only logged, and the channel stays empty.
        	SdkLog.w("SdkServerUtil", "getAppChannelFromMETA " + ioex.getMessage());
        } finally {
        	if(zipfile != null){
        		try {
					zipfile.close();
				} catch (IOException ex) {
					SdkLog.e("SdkServerUtil", "getAppChannelFromMETA close " + ex.getMessage());
				}
        	}
        }
        // The result is cached on SdkEntry even when it is empty.
        SdkEntry.getInstance().setAppChannel(appC);
        if(TextUtils.isEmpty(appC)){
        	SdkLog.d("SdkServerUtil", "failed to get new AppC");
        	appC = "";
        }
        return appC;
    }
	
	/**
	 * When shouldReadMetaChannel is true, the APK entry is tried first and the asset file second,
	 * and each result is cached on SdkEntry. When it is false, the value cached earlier is
	 * returned without reading anything.
	 */
	public static String getAppChannel(Context context) {
		String appC = "";
		SdkLog.d("SdkServerUtil", "start get AppChannel");
		if (SdkEntry.getInstance().shouldReadMetaChannel()) {
			appC = getAppChannelFromMETA(context);
			if (!TextUtils.isEmpty(appC)) {
				SdkLog.d("SdkServerUtil", "get New AppC:" + appC);
			} else {
				BufferedReader bi = null;
				SdkLog.d("SdkServerUtil", "start get old AppChannel");
				try {
					bi = new BufferedReader(new InputStreamReader(context
							.getAssets().open("snailchannel.snail")));
					// Only the first line is used. An empty file makes readLine return null, and
					// that null is then cached and returned.
					appC = bi.readLine();
				} catch (Exception e) {
					SdkLog.w("SdkServerUtil", "getAppChannel " + e.getMessage());
				} finally {
					if (bi != null) {
						try {
							bi.close();
						} catch (Exception e) {
							SdkLog.e("SdkServerUtil", "getAppChanne colse error " + e.getMessage());
						}
					}
				}
				// The asset result is cached even when the read failed and appC is still empty.
				SdkEntry.getInstance().setAppChannel(appC);
			}
		} else {
			SdkLog.d("SdkServerUtil", "get cache AppChannel");
			appC = SdkEntry.getInstance().getCachedAppChannel();
		}
		return appC;
	}
}
