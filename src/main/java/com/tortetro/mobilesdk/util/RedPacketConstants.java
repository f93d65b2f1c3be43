/*
 * Defines the HTTPS red-packet code endpoint and its activity id and order id keys, all literal
 * wire names.
 */
package com.tortetro.mobilesdk.util;

public interface RedPacketConstants {
    /** API请求 URL：请求红包。 */
    String URL = "https://api.app1.gamestore.example/store/platform/activity/user/redpacket/code";

    // 用于请求红包的API参数
    /** API参数键: 活动 ID。 */
    String ACTIVITY_ID_KEY_B = "iActivityId";

    /** API参数键: 订单 ID。 */
    String ORDER_ID_KEY_B = "nOrderId";
}
