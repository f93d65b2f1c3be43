/*
 * Re-polls the quick-login status when the server has no mobile yet. It counts one retry on
 * LoginManager and reuses the same signed parameters.
 */
package com.tortetro.sdkcore.account.logic;

final class RetryLoginTask implements Runnable {
    private final SignedRequestParams accessParams;
    private QuickLoginHandler owner;

    RetryLoginTask(QuickLoginHandler owner, SignedRequestParams accessParams) {
        this.owner = owner;
        this.accessParams = accessParams;
    }

    @Override
    public final void run() {
        owner.loginFlow.retryCount++;
        owner.loginFlow.pollRegisterResult(accessParams);
    }
}
