/*
 * Shows the SDK's login screen and fills it from saved accounts. When the activity is created, it
 * merges accounts from the AccountManager store into the SDK's shared-preference store. It then
 * binds the views, prefills the last login name, and attaches the static listener classes, each of
 * which holds a reference back to this fragment. Typing an account name makes AccountWatcher fill
 * the password from the stored value. A lazily built popup list lets the user pick or delete saved
 * accounts. The login outcome comes back through result(), which logs timing and routes to the
 * next screen.
 */
package com.tortetro.mobilesdk.aas.ui;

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
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.cyrorel.data.AccountRecord;
import com.cyrorel.data.AccountList;
import com.cyrorel.data.AccountManager;
import com.tortetro.mobilesdk.AccountStore;
import com.tortetro.mobilesdk.entry.SnailLoginListener;
import com.tortetro.sdkcore.account.logic.SnailLog;
import com.tortetro.sdkcore.localdata.sharedprefs.SharedCleaner;
import com.tortetro.sdkcore.localdata.sharedprefs.SharedReader;
import com.tortetro.sdkcore.localdata.sharedprefs.SharedWriter;
import com.tortetro.sdkcore.login.LoginSession;
import com.tortetro.sdkcore.model.ResponseData;
import com.tortetro.sdkcore.util.DeviceInfoUtil;
import com.tortetro.sdkcore.util.Md5Util;
import com.tortetro.sdkcore.util.SdkConfig2;
import com.tortetro.sdkcore.util.SdkLog;

import java.util.ArrayList;
import java.util.List;

/**
 * Receives the login outcome as a SnailLoginListener, because LoginClickListener passes this
 * fragment to LoginProgressDialog.loginWithAccount.
 */
public class SnailFragmentLogin extends SnailFragment implements SnailLoginListener {

    private static final String TAG = "SnailFragmentLogin";
    private Button loginButton;
    private Button registerButton;
    private Button forgetPwdButton;
    /**
     * Package-private so the static listener classes can read and fill it through their fragment
     * reference.
     */
    EditText accountInput;
    EditText passwordInput;
    private View cutoffRule;
    private View backButton;
    private TextView appStoreText;
    private ImageView showMoreAccountButton;
    /**
     * Built on the first call to showAccountList and reused afterwards, so its width and height
     * are fixed from that first call.
     */
    PopupWindow mPopWin;
    private AccountAdapter accountAdapter;
    private ListView accountListView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // Views are only inflated here; lookups and listeners wait for onActivityCreated, which
        // runs after the view exists.
        View view = inflater.inflate(getLayoutIdByName("snail_login_layout"), container, false);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        backButton = findViewByName("back_btn");
        appStoreText = (TextView) findViewByName("app_store_text");
        showMoreAccountButton = (ImageView) findViewByName("show_more_account");

        // This list is read before the merge below, so the size checks and the "final size" log
        // further down use the SDK accounts as they were before any new entries were written.
        List<ResponseData> sdkAccountList = AccountStore.getInstance(mainActivity).getAccounts();

        //将计费端中的账号与SDK账号进行合并
        AccountManager.init(mainActivity);
        // Merge: each AccountManager record whose name matches no SDK account title (ignoring
        // case) is written through SharedWriter under its name, with the upper-cased
        // Md5Util.encrypt of its password as the value.
        AccountList billAccountList = AccountManager.getAccountList();
        if (billAccountList != null && billAccountList.length() > 0) {
            SdkLog.debug(TAG, "billAccountList length is " + billAccountList.length());
            List<AccountRecord> allBillAccountList = billAccountList.getAccounts();
            List<ResponseData> copyList = null;
            boolean isNoAccountSDK = true;
            // An empty SDK list leaves copyList null, so every usable record takes the
            // direct-write branch instead of the comparison loop.
            if (sdkAccountList.size() != 0) {
                copyList = new ArrayList<ResponseData>(sdkAccountList);
                isNoAccountSDK = false;
            }

            for (AccountRecord item : allBillAccountList) {
                // Records missing either a name or a password are skipped and never written.
                if(TextUtils.isEmpty(item.getAccount()) || TextUtils.isEmpty(item.getPassword())){
                    continue;
                }
                if (!isNoAccountSDK) {
                    SdkLog.debug(TAG, "copy sdkList size is " + copyList.size());

                    boolean isSameAccount = false;
                    // The loop keeps scanning after a match; one match is enough to block the
                    // write. For example, record "Abc" against the title "abc" sets isSameAccount,
                    // so nothing is written.
                    for (ResponseData ResponseData : copyList) {
                        if (item.getAccount().equalsIgnoreCase(ResponseData.title)) {
                            SdkLog.debug(TAG,
                                    String.format("same: %s===%s", item.getAccount(),
                                            ResponseData.title));
                            isSameAccount = true;
                        }
                    }

                    if (!isSameAccount) {
                        SdkLog.debug(TAG, "sdkAc new write: " + item.getAccount());
                        new SharedWriter().setStoredValue(item.getAccount(),
                                Md5Util.encrypt(item.getPassword()).toUpperCase(), false);
                    }
                } else {
                    // With no SDK accounts to compare against, every non-empty record is written.
                    SdkLog.debug(TAG, "sdkAc direct write");
                    new SharedWriter().setStoredValue(item.getAccount(),
                            Md5Util.encrypt(item.getPassword()).toUpperCase(), false);
                }
            }
        }

        // The dropdown arrow is hidden when the pre-merge SDK list is empty; showAccountList also
        // returns early on an empty list.
        if (sdkAccountList.size() == 0) {
            showMoreAccountButton.setVisibility(View.GONE);
        }

        SdkLog.debug(TAG, "final size is " + sdkAccountList.size());

        if (appStoreText != null) {
            // Colours only the first character of the app-store text. setSpan with end 1 needs the
            // text to have at least one character.
            SpannableString contentString = new SpannableString(appStoreText.getText());
            ForegroundColorSpan spn = new ForegroundColorSpan(getColorByName("title_background"));
            contentString.setSpan(spn, 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            appStoreText.setText(contentString);
        }

        loginButton = (Button) findViewByName("login_button");
        registerButton = (Button) findViewByName("register_button");
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {// 判断是否竖屏
            // The underline is applied only in portrait, by wrapping the current label in HTML u
            // tags.
            registerButton.setText(Html.fromHtml("<u>" + registerButton.getText() + "</u>"));
        }

        cutoffRule = findViewByName("cutoff_rule");
        accountInput = (EditText) findViewByName("account_input");
        passwordInput = (EditText) findViewByName("password_input");

        // The watcher is attached before the account field is prefilled below, so the prefill also
        // triggers the password lookup.
        accountInput.addTextChangedListener(new AccountWatcher(this));

        // The last login name is prefilled only when readOkFlag(true) returns false and the reader
        // reports stored account parts. The name is shown lower-cased, with the cursor placed
        // after its last character.
        if (!new SharedReader().readOkFlag(true)) {
            SharedReader reader = new SharedReader();
            if (reader.hasAccountParts()) {
                accountInput.setText(reader.getLoginName().toLowerCase());
                accountInput.setSelection(reader.getLoginName().length());
            }
        }

        // Each listener is a static class holding this fragment, and it reaches the inputs and
        // mainActivity through that reference.
        loginButton.setOnClickListener(new LoginClickListener(this));

        registerButton.setOnClickListener(new RegisterClickListener(this));

        backButton.setOnClickListener(new LoginBackClickListener(this));

        showMoreAccountButton.setOnClickListener(new MoreAccountsClickListener(this));

        forgetPwdButton = (Button) findViewByName("forgetpwd_button");

        forgetPwdButton.setOnClickListener(new ForgetPwdClickListener(this));
    }

    /**
     * Called by RegisterClickListener to switch the host activity to the registration fragment.
     */
    void openRegister() {
        mainActivity.showFragment(SnailFragmentRegister.class);
    }

    /**
     * Repeats the lookups, merge, prefill and listener wiring of onActivityCreated. Each run adds
     * another AccountWatcher to the account field.
     */
    private void refreshViews() {

        backButton = findViewByName("back_btn");
        appStoreText = (TextView) findViewByName("app_store_text");
        showMoreAccountButton = (ImageView) findViewByName("show_more_account");

        List<ResponseData> sdkAccountList = AccountStore.getInstance(mainActivity).getAccounts();

        //将计费端中的账号与SDK账号进行合并
        AccountManager.init(mainActivity);
        AccountList billAccountList = AccountManager.getAccountList();
        if (billAccountList != null && billAccountList.length() > 0) {
            SdkLog.debug(TAG, "billAccountList length is " + billAccountList.length());
            List<AccountRecord> allBillAccountList = billAccountList.getAccounts();
            List<ResponseData> copyList = null;
            boolean isNoAccountSDK = true;
            if (sdkAccountList.size() != 0) {
                copyList = new ArrayList<ResponseData>(sdkAccountList);
                isNoAccountSDK = false;
            }

            for (AccountRecord item : allBillAccountList) {
                if(TextUtils.isEmpty(item.getAccount()) || TextUtils.isEmpty(item.getPassword())){
                    continue;
                }
                if (!isNoAccountSDK) {
                    SdkLog.debug(TAG, "copy sdkList size is " + copyList.size());

                    boolean isSameAccount = false;
                    for (ResponseData ResponseData : copyList) {
                        if (item.getAccount().equalsIgnoreCase(ResponseData.title)) {
                            SdkLog.debug(TAG,
                                    String.format("same: %s===%s", item.getAccount(),
                                            ResponseData.title));
                            isSameAccount = true;
                        }
                    }

                    if (!isSameAccount) {
                        SdkLog.debug(TAG, "sdkAc new write: " + item.getAccount());
                        new SharedWriter().setStoredValue(item.getAccount(),
                                Md5Util.encrypt(item.getPassword()).toUpperCase(), false);
                    }
                } else {
                    SdkLog.debug(TAG, "sdkAc direct write");
                    new SharedWriter().setStoredValue(item.getAccount(),
                            Md5Util.encrypt(item.getPassword()).toUpperCase(), false);
                }
            }
        }

        if (sdkAccountList.size() == 0) {
            showMoreAccountButton.setVisibility(View.GONE);
        }

        SdkLog.debug(TAG, "final size is " + sdkAccountList.size());

        if (appStoreText != null) {
            SpannableString contentString = new SpannableString(appStoreText.getText());
            ForegroundColorSpan spn = new ForegroundColorSpan(getColorByName("title_background"));
            contentString.setSpan(spn, 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            appStoreText.setText(contentString);
        }

        loginButton = (Button) findViewByName("login_button");
        registerButton = (Button) findViewByName("register_button");
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {// 判断是否竖屏
            registerButton.setText(Html.fromHtml("<u>" + registerButton.getText() + "</u>"));
        }

        cutoffRule = findViewByName("cutoff_rule");
        accountInput = (EditText) findViewByName("account_input");
        passwordInput = (EditText) findViewByName("password_input");

        accountInput.addTextChangedListener(new AccountWatcher(this));

        if (!new SharedReader().readOkFlag(true)) {
            SharedReader reader = new SharedReader();
            if (reader.hasAccountParts()) {
                accountInput.setText(reader.getLoginName().toLowerCase());
                accountInput.setSelection(reader.getLoginName().length());
            }
        }

        loginButton.setOnClickListener(new LoginClickListener(this));

        registerButton.setOnClickListener(new RegisterClickListener(this));

        backButton.setOnClickListener(new LoginBackClickListener(this));

        showMoreAccountButton.setOnClickListener(new MoreAccountsClickListener(this));

        forgetPwdButton = (Button) findViewByName("forgetpwd_button");

        forgetPwdButton.setOnClickListener(new ForgetPwdClickListener(this));
    }

    /**
     * 显示帐号列表
     */
    public final void showAccountList() {
        // An empty store shows nothing, and the arrow icon stays unchanged.
        List<ResponseData> accounts = AccountStore.getInstance(mainActivity).getAccounts();
        if (accounts.size() == 0) {
            return;
        }
        // Switches the arrow to its "up" image; the dismiss listener below switches it back to
        // "down".
        if (showMoreAccountButton != null) {
            showMoreAccountButton.setImageResource(getDimenByName("snail_more_account_up"));
        }

        // The list view, adapter and popup are created once. Later calls only show the existing
        // popup again.
        if (mPopWin == null) {
            accountListView = new ListView(mainActivity);
            accountAdapter = new AccountAdapter();
            accountListView.setAdapter(accountAdapter);
            accountListView.setBackgroundColor(Color.WHITE);
            accountListView.setCacheColorHint(0);
            // Dismisses first, then sets the chosen title into the account field. That setText
            // triggers AccountWatcher, which fills in the matching password.
            accountListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    mPopWin.dismiss();
                    String account = accountAdapter.getAccount(position).title;
                    accountInput.setText(account);
                }
            });
            accountListView.setSelector(getDimenByName("snail_account_list_seletor"));
            accountListView.setDivider(getResources().getDrawable(getDimenByName("common_divider1")));
            accountListView.setDividerHeight(1);
            // 创建一个PopuWidow对象
            mPopWin = new PopupWindow(accountListView, accountInput.getMeasuredWidth(),
                    computeListHeight(accounts.size()));
            // The popup width comes from the account field's measured width at creation time, and
            // its height from computeListHeight for the account count at that moment.
            mPopWin.setBackgroundDrawable(new BitmapDrawable((Bitmap) null));
            // 使其聚集
            mPopWin.setFocusable(true);
            mPopWin.setTouchable(true);
            // 设置允许在外点击消失
            mPopWin.setOutsideTouchable(true);
            // Restores the "down" arrow however the popup closes: an item pick, an outside touch,
            // the arrow button, or the last account being deleted.
            mPopWin.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    if (showMoreAccountButton != null) {
                        showMoreAccountButton.setImageResource(getDimenByName("snail_more_account_down"));
                    }
                }
            });
        }

        // 显示PopuWindow
        mPopWin.showAsDropDown(cutoffRule);
    }

    /**
     * Needs accountListView to exist, so it is only called after showAccountList has built the
     * popup.
     */
    private void setListHeight(int count) {
        accountListView.getLayoutParams().height = computeListHeight(count);
    }

    /**
     * Lists of up to four rows wrap their content. Longer lists are capped at four rows of 50 dp:
     * dipToPx(50.0F) shifted left by 2 is four times that value, so a return of 100 gives 400.
     */
    private int computeListHeight(int count) {
        int height;
        // With a count of 5 or more the list scrolls inside the fixed four-row height.
        if (count > 4) {
            height = dipToPx(50.0F) << 2;
        } else {
            height = ViewGroup.LayoutParams.WRAP_CONTENT;
        }
        return height;
    }

    /**
     * Adapter over the SDK account list. It shows each account's title with a delete icon, and
     * deleting reloads the list from AccountStore.
     */
    final class AccountAdapter extends BaseAdapter {

        /**
         * Replaced with a fresh AccountStore list after each deletion rather than edited in place.
         */
        private List<ResponseData> responseDatas;

        public AccountAdapter() {
            // Loaded once at construction; the constructor runs once, because the adapter is
            // created only when the popup is first built.
            responseDatas = AccountStore.getInstance(mainActivity).getAccounts();
        }

        @Override
        public int getCount() {
            return responseDatas.size();
        }

        @Override
        public Object getItem(int position) {
            return getAccount(position);
        }

        public ResponseData getAccount(int position) {
            return responseDatas.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Deletes the stored entry for the row's title, then reloads the list so the adapter
         * mirrors AccountStore.
         */
        public void removeItem(int position) {
            int originalLen = getCount();
            // getAccount(position) is read before the reload, so the title comes from the list the
            // user saw.
            new SharedCleaner().saveStoredValue(getAccount(position).title);
            responseDatas = AccountStore.getInstance(mainActivity).getAccounts();
            // Going from 5 rows to 4 crosses the threshold in computeListHeight, so the height
            // switches from the fixed four-row value to WRAP_CONTENT. Other starting lengths keep
            // their current height.
            if (originalLen == 5) {
                setListHeight(getCount());
            }
            // When the last account is removed, the popup closes and the dropdown arrow is hidden.
            if (responseDatas.size() == 0) {
                mPopWin.dismiss();
                showMoreAccountButton.setVisibility(View.GONE);
            }
            notifyDataSetChanged();
        }

        /**
         * Uses the ViewHolder pattern. Recycled rows keep their holder in the view tag and only
         * rebind the position, listener and text.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(mainActivity).inflate(
                        getLayoutIdByName("snail_account_list_item"), null);
                holder.deleteIcon = (ImageView) findChildViewByName(convertView, "snail_account_list_delete");
                holder.accountText = (TextView) findChildViewByName(convertView, "snail_account_list_text");
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // The position is stored on the icon at bind time, so a recycled row deletes the item
            // it currently shows.
            holder.deleteIcon.setTag(position);
            holder.deleteIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Goes through the fragment's adapter field, which is the same adapter
                    // instance that created this row.
                    SnailFragmentLogin.this.accountAdapter.removeItem((Integer) v.getTag());
                }
            });
            holder.accountText.setText(getAccount(position).title);
            return convertView;
        }

        final class ViewHolder {
            ImageView deleteIcon;
            TextView accountText;
        }

    }

    /**
     * False before the popup's first creation, because mPopWin is still null then.
     */
    public final boolean isPopwinShow() {
        return mPopWin != null && mPopWin.isShowing();
    }

    /**
     * Login callback. Timing is logged first, then the session is reset and its data cleared
     * before any navigation happens.
     */
    @Override
    public void result(int errCode, int loginState) {
        // A zero start time means no timing is pending. It is zeroed after logging, so a repeated
        // callback logs nothing.
        if (SnailLog.loginStartTime != 0) {
            long timeDiff = (System.currentTimeMillis() - SnailLog.loginStartTime);
            SnailLog.collectLogin(mainActivity, timeDiff, 0);
            SnailLog.loginStartTime = 0;
        }
        LoginSession.resetLogin();
        LoginSession.clearData();

        // Only loginState -1 (close the host activity) and 3 (show role selection) change screens;
        // any other state leaves this fragment showing.
        switch (loginState) {
            case -1:
                mainActivity.finish();
                break;
            case 3:
                mainActivity.showFragment(SnailFragmentChooseRole.class);
                break;
            default:
                break;
        }
    }

    /**
     * Fills the password field from the stored value whenever the account text changes, including
     * changes made by setText in code.
     */
    static final class AccountWatcher
            implements TextWatcher
    {

        private SnailFragmentLogin fragment;

        AccountWatcher(SnailFragmentLogin snailfragmentlogin)
        {
            fragment = snailfragmentlogin;
        }

        public final void onTextChanged(CharSequence charsequence, int i, int j, int k)
        {
        }

        public final void beforeTextChanged(CharSequence charsequence, int i, int j, int k)
        {
        }

        /**
         * The lookup key is the trimmed account text, so "abc " and "abc" find the same entry.
         */
        public final void afterTextChanged(Editable editable)
        {
            // Merged accounts are stored with the upper-cased MD5 string as their value, so that
            // string is what appears in the password field.
            String s = (new SharedReader()).getStoredValue(editable.toString().trim());
            if(!TextUtils.isEmpty(s))
            {
                // The stored value is cut to SdkConfig2.SHOWN_PASSWORD_LENGTH characters; otherwise
                // SHOWN_PASSWORD_LENGTH is lowered to the value's length.
                if(s.length() > SdkConfig2.SHOWN_PASSWORD_LENGTH)
                    s = s.substring(0, SdkConfig2.SHOWN_PASSWORD_LENGTH);
                else
                    SdkConfig2.SHOWN_PASSWORD_LENGTH = s.length();
                fragment.passwordInput.setText(s);
                return;
            } else
            {
                // An unknown or empty name clears the password, so text from a previously matched
                // account does not linger.
                fragment.passwordInput.setText("");
                return;
            }
        }
    }

    /**
     * Validates both fields, then starts the login through LoginProgressDialog, which reports back
     * to this fragment's result().
     */
    static final class LoginClickListener
            implements android.view.View.OnClickListener
    {

        private SnailFragmentLogin fragment;

        LoginClickListener(SnailFragmentLogin snailfragmentlogin)
        {
            fragment = snailfragmentlogin;
        }

        public final void onClick(View view)
        {
            String s = fragment.accountInput.getText().toString();
            String s1 = fragment.passwordInput.getText().toString();
            // Empty input only shows a toast; no dialog is created and no login is attempted.
            if(TextUtils.isEmpty(s) || TextUtils.isEmpty(s1))
            {
                DeviceInfoUtil.showToast("\u7528\u6237\u540d\u5BC6\u7801\u4E0D\u80FD\u4E3A\u7A7A");
                return;
            } else
            {
                // The dialog is created on the fragment's host activity, and the field texts are
                // read again for the call.
                LoginProgressDialog loginprogressdialog = new LoginProgressDialog(fragment.mainActivity);
                loginprogressdialog.loginWithAccount(fragment, fragment.accountInput.getText().toString(), fragment.passwordInput.getText().toString());
                return;
            }
        }
    }

    /**
     * Opens registration through openRegister.
     */
    static final class RegisterClickListener
            implements android.view.View.OnClickListener
    {

        private SnailFragmentLogin fragment;

        RegisterClickListener(SnailFragmentLogin snailfragmentlogin)
        {
            fragment = snailfragmentlogin;
        }

        public final void onClick(View view)
        {
            fragment.openRegister();
        }
    }

    /**
     * Treats the back button like the system back key by delegating to the activity's
     * onBackPressed.
     */
    static final class LoginBackClickListener
            implements android.view.View.OnClickListener
    {

        private SnailFragmentLogin fragment;

        LoginBackClickListener(SnailFragmentLogin snailfragmentlogin)
        {
            fragment = snailfragmentlogin;
        }

        public final void onClick(View view)
        {
            fragment.mainActivity.onBackPressed();
        }
    }

    /**
     * Toggles the account popup: a showing popup is dismissed, otherwise showAccountList builds or
     * reuses it.
     */
    static final class MoreAccountsClickListener
            implements android.view.View.OnClickListener
    {

        private SnailFragmentLogin fragment;

        MoreAccountsClickListener(SnailFragmentLogin snailfragmentlogin)
        {
            fragment = snailfragmentlogin;
        }

        /**
         * Dismissing here also fires the popup's dismiss listener, which restores the "down"
         * arrow.
         */
        public final void onClick(View view)
        {
            if(fragment.isPopwinShow())
            {
                fragment.mPopWin.dismiss();
                return;
            } else
            {
                fragment.showAccountList();
                return;
            }
        }
    }

    /**
     * Switches the host activity to the password-retrieval fragment.
     */
    static final class ForgetPwdClickListener
            implements android.view.View.OnClickListener
    {

        private SnailFragmentLogin fragment;

        ForgetPwdClickListener(SnailFragmentLogin snailfragmentlogin)
        {
            fragment = snailfragmentlogin;
        }

        public final void onClick(View view)
        {
            fragment.mainActivity.showFragment(SnailRetrievePwdFragment.class);
        }
    }
}
