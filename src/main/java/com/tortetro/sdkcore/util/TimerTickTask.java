/*
 * Performs one countdown step: decrements the count, stores it on the owning timer, then either
 * schedules the next step and sends a refresh, or ends the run. For example, starting from 3 gives
 * refresh 2, refresh 1, then finish.
 */
package com.tortetro.sdkcore.util;

final class TimerTickTask implements Runnable {
	private TimerCountTask task;
	private int secondsLeft;
	private String tag;

	TimerTickTask(TimerCountTask task, int secondsLeft, String tag) {
		this.task = task;
		this.secondsLeft = secondsLeft;
		this.tag = tag;
	}

	@Override
	public void run() {
		secondsLeft--;
		task.sTimeLeft = secondsLeft;
		if (secondsLeft > 0 && task.isRun) {
			task.scheduleTick(secondsLeft, tag);
			if (task.listener != null) {
				task.listener.notifyUIRefresh(secondsLeft, tag);
			}
		} else {
			task.isRun = false;
			if (task.listener != null) {
				task.listener.notifyCountFinish(tag);
			}
		}
	}
}
