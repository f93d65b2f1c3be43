/*
 * Registers a normal account by posting a signed form to a passport service and reporting the
 * outcome through a RegisterListener. register builds the parameters, including a GBK-hex encoded
 * user name and an extension string from buildExtParams, signs them and posts asynchronously. The
 * listener gets onSuccess for msgcode 1, the server's own code and message for other msgcodes, and
 * -18 with a fixed text for unreadable replies or connection failures.
 */
package com.tortetro.sdkcore.register;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.tortetro.sdkcore.account.logic.SignedRequestParams;
import com.tortetro.sdkcore.entry.SdkEntry;
import com.tortetro.sdkcore.localdata.manifest.ManifestReader;
import com.tortetro.sdkcore.util.DeviceInfoUtil;
import com.tortetro.sdkcore.util.DeviceUtil;
import com.tortetro.sdkcore.util.GbkHexEncoder;
import com.tortetro.sdkcore.util.SdkLog;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * 正常注册流程功能。
 */
public final class GeneralRegister extends BaseRegister {
	
	/**
	 * 注册请求接口。
	 * @param uname
	 * @param upwd
	 * @param listener
	 */
	public void register(final String uname, final String upwd, final RegisterListener listener) {
		
		String gameId = "";
		int id = SdkEntry.getInstance().getGameId();
		if (id != 0) {
			gameId = String.valueOf(id);
		} else {
			// A game id of 0 from SdkEntry is replaced by the fixed id 36.
			gameId = "36";
		}
		
		SdkLog.d("TAG", "general register gameid is " + gameId);
		
		String url_generalRegiter = "https://passport.api.example/ws/register.do?method=sdoRegisterPassport";
		AsyncHttpClient client = new AsyncHttpClient();
		SignedRequestParams data = new SignedRequestParams();
		data.addParam("userName", GbkHexEncoder.encode(uname));
		data.addParam("pwd", upwd);
		data.addParam("email", "user@mail.example");
		data.addParam("gid", gameId);
		data.addParam("rid", "0");
		data.addParam("sid", "0");
		data.addParam("ip", DeviceUtil.getLocalIp());
		data.addParam("pid", "8");
		data.addParam("spreaderId", "0");
		data.addParam("extParams", buildExtParams());
		
		// Runs after the last addParam, so every parameter is in place when the sign is updated.
		data.updateSign();
		
		// 请求参数中含有密码，不写入日志
		SdkLog.d("TAG", "generalRig data is prepared, gid " + gameId);
		
		client.post(url_generalRegiter, data, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers,
                    byte[] responseBody) {
                try {
                    String result = new String(responseBody, "UTF-8");
                    SdkLog.d("TAG", "generalRig result is " + result);

                    JSONObject json = new JSONObject(result);
                    
                    // getInt throws when msgcode is missing or not numeric; that reaches the catch
                    // below, which reports -18.
                    int msg = json.getInt("msgcode");
                    
                    String message = "";
                    if (msg == 1) {
                    	listener.onSuccess();
                    } else {
                    	// Failure codes are passed through unchanged, so the listener may receive
                    	// server codes rather than the local -18.
                    	message = json.getString("message");
                    	listener.onFailure(msg, message);
                    }
                } catch (Exception e) {
                    // Any decode or parse error, including a missing message field, is reported as
                    // -18, the same value as the normal-registration failure in
                    // PlatformErrorCodes.
                    SdkLog.e("TAG", e.getMessage(), e.getCause());
                    listener.onFailure(-18, 
                    		"服务器返回数据异常");
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers,
                    byte[] responseBody, Throwable error) {
                SdkLog.e("TAG", error.getMessage(), error);
                // Transport failures also report -18 and differ from a bad reply only in the
                // message text.
                listener.onFailure(-18,
                		"无法连接服务器");
            }
        });
	}
	
	/**
	 * 构建扩展参数。
	 */
	private String buildExtParams() {
		
		ManifestReader manifestReader = new ManifestReader();
		StringBuilder sb = new StringBuilder();
		// Produces a "JSON:" prefix followed by an object whose regFromTypeValue joins the media
		// id, app version, device UUID and provider name with "|", in that order. The values are
		// inserted as they are, without escaping.
		sb.append("JSON:")
		   .append("{")
		   .append("\"returnType\":\"json\",")
		   .append("\"regFromType\":\"SS\",")
		   .append("\"regFromTypeValue\":\"")
		   .append(manifestReader.getMediaId())
		   .append("|")
		   .append(DeviceInfoUtil.getAppVersion(context))
		   .append("|")
		   .append(DeviceInfoUtil.getDeviceUUID(context))
		   .append("|")
		   .append(DeviceInfoUtil.getProviderName(context))
		   .append("\"}");
		return sb.toString();
	}

	
}
