/*
 * Shows a two-tab screen where a logged-in user sets a new password, either by giving the current
 * password or by entering a verification code and a new password. onActivityCreated leaves at once
 * when nobody is logged in; otherwise setupViews builds the ViewPager holding AccountFragment and
 * PhoneFragment and styles the tab strip. The inner fragments write shared state on this outer
 * instance (hasOldPassword, newPassword, progressDialog) and pass it as the LoginCallbackListener.
 * The server outcome then arrives through forwardTo or end, which dismiss the spinner and, on
 * success, store the new password's hash and go back. A static TimerCountTask drives the
 * code-request countdown and reports its ticks through this class to PhoneFragment.
 */
package com.tortetro.mobilesdk.aas.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.tortetro.mobilesdk.views.PagerSlidingTabStrip;
import com.tortetro.sdkcore.account.logic.LoginCallbackListener;
import com.tortetro.sdkcore.changepwd.ChangePwdBase;
import com.tortetro.sdkcore.changepwd.change.ChangePasswordHandler;
import com.tortetro.sdkcore.changepwd.reset.ResetPasswordHandler;
import com.tortetro.sdkcore.localdata.sharedprefs.SharedReader;
import com.tortetro.sdkcore.localdata.sharedprefs.SharedWriter;
import com.tortetro.sdkcore.open.ResetPwdListener;
import com.tortetro.sdkcore.util.DeviceInfoUtil;
import com.tortetro.sdkcore.util.Md5Util;
import com.tortetro.sdkcore.util.SdkLog;
import com.tortetro.sdkcore.util.TimerCountTask;

import java.util.ArrayList;

/**
 * Implements LoginCallbackListener to receive the change-password result and
 * TimerCountTask.OnTimerTaskListener to receive countdown ticks and the finish.
 */
public class SnailFragmentChangePwd extends SnailFragment implements LoginCallbackListener, TimerCountTask.OnTimerTaskListener{

    /**
     * Assigned in setupViews; both page-change listeners read it to switch pages.
     */
    ViewPager viewPager;
    private PagerSlidingTabStrip tabStrip;
    private DisplayMetrics displayMetrics;
    private ChangePwdPagerAdapter pagerAdapter;
    private ArrayList<Fragment> fragments = new ArrayList<Fragment>();
    /**
     * Tab titles, indexed like the fragments list: position 0 is the old-password tab and position
     * 1 the phone tab. Its length also sets the off-screen page limit.
     */
    private String[] titles = new String[] {"通过旧密码修改", "通过手机号修改"};
    private AccountFragment accountFragment;
    /**
     * Kept so the timer callbacks can reach the phone tab; it is null until setupViewPager runs.
     */
    private PhoneFragment phoneFragment;
    /**
     * Static, so one countdown outlives this fragment. A rebuilt screen reuses it and registers
     * itself as listener, and PhoneFragment reads sTimeLeft and isRun to resume showing the
     * remaining seconds.
     */
    static TimerCountTask timerTask;
    private View backButton;
    /**
     * Keeps the pager on the page reported as selected; it is registered directly on the pager in
     * setupViewPager.
     */
    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        
        @Override
        public void onPageSelected(int position) {
            viewPager.setCurrentItem(position);
        }
        
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }
        
        @Override
        public void onPageScrollStateChanged(int state) {            
        }
    };
    /**
     * Spinner shown by either tab while a request runs; it stays null until the first submit,
     * which is why dismissProgress checks it.
     */
    ProgressDialog progressDialog;
    /**
     * Written by AccountFragment when its view is built and read by its submit listener. It is
     * true when the stored first-registration flag is set and a stored password exists; in that
     * case the stored value replaces the old-password field.
     */
    boolean hasOldPassword;
    /**
     * Plain text of the new password, set by whichever tab submitted it, so forwardTo can store
     * its MD5 hash after success.
     */
    String newPassword = "";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        SdkLog.debug("TAG", "SnailFragmentChangePwd onCreateView");
        // The layout is looked up by resource name at run time instead of by a generated id.
        return inflater.inflate(getLayoutIdByName("snail_changepwd_layout"), container,false);      
    }
    
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        SdkLog.debug("TAG", "SnailFragmentChangePwd onActivityCreated");
        // A logged-out user has no account to change, so the screen closes itself without building
        // any views.
        if (!isLoggedIn()) {
            mainActivity.onBackPressed();
        } else {
            setupViews();            
        }
    }
    
    private void setupViews() {
        // Created only on the first setup; later instances reuse the same countdown object and
        // whatever time it has left.
        if (timerTask == null) {
            timerTask = new TimerCountTask();
        }
        // Re-pointed at the current instance on every setup, so ticks reach this screen's
        // PhoneFragment and not the one from an earlier instance.
        timerTask.setTimerListener(this);
        displayMetrics = getResources().getDisplayMetrics();
        viewPager = (ViewPager) findViewByName("changepwd_content");        
        // The pager gets its adapter and pages here, before the tab strip is bound to it below.
        setupViewPager();
        
        tabStrip = (PagerSlidingTabStrip)findViewByName("part_2");
        // The strip gets its own page listener, which moves the pager to the position the strip
        // reports.
        tabStrip.setOnPageChangeListener(new TabChangeListener(this));        
        tabStrip.setViewPager(viewPager);
        viewPager.setCurrentItem(0);

        backButton = findViewByName("back_btn");
        backButton.setOnClickListener(new ChangePwdBackClickListener(this));
        setupTabStrip();

    }
    
    private void setupViewPager() {
        // titles.length is 2 and there are only two pages, so both fragments stay alive when off
        // screen. The phone tab's countdown label and any typed input survive swiping between
        // tabs.
        viewPager.setOffscreenPageLimit(titles.length);
        // A fresh list each time, so the adapter never holds fragments from an earlier setup.
        fragments = new ArrayList<Fragment>();
        accountFragment = new AccountFragment();
        phoneFragment = new PhoneFragment();
        fragments.add(accountFragment);
        fragments.add(phoneFragment);
        // The child fragment manager is used because the pages are nested inside this fragment.
        pagerAdapter = new ChangePwdPagerAdapter(getChildFragmentManager(), fragments);
        viewPager.setAdapter(pagerAdapter);
        viewPager.setOnPageChangeListener(pageChangeListener);
    }
    
    private void setupTabStrip() {
        tabStrip.setShouldExpand(true);
        tabStrip.setDividerColor(Color.TRANSPARENT);
        // Sizes are converted from dp and sp to pixels and truncated by the int cast. At a density
        // of 2.0, the 1 dp underline becomes 2 px and the 4 dp indicator becomes 8 px.
        tabStrip.setUnderlineHeight((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, displayMetrics));
        tabStrip.setIndicatorHeight((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, displayMetrics));
        tabStrip.setUnderlinePaddingBottom((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, displayMetrics));
        // The two text sizes, 14 sp and 12 sp, also follow the system font scale because their
        // unit is sp.
        tabStrip.setTextSize((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14, displayMetrics));
        tabStrip.setTabTextSizeNormal((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12, displayMetrics));
        tabStrip.setTextColor(Color.parseColor("#979797"));
        tabStrip.setBackgroundColor(Color.parseColor("#ffffff"));
        tabStrip.setIndicatorColor(Color.parseColor("#FC5353"));
        tabStrip.setSelectedTextColor(Color.parseColor("#FC5353"));
        tabStrip.setTabBackground(0);
    }

    /**
     * Serves the two fixed pages from the list it was given. getPageTitle indexes titles with the
     * same position, so the list may not be longer than the titles array.
     */
    public final class ChangePwdPagerAdapter extends FragmentPagerAdapter{
        
        private FragmentManager fragmentManager;
        private ArrayList<Fragment> fragments;
        private ChangePwdPagerAdapter(FragmentManager fm) {
            super(fm);
        }
        public ChangePwdPagerAdapter(FragmentManager fm, ArrayList<Fragment> fragments) {
            super(fm);
            this.fragments = fragments;
        }        
        @Override
        public CharSequence getPageTitle(int position) {
            return titles[position];
        }        
        @Override
        public int getCount() {
            return fragments.size();
        }
        
        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }        
    }
    
    /**
     * First tab: the new password entered twice, plus the old password only when no stored
     * password is usable.
     */
    @SuppressLint("ValidFragment") public class AccountFragment extends Fragment{       
        
        EditText oldPasswordInput;
        EditText newPasswordInput;
        EditText newPasswordAgainInput;
        private String text;
        private Activity activity;
        private View view;
        @Override
        public void onAttach(Activity activity) {
            this.activity = activity;
            super.onAttach(activity);
        }
        
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            // Layout and view ids are resolved by name against the activity that onAttach saved,
            // which has already run at this point.
            view = inflater.inflate(DeviceInfoUtil.getLayoutId(activity, "snail_changepwd_account_frame"), container, false);
            ((TextView)view.findViewById(DeviceInfoUtil.getResId(activity, "account_textview", "id"))).setText((new SharedReader()).getLoginName());
            oldPasswordInput = (EditText)view.findViewById(DeviceInfoUtil.getResId(activity, "snail_user_center_pwd_input_old", "id"));
            newPasswordInput = (EditText)view.findViewById(DeviceInfoUtil.getResId(activity, "snail_user_center_pwd_input_new", "id"));
            newPasswordAgainInput = (EditText)view.findViewById(DeviceInfoUtil.getResId(activity, "snail_user_center_pwd_input_new_again", "id"));
            
            SharedReader sharedReader = new SharedReader();
            String pwd = sharedReader.getPassword();
            // Needs both the first-registration flag and a non-empty stored password; if either is
            // missing, the user must type the old password. The result goes to the outer class,
            // where the submit listener reads it.
            hasOldPassword = sharedReader.isFirstRegResult() && !TextUtils.isEmpty(pwd);
            if (hasOldPassword) {
                oldPasswordInput.setVisibility(View.GONE);
            } else {
                oldPasswordInput.setVisibility(View.VISIBLE);
            }
            Button submitButton = (Button)view.findViewById(DeviceInfoUtil.getResId(activity, "snail_submit", "id"));
            submitButton.setOnClickListener(new ChangePwdClickListener(this));
            return view;
        }    
        
        /**
         * Repeats the lookups of onCreateView on the already inflated view, so it only works after
         * onCreateView has set view.
         */
        private void initViews() {
            ((TextView) view.findViewById(DeviceInfoUtil.getResId(activity, "account_textview", "id"))).setText((new SharedReader()).getLoginName());
            oldPasswordInput = (EditText) view.findViewById(DeviceInfoUtil.getResId(activity, "snail_user_center_pwd_input_old", "id"));
            newPasswordInput = (EditText) view.findViewById(DeviceInfoUtil.getResId(activity, "snail_user_center_pwd_input_new", "id"));
            newPasswordAgainInput = (EditText) view.findViewById(DeviceInfoUtil.getResId(activity, "snail_user_center_pwd_input_new_again", "id"));

            SharedReader sharedReader = new SharedReader();
            String pwd = sharedReader.getPassword();
            hasOldPassword = sharedReader.isFirstRegResult() && !TextUtils.isEmpty(pwd);
            if (hasOldPassword) {
                oldPasswordInput.setVisibility(View.GONE);
            } else {
                oldPasswordInput.setVisibility(View.VISIBLE);
            }
            Button submitButton = (Button) view.findViewById(DeviceInfoUtil.getResId(activity, "snail_submit", "id"));
            submitButton.setOnClickListener(new ChangePwdClickListener(this));
        }

        // Gives the listener classes below access to the enclosing fragment.
        SnailFragmentChangePwd getOwner() {
            return SnailFragmentChangePwd.this;
        }

        /**
         * Validates the new-password fields and sends the change request, hashing typed passwords
         * with Md5Util and upper-casing the result.
         */
        final class ChangePwdClickListener implements View.OnClickListener
        {
            private SnailFragmentChangePwd.AccountFragment fragment;

            ChangePwdClickListener(SnailFragmentChangePwd.AccountFragment fragment)
            {
                this.fragment = fragment;
            }

            @Override
            public final void onClick(View view)
            {
                String newPassword = this.fragment.newPasswordInput.getText().toString();
                String newPasswordAgain = this.fragment.newPasswordAgainInput.getText().toString();
                // Checks run in order, format and then match. The first failure shows its toast
                // and stops, and nothing is sent.
                if (!SnailFragmentChangePwd.isValidPassword(newPassword))
                {
                    DeviceInfoUtil.showToast(this.fragment.getString(DeviceInfoUtil.getResId(this.fragment.getOwner().mainActivity, "snail_pass_format", "string")));
                }
                else if (!newPassword.equals(newPasswordAgain))
                {
                    DeviceInfoUtil.showToast(this.fragment.getString(DeviceInfoUtil.getResId(this.fragment.getOwner().mainActivity, "snail_input_repassword_different", "string")));
                }
                else if (this.fragment.getOwner().hasOldPassword)
                {
                    // Indeterminate and not cancelable by the user, so it stays up until
                    // dismissProgress runs from a result callback.
                    this.fragment.getOwner().progressDialog = ProgressDialog.show(this.fragment.getOwner().mainActivity, "", "正在修改密码...", true, false);
                    SharedReader sharedReader = new SharedReader();
                    // The outer fragment is passed as the LoginCallbackListener, so the outcome
                    // arrives through its forwardTo or end.
                    new ChangePasswordHandler().changePassword(sharedReader.getPassword(), Md5Util.encrypt(newPassword).toUpperCase(), this.fragment.getOwner());
                    // Kept as plain text for forwardTo, which hashes it before saving.
                    this.fragment.getOwner().newPassword = newPassword;
                }
                else
                {
                    String oldPassword = this.fragment.oldPasswordInput.getText().toString();
                    // Plain-text comparison: an old password equal to the new one is refused
                    // before any request is made.
                    if (oldPassword.equals(newPassword))
                    {
                        DeviceInfoUtil.showToast(this.fragment.getString(DeviceInfoUtil.getResId(this.fragment.getOwner().mainActivity, "snail_input_repassword_same", "string")));
                    }
                    else
                    {
                        this.fragment.getOwner().progressDialog = ProgressDialog.show(this.fragment.getOwner().mainActivity, "", "正在修改密码...", true, false);
                        // Both passwords were typed on this path, so both are hashed and
                        // upper-cased the same way.
                        new ChangePasswordHandler().changePassword(Md5Util.encrypt(oldPassword).toUpperCase(), Md5Util.encrypt(newPassword).toUpperCase(), this.fragment.getOwner());
                        this.fragment.getOwner().newPassword = newPassword;
                    }
                }
            }
        }
    }
    
    /**
     * Second tab: request a verification code for the logged-in account, then set a new password
     * using that code.
     */
    @SuppressLint("ValidFragment") 
    public class PhoneFragment extends Fragment{
        
        EditText checkCodeInput;
        EditText passwordInput;
        EditText passwordAgainInput;
        TextView accountText;
        TextView timerText;
        Button getCodeButton;
        /**
         * Filled with the seconds left; for 130 the %s becomes 130.
         */
        String timerFormat = "%s秒后再获取";
        private String text;
        private Activity activity;
        private Button okButton;
        private View view;
        
        @Override
        public void onAttach(Activity activity) {
            this.activity = activity;
            super.onAttach(activity);
        }
        
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            view = inflater.inflate(DeviceInfoUtil.getLayoutId(activity, "snail_changepwd_phone_frame"), container, false);            
            accountText = (TextView)view.findViewById(DeviceInfoUtil.getResId(activity, "snail_resetpwd_account", "id"));
            // The stored login name is shown here, and both click listeners read the account back
            // from this TextView, not from storage.
            accountText.setText((new SharedReader()).getLoginName());                
            checkCodeInput = (EditText)view.findViewById(DeviceInfoUtil.getResId(activity, "snail_resetpwd_checkcode", "id"));
            passwordInput = (EditText)view.findViewById(DeviceInfoUtil.getResId(activity, "snail_resetpwd_pwd", "id"));
            passwordAgainInput = (EditText)view.findViewById(DeviceInfoUtil.getResId(activity, "snail_resetpwd_pwdagain", "id"));
            getCodeButton = (Button)view.findViewById(DeviceInfoUtil.getResId(activity, "snail_resetpwd_getcode", "id"));
            timerText = (TextView)view.findViewById(DeviceInfoUtil.getResId(activity, "snail_resetpwd_getcode_timer", "id"));
            getCodeButton.setOnClickListener(new PhoneCodeClickListener(this));
            // Resumes a countdown started earlier, possibly by a previous instance of this screen.
            // The request button stays hidden and the label shows the seconds left.
            if (timerTask.sTimeLeft > 0 && timerTask.isRun) {
                getCodeButton.setVisibility(View.GONE);
                timerText.setVisibility(View.VISIBLE);
                timerText.setText(String.format(timerFormat, timerTask.sTimeLeft));
            }
            okButton = (Button)view.findViewById(DeviceInfoUtil.getResId(activity, "snail_resetpwd_ok", "id"));
            okButton.setOnClickListener(new ResetPwdClickListener(this));            
            
            return view;
        }
        
        /**
         * Same lookups as onCreateView; needs view to be set first.
         */
        private void initViews() {
            accountText = (TextView) view.findViewById(DeviceInfoUtil.getResId(activity, "snail_resetpwd_account", "id"));
            accountText.setText((new SharedReader()).getLoginName());
            checkCodeInput = (EditText) view.findViewById(DeviceInfoUtil.getResId(activity, "snail_resetpwd_checkcode", "id"));
            passwordInput = (EditText) view.findViewById(DeviceInfoUtil.getResId(activity, "snail_resetpwd_pwd", "id"));
            passwordAgainInput = (EditText) view.findViewById(DeviceInfoUtil.getResId(activity, "snail_resetpwd_pwdagain", "id"));
            getCodeButton = (Button) view.findViewById(DeviceInfoUtil.getResId(activity, "snail_resetpwd_getcode", "id"));
            timerText = (TextView) view.findViewById(DeviceInfoUtil.getResId(activity, "snail_resetpwd_getcode_timer", "id"));
            getCodeButton.setOnClickListener(new PhoneCodeClickListener(this));
            if (timerTask.sTimeLeft > 0 && timerTask.isRun) {
                getCodeButton.setVisibility(View.GONE);
                timerText.setVisibility(View.VISIBLE);
                timerText.setText(String.format(timerFormat, timerTask.sTimeLeft));
            }
            okButton = (Button) view.findViewById(DeviceInfoUtil.getResId(activity, "snail_resetpwd_ok", "id"));
            okButton.setOnClickListener(new ResetPwdClickListener(this));

        }
        
        /**
         * timerText is null until this page's view exists, so countdown callbacks that arrive
         * earlier do nothing. getCodeButton is assigned in the same place, so it is set whenever
         * timerText is.
         */
        public final void restoreGetCodeButton() {
            if (timerText != null) {
                getCodeButton.setVisibility(View.VISIBLE);
                timerText.setVisibility(View.GONE);
            }           
        }
        
        /**
         * Called on each timer tick through notifyUIRefresh; ignored before the view is created.
         */
        public final void updateTimerText(int timeLeft) {
            if (timerText != null) {
                timerText.setText(String.format(timerFormat, timeLeft));
            }
        }

        // Gives the listener classes below access to the enclosing fragment.
        SnailFragmentChangePwd getOwner() {
            return SnailFragmentChangePwd.this;
        }

        /**
         * Requests a verification code and starts the 130-second countdown at once, before the
         * server answers.
         */
        final class PhoneCodeClickListener implements View.OnClickListener
        {
            final SnailFragmentChangePwd.PhoneFragment fragment;

            PhoneCodeClickListener(SnailFragmentChangePwd.PhoneFragment fragment)
            {
                this.fragment = fragment;
            }

            @Override
            public final void onClick(View view)
            {
                String account = this.fragment.accountText.getText().toString();
                if (TextUtils.isEmpty(account))
                {
                    DeviceInfoUtil.showToast("账号不能为空！");
                }
                else
                {
                    // The button is replaced by the countdown label first, so it can't be pressed
                    // again while the request is in flight.
                    this.fragment.getCodeButton.setVisibility(View.GONE);
                    this.fragment.timerText.setText(String.format(this.fragment.timerFormat, new Object[] { Integer.valueOf(130) }));
                    this.fragment.timerText.setVisibility(View.VISIBLE);
                    // isRun is set before the timer starts, so a page rebuilt during the countdown
                    // sees it as running.
                    SnailFragmentChangePwd.timerTask.isRun = true;
                    SnailFragmentChangePwd.timerTask.startTimer(130);
                    new ChangePwdBase().checkMobileBinding(account, new ResetPwdListener()
                    {
                        @Override
                        public final void result(int code)
                        {
                            // Any non-zero code brings the button back and clears the shared timer
                            // state, so a rebuilt page will not resume the label.
                            if (code != 0)
                            {
                                fragment.restoreGetCodeButton();
                                SnailFragmentChangePwd.timerTask.isRun = false;
                                SnailFragmentChangePwd.timerTask.sTimeLeft = 0;
                            }
                        }
                    });
                }
            }
        }

        /**
         * Validates the reset form and submits the account, code and new password; each check
         * shows its own toast and stops at the first failure.
         */
        final class ResetPwdClickListener implements View.OnClickListener
        {
            final SnailFragmentChangePwd.PhoneFragment fragment;

            ResetPwdClickListener(SnailFragmentChangePwd.PhoneFragment fragment)
            {
                this.fragment = fragment;
            }

            @Override
            public final void onClick(View view)
            {
                String account = this.fragment.accountText.getText().toString();
                // Checks run in this order: account, code, password, repeated password, equality,
                // then format. So a mismatched pair is reported before a badly formed password.
                if (TextUtils.isEmpty(account))
                {
                    DeviceInfoUtil.showToast("账号不能为空！");
                }
                else
                {
                    String checkCode = this.fragment.checkCodeInput.getText().toString();
                    if (TextUtils.isEmpty(checkCode))
                    {
                        DeviceInfoUtil.showToast("验证码不能为空！");
                    }
                    else
                    {
                        String password = this.fragment.passwordInput.getText().toString();
                        if (TextUtils.isEmpty(password))
                        {
                            DeviceInfoUtil.showToast("用户名密码不能为空");
                        }
                        else
                        {
                            String passwordAgain = this.fragment.passwordAgainInput.getText().toString();
                            if (TextUtils.isEmpty(passwordAgain))
                            {
                                DeviceInfoUtil.showToast("用户名密码不能为空");
                            }
                            else if (password.equals(passwordAgain))
                            {
                                if (!SnailFragmentChangePwd.isValidPassword(password))
                                {
                                    DeviceInfoUtil.showToast(this.fragment.getString(DeviceInfoUtil.getResId(this.fragment.getOwner().mainActivity, "snail_pass_format", "string")));
                                }
                                else
                                {
                                    this.fragment.getOwner().progressDialog = ProgressDialog.show(this.fragment.getOwner().mainActivity, "", "正在修改密码...", true, false);
                                    // The new password is passed as typed; no hashing happens on
                                    // this path before the request.
                                    new ResetPasswordHandler().resetPassword(account, checkCode, password, new ResetPwdListener()
                                    {
                                        @Override
                                        public final void result(int code)
                                        {
                                            // The spinner goes away for every code, but only code
                                            // 0 does anything more, so a failed reset leaves the
                                            // form as it was.
                                            fragment.getOwner().dismissProgress();
                                            SdkLog.debug("TAG", "resetpwd code is " + code);
                                            if (code == 0)
                                            {
                                                DeviceInfoUtil.showToast("密码重置成功");
                                                // Marks the countdown as not running, so a later
                                                // visit shows the request button instead of resuming
                                                // the label.
                                                SnailFragmentChangePwd.timerTask.isRun = false;
                                                // Read from the field again so that forwardTo saves
                                                // the hash of the password that was just reset.
                                                fragment.getOwner().newPassword = fragment.passwordInput.getText().toString();
                                                // forwardTo then saves that hash, clears the
                                                // first-registration flag and closes the screen.
                                                fragment.getOwner().forwardTo();
                                            }
                                        }
                                    });
                                }
                            }
                            else
                                DeviceInfoUtil.showToast("两次密码不一致");
                        }
                    }
                }
            }
        }
    }
    
    /**
     * Does nothing when no dialog has been shown yet; every result path calls it.
     */
    final void dismissProgress() {
        if (progressDialog != null) {
            progressDialog.hide();            
        }        
    }
    
    @Override
    public void forwardTo() {
        dismissProgress();
        SharedWriter sharedWriter = new SharedWriter();
        sharedWriter.setPassword(Md5Util.encrypt(newPassword));
        sharedWriter.setFirstRegResult(false);
        mainActivity.onBackPressed();
    }

    @Override
    public void end(int result, int extra) {
        dismissProgress();
    }

    @Override
    public void notifyUIRefresh(int endTime, String packageOfName) {
        phoneFragment.updateTimerText(endTime);
    }
    
    @Override
    public void notifyCountFinish(String packageOfName) {
        phoneFragment.restoreGetCodeButton();
    }
    
    /**
     * Accepts 8 to 16 characters with at least one digit and one ASCII letter, and allows any
     * other characters. "abc12345" passes and "abcdefgh" fails for lack of a digit. "a1" and any
     * 17-character string fail on length before the regex runs.
     */
    static boolean isValidPassword(String password) {
        if (TextUtils.isEmpty(password) || password.length() < 8 || password.length() > 16  ) return false;
        // Two lookaheads each scan the whole string, one for a digit and one for a letter; the
        // final .* then matches everything.
        String regex = "^(?=.*[0-9].*)(?=.*[a-zA-Z].*).*$";
        return password.matches(regex);
    }

    /**
     * Static, so it reaches the pager through the owner passed in, not through an implicit outer
     * instance.
     */
    static final class TabChangeListener implements ViewPager.OnPageChangeListener {
        private SnailFragmentChangePwd owner;

        TabChangeListener(SnailFragmentChangePwd owner) {
            this.owner = owner;
        }

        @Override
        public final void onPageSelected(int position) {
            owner.viewPager.setCurrentItem(position);
        }

        @Override
        public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public final void onPageScrollStateChanged(int state) {
        }
    }

    /**
     * Closes the screen by calling the hosting activity's onBackPressed, the same exit used after
     * a successful change.
     */
    static final class ChangePwdBackClickListener implements View.OnClickListener
    {
        private SnailFragmentChangePwd owner;

        ChangePwdBackClickListener(SnailFragmentChangePwd owner)
        {
            this.owner = owner;
        }

        @Override
        public final void onClick(View view)
        {
            this.owner.mainActivity.onBackPressed();
        }
    }
}
