/*
 * Pay-button handler: if a code was entered, it dismisses the dialog and passes the code, account
 * id and session token to deductOrder. An empty field only shows a toast.
 */
package com.tortetro.mobilesdk.aas.ui;

import android.text.TextUtils;
import android.view.View;

import com.tortetro.mobilesdk.util.GameServerUtil;
import com.tortetro.sdkcore.util.AppUtil;

// 支付按钮监听器
final class SmsVerifyDialog$4 implements View.OnClickListener {
  private SmsVerifyDialog owner;
  
  SmsVerifyDialog$4(SmsVerifyDialog dialog) {
    this.owner = dialog;
  }
  
  public final void onClick(View v) {
    String text = owner.codeInput.getEditableText().toString();
    if (!TextUtils.isEmpty(text)) {
      owner.dismiss();
      // Spaces are stripped only after the emptiness check, so "12 34" is sent as "1234".
      text = text.replace(" ", "");
      GameServerUtil.deductOrder(owner.activity, owner.fromLogin, owner.loginEntry, 
          owner.accountInfo.getAccountId(), text, 
          owner.accountInfo.getSessionToken());
    } else {
      AppUtil.showToast("验证码不能为空！");
    } 
  }
}
