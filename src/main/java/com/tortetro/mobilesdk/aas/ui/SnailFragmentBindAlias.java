/*
 * Bind-phone screen: it inflates its layout by name, wires back, get-code and submit listeners to
 * its views, and shows either a get-code button or a seconds countdown. Countdown state lives in
 * one static TimerCountTask that this fragment drives through the listener callbacks and that the
 * click listeners start and read. Views and timerFormat are package-visible so the listeners can
 * read inputs and change visibility. initViews must run before refreshCountdown, which touches the
 * progress bar, code input and timer views.
 */
package com.tortetro.mobilesdk.aas.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.tortetro.sdkcore.localdata.sharedprefs.SharedReader;
import com.tortetro.sdkcore.util.SdkLog;
import com.tortetro.sdkcore.util.TimerCountTask;

/**
 * 绑定手机
 */
public class SnailFragmentBindAlias extends SnailFragment implements TimerCountTask.OnTimerTaskListener {

    private LinearLayout backButton;
    ProgressBar progressBar;
    private Button getCodeButton;
    private Button submitButton;

    EditText codeInput;
    private EditText accountInput;
    EditText passwordInput;
    EditText phoneInput;

    TextView timerText;

    /**
     * Format for the countdown label; the seconds value fills %s, e.g. 130 gives "130秒后再获取".
     */
    String timerFormat = "%s秒后再获取";
    /**
     * Static, so a running countdown outlives this fragment instance and a recreated screen
     * resumes it.
     */
    static TimerCountTask timerTask;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        SdkLog.debug("TAG", "SnailFragmentBindAlias onCreateView");
        View view = inflater.inflate(getLayoutIdByName("snail_user_center_bind_alias"), container, false);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        SdkLog.debug("TAG", "SnailFragmentBindAlias onActivityCreated");
        // The timer is built once and reused; each new fragment only registers itself as the
        // listener, replacing the previous one.
        if (timerTask == null) {
            timerTask = new TimerCountTask();
        }
        timerTask.setTimerListener(this);

        this.initViews();
        this.refreshCountdown();
    }

    private void initViews() {
        backButton = (LinearLayout) this.findViewByName("back_btn");
        progressBar = (ProgressBar) this.findViewByName("bindaccount_progress");
        getCodeButton = (Button) this.findViewByName("snail_user_center_tobind_account_getcode");
        submitButton = (Button) this.findViewByName("snail_user_center_unbind_tobind_submit");
        codeInput = (EditText) this.findViewByName("snail_user_center_tobind_account_code");
        accountInput = (EditText) this.findViewByName("account_input");
        passwordInput = (EditText) this.findViewByName("password_input");
        phoneInput = (EditText) this.findViewByName("snail_user_center_tobind_account");

        accountInput.setText(new SharedReader().getAccount());

        timerText = (TextView) this.findViewByName("snail_user_center_tobind_account_getcode_timer");

        backButton.setOnClickListener(new BackClickListener(this));
        getCodeButton.setOnClickListener(new GetCodeClickListener(this));
        submitButton.setOnClickListener(new SubmitClickListener(this));
    }

    private void showProgress() {
        progressBar.setVisibility(View.VISIBLE);
    }

    /**
     * Resets the screen after load or a failed submit: hides the progress bar, clears the code
     * field, then picks the button or the countdown.
     */
    final void refreshCountdown() {
        progressBar.setVisibility(View.GONE);
        codeInput.setText("");

        // Both conditions are needed: e.g. sTimeLeft 40 with isRun false shows the button, while
        // sTimeLeft 40 with isRun true shows "40秒后再获取".
        if (timerTask.sTimeLeft > 0 && timerTask.isRun) {
            timerText.setText(String.format(timerFormat, timerTask.sTimeLeft));
            setCountdownVisible(false);
            return;
        }

        setCountdownVisible(true);
    }

    /**
     * true shows the get-code button and hides the countdown label; false does the reverse, so
     * exactly one of the two is visible.
     */
    final void setCountdownVisible(Boolean visible) {
        if (visible) {
            timerText.setVisibility(View.GONE);
            getCodeButton.setVisibility(View.VISIBLE);
        } else {
            timerText.setVisibility(View.VISIBLE);
            getCodeButton.setVisibility(View.GONE);
        }
    }

    /**
     * Only leftTime is used; the text argument from the timer is ignored.
     */
    @Override
    public void notifyUIRefresh(int leftTime, String text) {
        timerText.setText(String.format(timerFormat, leftTime));
    }

    /**
     * Restores the button and clears isRun so a later refreshCountdown shows the button.
     */
    @Override
    public void notifyCountFinish(String text) {
        setCountdownVisible(true);
        timerTask.isRun = false;
    }
}
