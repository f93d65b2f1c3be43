/*
 * WebChromeClient whose only override passes page titles to the default handling.
 */
package com.tortetro.mobilesdk.aas.ui;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

final class SnailProtocolFragment$3 extends WebChromeClient {
    private SnailProtocolFragment fragment;

    SnailProtocolFragment$3(SnailProtocolFragment fragment) {        }

    @Override
    public final void onReceivedTitle(WebView view, String title) {
        // Only the base behaviour runs, so this code neither shows nor stores the title.
        super.onReceivedTitle(view, title);
        // 不处理title
    }
}
