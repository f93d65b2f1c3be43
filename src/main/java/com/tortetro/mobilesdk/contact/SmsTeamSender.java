/*
 * Sends one SMS text to a list of recipients, one message at a time, through a process-wide
 * instance. sendTeamSms stores the application context, registers SmsResultReceiver, queues
 * recipients without duplicates and calls startSend. startSend removes the head item, sends it
 * with a sent-status PendingIntent and posts a timeout. The receiver cancels the timeout, then
 * moves on to the next item on success or clears the queue on failure, and the timeout also clears
 * it. When the queue runs out, the instance is released only if releaseIfIdle asked for it; the
 * next registerSmsReceiver call withdraws that request.
 */
package com.tortetro.mobilesdk.contact;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.telephony.SmsManager;
import android.text.TextUtils;

import com.tortetro.sdkcore.util.SdkLog;
import com.tortetro.sdkcore.util.DeviceInfoUtil;
import com.tortetro.sdkcore.util.Logger2;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 发送短信的工具类，采用队列的形式
 * 
 */
public final class SmsTeamSender {
	private static final String TAG = "SendTeamSms";

	/**
	 * 发送短信结果的Broadcast Receiver
	 * 
	 */
	final class SmsResultReceiver extends BroadcastReceiver {
		private SmsTeamSender owner = SmsTeamSender.this;

		@Override
		public final void onReceive(Context context, Intent intent) {
			// The timer is cancelled before the action check, so it stops for every broadcast this
			// receiver gets; its filter holds only the send action.
			owner.queue.cancelTimeout();
			if (ContactConstants.SMS_SEND_ACTION_REG.equals(intent.getAction())) {
				String phoneNum = intent.getStringExtra(ContactConstants.KEY_REG_NUM);
				String name = intent.getStringExtra(ContactConstants.KEY_REG_NAME);
				SdkLog.d(TAG, "callback phoneNum is " + phoneNum);
				SdkLog.d(TAG, "callback name is " + name);

				Logger2.d(TAG, "send sms callback code is " + getResultCode());

				// Any code other than RESULT_OK drops all remaining recipients.
				switch (getResultCode()) {
				case Activity.RESULT_OK:
					DeviceInfoUtil.showToast(name + " 短信已发送成功");
					owner.queue.sendItemSucceeded();
					break;
				default:
					DeviceInfoUtil.showToast(name + " 短信发送失败");
					owner.queue.abortSending();
				}
			}
		}

	}

	final class SmsItem {

		public SmsItem(String name, String phoneNum, String text) {
			this.name = name;
			this.phoneNum = phoneNum;
			this.text = text;
		}

		private String name;

		private String phoneNum;

		private String text;

		public boolean isSameAs(SmsItem other) {
			// The name is ignored, so the same number and text queued under two names is sent
			// once. equals is called on this item's fields, so a queued item with a null number or
			// text makes the check throw NullPointerException.
			return phoneNum.equals(other.phoneNum) && text.equals(other.text);
		}
	}

	/**
	 * 负责发送短信的队列
	 * 
	 */
	final class SmsQueue {
		private SmsTeamSender owner = SmsTeamSender.this;
		/**
		 * 没有被发送的信息
		 */
		private ArrayList<SmsItem> pending = new ArrayList<SmsItem>();
		/**
		 * 执行发送短信
		 */
		private SmsManager smsManager = SmsManager.getDefault();

		/**
		 * Set once by sendTeamSms to the application context and reused for receiver registration
		 * and PendingIntents.
		 */
		private Context context;

		private IntentFilter filter;

		/**
		 * True from dispatch until a result, timeout or abort arrives, so a second startSend call
		 * only leaves its items queued.
		 */
		private boolean sending = false;

		/**
		 * Bound to the Looper of the thread that first calls getInstance, and the timeout runs on
		 * that thread.
		 */
		private Handler handler = new Handler();

		/**
		 * Fires after SMS_SEND_TIMEOUT unless a result broadcast cancels it first, and drops the
		 * rest of the queue.
		 */
		private Runnable timeoutRunnable = new Runnable() {
			private SmsTeamSender owner = SmsTeamSender.this;

			@Override
			public final void run() {
				abortSending();
			}
		};

		public SmsQueue() {
		}

		private void executeRelease() {
			SdkLog.d(TAG, "sendSms ==begin==executeRelease");
			// The release happens only after releaseIfIdle deferred it; otherwise the instance
			// stays for later batches.
			if (owner.released) {
				releaseInstance();
			}
		}

		/**
		 * 把信息塞进队列中，队列中有这条信息则不插入
		 * 
		 * @param smsItem
		 *            短信信息
		 */
		public void enqueue(SmsItem smsItem) {
			boolean nonRepetitive = true;
			// Only items still waiting are compared, so an item already sent or in flight can be
			// queued again.
			for (SmsItem item : pending) {
				if (item.isSameAs(smsItem)) {
					nonRepetitive = false;
				}
			}

			if (nonRepetitive) {
				pending.add(smsItem);
			}
		}

		/**
		 * 注册短信发送的广播接收器
		 */
		public void registerSmsReceiver() {
			// A new batch withdraws any deferred release, so the instance isn't dropped in the
			// middle of the batch.
			owner.initRelease();
			// The receiver is registered at most once per instance, and later batches reuse it.
			if (null == filter || null == owner.smsReceiver) {
				filter = new IntentFilter();
				filter.addAction(ContactConstants.SMS_SEND_ACTION_REG);
				
				owner.smsReceiver = owner.new SmsResultReceiver();
				context.registerReceiver(owner.smsReceiver, filter);
				SdkLog.d(TAG, "sendSms ======registerSmsReceiver");
			}
		}

		public void startSend() {
			/**
			 * 未发送的信息集合里，有某条信息未被发送出去，则执行
			 */
			SdkLog.d(TAG, "sendSms =====startSend");
			if (!sending) {
				if (null != pending && pending.size() > 0) {
					try {
						sending = true;
						SmsItem firstItem = pending.get(0);
						// The item is removed before sending, so pending holds only items not yet
						// started.
						pending.remove(0);
						String phoneNum = firstItem.phoneNum;
						String name = firstItem.name;
						String text = firstItem.text;
						if (!TextUtils.isEmpty(phoneNum) && !TextUtils.isEmpty(text)) {
							Intent sentIntent = new Intent(ContactConstants.SMS_SEND_ACTION_REG);
							sentIntent.putExtra(ContactConstants.KEY_REG_NUM, phoneNum);
							sentIntent.putExtra(ContactConstants.KEY_REG_NAME, name);
							// Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent and
							// overwrites its extras. Because only one message is in flight, the
							// result carries the current item's number and name.
							PendingIntent sentPI = PendingIntent.getBroadcast(context, 0, sentIntent, PendingIntent.FLAG_UPDATE_CURRENT);
							// No delivery intent is given, so only the sent status is reported,
							// and the text goes out as a single message.
							smsManager.sendTextMessage(phoneNum, null, text, sentPI, null);
							
							// Abort the queue if no send result arrives in time
							handler.postDelayed(timeoutRunnable, ContactConstants.SMS_SEND_TIMEOUT);
							
						} else {
							// Items with an empty number or text are skipped by re-entering
							// startSend, one nested call per skipped item.
							continueSend();
						}
					}catch (Exception e){
						Logger2.w(TAG, "sendSms err");
						Logger2.w(TAG, e);
						DeviceInfoUtil.showToast("短信发送失败");
						abortSending();
					}
				} else {
					// The queue is empty, so the batch ends and any deferred release runs now.
					sending = false;
					SdkLog.d(TAG, "sendSms =====startSend=====End");
					executeRelease();
				}
			} else {
				SdkLog.d(TAG, "sendSms =====isSending");
			}
		}

		public void sendItemSucceeded() {
			continueSend();
		}

		/**
		 * sending must be cleared first, or startSend would take the busy branch and stop.
		 */
		public void continueSend() {
			sending = false;
			SdkLog.d(TAG, "sendSms =====continueSend");
			startSend();
		}

		private void scheduleTimeout() {
			// Schedule a pending runnable
			handler.postDelayed(timeoutRunnable, ContactConstants.SMS_SEND_TIMEOUT);
		}

		public void cancelTimeout() {
			handler.removeCallbacks(timeoutRunnable);
		}

		/**
		 * This is the shared end point for a failed result, a timeout and a send exception;
		 * messages already sent are not affected.
		 */
		public void abortSending() {
			cancelTimeout();
			sending = false;
			if (null != pending && pending.size() > 0) {
				pending.clear();
			}
			executeRelease();
		}

		private void sendItem(SmsItem smsItem) {
			String phoneNum = smsItem.phoneNum;
			String name = smsItem.name;
			String text = smsItem.text;
			if (!TextUtils.isEmpty(phoneNum) && !TextUtils.isEmpty(text)) {
				Intent sentIntent = new Intent(ContactConstants.SMS_SEND_ACTION_REG);
				sentIntent.putExtra(ContactConstants.KEY_REG_NUM, phoneNum);
				sentIntent.putExtra(ContactConstants.KEY_REG_NAME, name);
							
				PendingIntent sentPI = PendingIntent.getBroadcast(context, 0, sentIntent, PendingIntent.FLAG_UPDATE_CURRENT);

				smsManager.sendTextMessage(phoneNum, null, text, sentPI, null);
				// Abort the queue if no send result arrives in time
				handler.postDelayed(timeoutRunnable, ContactConstants.SMS_SEND_TIMEOUT);
				
			} else {
				continueSend();
			}
		}

		private void sendSms(String phone, String name, String text) {
			if (!TextUtils.isEmpty(phone) && !TextUtils.isEmpty(text)) {
				Intent sentIntent = new Intent(ContactConstants.SMS_SEND_ACTION_REG);
				sentIntent.putExtra(ContactConstants.KEY_REG_NUM, phone);
				sentIntent.putExtra(ContactConstants.KEY_REG_NAME, name);
				PendingIntent sentPI = PendingIntent.getBroadcast(context, 0, sentIntent, PendingIntent.FLAG_UPDATE_CURRENT);
				smsManager.sendTextMessage(phone, null, text, sentPI, null);
				// Abort the queue if no send result arrives in time
				handler.postDelayed(timeoutRunnable, ContactConstants.SMS_SEND_TIMEOUT);
				
			} else {
				continueSend();
			}
		}
		/**
		 * 解注册短信接收的广播接收器
		 */
		public void unregisterSmsReceiver() {
			SdkLog.d(TAG, "sendSms =====unRegisterSmsReceiver ===begin");
			try {
				// The platform throws IllegalArgumentException for a receiver that is not
				// registered; that exception and any other are logged and swallowed here.
				if (null != owner.smsReceiver && null != context) {
					context.unregisterReceiver(owner.smsReceiver);
					SdkLog.d(TAG, "sendSms ===do===unRegisterSmsReceiver");
				}
			} catch (Exception e) {
				Logger2.w(TAG, "unRegisterSmsReceiver has exception");
				Logger2.w(TAG, e);
			}
		}
	}

	/**
	 * Created together with the instance, so after a release the next getInstance brings a new
	 * queue, handler and receiver.
	 */
	private SmsQueue queue = new SmsQueue();

	private SmsResultReceiver smsReceiver;

	private static SmsTeamSender instance;

	private String phoneNum;

	private String smsText;

	/**
	 * 释放资源标志位，当短信执行完毕后，就把实例清除
	 */
	private boolean released = false;

	private SmsTeamSender() {
	}

	public static synchronized SmsTeamSender getInstance() {
		if (null == instance) {
			instance = new SmsTeamSender();
		}
		return instance;
	}

	private void initRelease() {
		released = false;
		SdkLog.d(TAG, "=========initRelease");

	}
	/**
	 * 释放当前实例
	 */
	private static void releaseInstance() {
		// Unregisters the receiver through the queue's context and drops the singleton.
		if (null != instance) {
			instance.queue.unregisterSmsReceiver();
			instance = null;
		}
		SdkLog.d(TAG, "=========releaseInstance");
	}

	/**
	 * 队列中还有短信时，标记为发送完毕后释放；否则立即释放实例
	 */
	public void releaseIfIdle() {
		// pending excludes the item in flight, so when only that item is left the instance is
		// released at once.
		if (queue.pending != null && queue.pending.size() > 0) {
			released = true;
		} else {
			releaseInstance();
		}
	}
	/**
	 * 发送短信
	 * 
	 * @param itemConList
	 *            要发送的联系人列表
	 * @param text
	 *            短信模板内容
	 * @param userContext
	 *            调用方的上下文
	 */
	public void sendTeamSms(ArrayList<HashMap<String, String>> itemConList, String text, Context userContext) {
		// Only the first call's context is kept, and it is the application context, so no caller
		// Activity is stored.
		if (null == this.queue.context) {
			queue.context = userContext.getApplicationContext();	
		}
		// The receiver is registered before sending starts, so the first result broadcast is
		// received.
		queue.registerSmsReceiver();		
		for (HashMap<String, String> x : itemConList) {
			// These keys match the maps built by ContactCache.buildSelectedList; a missing key
			// yields a null field.
			String num = x.get("item_phonenum");
			String name = x.get("item_name");
			SmsItem smsItem = new SmsItem(name, num, text);
			queue.enqueue(smsItem);
		}
		// If a batch is already sending, the new items wait behind it.
		queue.startSend();
	}

}
