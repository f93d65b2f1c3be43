/*
 * Runs the quick login for a newly registered aid, paired with the uuid held by the handler's
 * LoginManager.
 */
package com.tortetro.sdkcore.account.logic;

final class RegisterDelayTask implements Runnable {
    private final String aid;
    private QuickRegisterHandler owner;

    RegisterDelayTask(QuickRegisterHandler owner, String aid) {
        this.owner = owner;
        this.aid = aid;
    }

    @Override
    public final void run() {
        owner.loginFlow.quickLogin(aid, owner.loginFlow.uuid);
    }
}
