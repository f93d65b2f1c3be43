/*
 * Defines the callback for a login outcome: result receives one of the STATUS_ constants plus a
 * second int carrying further detail.
 */
package com.tortetro.mobilesdk.entry;

public interface SnailLoginListener {

    public static final int STATUS_SUCCESS = 0;

    public static final int STATUS_FAILED = -1;

    public static final int STATUS_CANCELED = 1;

    public static final int STATUS_LOGGED_OUT = 2;

    public static final int STATUS_OTHER = 3;

    /**
     * callback for login status
     * 
     * @param status : one of STATUS_SUCCESS, STATUS_FAILED, STATUS_CANCELED, STATUS_LOGGED_OUT, STATUS_OTHER
     * @param state : more details for status
     */
    public void result(int status, int state);
}
