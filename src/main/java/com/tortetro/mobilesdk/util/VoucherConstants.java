/*
 * Holds a single shared endpoint string for implementing classes and callers.
 */
package com.tortetro.mobilesdk.util;

public interface VoucherConstants {
	public static final String URL = "https://api.app1.example/store/platform/sdk/user/voucher/list/v2";
}
