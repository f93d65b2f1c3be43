/*
 * Callback with no arguments that reports whether claiming a gift pack worked.
 */
package com.tortetro.sdkcore.open;

/**
 * 领取礼包的结果回调
 */
public interface OnGetGiftListener {

    void onSuccess();

    void onFailure();
}
