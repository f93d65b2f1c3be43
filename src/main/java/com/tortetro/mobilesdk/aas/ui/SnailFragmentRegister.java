/*
 * Shows the account registration screen. The layout is inflated in onCreateView, and
 * onActivityCreated then binds the back, register and optional auto-register buttons. The register
 * click checks the inputs in a fixed order; each failure shows a toast and stops. Only a password
 * that passes isValidPassword is handed to a new LoginProgressDialog, with this fragment as the
 * listener. The dialog reports back through result, which logs login timing, clears the session
 * and uses the jump code to finish or leave the activity.
 */
package com.tortetro.mobilesdk.aas.ui;

import android.os.Bundle;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannedString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.tortetro.mobilesdk.entry.SnailLoginListener;
import com.tortetro.sdkcore.account.logic.SnailLog;
import com.tortetro.sdkcore.entry.SdkEntry;
import com.tortetro.sdkcore.login.LoginSession;
import com.tortetro.sdkcore.util.DeviceInfoUtil;

public class SnailFragmentRegister extends SnailFragment implements SnailLoginListener {

  /**
   * Back control, bound in onActivityCreated or initViews. It is kept as a field, while the other
   * views are locals captured by the listeners.
   */
  private View backButton;

  /**
   * Accepts 8 to 16 characters that include at least one ASCII digit and one ASCII letter. Null or
   * an out-of-range length returns false before the regex runs. Example: "abcdefg1" passes,
   * "12345678" fails the letter lookahead, and a 17-character mix fails the length check.
   */
  private static boolean isValidPassword(final String pass) {
    if (pass != null && pass.length() >= 8 && pass.length() <= 16) {
      // must contain at least one digit and one letter
      String patt = "^(?=.*[0-9].*)(?=.*[a-zA-Z].*).*$";
      return pass.matches(patt);
    }
    return false;
  }

  @Override
  public View onCreateView(final LayoutInflater inflater,
                           final ViewGroup container, final Bundle savedInstanceState) {
    return inflater.inflate(
        getLayoutIdByName("snail_register_layout"), container,
        false);
  }

  @Override
  public void onActivityCreated(final Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);

    backButton = findViewByName("back_btn");
    backButton.setOnClickListener(new View.OnClickListener() {

      @Override
      public void onClick(View v) {
        mainActivity.onBackPressed();
      }
    });
    final EditText accountInput = (EditText) findViewByName("account_input");
    final EditText passwordInput = (EditText) findViewByName("password_input");
    final EditText repasswordInput = (EditText) findViewByName("repassword_input");

    // The two-line hint is styled only when the SDK entry asks for it; otherwise the layout's own
    // hints stay.
    if (SdkEntry.getInstance().shouldShowPasswordHint()) {
      String secondStr = "请输入您的密码<br>(长度为8-16个字符，必须包含一个数字和字母，字母区分大小写)";
      SpannableString spanString = new SpannableString(Html.fromHtml(secondStr));
      // The index is taken in the raw HTML string, where the text before <br> is 7 characters, so
      // the 14dp span covers exactly that first line of the converted text.
      int secondlen = secondStr.indexOf("<br>");
      AbsoluteSizeSpan bigSizeSpan = new AbsoluteSizeSpan(14, true);
      AbsoluteSizeSpan smallSizeSpan = new AbsoluteSizeSpan(10, true);
      spanString.setSpan(bigSizeSpan, 0, secondlen, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
      // Html.fromHtml turns the 4-character <br> into a single newline, so the converted text is 3
      // characters shorter than secondStr. secondStr.length() - 3 is therefore its end, and
      // secondlen + 1 skips the newline, leaving the bracketed rules at 10dp.
      spanString.setSpan(smallSizeSpan, secondlen + 1, secondStr.length() - 3,
          Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
      passwordInput.setHint(new SpannedString(spanString));
      repasswordInput.setHint(new SpannedString(spanString));
    }

    final Button registerButton = (Button) findViewByName("register_button");
    registerButton.setOnClickListener(new View.OnClickListener() {

      @Override
      public void onClick(View v) {
        // Checks run in this order: empty account, account shorter than 6, mismatched
        // confirmation, then password format. For example, a 5-character account shows
        // snail_acc_format even if the passwords also differ.
        if (TextUtils.isEmpty(accountInput.getText().toString())) {
          DeviceInfoUtil.showToast("账号不能为空！");
          return;
        }
        if (accountInput.getText().toString().length() < 6) {
          DeviceInfoUtil.showToast(getStringByName("snail_acc_format"));
          return;
        }
        // The passwords are compared before the format check, so two different invalid passwords
        // report the mismatch, not the format rule.
        if (!passwordInput.getText().toString().equals(repasswordInput.getText().toString())) {
          DeviceInfoUtil.showToast(getStringByName("snail_input_repassword_different"));
          return;
        }

        String username = accountInput.getText().toString();
        String password = passwordInput.getText().toString();
        if (SnailFragmentRegister.isValidPassword(password)) {
          (new LoginProgressDialog(mainActivity)).registerAccount(SnailFragmentRegister.this,
              username, password);
        } else {
          DeviceInfoUtil.showToast(getStringByName("snail_pass_format"));
        }

      }
    });
    // The auto-register button may be absent from the layout, so its listener is attached only
    // when the view is found. Its tap starts loginWithLocalAccount instead of registering.
    final Button autoRegisterButton = (Button) findViewByName("autoRegister_button");
    if (autoRegisterButton != null) {
      autoRegisterButton.setOnClickListener(new View.OnClickListener() {

        @Override
        public void onClick(View view) {
          (new LoginProgressDialog(mainActivity)).loginWithLocalAccount(SnailFragmentRegister.this);
        }
      });
    }
  }

  /**
   * Repeats the bindings done in onActivityCreated, step for step.
   */
  private void initViews() {
    backButton = findViewByName("back_btn");
    backButton.setOnClickListener(new View.OnClickListener() {

      @Override
      public void onClick(View v) {
        mainActivity.onBackPressed();
      }
    });
    final EditText accountInput = (EditText) findViewByName("account_input");
    final EditText passwordInput = (EditText) findViewByName("password_input");
    final EditText repasswordInput = (EditText) findViewByName("repassword_input");

    if (SdkEntry.getInstance().shouldShowPasswordHint()) {
      String secondStr = "请输入您的密码<br>(长度为8-16个字符，必须包含一个数字和字母，字母区分大小写)";
      SpannableString spanString = new SpannableString(Html.fromHtml(secondStr));
      int secondlen = secondStr.indexOf("<br>");
      AbsoluteSizeSpan bigSizeSpan = new AbsoluteSizeSpan(14, true);
      AbsoluteSizeSpan smallSizeSpan = new AbsoluteSizeSpan(10, true);
      spanString.setSpan(bigSizeSpan, 0, secondlen, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
      spanString.setSpan(smallSizeSpan, secondlen + 1, secondStr.length() - 3,
          Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
      passwordInput.setHint(new SpannedString(spanString));
      repasswordInput.setHint(new SpannedString(spanString));
    }

    final Button registerButton = (Button) findViewByName("register_button");
    registerButton.setOnClickListener(new View.OnClickListener() {

      @Override
      public void onClick(View v) {
        if (TextUtils.isEmpty(accountInput.getText().toString())) {
          DeviceInfoUtil.showToast("账号不能为空！");
          return;
        }
        if (accountInput.getText().toString().length() < 6) {
          DeviceInfoUtil.showToast(getStringByName("snail_acc_format"));
          return;
        }
        if (!passwordInput.getText().toString().equals(repasswordInput.getText().toString())) {
          DeviceInfoUtil.showToast(getStringByName("snail_input_repassword_different"));
          return;
        }

        String username = accountInput.getText().toString();
        String password = passwordInput.getText().toString();
        if (SnailFragmentRegister.isValidPassword(password)) {
          (new LoginProgressDialog(mainActivity)).registerAccount(SnailFragmentRegister.this,
              username, password);
        } else {
          DeviceInfoUtil.showToast(getStringByName("snail_pass_format"));
        }

      }
    });
    final Button autoRegisterButton = (Button) findViewByName("autoRegister_button");
    if (autoRegisterButton != null) {
      autoRegisterButton.setOnClickListener(new View.OnClickListener() {

        @Override
        public void onClick(View view) {
          (new LoginProgressDialog(mainActivity)).loginWithLocalAccount(SnailFragmentRegister.this);
        }
      });
    }
  }

  @Override
  public void result(int resultCode, int jump) {

    // A zero start time means no timing is pending. Resetting it to 0 after logging keeps a second
    // callback from recording the same login twice.
    if (SnailLog.loginStartTime != 0) {
      long timeSpend = System.currentTimeMillis() - SnailLog.loginStartTime;
      SnailLog.collectLogin(mainActivity, timeSpend, 0);
      SnailLog.loginStartTime = 0;
    }

    // Session data is cleared on every result, success or failure, because resultCode is never
    // checked here.
    LoginSession.getInstance();
    LoginSession.clearData();
    // jump -1 finishes the host activity, 1 steps back as the back button does, and any other
    // value leaves this screen showing.
    switch (jump) {
      case -1:
        mainActivity.finish();
        break;

      case 1:
        mainActivity.onBackPressed();
        break;

      default:
        break;
    }
  }
}
