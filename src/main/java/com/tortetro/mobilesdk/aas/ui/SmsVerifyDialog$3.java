/*
 * Back-button handler: it closes this dialog and opens a new BuyDialog with the same activity,
 * login entry and fromLogin flag.
 */
package com.tortetro.mobilesdk.aas.ui;

import android.view.View;

// 返回按钮监听器
final class SmsVerifyDialog$3 implements View.OnClickListener {
  private SmsVerifyDialog owner;
  
  SmsVerifyDialog$3(SmsVerifyDialog dialog) {
    this.owner = dialog;
  }
  
  public final void onClick(View v) {
    owner.dismiss();
    new BuyDialog(owner.activity, owner.loginEntry, owner.fromLogin).show();
  }
}
