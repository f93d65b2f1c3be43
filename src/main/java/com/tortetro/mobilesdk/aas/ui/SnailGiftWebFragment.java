/*
 * Shows a web page in a WebView inside the SnailMainActivity frame, using the protocol layout. The
 * address comes from the "url" argument, with a fixed fallback when it is empty. onActivityCreated
 * wires the back button, configures settings and clients, then loads. Links ending in .apk go to
 * an external viewer, all other links load in the same view, and each page title replaces the
 * title text.
 */
package com.tortetro.mobilesdk.aas.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

public class SnailGiftWebFragment extends SnailFragment {
	/**
	 * Must match the key that SnailMainActivity.startGiftWeb uses when it builds the arguments.
	 */
	private static String URL_KEY = "url";
	private WebView webView;
	private String url;
	private View backView;
	TextView titleView;
	

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(
				getLayoutIdByName("snail_protocol_layout"), container, false);
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		url = getArguments().getString(URL_KEY);
		// A null or empty argument falls back to the fixed address.
		if(TextUtils.isEmpty(url)){
			url = "http://app.vendor.example";
		}
		
		titleView = (TextView) findViewByName("snail_protocol_title");
		if(titleView != null){
			// Cleared so no layout text shows until onReceivedTitle supplies the page's own title.
			titleView.setText("");
		}
		
		backView = findViewByName("back_btn");
		final SnailGiftWebFragment fragment = this;
		backView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				fragment.mainActivity.onBackPressed();
			}
		});
		
		webView = (WebView) findViewByName("protocol_web");
	    // Settings and clients are applied before loadGiftUrl so the first page already uses them.
	    configureWebSettings();
		bindWebClients();
		loadGiftUrl();
	}

	private void bindWebClients() {
		webView.setWebViewClient(new WebViewClient() {

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Only the suffix is checked: ".../game.apk" opens an ACTION_VIEW intent, while
				// ".../game.apk?v=2" loads inside the WebView.
				if (url.endsWith(".apk")) {
					Intent intent = new Intent(Intent.ACTION_VIEW,
							Uri.parse(url));
					startActivity(intent);
				} else {
					view.loadUrl(url);
				}
				// Returning true marks both branches as handled here, so the WebView does no
				// default navigation.
				return true;
			}

		});

		webView.setWebChromeClient(new WebChromeClient() {

			@Override
			public void onReceivedTitle(WebView view, String title) {
				super.onReceivedTitle(view, title);
				// A null title leaves the previous text in place.
				if (title != null) {
					if (titleView != null) {
						titleView.setText(title);
					}
				}
			}

		});
	}

	private void configureWebSettings() {
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setBuiltInZoomControls(false);
		webView.getSettings().setDomStorageEnabled(true);
		webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
		// 8 * 1024 * 1024 = 8,388,608 bytes is the application cache limit.
		webView.getSettings().setAppCacheMaxSize(8 * 1024 * 1024);
		webView.getSettings().setAllowFileAccess(false);
		webView.getSettings().setAppCacheEnabled(true);

		webView.setHorizontalScrollBarEnabled(true);
	}

	private void loadGiftUrl() {
		webView.loadUrl(url);
	}
}
