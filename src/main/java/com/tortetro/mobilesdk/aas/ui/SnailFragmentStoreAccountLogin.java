/*
 * Shows a quick-login screen for an account passed in through fragment arguments, with the game's
 * icon and label read from the host application's ApplicationInfo. onActivityCreated must run
 * first: it caches appInfo and arguments, which the icon loaders and click listeners read later.
 * The quick-login button copies one of two credential sets from the arguments into a SharedWriter,
 * then starts loginWithLocalAccount with this fragment as listener. Other buttons switch to the
 * login or register fragments. The outcome comes back through result, which logs timing, clears
 * the session and picks the next screen from the jump code.
 */
package com.tortetro.mobilesdk.aas.ui;

import android.app.Activity;
import android.content.pm.ApplicationInfo;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.tortetro.mobilesdk.entry.SnailLoginListener;
import com.tortetro.sdkcore.account.logic.SnailLog;
import com.tortetro.sdkcore.localdata.sharedprefs.SharedWriter;
import com.tortetro.sdkcore.login.LoginSession;
import com.tortetro.sdkcore.open.ProcessListeners;
import com.tortetro.sdkcore.sms.SmsFacade;
import com.tortetro.sdkcore.util.DeviceInfoUtil;
import com.tortetro.sdkcore.util.SdkLog;

public class SnailFragmentStoreAccountLogin extends SnailFragment implements SnailLoginListener {
  private static final String TAG = "SnailFragmentStoreAccountLogin";

  /**
   * Counts taps on the game icon since the last reset. A byte is enough because the count returns
   * to 0 on the fourth tap.
   */
  byte clickCount;

  private ApplicationInfo appInfo;

  /**
   * Fragment arguments cached in onActivityCreated. Every listener and initViews read keys from
   * this field, so it must be set before any of them run.
   */
  Bundle arguments;

  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    SdkLog.debug(TAG, "onCreateView");
    return inflater.inflate(getLayoutIdByName("snail_storelogin_fragment"), container,
        false);
  }

  @Override
  public void onActivityCreated(Bundle savedInstanceState) {
    SdkLog.debug(TAG, "onActivityCreated");
    super.onActivityCreated(savedInstanceState);

    clickCount = 0;

    // appInfo is read here once; until then getGameIcon and getGameName return null.
    appInfo = mainActivity.getApplicationInfo();

    arguments = getArguments();

    String name = arguments.getString("alias");

    TextView tv_storeAccount = (TextView) findViewByName("text_storeaccount");

    // The label is styled only when an alias was passed and the layout has the view; otherwise it
    // keeps its layout text.
    if (!TextUtils.isEmpty(name) && tv_storeAccount != null) {
      tv_storeAccount.setText(String.format("免商店账号:%s", name));
      CharSequence text = tv_storeAccount.getText();

      int account_tip_color = getColorByName("editor_tip_color");
      int account_num_color = getColorByName("login_btn");

      Spannable spannableString = new SpannableString(text);
      // The format prefix before %s is six characters, so 0..6 colours the prefix and 6..end
      // colours the alias. For example, alias "abc" gives a 9-character text with the alias at
      // 6..9.
      spannableString.setSpan(new ForegroundColorSpan(account_tip_color), 0, 6,
          Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
      spannableString.setSpan(new ForegroundColorSpan(account_num_color), 6, text.length(),
          Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
      tv_storeAccount.setText(spannableString);

    }

    findViewByName("view_back").setOnClickListener(new View.OnClickListener() {

      @Override
      public void onClick(View v) {
        mainActivity.onBackPressed();
      }
    });

    ImageView icon = (ImageView) findViewByName("game_icon");
    Drawable gameIcon = getGameIcon();
    // A null icon leaves the layout's image in place; the listener below is attached either way.
    if (gameIcon != null) {
      icon.setImageDrawable(gameIcon);
    }

    icon.setOnClickListener(new View.OnClickListener() {

      @Override
      public void onClick(View v) {
        clickCount++;
        // Fires on the fourth tap (count 4 > 3), shows a fixed string and starts over from 0.
        if (clickCount > 3) {
          DeviceInfoUtil.showToast("1.7.9");
          clickCount = 0;
        }
      }
    });
    TextView gameText = (TextView) findViewByName("game_name");
    CharSequence gameName = getGameName();
    if (!TextUtils.isEmpty(gameName)) {
      gameText.setText(gameName);
    }

    Button fastLogin = (Button) findViewByName("btn_storelogin");
    fastLogin.setOnClickListener(new View.OnClickListener() {

      @Override
      public void onClick(View v) {
        // A fresh SharedWriter is created on each tap, and only the fields of the chosen branch
        // are set.
        SharedWriter sharedWriter = new SharedWriter();
        // o_k picks the credential set: a_i and ca_u go to setAid and setUuid; otherwise p_n and
        // n_n_u go to setAccount and setPassword, together with the i_f_r_r flag. Either pair must
        // be non-empty. If not, a toast is shown, nothing is written and no login starts.
        if (arguments.getBoolean("o_k")) {
          String i_a = arguments.getString("a_i");
          String c_a_u = arguments.getString("ca_u");
          if (!TextUtils.isEmpty(i_a) && !TextUtils.isEmpty(c_a_u)) {
            sharedWriter.setUuid(c_a_u);
            sharedWriter.setAid(i_a);
          } else {
            DeviceInfoUtil.showToast("数据有误，请使用其他登录方式！");
            return;
          }

        } else {
          String arg_p_n = arguments.getString("p_n");
          String arg_n_p_u = arguments.getString("n_n_u");
          boolean i_f_r_r = arguments.getBoolean("i_f_r_r");
          if (!TextUtils.isEmpty(arg_p_n) && !TextUtils.isEmpty(arg_n_p_u)) {
            sharedWriter.setAccount(arg_p_n);
            sharedWriter.setPassword(arg_n_p_u);
            sharedWriter.setFirstRegResult(i_f_r_r);

          } else {
            DeviceInfoUtil.showToast("数据有误，请使用其他登录方式！");
            return;
          }
        }

        (new LoginProgressDialog(mainActivity)).loginWithLocalAccount(SnailFragmentStoreAccountLogin.this);

      }
    });

    Button loginButton = (Button) findViewByName("btn_otherlogin");
    loginButton.setOnClickListener(new View.OnClickListener() {

      @Override
      public void onClick(View v) {
        goToLogin();
      }

    });

    Button registerButton = (Button) findViewByName("btn_register");
    registerButton.setOnClickListener(new View.OnClickListener() {

      @Override
      public void onClick(View v) {
        mainActivity.showFragment(SnailFragmentRegister.class);
      }
    });


  }

  /**
   * Repeats the bindings of onActivityCreated but does not set clickCount, appInfo or arguments,
   * so it depends on onActivityCreated having stored them.
   */
  private void initViews() {
    String name = arguments.getString("alias");

    TextView tv_storeAccount = (TextView) findViewByName("text_storeaccount");

    if (!TextUtils.isEmpty(name) && tv_storeAccount != null) {
      tv_storeAccount.setText(String.format("免商店账号:%s", name));
      CharSequence text = tv_storeAccount.getText();

      int account_tip_color = getColorByName("editor_tip_color");
      int account_num_color = getColorByName("login_btn");

      Spannable spannableString = new SpannableString(text);
      spannableString.setSpan(new ForegroundColorSpan(account_tip_color), 0, 6,
          Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
      spannableString.setSpan(new ForegroundColorSpan(account_num_color), 6, text.length(),
          Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
      tv_storeAccount.setText(spannableString);

    }

    findViewByName("view_back").setOnClickListener(new View.OnClickListener() {

      @Override
      public void onClick(View v) {
        mainActivity.onBackPressed();
      }
    });

    ImageView icon = (ImageView) findViewByName("game_icon");
    Drawable gameIcon = getGameIcon();
    if (gameIcon != null) {
      icon.setImageDrawable(gameIcon);
    }

    icon.setOnClickListener(new View.OnClickListener() {

      @Override
      public void onClick(View v) {
        clickCount++;
        if (clickCount > 3) {
          DeviceInfoUtil.showToast("1.7.9");
          clickCount = 0;
        }
      }
    });
    TextView gameText = (TextView) findViewByName("game_name");
    CharSequence gameName = getGameName();
    if (!TextUtils.isEmpty(gameName)) {
      gameText.setText(gameName);
    }

    Button fastLogin = (Button) findViewByName("btn_storelogin");
    fastLogin.setOnClickListener(new View.OnClickListener() {

      @Override
      public void onClick(View v) {
        SharedWriter sharedWriter = new SharedWriter();
        if (arguments.getBoolean("o_k")) {
          String i_a = arguments.getString("a_i");
          String c_a_u = arguments.getString("ca_u");
          if (!TextUtils.isEmpty(i_a) && !TextUtils.isEmpty(c_a_u)) {
            sharedWriter.setUuid(c_a_u);
            sharedWriter.setAid(i_a);
          } else {
            DeviceInfoUtil.showToast("数据有误，请使用其他登录方式！");
            return;
          }

        } else {
          String arg_p_n = arguments.getString("p_n");
          String arg_n_p_u = arguments.getString("n_n_u");
          boolean i_f_r_r = arguments.getBoolean("i_f_r_r");
          if (!TextUtils.isEmpty(arg_p_n) && !TextUtils.isEmpty(arg_n_p_u)) {
            sharedWriter.setAccount(arg_p_n);
            sharedWriter.setPassword(arg_n_p_u);
            sharedWriter.setFirstRegResult(i_f_r_r);

          } else {
            DeviceInfoUtil.showToast("数据有误，请使用其他登录方式！");
            return;
          }
        }

        (new LoginProgressDialog(mainActivity)).loginWithLocalAccount(SnailFragmentStoreAccountLogin.this);

      }
    });

    Button loginButton = (Button) findViewByName("btn_otherlogin");
    loginButton.setOnClickListener(new View.OnClickListener() {

      @Override
      public void onClick(View v) {
        goToLogin();
      }

    });

    Button registerButton = (Button) findViewByName("btn_register");
    registerButton.setOnClickListener(new View.OnClickListener() {

      @Override
      public void onClick(View v) {
        mainActivity.showFragment(SnailFragmentRegister.class);
      }
    });


  }

  @Override
  protected final void onSetupData() {
    super.onSetupData();
    ProcessListeners.finishLoginProcess(-2);
  }

  @Override
  public void onDestroy() {
    // The SMS sender is released before the base teardown runs.
    SmsFacade.releaseSendSms();
    super.onDestroy();
  }

  /**
   * Returns the icon from the cached appInfo. A load exception is logged and, like a null appInfo,
   * ends in null, which the caller treats as "keep the default image".
   */
  private Drawable getGameIcon() {
    if (appInfo != null) {
      try {
        return appInfo.loadIcon(mainActivity.getPackageManager());
      } catch (Exception e) {
        SdkLog.warn(TAG, "can't load game icon");
        SdkLog.warn(TAG, e);
      }
    }
    SdkLog.warn(TAG, "getGameIcon appInfo is null!");
    return null;
  }

  /**
   * Follows the same pattern as getGameIcon for the app label; null leaves the game_name text from
   * the layout.
   */
  private CharSequence getGameName() {
    if (appInfo != null) {
      try {
        return appInfo.loadLabel(mainActivity.getPackageManager());
      } catch (Exception e) {
        SdkLog.warn(TAG, "can't load game label");
        SdkLog.warn(TAG, e);
      }
    }
    SdkLog.warn(TAG, "getGameName appInfo is null!");
    return null;
  }

  final void goToLogin() {
    mainActivity.showFragment(SnailFragmentLogin.class);
  }

  @Override
  public void result(int resultCode, int jump) {
    // Logs elapsed login time once per start: loginStartTime is reset to 0 so a repeated callback
    // does not log again.
    if (SnailLog.loginStartTime != 0) {
      long timeSpend = System.currentTimeMillis() - SnailLog.loginStartTime;
      SnailLog.collectLogin(mainActivity, timeSpend, 0);
      SnailLog.loginStartTime = 0;
    }

    LoginSession.getInstance();
    LoginSession.clearData();
    // jump -1 finishes the activity, 1 always opens the login fragment, 3 opens role choice, and 0
    // opens login only for resultCode -19 or -21. For example, jump 0 with any other code stays on
    // this screen.
    switch (jump) {
      case -1:
        mainActivity.finish();
        break;

      case 0:
        if (resultCode == -19 || resultCode == -21) {
          goToLogin();
        }
        break;

      case 1:
        goToLogin();
        break;

      case 3:
        mainActivity.showFragment(SnailFragmentChooseRole.class);
        break;

      default:
        break;
    }
  }
}
