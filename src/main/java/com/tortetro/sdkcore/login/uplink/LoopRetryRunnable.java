/*
 * Polls again while the server has no mobile number yet, adding one attempt each time. Counts 0
 * through 7 send requests, so eight requests go out before a count of 8 ends the login with -10.
 */
package com.tortetro.sdkcore.login.uplink;

// 手机号尚未返回时继续轮询
final class LoopRetryRunnable implements Runnable {
	private LoopResponseHandler owner;

	LoopRetryRunnable(LoopResponseHandler owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		owner.uplink.loopCount++;
		owner.uplink.pollRegisterInfo(owner.activity, owner.params, owner.uuid, owner.listener);
	}
}
