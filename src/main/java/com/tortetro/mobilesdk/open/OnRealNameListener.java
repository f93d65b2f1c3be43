/*
 * Callback interface reporting authentication start, success, failure with an integer code, and
 * close.
 */
package com.tortetro.mobilesdk.open;

public interface OnRealNameListener {
    void onAuthentication();
    void onSuccess();
    void onFailure(int failCode);
    void onClose();
}
