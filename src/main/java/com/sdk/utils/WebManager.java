/*
 * Sizes a dialog from the display and the caller's ratios, then places a WebView loading the url
 * on the UI thread. Position comes from align plus the x and y offsets.
 */
package com.sdk.utils;

import android.app.Activity;
import android.app.Dialog;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Shows a web page in a panel over the game.
 */
public class WebManager {

	/**
	 * @param align      0 centre, 1 left, 2 right
	 * @param x          horizontal offset in pixels
	 * @param y          vertical offset in pixels
	 * @param heightRate panel height as a share of the screen height (0 or less means full)
	 * @param aspect     panel width / height (0 or less means full width)
	 */
	public static void showWebPage(final Activity activity, final String url, final int align, final int x, final int y,
			final float heightRate, final float aspect) {
		// Views and dialogs must be created on the UI thread, so the work is posted there from
		// whichever thread calls.
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				DisplayMetrics tDm = activity.getResources().getDisplayMetrics();
				// E.g. heightPixels 1080 and heightRate 0.8 give 864; rates above 1 are capped to
				// full height.
				int tHeight = heightRate > 0 ? (int) (tDm.heightPixels * Math.min(heightRate, 1f)) : tDm.heightPixels;
				// Width follows the height, e.g. 864 * 1.5 = 1296, capped at the screen width.
				int tWidth = aspect > 0 ? Math.min((int) (tHeight * aspect), tDm.widthPixels) : tDm.widthPixels;

				WebView tWeb = new WebView(activity);
				// A plain WebViewClient keeps link navigation inside this WebView instead of
				// opening a browser.
				tWeb.setWebViewClient(new WebViewClient());
				tWeb.loadUrl(url);

				Dialog tDialog = new Dialog(activity);
				tDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				tDialog.setContentView(tWeb);
				Window tWindow = tDialog.getWindow();
				WindowManager.LayoutParams tParams = tWindow.getAttributes();
				tParams.width = tWidth;
				tParams.height = tHeight;
				tParams.x = x;
				tParams.y = y;
				// Gravity decides how x and y apply: with LEFT or RIGHT, x is measured from that
				// edge; with CENTER both shift the panel from the middle.
				tParams.gravity = align == 1 ? Gravity.LEFT | Gravity.CENTER_VERTICAL
						: align == 2 ? Gravity.RIGHT | Gravity.CENTER_VERTICAL : Gravity.CENTER;
				tWindow.setAttributes(tParams);
				tDialog.show();
			}
		});
	}
}
