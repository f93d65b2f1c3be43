/*
 * Shows the SDK login screen and handles what the user does on it. When the views are built, bill
 * accounts with a non-empty name and password from BillAccountStore are copied into
 * AccountManager. A dropdown lists the saved accounts, and each row can fill the account field or
 * delete that account. Login goes through SnailAgreeLoginHelper with this fragment as the
 * listener, and result() then logs timing, clears the session and moves to the next page.
 * AccountAdapter and the fragment share accountPopup, moreAccountButton and accountListView, so
 * the popup must be built by showAccountList before any adapter row is deleted.
 */
package com.tortetro.mobilesdk.aas.ui;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.TextView;

import com.cyrorel.data.BillAccount;
import com.cyrorel.data.BillAccountList;
import com.cyrorel.data.BillAccountStore;
import com.tortetro.mobilesdk.entry.SnailLoginListener;
import com.tortetro.sdkcore.aas.logic.AccountManager;
import com.tortetro.sdkcore.aas.logic.SnailLog;
import com.tortetro.sdkcore.aas.model.SessionData;
import com.tortetro.sdkcore.model.SdkAccount;
import com.tortetro.sdkcore.util.Crypto;
import com.tortetro.sdkcore.util.InputState;
import com.tortetro.sdkcore.util.Logger;
import com.tortetro.sdkcore.util.Prefs;
import com.tortetro.sdkcore.util.SdkUtils;

import java.util.ArrayList;
import java.util.List;

public class SnailLoginFragment extends SnailFragment implements SnailLoginListener{
    /**
     * Lists the saved SdkAccount entries in the dropdown, and reaches back into the fragment to
     * resize, close or hide its controls when rows are deleted.
     */
    final class AccountAdapter extends BaseAdapter {
        private SnailLoginFragment fragment;

        final class ViewHolder {
            private AccountAdapter adapter;
            ImageView deleteButton;
            TextView accountText;
        }

        /**
         * A snapshot taken when the adapter is created; removeItem re-reads it from AccountManager
         * after each delete, so the count stays in step with storage.
         */
        private List<SdkAccount> accounts = AccountManager.getInstance()
                .getSdkAccounts();

        public AccountAdapter() {
            fragment = SnailLoginFragment.this;
        }

        @Override
        public int getCount() {
            return accounts.size();
        }

        @Override
        public Object getItem(int position) {
            return getAccount(position);
        }

        public SdkAccount getAccount(int pos) {
            return accounts.get(pos);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Deletes by account name in AccountManager, not by list index, then reloads the list.
         * When the list shrinks from 5 to 4, the height is recomputed: calcListHeight(4) gives
         * WRAP_CONTENT, where 5 gave a fixed four-row height. When the last account goes, the
         * popup closes and the dropdown arrow is hidden. notifyDataSetChanged comes last so the
         * ListView redraws from the reloaded list.
         */
        public void removeItem(int pos) {
            int size = getCount();
            SdkAccount account = getAccount(pos);
            AccountManager.getInstance().removeAccount(account.accountName);
            accounts = AccountManager.getInstance().getSdkAccounts();

            if (size == 5) {
                fragment.updateListHeight(getCount());
            }

            if (accounts.size() == 0) {
                fragment.accountPopup.dismiss();
                fragment.moreAccountButton.setVisibility(View.GONE);
            }
            notifyDataSetChanged();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            ViewHolder holder = null;
            // Standard holder pattern: the child views are looked up once per inflated row and
            // then reused from the tag when the row is recycled.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(fragment.activity)
                        .inflate(fragment.getLayoutResId("snail_account_list_item"), null);
                holder.deleteButton = (ImageView) fragment.findChildView(convertView,
                        "snail_account_list_delete");
                holder.accountText = (TextView) fragment.findChildView(convertView,
                        "snail_account_list_text");
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // The position is stored on the delete button every time the row is bound, because
            // recycled rows move. The click handler reads the tag at click time, not a captured
            // position.
            holder.deleteButton.setTag(position);
            final AccountAdapter adapter = this;
            holder.deleteButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    int pos = (Integer) v.getTag();
                    adapter.fragment.accountAdapter.removeItem(pos);
                }
            });
            holder.accountText.setText(getAccount(position).accountName);

            return convertView;
        }
    }

    private static final String TAG = "SnailLoginFragment";

    EditText        accountInput;

    EditText        passwordInput;

    private Button  loginButton;

    private Button  registerButton;

    private Button  forgetPwdButton;

    private View    backButton;

    PopupWindow     accountPopup;

    private ImageView       moreAccountButton;
    private TextView        appStoreText;

    private ListView        accountListView;
    private AccountAdapter  accountAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(getLayoutResId("snail_login_layout"), container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initViews();
    }

    private void openRegister() {
        activity.showFragment(SnailRegisterFragment.class);
    }
    
    /**
     * Must run after the layout is inflated, which is why onActivityCreated calls it; every view
     * lookup below depends on the inflated layout.
     */
    private void initViews() {
        ImageView specialBg = (ImageView) findViewByName("special_bg");
        if (specialBg != null) {
        	specialBg.setImageResource(getDrawableResId("snail_special_bg"));
        }

        // On Obox the layout gets a tip text and a black root background; both views are optional,
        // so each is null-checked.
        if (SdkUtils.isObox()) {
            TextView oboxTips = (TextView) findViewByName("obox_tips");
            if (oboxTips != null) {
                oboxTips.setText(getStringResId("snail_freestore_forobox"));
            }
            View v = (View) findViewByName("snail_basic_root_view");
            if (v != null) {
            	v.setBackgroundColor(Color.BLACK);
            }
        }

        backButton = findViewByName("back_btn");
        appStoreText = (TextView) findViewByName("app_store_text");
        moreAccountButton = (ImageView) findViewByName("show_more_account");

        // Accounts saved earlier in AccountManager, read before any bill accounts are merged in.
        List<SdkAccount> sdkList = AccountManager.getInstance().getSdkAccounts();
        // copy bill account datas
        BillAccountStore.init(activity);
        BillAccountList billAccountList = BillAccountStore.getBillAccountList();
        // Bill accounts are merged only when the store returns a non-empty list; entries with an
        // empty name or password are skipped.
        if (null != billAccountList && billAccountList.length() > 0) {
            Logger.d(TAG, "billAccountList length is " + billAccountList.length());
            List<BillAccount> accounts = billAccountList.getAccounts();
            boolean sdkListIsZero = sdkList.size() == 0;
            boolean isExitSame = false;
            List<SdkAccount> copySdkList = null;
            // With existing accounts, each bill account is compared against a copy of the list
            // taken before any writes in this loop. With none, every valid bill account is written
            // directly.
            if (!sdkListIsZero) {
                copySdkList = new ArrayList<>(sdkList);
                isExitSame = true;
            }
            for (BillAccount a : accounts) {
                if (!TextUtils.isEmpty(a.getAccount()) && !TextUtils.isEmpty(a.getPassword())) {
                    if (isExitSame) {
                        Logger.d(TAG, "copy sdkList size is " + copySdkList.size());
                        boolean isNewAc = true;
                        // Matching ignores case, so "Abc" in the bill store and "abc" in the SDK
                        // list count as the same account and nothing is written.
                        for (SdkAccount sa : copySdkList) {
                            if (a.getAccount().equalsIgnoreCase(sa.accountName)) {
                                isNewAc = false;
                                Logger.d(TAG, String.format("same: %s===%s", a.getAccount(), sa.accountName));
                            }
                        }
                        if (isNewAc) {
                            Logger.d(TAG, "sdkAc new write: " + a.getAccount());
                            // The password is passed through Crypto.encrypt and upper-cased before
                            // saving, in the same form in both branches.
                            AccountManager.getInstance().saveAccount(a.getAccount(),
                                    Crypto.encrypt(a.getPassword()).toUpperCase());
                        }

                    } else {
                        Logger.d(TAG, "sdkAc direct write");
                        AccountManager.getInstance().saveAccount(a.getAccount(),
                                Crypto.encrypt(a.getPassword()).toUpperCase());

                    }
                }
            }
        }

        // The arrow is hidden based on sdkList, the list fetched before the merge.
        if (sdkList.size() == 0) {
            moreAccountButton.setVisibility(View.GONE);
        }
        Logger.d(TAG, "final size is " + sdkList.size());

        if (appStoreText != null) {
            // Recolors only the first character (range 0 to 1), so the text needs at least one
            // character.
            SpannableString span = new SpannableString(appStoreText.getText());
            span.setSpan(new ForegroundColorSpan(getColorResId("title_background")), 0, 1,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            appStoreText.setText(span);
        }

        loginButton = (Button) findViewByName("login_button");
        registerButton = (Button) findViewByName("register_button");
        // The register button is underlined only in portrait and only outside Obox.
        if (!SdkUtils.isObox() && getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            registerButton.setText(Html.fromHtml("<u>" + registerButton.getText() + "</u>"));
        }

        accountInput = (EditText) findViewByName("account_input");
        passwordInput = (EditText) findViewByName("password_input");
        accountInput.addTextChangedListener(new TextWatcher() {
            public final void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            public final void beforeTextChanged(CharSequence s, int start, int before, int after) {

            }

            // Trims and filters the typed account, then writes the result into the password field,
            // or clears the password field if the result is empty. InputState.maxLength is shared
            // static state that only stays the same or shrinks. With maxLength 20, an 8-character
            // input sets it to 8, and a later 10-character input is then cut to its first 8
            // characters.
            public final void afterTextChanged(Editable s) {
                String text = s.toString().trim();
                String inputUser = balanceLoader.filterInput(text);
                if (!TextUtils.isEmpty(inputUser)) {
                    if (inputUser.length() > InputState.maxLength) {
                        inputUser = inputUser.substring(0, InputState.maxLength);
                    } else {
                        InputState.maxLength = inputUser.length();
                    }
                    passwordInput.setText(inputUser);
                } else {
                    passwordInput.setText("");
                }
            }

        });

        String appUserName = "";
        String appUserPwd = "";
        // appUserName and appUserPwd are both set to "" just above, so these two fills run only if
        // those values change.
        if (!TextUtils.isEmpty(appUserName)) {
            accountInput.setText(appUserName);
            accountInput.setSelection(appUserName.length());
        }
        if (!TextUtils.isEmpty(appUserPwd)) {
            passwordInput.setText(appUserPwd);
        }

        // fill in the last used account when the "o_k" flag is off
        boolean fire_key = Prefs.read(activity, "o_k", true);
        if (!fire_key && TextUtils.isEmpty(appUserName)
                && balanceLoader.hasLastAccount()) {
            accountInput.setText(balanceLoader.getLastAccount().toLowerCase());
            accountInput.setSelection(balanceLoader.getLastAccount().length());
        }

        loginButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                String input = accountInput.getText().toString();
                String pwdInput = passwordInput.getText().toString();

                // Shows a toast and stops when either field is empty; whitespace-only input is not
                // empty and still goes through.
                if (TextUtils.isEmpty(input) || TextUtils.isEmpty(pwdInput)) {
                    SdkUtils.showToast("用户名密码不能为空");
                    return;
                }

                // A new helper is made for each click. The fragment is passed as the
                // SnailLoginListener so result() can be called back.
                SnailAgreeLoginHelper helper = new SnailAgreeLoginHelper(activity);
                helper.login(SnailLoginFragment.this, accountInput.getText().toString(), 
                		passwordInput.getText().toString());
            }
        });

        registerButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                openRegister();
            }
        });
        // On Obox the back button gets no click handler.
        if (!SdkUtils.isObox()) {
            backButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    activity.onBackPressed();
                }
            });
        }

        moreAccountButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // The same button both opens and closes the dropdown, based on whether the popup
                // is currently showing.
                if (isAccountListShowing()) {
                    accountPopup.dismiss();
                } else {
                    showAccountList();
                }
            }
        });

        forgetPwdButton = (Button) findViewByName("forgetpwd_button");

        forgetPwdButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.showFragment(SnailRetrievePwdFragment.class);
            }
        });

        // On Obox, focus and the soft keyboard go to the first empty field, account before
        // password. If both are filled, focus goes to the login button.
        if (SdkUtils.isObox()) {
            if (TextUtils.isEmpty(accountInput.getText())) {
                accountInput.requestFocus();
                InputMethodManager inputManager = (InputMethodManager) activity
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.showSoftInput(accountInput, 0);
            } else if (TextUtils.isEmpty(passwordInput.getText())) {
                passwordInput.requestFocus();
                InputMethodManager inputManager = (InputMethodManager) activity
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.showSoftInput(passwordInput, 0);
            } else {
                loginButton.requestFocus();
            }
        }
    }

    /**
     * Does nothing when no accounts are saved. The arrow is switched to its up image before the
     * popup shows, and the dismiss listener switches it back down.
     */
    public void showAccountList() {
        List<SdkAccount> sdkList = AccountManager.getInstance().getSdkAccounts();

        if (sdkList.size() == 0) {
            return;
        }

        if (null != moreAccountButton) {
            moreAccountButton.setImageResource(getDrawableResId("snail_more_account_up"));
        }

        // The popup, list and adapter are built once and reused. Width and height come from the
        // account field's measured width and the account count at first creation; later size
        // changes go through updateListHeight.
        if (accountPopup == null) {
            accountListView = new ListView(activity);
            accountAdapter = new AccountAdapter();
            accountListView.setAdapter(accountAdapter);
            accountListView.setBackgroundColor(Color.WHITE);
            accountListView.setCacheColorHint(0);
            accountListView.setOnItemClickListener(new OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The popup is closed before the chosen name is written into the account
                    // field; closing it also resets the arrow through the dismiss listener.
                    accountPopup.dismiss();
                    SdkAccount account = accountAdapter.getAccount(position);
                    final String accountName = account.accountName;
                    accountInput.setText(accountName);
                }
            });
            accountListView.setSelector(getDrawableResId("snail_account_list_seletor"));

            accountPopup = new PopupWindow(accountListView, accountInput.getMeasuredWidth(),
                    calcListHeight(sdkList.size()));
            // Gives the popup a background drawable so that, together with the focusable and
            // outside-touchable settings, a touch outside it can close it.
            accountPopup.setBackgroundDrawable(new BitmapDrawable((Bitmap)null));
            accountPopup.setFocusable(true);
            accountPopup.setTouchable(true);
            accountPopup.setOutsideTouchable(true);
            accountPopup.setOnDismissListener(new OnDismissListener() {

                @Override
                public void onDismiss() {
                    if (null != moreAccountButton) {
                        moreAccountButton.setImageResource(getDrawableResId("snail_more_account_down"));
                    }
                }
            });
        }

        accountPopup.showAsDropDown(accountInput);
    }

    /**
     * Update account list height
     */
    private void updateListHeight(int size) {
        // Changes the height on the list's existing layout params object in place.
        ViewGroup.LayoutParams param = accountListView.getLayoutParams();
        param.height = calcListHeight(size);
    }

    /**
     * Up to four accounts the list wraps its content. Above four it is capped at four rows: for 6
     * accounts outside Obox that is 4 × dipToPx(50), and on Obox 4 × dipToPx(80).
     */
    private int calcListHeight(int size) {
        int height = ViewGroup.LayoutParams.WRAP_CONTENT;
        if (size > 4) {
            int itemHeight = SdkUtils.isObox() ? dipToPx(80) : dipToPx(50);
            height = 4 * itemHeight;
        }
        return height;
    }

    public boolean isAccountListShowing() {
        // False before the first showAccountList call, because the popup does not exist yet.
        return null != accountPopup && accountPopup.isShowing();
    }

	@Override
	public void result(int resultCode, int jumpPage) {
        // Login time is logged only when a start time is set, as milliseconds from that start to
        // now. The start is then reset to 0, so a repeated callback does not log again.
        if (SnailLog.loginStartTime != 0) {
            long time = System.currentTimeMillis() - SnailLog.loginStartTime;
            SnailLog.collectLogin(activity, time, 0);
            SnailLog.loginStartTime = 0;
        }
        // Login state and session data are cleared for every result code before the page switch.
        SessionData.resetLogin();
        // clear session data
        SessionData.clearData();

        // jumpPage -1 closes the hosting activity and 3 opens role selection; any other value
        // leaves the current screen as it is.
        switch (jumpPage) {
            case -1:
                activity.finish();
                // 结束后续流程
                break;
            case 3:
                activity.showFragment(SnailChooseRoleFragment.class);
                break;
        }
	}
}
