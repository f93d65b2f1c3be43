/*
 * Retries a failed poll request after 3 s and charges three attempts against the limit of eight:
 * from zero, repeated failures reach 3, 6, then 9, and the fourth call to pollRegisterInfo ends
 * the login with -10.
 */
package com.tortetro.sdkcore.login.uplink;

// 请求失败后重试轮询,计数加 3
final class LoopDelayedRetryRunnable implements Runnable {
	private LoopResponseHandler owner;

	LoopDelayedRetryRunnable(LoopResponseHandler owner) {
		this.owner = owner;
	}
	@Override
	public void run() {
		owner.uplink.loopCount += 3;
		owner.uplink.pollRegisterInfo(owner.activity, owner.params, owner.uuid, owner.listener);
	}
}
