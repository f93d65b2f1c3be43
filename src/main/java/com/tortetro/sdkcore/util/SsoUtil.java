/*
 * Runs the single-sign-on ticket exchange over Apache HttpClient on an AsyncTask. requestTicket
 * and requestServiceSt build form parameters and pass them to SsoRequestTask. The task calls
 * postForResult off the main thread and hands the SsoResult, or null on any failure, to an
 * OnHttpsResListener. That listener maps the result onto SnailGetSSOListener callbacks.
 * postForResult opens a new client per request and reads the result by status code.
 */
package com.tortetro.sdkcore.util;

import android.os.AsyncTask;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.NameValuePair;
import org.apache.http.client.CookieStore;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.cookie.Cookie;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;

public final class SsoUtil {
	/**
	 * http请求数据返回result对象
	 */
	public static final class SsoResult {
		/**
		 * Filled from the bsid cookie when the server answers 201, and left null for a 200 answer.
		 */
		String sessionId;
		/**
		 * Holds the Location header value for a 201 answer, or the response body for a 200 answer.
		 */
		String response;
	}

	public interface SnailGetSSOListener {
		void onGetTGTSuccess(String url, String cookie);
		void onGetStSuccess(String st);
		void onFail(String msg, Throwable ex);
	}
	
	/**
	 * 获取票据
	 * @param aid
	 * @param bSessionId
	 * @param uuid
	 * @param gameId
	 * @param listener 
	 */
	public static void requestTicket(final String aid, String bSessionId, String uuid, final String gameId, final SnailGetSSOListener listener) {
			
			//传入参数
			List<NameValuePair> params = new ArrayList<NameValuePair>(); 
			// The four values go out as URL-encoded form fields under these exact names.
			params.add(new BasicNameValuePair("aid", aid)); 
			params.add(new BasicNameValuePair("bSessionId", bSessionId)); 
			params.add(new BasicNameValuePair("uuid", uuid)); 
			params.add(new BasicNameValuePair("gameId", gameId)); 
			
			// 提交url地址
			String serviceValue = "https://sso.account.example/v1/tickets";
			
			//执行异步请求任务
			SsoRequestTask task = new SsoRequestTask(serviceValue, params, new OnHttpsResListener() {
				@Override
				public void onHttpsResListener(SsoResult result) {
					// The task delivers null for exceptions, 400 and 415 errors and unhandled
					// status codes, and the body may be empty. All of these go to onFail.
					if(result == null || TextUtils.isEmpty(result.response)){
						listener.onFail("获取失败", new Exception());
           				return;
					}
					
					// 回调返回tgt参数
					listener.onGetTGTSuccess(result.response, result.sessionId);
				}
			});
			
			//开始执行
			task.execute("");
		}
	
	/**
	 * 获取票据
	 * 
	 * @param serviceValue
	 * @param host
	 * @param listener
	 */
	private static void requestServiceSt(String serviceValue, String host, final SnailGetSSOListener listener) {
		// Returns early when there is no listener, so no request is sent when nothing would
		// receive the result.
		if (listener == null) {
			return;
		}
		
		//传入参数
		List<NameValuePair> params = new ArrayList<NameValuePair>(); 
		params.add(new BasicNameValuePair("service", serviceValue)); 
		
		//执行异步请求任务
		SsoRequestTask task = new SsoRequestTask(host, params, new OnHttpsResListener() {
	        @Override
	        public void onHttpsResListener(SsoResult result) {
	        	// 回调ST参数
	            listener.onGetStSuccess(result != null ? result.response : null);
	        }
		});
		
		//开始执行
		task.execute("");
	}
	
	/**
	 * https请求回调
	 */
	public static interface OnHttpsResListener{
		public void onHttpsResListener(SsoResult result);
	}
	
	/**
	 * 请求任务
	 */
	public static final class SsoRequestTask extends AsyncTask<Object, Void, SsoResult>{
		private String url;
		private List<NameValuePair> params;
		private OnHttpsResListener listener;
		
		public SsoRequestTask(String url, List<NameValuePair> params, OnHttpsResListener listener){
			this.url = url;
			this.params = params;
			this.listener = listener;
		}
		
		@Override
		protected SsoResult doInBackground(Object... params) {
			try {
				// Uses the fields set in the constructor; the varargs from execute are not read.
				return postForResult(url, this.params);
			} catch (Exception e) {
				// Any exception, including the one thrown for 400 and 415, becomes a null result
				// for the listener.
				e.printStackTrace();
				return null;
			}
		}
		
		@Override
		protected void onPostExecute(SsoResult result) {
			// AsyncTask calls this on the UI thread, so the listener callbacks run there.
			super.onPostExecute(result);
			
			if(listener != null){
				listener.onHttpsResListener(result);
			}
		}
	}
	
	/**
	 * 网络请求：201时取bsid与Location，200时取返回内容
	 */
	public static SsoResult postForResult(String url, List<NameValuePair> params) throws Exception {
		// Each call builds its own client, so the cookie store read below holds only cookies from
		// this one exchange.
		SsoResult result = null;
		
		// 创建请求
		HttpClient httpClient  = createHttpClient();
		HttpPost request = new HttpPost(url);
		
		// 设置请求时间
		httpClient.getParams().setParameter("http.connection.timeout", 15000);
		httpClient.getParams().setParameter("http.socket.timeout", 20000);

		// 设置请求头
		request.setHeader("Content-Type", "application/x-www-form-urlencoded");
		
		// 请求参数
		if(params != null && params.size() > 0){
			UrlEncodedFormEntity entity = new UrlEncodedFormEntity(params,HTTP.UTF_8);
			request.setEntity(entity);
		}
		
		// 执行请求
		HttpResponse execute = httpClient.execute(request);
		int statusCode = execute.getStatusLine().getStatusCode();
		Logger2.d("TAG", "sso statusCode = " + statusCode);
		
		// 获取请求返回参数
		if(statusCode == 201){
			result = new SsoResult();
			// 获取bsid参数
			CookieStore cookieStore = ((DefaultHttpClient) httpClient).getCookieStore();
			List<Cookie> cookies = cookieStore.getCookies();
			// Takes the first cookie named bsid; others are ignored.
			for (Cookie cookie : cookies) {
                if ("bsid".equals(cookie.getName())){
                	result.sessionId = cookie.getValue();
                	Logger2.d("TAG", cookie.getName() + " received");
                	break;
                }
            }
			
			// 获取ticket
			Header[] headers = execute.getAllHeaders();
            for (Header header : headers) {
                if ("Location".equals(header.getName())){
                	result.response = header.getValue();
                	Logger2.d("TAG", header.getName() + " received");
                	// Returns only when a Location header exists. A 201 without one falls through,
                	// reaches the default case below and returns null, and any bsid found is lost.
                	return result;
                }
            }
		}
		
		// The body is read for every status that gets this far, including errors.
		String response = EntityUtils.toString(execute.getEntity(), "UTF-8");
		if(statusCode == 200){
			result = new SsoResult();
			result.response = response;
		} else {
			switch (statusCode) {
			case 400: // Bad Request
			case 415: // Unsupported Media Type
				// Only 400 and 415 throw. Every other status that is not 200 quietly yields null.
				throw new Exception("账号验证失败！statues=" + statusCode);
			default:
				result = null;
				break;
			}
		}

		return result;
	}
	
	/**
	 * 创建支持http与https的HttpClient
	 */
	public static HttpClient createHttpClient() {
        // Registers plain http on port 80 and https on port 443 over a thread-safe connection
        // manager.
        HttpClient ret = null;

        try {
            // 使用系统信任的证书与默认主机名校验
            SSLSocketFactory sf = SSLSocketFactory.getSocketFactory();
            
            HttpParams params = new BasicHttpParams();
            HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
            HttpProtocolParams.setContentCharset(params, HTTP.UTF_8);

            SchemeRegistry registry = new SchemeRegistry();
            registry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
            registry.register(new Scheme("https", sf, 443));
            ClientConnectionManager ccm = new ThreadSafeClientConnManager(params, registry);
            ret = new DefaultHttpClient(ccm, params);
        } catch (Exception e) {
            // If the setup throws, falls back to a client with library defaults.
            ret = new DefaultHttpClient();
        }

        return ret;

    }

}
