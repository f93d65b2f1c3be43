/*
 * Holds only the HTTPS voucher list endpoint, whose path ends in /v2.
 */
package com.tortetro.mobilesdk.util;

public interface VoucherListConstants {
    /** API请求 URL：查询代金券列表。 */
    String URL = "https://api.app1.gamestore.example/store/platform/sdk/user/voucher/list/v2";
}
