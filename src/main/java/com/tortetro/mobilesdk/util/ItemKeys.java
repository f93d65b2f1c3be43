package com.tortetro.mobilesdk.util;

/**
 * 列表项键常量的接口。
 *
 * 包括：item_phonenum 和 item_name。
 */
public interface ItemKeys {
    /** 电话号码列表项键。 */
    String ITEM_PHONE_KEY = "item_phonenum";

    /** 名称列表项键。 */
    String ITEM_NAME_KEY = "item_name";
}
