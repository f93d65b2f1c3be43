/*
 * Callback interface for a payment result: success, or failure carrying an integer error code.
 */
package com.tortetro.mobilesdk.open;

public interface OnTorteTroCardPayListener {
    void paySuccess();

    void payFaild(int errorCode);

}
