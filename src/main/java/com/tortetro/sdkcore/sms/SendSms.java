/*
 * Sends one text message through SmsManager and reports one outcome per listener. regSmsReceiver
 * must run before sendSms, because the result comes back as an ACTION_SENT broadcast to this app's
 * own receiver. If no broadcast arrives, a main-looper task reports -15 instead. Whichever comes
 * first reaches the listener, which is then cleared, so set a listener again before each send.
 */
package com.tortetro.sdkcore.sms;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.telephony.SmsManager;

import com.tortetro.sdkcore.util.SdkLog;

/**
 * 发送上行短信，并把发送结果（0 成功，-4 失败，-15 超时）交给监听器
 */
public final class SendSms {

	/** 发送结果的广播 */
	static final String ACTION_SENT = "com.snail.mobile.SEND_REG_SMS";

	private static final long TIMEOUT = 20000L;

	/**
	 * 发送结果监听
	 */
	public interface SmsListener {
		/**
		 * @param result 0 成功，-4 失败，-15 超时
		 */
		void finish(int result);
	}

	private final Context context;

	/**
	 * Both the timeout and the receiver's callback run on the main thread, so notifyResult is
	 * never entered from two threads at once.
	 */
	private final Handler handler = new Handler(Looper.getMainLooper());

	private SmsListener listener;

	private BroadcastReceiver receiver;

	/**
	 * Runs 20 s after a send unless notifyResult removes it first because the broadcast won.
	 */
	private final Runnable timeoutTask = new Runnable() {
		@Override
		public void run() {
			notifyResult(-15);
		}
	};

	SendSms(Context context) {
		this.context = context;
	}

	/**
	 * 注册发送结果的广播接收器
	 */
	public final void regSmsReceiver() {
		// A second call keeps the first receiver instead of registering another one.
		if (receiver != null) {
			return;
		}
		receiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context c, Intent intent) {
				if (ACTION_SENT.equals(intent.getAction())) {
					SdkLog.d("SendSms", "send sms result code is " + getResultCode());
					// RESULT_OK becomes 0; every other result code the SMS stack reports becomes
					// -4.
					notifyResult(getResultCode() == Activity.RESULT_OK ? 0 : -4);
				}
			}
		};
		// The export flag exists from API 33; it keeps other apps from delivering this action to
		// the receiver.
		if (Build.VERSION.SDK_INT >= 33) {
			context.registerReceiver(receiver, new IntentFilter(ACTION_SENT), Context.RECEIVER_NOT_EXPORTED);
		} else {
			context.registerReceiver(receiver, new IntentFilter(ACTION_SENT));
		}
	}

	public final void setListener(SmsListener listener) {
		this.listener = listener;
	}

	/**
	 * 发送短信，20秒内无结果视为超时
	 * @param number 目标号码
	 * @param text 内容
	 * @param deliveryIntent 送达回执，可为 null
	 */
	public final void sendSms(String number, String text, PendingIntent deliveryIntent) {
		// The intent is explicit to this package, so the broadcast still reaches a receiver
		// registered as not exported.
		Intent sent = new Intent(ACTION_SENT).setPackage(context.getPackageName());
		PendingIntent sentIntent = PendingIntent.getBroadcast(context, 0, sent, PendingIntent.FLAG_IMMUTABLE);
		// The timeout is posted before sending, so even an immediate result finds the task to
		// cancel.
		handler.postDelayed(timeoutTask, TIMEOUT);
		try {
			SmsManager.getDefault().sendTextMessage(number, null, text, sentIntent, deliveryIntent);
		} catch (RuntimeException e) {
			// When sendTextMessage throws, no broadcast will come: the timeout is withdrawn, the
			// listener stays set, and the caller gets the exception.
			handler.removeCallbacks(timeoutTask);
			throw e;
		}
	}

	private void notifyResult(int result) {
		handler.removeCallbacks(timeoutTask);
		SmsListener l = listener;
		// The listener is cleared before the call, so a late second result is dropped, e.g. a sent
		// broadcast arriving after -15 was reported at 20 s.
		listener = null;
		if (l != null) {
			l.finish(result);
		}
	}

	/**
	 * 注销接收器
	 */
	final void release() {
		handler.removeCallbacks(timeoutTask);
		listener = null;
		if (receiver != null) {
			try {
				// Unregistering a receiver the context no longer holds throws
				// IllegalArgumentException; it is logged and the field is still cleared.
				context.unregisterReceiver(receiver);
			} catch (IllegalArgumentException e) {
				SdkLog.w("SendSms", e);
			}
			receiver = null;
		}
	}
}
