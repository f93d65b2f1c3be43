package com.tortetro.mobilesdk.util;

/**
 * 查询订单
 */
public interface TradeSearchUrls {
    /**商品URL*/
    String URL = "http://api.platform.example/cms/web/trade/search.html?game=";
}
