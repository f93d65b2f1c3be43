/*
 * Counts down whole seconds on the main looper and reports each remaining second and the end to an
 * optional listener. A start call posts the first TimerTickTask one second later, and each tick
 * schedules the next while time remains and isRun is true. stopCount clears the listener and the
 * flag, so the pending tick ends the run without any callback.
 */
package com.tortetro.sdkcore.util;

import android.os.Handler;
import android.os.Looper;

/**
 * <p>计时器工具类</p>
 */
public final class TimerCountTask{
	
	public boolean isRun;
	public int sTimeLeft;
	OnTimerTaskListener listener;
	
	public interface OnTimerTaskListener {
		void notifyUIRefresh(int sTimeLeft, String tag);
		void notifyCountFinish(String tag);
	}
	
	public void setTimerListener(OnTimerTaskListener listener) {
		this.listener = listener;
	}
	
	private void removeTimeTaskListener() {
		this.listener = null;
	}

	/**
	 * Shared by all instances, so every tick and callback runs on the main thread.
	 */
	static Handler mainHandler = new Handler(Looper.getMainLooper());
	
	/**
	 * <p>启动计时器</p>
	 * 
	 * @param time 倒计时(秒)
	 * 
	 */
	public void startTimer(final int time) {
		new Thread(new Runnable() {

			@Override
			public void run() {
				scheduleTick(time, "");
			}
		}).start();
	}
	
	/**
	 * <p>启动计时器</p>
	 * 
	 * @param time 倒计时(秒)
	 * @param tag 回调时原样返回的标记
	 * 
	 */
	public void startTimerWithTag(final int time, final String tag) {
		new Thread(new Runnable() {

			@Override
			public void run() {
				scheduleTick(time, tag);
			}
		}).start();
	}
	
	void scheduleTick(int secondsLeft, String tag) {
		mainHandler.postDelayed(new TimerTickTask(this, secondsLeft, tag), 1000);
	}

	/**
	 * <p>停止计时器</p>
	 */
	public void stopCount() {
		removeTimeTaskListener();
		isRun = false;
	}
}
