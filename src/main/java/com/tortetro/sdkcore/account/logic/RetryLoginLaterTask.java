/*
 * Re-polls the quick-login status after a transport failure. It counts the failure as three
 * retries on LoginManager, then calls pollRegisterResult with the same signed parameters.
 */
package com.tortetro.sdkcore.account.logic;

final class RetryLoginLaterTask implements Runnable {
    private final SignedRequestParams accessParams;
    private QuickLoginHandler owner;

    RetryLoginLaterTask(QuickLoginHandler owner, SignedRequestParams accessParams) {
        this.owner = owner;
        this.accessParams = accessParams;
    }

    @Override
    public final void run() {
        owner.loginFlow.retryCount += 3;
        owner.loginFlow.pollRegisterResult(accessParams);
    }
}
