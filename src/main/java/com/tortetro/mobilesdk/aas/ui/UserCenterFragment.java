/*
 * Builds the logged-in user's account center screen inside the hosting SDK activity. The layout is
 * inflated when the view is created, and everything else is wired in onActivityCreated, because
 * that code relies on the inherited activity field and on findView. A user who is not logged in is
 * sent straight back. Otherwise the account name is filled in, the balance is loaded
 * asynchronously behind a progress view, and each row button either opens another SDK fragment,
 * starts payment or hands logout to the platform singleton.
 */
package com.tortetro.mobilesdk.aas.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tortetro.mobilesdk.SnailCommplatform;
import com.tortetro.mobilesdk.util.PaymentLauncher;
import com.tortetro.sdkcore.aas.logic.SdkServerUtil;
import com.tortetro.sdkcore.entry.SdkConfig;
import com.tortetro.sdkcore.open.QueryBalanceListener;
import com.tortetro.sdkcore.util.Logger;

public class UserCenterFragment extends SnailFragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Logger.d("TAG", "UserCenterFragment onCreateView");

        // The layout is resolved by name through getResId, and attachToRoot is false because the
        // fragment manager attaches the returned view itself.
        return inflater.inflate(getResId("snail_user_center_layout"), container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        Logger.d("TAG", "UserCenterFragment onActivityCreated");

        // When no user is logged in, the screen backs out at once and none of the views below are
        // wired.
        if (!isLoggedIn()) {
            activity.onBackPressed();
        } else {
            SdkServerUtil.setAccount((TextView) findView("account_textview"));

            BalanceLoader.loadBalance(activity, new QueryBalanceListener() {
                @Override
                public void onResult(int errorCode, int balance, int coin) {
                    // The balance reply can arrive after the fragment has detached or its activity
                    // is finishing, and returning here keeps the views below from being touched in
                    // that case.
                    if (getActivity() == null || activity.isFinishing()) {
                        return;
                    }

                    TextView currency = (TextView) findView("snail_account_money");
                    // Only errorCode 0 counts as success, so a balance of 120 shows "120" followed
                    // by the currency label, while any other code hides the field instead.
                    if (errorCode == 0) {
                        currency.setText(String.format("%s 兔兔币", balance));
                    } else {
                        currency.setVisibility(View.GONE);
                    }

                    // This runs after both outcomes, so the progress view is always swapped for
                    // the content, even when the query fails.
                    findView("usercenter_progress").setVisibility(View.GONE);
                    findView("usercenter_scrollview").setVisibility(View.VISIBLE);
                }
            });

            LinearLayout backBtn = (LinearLayout) findView("back_btn");
            LinearLayout payBtn = (LinearLayout) findView("snail_user_center_pay");
            LinearLayout bindMobileBtn = (LinearLayout) findView("snail_user_center_bind_mobile");
            LinearLayout changePwdBtn = (LinearLayout) findView("snail_user_center_change_pwd");
            Button logoutButton = (Button) findView("snail_user_center_logout");

            // 游戏内充值未开启的情况
            if (!SdkConfig.getInstance().isPaymentEnabled()) {
                // The button is hidden but still gets its click listener below.
                payBtn.setVisibility(View.GONE);
            }

            backBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    activity.onBackPressed();
                }
            });

            payBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PaymentLauncher.launch(activity);
                }
            });

            bindMobileBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    activity.startFragment(BindAccountFragment.class);
                }
            });

            changePwdBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    activity.startFragment(ChangePwdFragment.class);
                }
            });

            logoutButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Logout is not done here; it is passed to the platform singleton together
                    // with this activity.
                    SnailCommplatform.getInstance().exitConfirm(activity);
                }
            });
        }
    }
}
