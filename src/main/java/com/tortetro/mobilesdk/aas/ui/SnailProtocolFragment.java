/*
 * Shows a web page in a WebView under a back button, loading the address held in protocolUrl. The
 * layout is inflated in onCreateView, and its views are looked up by resource name only in
 * onActivityCreated, so initViews needs the view to exist first. Links tapped inside the page open
 * in the same WebView.
 */
package com.tortetro.mobilesdk.aas.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class SnailProtocolFragment extends SnailFragment {

    private static String urlKey = "url";
    private static String URL = "https://api.app.vendor.example/activity/treaty.html";

    private WebView webView;
    private View backButton;
    private String protocolUrl;

    public SnailProtocolFragment() {
        // Every instance starts with the fixed default address, and nothing in this class assigns
        // protocolUrl again, so this is always the page initViews loads.
        protocolUrl = URL;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(getLayoutIdByName("snail_protocol_layout"), container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        initViews();
    }

    private void initViews() {
        backButton = findViewByName("back_btn");
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mainActivity.onBackPressed();
            }
        });

        webView = (WebView) findViewByName("protocol_web");
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setBuiltInZoomControls(false);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        // 1024 * 1024 * 8 = 8,388,608 bytes caps the application cache, which is switched on two
        // lines below.
        webView.getSettings().setAppCacheMaxSize(1024 * 1024 * 8);
        webView.getSettings().setAllowFileAccess(false);
        webView.getSettings().setAppCacheEnabled(true);
        webView.setHorizontalScrollBarEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Loading the link here and returning true keeps every navigation inside this
                // WebView instead of letting the system open it elsewhere.
                view.loadUrl(url);
                return true;
            }
        });

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
            }
        });
        // Runs last, after all settings and both clients are set, so the first load already uses
        // them.
        webView.loadUrl(protocolUrl);
    }
}
