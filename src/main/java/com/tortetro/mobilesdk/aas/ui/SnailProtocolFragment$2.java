/*
 * WebViewClient that keeps page navigation inside the same WebView instead of handing it
 * elsewhere.
 */
package com.tortetro.mobilesdk.aas.ui;

import android.webkit.WebView;
import android.webkit.WebViewClient;

final class SnailProtocolFragment$2 extends WebViewClient {
    private SnailProtocolFragment fragment;

    SnailProtocolFragment$2(SnailProtocolFragment fragment) {
    }

    @Override
    public final boolean shouldOverrideUrlLoading(WebView view, String url) {
        // Loads the URL into this view, then returns true to mark the navigation as handled.
        view.loadUrl(url);
        return true;
    }
}
