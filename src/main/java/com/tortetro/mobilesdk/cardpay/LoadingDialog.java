/*
 * Progress dialog with a fixed requesting message, shown around the card-pay network calls; the
 * user may cancel it.
 */
package com.tortetro.mobilesdk.cardpay;

import android.app.Activity;
import android.app.ProgressDialog;

public final class LoadingDialog extends ProgressDialog {
	 private LoadingDialog ready;
	
	public LoadingDialog(Activity context) {
		super(context);
		setCancelable(true);
		setMessage("正在请求...");
		ready = this;
	}

	@Override
	public void show() {
		if (ready!=null) super.show();
	}
	
	@Override
	public void dismiss() {
		if (ready!=null) super.dismiss();
	}
}
