/*
 * Once the owning dialog is shown, this listener moves input focus to its send button.
 */
package com.tortetro.mobilesdk.aas.ui;

import android.content.DialogInterface;

final class SmsVerifyDialog$1 implements DialogInterface.OnShowListener {
  private SmsVerifyDialog owner;
  
  SmsVerifyDialog$1(SmsVerifyDialog dialog) {
    this.owner = dialog;
  }
  
  public final void onShow(DialogInterface dialog) {
    owner.sendButton.requestFocus();
  }
}
