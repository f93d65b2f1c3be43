/*
 * Drives several payment channels for the order response already stored in
 * DataCache.paymentParams. Each channel method pulls its data from the paymentParams object of
 * that JSON and hands it to the channel SDK, or opens PaymentWebViewPage. Results flow through
 * forward, which opens PaymentOrderPage, or backward, which shows a message and leaves. Both post
 * to a main-looper handler, so their UI work runs on the main thread whatever thread a callback
 * arrives on. The manager must be a DialogPageActivity, because getContext and getPageManager cast
 * it.
 */
package com.cyrorel.data;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.alipay.android.app.pay.PayTask;
import com.cyrorel.os.DialogPageActivity;
import com.cyrorel.os.IPageManager;
import com.cyrorel.page.PaymentOrderPage;
import com.cyrorel.page.PaymentWebViewPage;
import com.cyrorel.util.AlertUtil;
import com.cyrorel.util.ResUtil;
import com.tencent.mobileqq.openpay.api.IOpenApi;
import com.tencent.mobileqq.openpay.api.IOpenApiListener;
import com.tencent.mobileqq.openpay.api.OpenApiFactory;
import com.tencent.mobileqq.openpay.data.base.BaseResponse;
import com.tencent.mobileqq.openpay.data.pay.PayApi;
import com.tencent.mobileqq.openpay.data.pay.PayResponse;
import com.unionpay.upomp.lthj.util.PluginHelper;

import java.io.StringReader;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.json.JSONException;
import org.json.JSONObject;
import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class PaymentLogic {
	/**
	 * state records where the flow started and decides how backward leaves: STATE_PAYMENT finishes
	 * the activity, and the two imprest states step back one page.
	 */
	public static final byte STATE_PAYMENT = 0;
	public static final byte STATE_IMPREST = 1;
	public static final byte STATE_IMPREST2 = 2;
	
	private static final String TAG = "@CyroRel." + PaymentLogic.class.getSimpleName();
	private IPageManager manager;
	private int state;
	
	private Handler handler;
	private Context getContext() {
	    return getPageManager();
	}
	private DialogPageActivity getPageManager() {
	    return (DialogPageActivity) manager;
	}
	
	public PaymentLogic(IPageManager manager, int state) {
	    this.manager= manager;
	    this.state = state;
	    this.handler = new Handler(Looper.getMainLooper());
	}
	
	private void forward() {
	    handler.post(new Runnable() {
	        @Override
	        public void run() {
	            getPageManager().forward(PaymentOrderPage.class);
	        }
	    });
	}
	
	private void backward(final String message) {
	    handler.post(new Runnable() {
	        @Override
	        public void run() {
	            Toast.makeText(getContext(), message, Toast.LENGTH_SHORT).show();
	            // Any other state value only shows the toast and stays on the page.
	            if (state == STATE_PAYMENT) {
	                getPageManager().finish();
	            } else if (state == STATE_IMPREST || state == STATE_IMPREST2) {
	                getPageManager().backward();
	            }
	        }
	    });
	}
	
	
	/*
	 * 支付宝客户端
	 */
	public void alipayApp() throws JSONException {
		Log.d(TAG, "支付宝客户端");
		
		String content = DataCache.getInstance().paymentParams.orderResponse;
		// Throws JSONException if the response lacks paymentParams or source, so callers must
		// handle it.
		String source = new JSONObject(content).getJSONObject("paymentParams").getString("source");
		PayTask task = new PayTask(getPageManager(), new PayTask.OnPayListener() {
            @Override
            public void onPaySuccess(Context ctx, String status, String memo, String result) {
                forward();
            }
            @Override
            public void onPayFailed(Context ctx, String status, String memo, String result) {
                backward(memo);
            }
        });
		task.pay(source);
	}
	
	/*
	 * 银联客户端
	 */
	public void upompApp() throws JSONException {
		Log.d(TAG, "银联客户端");
		
		String content = DataCache.getInstance().paymentParams.orderResponse;
		String xmlData = new JSONObject(content).getJSONObject("paymentParams").getString("unionMobilePayImprestSubmit");
		
		// getBytes uses the default charset, which is UTF-8 on Android.
		byte[] to_upomp = xmlData.getBytes();
		Bundle bundle = new Bundle();
		bundle.putByteArray("xml", to_upomp);
		bundle.putString("action_cmd", "cmd_pay_plugin");
		bundle.putBoolean("test", false);
		// The plugin's answer arrives as a Message on upompHandler, with the response XML bytes in
		// obj.
		PluginHelper.LaunchPlugin(getContext(), upompHandler, bundle);
	}
	
	/**
	 * Decodes the reply as UTF-8 and parses respCode and respDesc out of it. Only respCode "0000"
	 * counts as success. A null obj is ignored, and any exception is only logged, leaving the page
	 * unchanged.
	 */
	private Handler upompHandler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			try {
				if (msg.obj != null) {
					byte[] data = (byte[]) msg.obj;
					
					// 解析返回报文
					String xmlContent = new String(data, "utf-8");
					SAXParser parser;
					try {
						// 禁止解析外部实体
						SAXParserFactory factory = SAXParserFactory.newInstance();
						factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
						factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
						parser = factory.newSAXParser();
					} catch (Exception e) {
						parser = SAXParserFactory.newInstance().newSAXParser();
					}
					UpompXmlHander handler = new UpompXmlHander();
					parser.parse(new InputSource(new StringReader(xmlContent)), handler);
					if ("0000".equals(handler.respCode)) {
						// 成功支付后的逻辑
						forward();
					} else {
						backward(handler.respDesc);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};
	
	/**
	 * Captures the text of the most recent respCode and respDesc elements by tracking the current
	 * element name between the start and end tags.
	 */
	private class UpompXmlHander extends DefaultHandler {
		public String respCode;
		public String respDesc;
		
		private String localName;
		
		@Override
		public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
			this.localName = localName;
		}
		
		@Override
		public void characters(char[] ch, int start, int length) throws SAXException {
			String chars = String.valueOf(ch, start, length);
			if ("respCode".equals(localName)) {
				respCode = chars;
			} else if ("respDesc".equals(localName)) {
				respDesc = chars;
			}
		}
		
		@Override
		public void endElement(String uri, String localName, String qName) throws SAXException {
			// Clearing the name stops whitespace between elements from overwriting the captured
			// values.
			this.localName = null;
		}
		
	}
	
	/*
	 * 支付宝Web
	 */
	public void alipayWeb() {
		Log.d(TAG, "支付宝Web");
		
		Bundle bundle = new Bundle();
		// Both web channels open the same PaymentWebViewPage and pass state along.
		bundle.putInt("state", state);
		getPageManager().forward(PaymentWebViewPage.class, bundle);
	}
	
	/*
	 * 财付通Web
	 */
	public void tenpayWeb() {
		Log.d(TAG, "财付通Web");
	
		Bundle bundle = new Bundle();
		bundle.putInt("state", state);
		getPageManager().forward(PaymentWebViewPage.class, bundle);
	}
	
	/*
	 * QQ钱包
	 */
	
	private IOpenApi openApi;
	
	/**
	 * Must run before checkQQmoney and paymentQQMoney, which use openApi. It passes the activity's
	 * current intent to handleIntent, whose listener opens PaymentOrderPage on a successful
	 * PayResponse and otherwise shows an alert with the details.
	 */
	public void initQQmoney() {
		Log.d(TAG, "QQ钱包初始化");
		
		try {
			String appId = ResUtil.getString("cyrorel_config_qq_money_app_id");
			openApi = OpenApiFactory.getInstance(getPageManager(), appId);
			openApi.handleIntent(getPageManager().getIntent(), new IOpenApiListener() {
				public void onOpenResponse(BaseResponse response) {
					String title = "Callback from mqq";
					String content = null;
					if (response == null) {
						content = "response is null.";
					} else {
						if (response instanceof PayResponse) {
							PayResponse payResponse = (PayResponse) response;
							if (payResponse.isSuccess()) {
								getPageManager().forward(PaymentOrderPage.class);
								return;
							} else {
								StringBuilder sb = new StringBuilder();
								sb.append("apiName:").append(payResponse.apiName).append("\n");
								sb.append("serialNumber:").append(payResponse.serialNumber).append("\n");
								sb.append("retCode:").append(payResponse.retCode).append("\n");
								sb.append("retMsg:").append(payResponse.retMsg);
								content = sb.toString();
							}
						} else {
							content = "response is not PayResponse.";
						}
					}
					AlertUtil.show(getPageManager(), title, content);
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Returns true only when QQ is installed and supports the pay API; otherwise a toast says why.
	 * Any exception, such as openApi still being null, yields false.
	 */
	public boolean checkQQmoney() {
		Log.d(TAG, "QQ钱包检查");
		
		boolean can = false;
		try {
            if (!openApi.isMobileQQInstalled()) {
            	Toast.makeText(getContext(), "您尚未安装QQ，请安装后再试", Toast.LENGTH_SHORT).show();
            } else if (!openApi.isMobileQQSupportApi("pay")) {
            	Toast.makeText(getContext(), "您的QQ版本过低，请升级后再试", Toast.LENGTH_SHORT).show();
            } else {
            	can = true;
            }
		} catch (Exception e) {
			e.printStackTrace();
		}
    	
    	return can;
	}
	
	public void paymentQQMoney() throws JSONException {
		Log.d(TAG, "QQ钱包支付");
		
		String content = DataCache.getInstance().paymentParams.orderResponse;
		JSONObject json = new JSONObject(content).getJSONObject("paymentParams");

		JSONObject sigMap = json.getJSONObject("sigMap");
		String appId = sigMap.getString("appId");
		String bargainorId = sigMap.getString("bargainorId");
		String nonce = sigMap.getString("nonce");
		// tokenId sits directly under paymentParams, while the other signing fields come from its
		// sigMap object.
		String tokenId = json.getString("tokenId");
		String sig = sigMap.getString("sig");

		// The host's order id is sent as the serial number.
		String serialNumber = DataCache.getInstance().importParams.order;

		PayApi req = new PayApi();
		req.appId = appId;
		req.bargainorId = bargainorId;
		req.callbackScheme = "qwallet_snail";
		req.nonce = nonce;
		req.pubAcc = "";
		req.pubAccHint = "";
		req.serialNumber = serialNumber;
		req.sig = sig;
		req.sigType = "HMAC-SHA1";
		// The timestamp is in seconds; for example, 1,700,000,000,000 ms becomes 1,700,000,000.
		req.timeStamp = System.currentTimeMillis() / 1000;
		req.tokenId = tokenId;

		// If checkParams fails, nothing is sent and no page change or message follows.
		if (req.checkParams()) {
			Log.d(TAG, "进入支付");
			openApi.execApi(req);
		}
	}
	
	
	/*
	 * 微信支付结果
	 */
	private WxPayResultReceiver wxPayResultReceiver;

	/**
	 * Reads wxcode with -2 as the default, so an intent without it counts as failure, and only 0
	 * forwards. It then unregisters itself when the field is set.
	 */
	private class WxPayResultReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			int wxCode = intent.getIntExtra("wxcode", -2);
			if (wxCode == 0) {
				forward();
			} else {
				backward("支付失败");
			}
			
			if (wxPayResultReceiver != null) {
				getContext().unregisterReceiver(wxPayResultReceiver);
			}
		}
	}
	

}
