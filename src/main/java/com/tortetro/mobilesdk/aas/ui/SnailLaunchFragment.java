/*
 * Opening login screen that makes the user tick a terms check box before either the one-key login
 * or the ordinary login page can start. onActivityCreated finds the views and sets their
 * listeners; the one-key path passes this fragment as the SnailLoginListener, and its
 * result(resultCode, jumpCode) callback picks the next page. A static retry counter, shared by all
 * instances, sends the user to the ordinary login page on the second -4 or -15 result.
 * BalanceLoader is started in onAttach and stopped and released in onDestroy. On Obox devices the
 * screen adds a tip, focuses the one-key button on first resume and leaves the back button without
 * a listener.
 */
package com.tortetro.mobilesdk.aas.ui;

import android.app.Activity;
import android.os.Bundle;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.tortetro.mobilesdk.entry.SnailLoginListener;
import com.tortetro.sdkcore.aas.logic.SnailLog;
import com.tortetro.sdkcore.aas.model.LoginData;
import com.tortetro.sdkcore.open.SdkOpen;
import com.tortetro.sdkcore.util.Logger;
import com.tortetro.sdkcore.util.SdkUtils;

public class SnailLaunchFragment extends SnailFragment implements SnailLoginListener {
    private static final String TAG = "SnailLaunchFragment";
    /**
     * Counts taps on the app store text; it goes back to 0 on the fourth tap.
     */
    int clickCount;

    private View backButton;
    private String hintText;
    private String subHintText;
    private String cachedText1,
        cachedText2;
    private TextView appStoreText;
    private SpannableString styledAppStoreText;
    CheckBox agreeCheckBox;
    private Button oneKeyLoginButton,
        commonLoginButton;
    private TextView termsText;
    /**
     * True from construction until the first Obox resume, so focus moves to the one-key button
     * only once per instance.
     */
    private boolean autoFocusPending;

    /**
     * Static, so the count of -4 and -15 results carries over between instances of this fragment
     * in the same process; it is reset only when it reaches 2.
     */
    private static int retryCount;

    public SnailLaunchFragment() {
        autoFocusPending = true;
        clickCount = 0;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        Logger.d(TAG, "onAttach");
        // The loader started here is stopped and released in onDestroy, so the two calls stay
        // paired over the fragment's life.
        BalanceLoader.setActivity(host);
        BalanceLoader.start();
    }

    @Override
    public View onCreateView(
        LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Logger.d(TAG, "onCreateView");

        return inflater.inflate(getLayoutResId("snail_launch_layout"), container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        Logger.d(TAG, "onActivityCreated");
        super.onActivityCreated(savedInstanceState);

        // Obox builds show the snail_default_login_tip text with an icon on its left; the null
        // check lets layouts without obox_tips skip this.
        if (SdkUtils.isObox()) {
            TextView tips = (TextView)findViewByName("obox_tips");
            if (tips != null) {
                tips.setText(getString("snail_default_login_tip"));
                tips.setCompoundDrawablesWithIntrinsicBounds(
                    getDrawableResId("obox_pay_sdk_ic_mian"), 0, 0, 0);
            }
        }

        ImageView ivBg = (ImageView)findViewByName("special_bg");
        if (ivBg != null) ivBg.setImageResource(getDrawableResId("snail_special_bg"));

        appStoreText = (TextView)findViewByName("app_store_text");
        oneKeyLoginButton = (Button)findViewByName("onekey_login_btn");
        commonLoginButton = (Button)findViewByName("common_login_btn");

        // Outside Obox the ordinary login button text is underlined through HTML so it looks like
        // a link.
        if (!SdkUtils.isObox()) {
            commonLoginButton.setText(
                Html.fromHtml("<u>" + getString("snail_common_login") + "</u>"));
        }

        termsText = (TextView)findViewByName("terms_text");
        agreeCheckBox = (CheckBox)findViewByName("terms_checkbox");

        // Tapping the agreement text flips the check box, so the user can agree without hitting
        // the box itself; the null check covers a layout without the box.
        findViewByName("snail_agree_text").setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (agreeCheckBox != null) {
                    if (agreeCheckBox.isChecked()) {
                        agreeCheckBox.setChecked(false);
                    } else {
                        agreeCheckBox.setChecked(true);
                    }
                }
            }
        });

        backButton = findViewByName("back_btn");

        termsText.setText(Html.fromHtml("<u>" + getString("snail_terms") + "</u>"));
        styledAppStoreText = new SpannableString(appStoreText.getText());
        // Colours only the first character (span 0 to 1), so the layout text of app_store_text
        // must have at least one character.
        styledAppStoreText.setSpan(
            new ForegroundColorSpan(getColor("title_background")), 0, 1,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        appStoreText.setText(styledAppStoreText);

        // events

        final int clickFrequency = 4;
        // Worked case: taps one to three only raise clickCount; the fourth equals clickFrequency,
        // shows the fixed toast and resets the count to 0, so the eighth tap shows it again.
        appStoreText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                clickCount++;
                if (clickCount == clickFrequency) {
                    SdkUtils.showToast("1.4.0");
                    clickCount = 0;
                }
            }
        });
        termsText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                host.showFragment(SnailProtocolFragment.class);
            }
        });
        // Both login buttons check agreeCheckBox first; without the tick they only show a reminder
        // toast and start nothing.
        oneKeyLoginButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (agreeCheckBox.isChecked()) {
                    // The fragment itself is passed as the SnailLoginListener, so any outcome
                    // reported on this path comes through result below.
                    new SnailAgreeLoginHelper(host).startLogin(SnailLaunchFragment.this);
                } else {
                    SdkUtils.showToast("请先阅读并同意用户协议");
                }
            }
        });
        commonLoginButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (agreeCheckBox.isChecked()) {
                    goToLogin();
                } else {
                    SdkUtils.showToast("请先阅读并同意用户协议");
                }
            }
        });

        // On Obox no click listener is set on back_btn, so tapping it does nothing here.
        if (!SdkUtils.isObox()) {
            backButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    host.onBackPressed();
                }
            });
        }

    }

    private void initViews() {
        if (SdkUtils.isObox()) {
            TextView tips = (TextView)findViewByName("obox_tips");
            if (tips != null) {
                tips.setText(getString("snail_default_login_tip"));
                tips.setCompoundDrawablesWithIntrinsicBounds(
                    getDrawableResId("obox_pay_sdk_ic_mian"), 0, 0, 0);
            }
        }

        ImageView ivBg = (ImageView)findViewByName("special_bg");
        if (ivBg != null) ivBg.setImageResource(getDrawableResId("snail_special_bg"));

        appStoreText = (TextView)findViewByName("app_store_text");
        oneKeyLoginButton = (Button)findViewByName("onekey_login_btn");
        commonLoginButton = (Button)findViewByName("common_login_btn");

        if (!SdkUtils.isObox()) {
            commonLoginButton.setText(
                Html.fromHtml("<u>" + getString("snail_common_login") + "</u>"));
        }

        termsText = (TextView)findViewByName("terms_text");
        agreeCheckBox = (CheckBox)findViewByName("terms_checkbox");

        findViewByName("snail_agree_text").setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (agreeCheckBox != null) {
                    if (agreeCheckBox.isChecked()) {
                        agreeCheckBox.setChecked(false);
                    } else {
                        agreeCheckBox.setChecked(true);
                    }
                }
            }
        });

        backButton = findViewByName("back_btn");

        termsText.setText(Html.fromHtml("<u>" + getString("snail_terms") + "</u>"));
        styledAppStoreText = new SpannableString(appStoreText.getText());
        styledAppStoreText.setSpan(
            new ForegroundColorSpan(getColor("title_background")), 0, 1,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        appStoreText.setText(styledAppStoreText);

        // events

        final int clickFrequency = 4;
        appStoreText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                clickCount++;
                if (clickCount == clickFrequency) {
                    SdkUtils.showToast("1.4.0");
                    clickCount = 0;
                }
            }
        });
        termsText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                host.showFragment(SnailProtocolFragment.class);
            }
        });
        oneKeyLoginButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (agreeCheckBox.isChecked()) {
                    new SnailAgreeLoginHelper(host).startLogin(SnailLaunchFragment.this);
                } else {
                    SdkUtils.showToast("请先阅读并同意用户协议");
                }
            }
        });
        commonLoginButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (agreeCheckBox.isChecked()) {
                    goToLogin();
                } else {
                    SdkUtils.showToast("请先阅读并同意用户协议");
                }
            }
        });

        if (!SdkUtils.isObox()) {
            backButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    host.onBackPressed();
                }
            });
        }

    }

    /**
     * Shared target of the ordinary login button and of the outcomes in result that fall back to
     * manual login.
     */
    final void goToLogin() {
        host.showFragment(SnailLoginFragment.class);
    }

    private void navigateToLogin() {
        host.showFragment(SnailLoginFragment.class);
    }

    @Override
    public void onResume() {
        super.onResume();
        // oneKeyLoginButton is assigned in onActivityCreated, which runs before onResume, so it is
        // set when an Obox resume asks for focus.
        if (SdkUtils.isObox() && autoFocusPending) {
            autoFocusPending = false;
            oneKeyLoginButton.requestFocus();
        }
    }

    private void onLoginRetry() {
        retryCount++;
        if (retryCount > 1) {
            retryCount = 0;
            goToLogin();
        }
    }

    /**
     * Reports -2 to SdkOpen.finishLoginProcess after the base class has handled the cancel.
     */
    @Override
    protected final void onLoginCancelled() {
        super.onLoginCancelled();
        SdkOpen.finishLoginProcess(-2);
    }

    // interfaces
    @Override
    public void result(int resultCode, int jumpCode) {
        // A nonzero loginStartTime marks a timed attempt; the elapsed milliseconds go to
        // SnailLog.collectLogin and the start time is reset to 0 so a later result is not counted
        // twice.
        if (SnailLog.loginStartTime != 0) {
            long time = System.currentTimeMillis() - SnailLog.loginStartTime;
            SnailLog.collectLogin(host, time, 0);
            SnailLog.loginStartTime = 0;
        }

        // Saved first and then cleared, on every result whatever its codes.
        LoginData.save();
        LoginData.clearData();

        // jumpCode picks the next page: 1 opens the ordinary login page, 3 the role chooser, -1
        // finishes the host, and any other value stays here.
        switch (jumpCode) {
        case 0:
            // With jumpCode 0, -19 and -21 go straight to login, while -4 and -15 go there only on
            // the second such result: the first raises retryCount to 1 and stays, the second makes
            // it 2, resets it to 0 and navigates. Other codes do nothing.
            switch (resultCode) {
            case -19:
            case -21:
                goToLogin();
                break;
            case -4:
            case -15:
                retryCount++;
                if (retryCount > 1) {
                    retryCount = 0;
                    goToLogin();
                }
                break;
            }
            break;

        case 1:
            goToLogin();
            break;
        case 3:
            host.showFragment(SnailChooseRoleFragment.class);
            break;
        case -1:
            host.finish();
            break;
        }
    }

    @Override
    public void onDestroy() {
        // Stops and releases the loader started in onAttach before the base class tears down.
        BalanceLoader.stop();
        BalanceLoader.release();

        super.onDestroy();
    }
}
