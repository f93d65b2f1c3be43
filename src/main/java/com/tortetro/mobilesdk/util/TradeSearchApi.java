/*
 * Holds one search URL ending in game=, so callers append the value.
 */
package com.tortetro.mobilesdk.util;

public interface TradeSearchApi {

    String URL = "http://gateway.store-platform.example/cms/web/trade/search.html?game=";
}
