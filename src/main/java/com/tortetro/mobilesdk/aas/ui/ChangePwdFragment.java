/*
 * Password-change screen with two tabs that switchTab rebuilds on demand: tab 0 changes the
 * password from the old one, tab 1 resets it with an SMS verification code. onActivityCreated
 * backs out unless a user is logged in; otherwise initialize wires the shared AccountManager,
 * registers this fragment as its login callback and as the listener of a static countdown timer,
 * and opens tab 0. Click handlers in the numbered companion classes read the fields switchTab
 * sets, call AccountManager, and finish through dismissProgress and forwardTo, which stores the
 * new password and leaves the screen.
 */
package com.tortetro.mobilesdk.aas.ui;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.tortetro.sdkcore.aas.logic.AccountManager;
import com.tortetro.sdkcore.aas.logic.LoginCallbackListener;
import com.tortetro.sdkcore.aas.logic.SdkServerUtil;
import com.tortetro.sdkcore.util.Crypto;
import com.tortetro.sdkcore.util.Logger;
import com.tortetro.sdkcore.util.SdkUtils;
import com.tortetro.sdkcore.util.TimerCountTask;

/**
 * 修改密码
 */
public class ChangePwdFragment extends SnailFragment implements LoginCallbackListener,
		TimerCountTask.OnTimerTaskListener {
	/**
	 * Tab currently shown: -1 before the first switch, then 0 or 1; forwardTo, resetGetCodeButton
	 * and notifyUIRefresh all branch on it.
	 */
	private byte tabIndex;
	private TextView tabText1, tabText2;
	private FrameLayout contentLayout;
	private View backButton;
	private byte reservedByte1, reservedByte2;
	/**
	 * True when an account exists and its stored password is non-empty; the old-password field is
	 * then hidden and the stored value is sent as the old password.
	 */
	private boolean hasPassword;
	private Button submitButton;

	/**
	 * Package-private so the click and result handler classes can read and set these directly.
	 */
	AccountManager loginManager;
	ProgressDialog progressDialog;

	/**
	 * Set only when tab 1 is built; they keep pointing at that frame's views after switching back
	 * to tab 0, which is why the timer callbacks also check tabIndex.
	 */
	EditText checkCodeInput, newPwdInput, confirmPwdInput;
	TextView accountView, timerView;
	String timerFormat = "%s秒后再获取";
	Button getCodeButton;

	/**
	 * Static so a running countdown survives the fragment being recreated; tab 1 restores its
	 * display from sTimeLeft and isRun.
	 */
	static TimerCountTask countTimer;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		Logger.d("TAG", "ChangePwdFragment onCreateView");
		View fragmentContainer = inflater.inflate(getLayoutId("snail_changepwd_layout"), container, false);
		return fragmentContainer;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		Logger.d("TAG", "ChangePwdFragment onActivityCreated");
		// Leaves the screen before any view is wired when no user is logged in.
		if(!isLoggedIn()) {
			fragmentHost.onBackPressed();
			return;
		}
		// -1 matches no tab, so the switchTab(0) call in initialize passes its inequality check
		// and builds the first frame.
		tabIndex = -1;
        initialize();
	}

	private void initialize() {
		loginManager = AccountManager.getInstance();
		loginManager.setActivity(getActivity());
		loginManager.setLoginCallback(this);
		if(countTimer == null){
			countTimer   = new TimerCountTask(); 
		}
		// Rebinds the listener every time, since the timer may have been created by an earlier
		// instance of this fragment.
		countTimer.setListener(this);
		
		contentLayout = (FrameLayout) findViewByName("changepwd_content");

		tabText1 = (TextView) findViewByName("changepwd_text_1");
		tabText2 = (TextView) findViewByName("changepwd_text_2");

		findViewByName("b1_message_layout").setOnClickListener(new ChangePwdFragment$1(this));
		findViewByName("b2_message_layout").setOnClickListener(new ChangePwdFragment$2(this));
		
		backButton = findViewByName("back_btn");
		backButton.setOnClickListener(new ChangePwdFragment$3(this));

		switchTab((byte) 0);
	}

	/**
     * 根据tabIndex的改变，做出相应的对事件处理
     * @param toTabIndex
     */
    final void switchTab(byte toTabIndex) {
		// A tap on the current tab returns here without rebuilding, so typed input is kept.
		if (tabIndex != toTabIndex) {
			tabIndex = toTabIndex;
			tabText2.setTextColor(Color.BLACK);
			tabText1.setTextColor(Color.BLACK);

			// The previous tab's frame is found by its tag 10 and removed so only one frame sits
			// in contentLayout; the new frame gets the same tag below.
			View contentFrame = contentLayout.findViewWithTag(Integer
					.valueOf(10));
			if (contentFrame != null)
				contentLayout.removeView(contentFrame);

			switch (tabIndex) {
			case 0:
				tabText1.setBackgroundResource(getDrawableId("snail_changepwd_bg"));
				tabText2.setBackgroundColor(Color.TRANSPARENT);
				break;
			case 1:
				tabText1.setBackgroundColor(Color.TRANSPARENT);
				tabText2.setBackgroundResource(getDrawableId("snail_changepwd_bg"));
				break;
			// Any other index is styled like tab 0, but the second switch then builds no frame.
			default:
				tabText1.setBackgroundResource(getDrawableId("snail_changepwd_bg"));
				tabText2.setBackgroundColor(Color.TRANSPARENT);
				break;
			}

			LayoutInflater inflater = (LayoutInflater) getActivity()
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			switch (tabIndex) {
			case 0:
			{
				applyTitleColor(tabText1);
				contentFrame = inflater.inflate(
						getLayoutId("changepwd_account_frame"), null);
				contentFrame.setTag(Integer.valueOf(10));
				contentLayout.addView(contentFrame);
				
				//显示账号名称
				TextView current = (TextView)findViewByName("account_textview");
				SdkServerUtil.setAccount(current);
				
				//取得当前密码
				final EditText oldPwdView = (EditText) findViewByName("snail_user_center_pwd_input_old");  
                final EditText newPwdView = (EditText) findViewByName("snail_user_center_pwd_input_new"); 
				final EditText newAgainView = (EditText) findViewByName("snail_user_center_pwd_input_new_again");
                String password = loginManager.getPassword();
                // Example: account present with a stored password hides the old-password field; no
                // account, or an empty stored password, makes the user type the old one.
                hasPassword = !loginManager.hasAccount() ? false : !TextUtils.isEmpty(password);
				if(hasPassword) {
					oldPwdView.setVisibility(View.GONE);
				} else {
                    oldPwdView.setVisibility(View.VISIBLE);
                }

                Button commitBtn = (Button)findViewByName("snail_submit");
                commitBtn.setOnClickListener(new View.OnClickListener(){
        			@Override
        			public final void onClick(View view) {
        			    boolean isPassedCheck = true;
        				String newPwd = newPwdView.getText().toString();
        				String newPwd_again = newAgainView.getText().toString();
        				
        				// The format check runs before the repeat comparison, so each tap shows at
        				// most one toast.
        				if (!isValidPassword(newPwd)) {  
        		            isPassedCheck = false;  
        		            SdkUtils.showToast(getStringByName("snail_pass_format"));
        		        } else if (!newPwd.equals(newPwd_again)) {
        		            isPassedCheck = false;  
        		            SdkUtils.showToast(getStringByName("snail_input_repassword_different"));  
        		        }
        				
        				if(isPassedCheck){
        					if(hasPassword){
    	    					progressDialog = ProgressDialog
    								.show(getActivity(), "", "正在修改密码...", true, false);
    	    					// The stored password is passed as it is for the old value while
    	    					// the new one is encrypted and upper-cased; no per-call listener
    	    					// is given, this fragment having been registered with
    	    					// setLoginCallback in initialize.
    	    					loginManager.changePassword(loginManager.getPassword(), 
    	    							Crypto.encrypt(newPwd).toUpperCase());
        					}else{
    	    					String oldPwd = oldPwdView.getText().toString();
    	    					
    	    					// An old password equal to the new one is rejected before
    	    					// changePassword is called.
    	    					if (oldPwd.equals(newPwd)) {
    	    						SdkUtils.showToast(getString(SdkUtils.getResId(
    	    								getActivity(), "snail_input_repassword_same", "string")));
    	    					} else {
    	    						//2.用户在旧密码中填入了密码
	    	    					progressDialog = ProgressDialog
	    									.show(getActivity(), "", "正在修改密码...", true, false);
	    	    					// Both typed values are encrypted and upper-cased, the same
	    	    					// form used for the new value in the stored-password branch.
	    	    					loginManager.changePassword(
	    	    							Crypto.encrypt(oldPwd).toUpperCase(), Crypto.encrypt(newPwd).toUpperCase());
    	    					}
    	    				}
        				}
        			}
        		});
				break;
			}
			case 1:
				applyTitleColor(tabText2);
				contentFrame = inflater.inflate(
						getLayoutId("changepwd_phone_frame"), null);
				contentFrame.setTag(Integer.valueOf(10));
				contentLayout.addView(contentFrame);

				accountView = (TextView)findViewByName("snail_resetpwd_account");
				SdkServerUtil.setAccount(accountView);
				
				checkCodeInput = (EditText)findViewByName("snail_resetpwd_checkcode");
				newPwdInput = (EditText)findViewByName("snail_resetpwd_pwd");
				confirmPwdInput = (EditText)findViewByName("snail_resetpwd_pwdagain");
				
				getCodeButton = (Button)findViewByName("snail_resetpwd_getcode");
				timerView = (TextView)findViewByName("snail_resetpwd_getcode_timer");
				getCodeButton.setOnClickListener(new ChangePwdFragment$5(this));
				
				// Restores a countdown still running from an earlier visit, e.g. 40 seconds left
				// shows the timer label with 40 instead of the get-code button.
				if(countTimer.sTimeLeft > 0 && countTimer.isRun) {
					getCodeButton.setVisibility(View.GONE);
					timerView.setVisibility(View.VISIBLE);
					timerView.setText(String.format(timerFormat, countTimer.sTimeLeft));
				}
				
				submitButton = (Button)findViewByName("snail_resetpwd_ok");
				submitButton.setOnClickListener(new ChangePwdFragment$6(this));
				
				break;

			default:
				break;
			}
		}
	}
	
    /**
     * Applies the selected-tab background to tab 0 or 1, styling any other index like tab 0, the
     * same choice switchTab makes inline.
     */
    private void updateTabBackground(byte tabIdx) {
        switch (tabIdx) {
        case 0:
            tabText1.setBackgroundResource(getDrawableId("snail_changepwd_bg"));
            tabText2.setBackgroundColor(Color.TRANSPARENT);
            break;
        case 1:
            tabText1.setBackgroundColor(Color.TRANSPARENT);
            tabText2.setBackgroundResource(getDrawableId("snail_changepwd_bg"));
            break;
        default:
            tabText1.setBackgroundResource(getDrawableId("snail_changepwd_bg"));
            tabText2.setBackgroundColor(Color.TRANSPARENT);
            break;
        }
    }

    /**
     * Resets both tab labels to black and removes the frame tagged 10, the same first steps
     * switchTab takes.
     */
    private void resetTabColors() {
        tabText2.setTextColor(Color.BLACK);
        tabText1.setTextColor(Color.BLACK);
        View contentFrame = contentLayout.findViewWithTag(Integer.valueOf(10));
        if (contentFrame != null) {
            contentLayout.removeView(contentFrame);
        }
    }


	// 以下为 登录接口回调
	@Override
	public void end(int type) {
		// Both end callbacks only close the progress dialog; neither tells the user the outcome.
		dismissProgress();
	}

	@Override
	public void end(int type,int code) {
		dismissProgress();
	}

	/**
	 * Does nothing until a submit has created a dialog; hide leaves the dialog object in place for
	 * the next submit to replace.
	 */
	final void dismissProgress() {
		if(progressDialog != null)
			progressDialog.hide();
	}

	@Override
	public void forwardTo() {
		// Reached on success, directly from ChangePwdFragment$6$1 and through the
		// LoginCallbackListener interface; it re-reads the new password from the current tab's
		// input, stores it encrypted without upper-casing, turns off remember-password and leaves
		// the screen.
		dismissProgress();
		if(tabIndex == 0) {
			EditText newPwdView = (EditText) findViewByName("snail_user_center_pwd_input_new");
			String password = newPwdView.getText().toString();
			loginManager.setPassword(Crypto.encrypt(password));
			loginManager.setRememberPassword(false);
		} else if(tabIndex == 1) {
			EditText newPwdView = (EditText) findViewByName("snail_resetpwd_pwd");
			String password = newPwdView.getText().toString();
			loginManager.setPassword(Crypto.encrypt(password));
			loginManager.setRememberPassword(false);
		}
		
		fragmentHost.onBackPressed();
	}
	
	final void resetGetCodeButton(){
		// Acts only while tab 1 is showing with its views bound; otherwise the right state is
		// restored from countTimer when tab 1 is next built.
		if(tabIndex == 1 && timerView != null){
			getCodeButton.setVisibility(View.VISIBLE);
			timerView.setVisibility(View.GONE);
		}
	}

	@Override
	public void notifyUIRefresh(int msg) {
		// msg is the seconds left, e.g. 25 puts 25 into timerFormat for the label.
		if(tabIndex == 1 && timerView != null){
			timerView.setText(String.format(timerFormat, msg));
		}
	}

	@Override
	public void notifyCountFinish() {
		resetGetCodeButton();
	}

	private void applyTitleColor(TextView tv) {
		tv.setTextColor(getColorId("title_background"));
	}

	/**
	 * Accepts 8 to 16 characters containing at least one digit and one ASCII letter; e.g. abc12345
	 * passes, abcdefgh fails for lack of a digit, and a1 fails on length. Null or empty input
	 * returns false.
	 */
	static boolean isValidPassword(String password) { 
       boolean isValid = false;
       
       if (!TextUtils.isEmpty(password) && password.length() >= 8  && password.length() <= 16 ){
    	   // The lookaheads only require a digit and a letter somewhere, and the trailing .* then
    	   // allows any other characters, including symbols and spaces.
    	   String expression = "^(?=.*[0-9].*)(?=.*[a-zA-Z].*).*$";
           
           CharSequence inputStr = password;
        	Pattern pattern = Pattern.compile(expression);
        	Matcher matcher = pattern.matcher(inputStr);
        	if(matcher.matches())
        	    isValid = true;
       } 
       return isValid; 
	}
}
