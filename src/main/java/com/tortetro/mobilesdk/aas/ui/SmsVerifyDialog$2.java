/*
 * Handles a tap on the send button: it disables the button, starts the owner's countdown, and
 * requests an SMS code for the account's phone number. Result 0 only shows a success toast. Any
 * other result clears the timer's isRun flag and re-enables the button.
 */
package com.tortetro.mobilesdk.aas.ui;

import android.view.View;

import com.tortetro.mobilesdk.util.GameServerUtil;
import com.tortetro.sdkcore.model.SnailOrdinaryListener;
import com.tortetro.sdkcore.util.AppUtil;

final class SmsVerifyDialog$2 implements View.OnClickListener {
  private SmsVerifyDialog owner;
  
  SmsVerifyDialog$2(SmsVerifyDialog dialog) {
    this.owner = dialog;
  }
  
  public final void onClick(View v) {
    // The button is disabled before the request starts, so it cannot be tapped again while the
    // request is pending.
    owner.sendButton.setEnabled(false);
    owner.countTimer.startTimer(120);
    GameServerUtil.getSmsCode(owner.accountInfo.getPhone(), new SnailOrdinaryListener() {
      public final void result(int type) {
        switch (type) {
          case 0: // 返回成功
            AppUtil.showToast("验证码发送成功！");
            break; 
          // Results -7 and -16 show a server-data error instead of the generic failure message.
          // Otherwise they are handled like the default case.
          case -7:
          case -16:
            owner.countTimer.isRun = false;
            AppUtil.showToast("服务器返回数据异常");
            owner.sendButton.setEnabled(true);
            break; 
          default: // 返回其他异常
            owner.countTimer.isRun = false;
            AppUtil.showToast("获取验证码失败！");
            owner.sendButton.setEnabled(true);
            break; 
        } 
      }
    });
  }
}
