/*
 * Shows the logged-in user's account page inside the hosting SnailMainActivity: login name, cached
 * avatar, balance, and rows that open other screens. A user who is not logged in is sent straight
 * back. The balance is fetched asynchronously through LoginManager, and the content stays hidden
 * behind a progress view until the result arrives or the fetch is skipped. Opening bind-mobile or
 * change-password clears shouldQueryBalance, so a later run of onActivityCreated on the same
 * instance shows the stored balance without a new query.
 */
package com.tortetro.mobilesdk.aas.ui;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tortetro.mobilesdk.SnailCommplatform;
import com.tortetro.mobilesdk.realname.SnailRealNameFragment;
import com.tortetro.mobilesdk.util.StoreApiClient;
import com.tortetro.sdkcore.account.logic.LoginManager;
import com.tortetro.sdkcore.entry.SdkEntry;
import com.tortetro.sdkcore.localdata.sharedprefs.SharedReader;
import com.tortetro.sdkcore.open.QueryBalanceListener;
import com.tortetro.sdkcore.util.DeviceInfoUtil;
import com.tortetro.sdkcore.util.SdkLog;

public class SnailFragmentUserCenter extends SnailFragment {
	private static final String TAG = "SnailFragmentUserCenter";
	private ImageView accountImage;
	/**
	 * Starts true and is set false only by the bind-mobile and change-password rows; while false,
	 * onActivityCreated shows the content at once instead of querying.
	 */
	private Boolean shouldQueryBalance = true;
	/**
	 * Holds the last balance received, already clamped to zero; it is shown before any query
	 * result, so the very first display is 0.
	 */
	private int balance = 0;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		SdkLog.d(TAG, "SnailFragmentUserCenter onCreateView");
		return inflater.inflate(getLayoutIdByName("snail_user_center_layout"), container, false);
	}

	/**
	 * Hides the progress view and reveals the content: once the balance arrives, or at once when
	 * the query is skipped.
	 */
	private void showContent() {
		View progressbar = findViewByName("usercenter_progress");
		// Either view may be missing from the layout, so each one is toggled only if it is found.
		if (progressbar != null) {
			progressbar.setVisibility(View.GONE);
		}
		View scrollView = findViewByName("usercenter_scrollview");
		if (scrollView != null) {
			scrollView.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		SdkLog.d(TAG, "SnailFragmentUserCenter onActivityCreated");
		// With no login the page is never built: the activity backs out and none of the setup
		// below runs.
		if (!isLoggedIn()) {
			mainActivity.onBackPressed();
		} else {
			SharedReader reader = new SharedReader();

			// 昵称
			TextView accountTextView = (TextView) findViewByName("account_textview");
			accountTextView.setText(reader.getLoginName());

			// 头像
			accountImage = (ImageView) findViewByName("account_imageView");
			// Captured so the anonymous listeners below can reach mainActivity and check
			// getActivity() on this fragment.
			final SnailFragment fragment = this;
			Bitmap cachedHeadIcon = reader.getCachedHeadIcon();
			// Only a cached bitmap is used; with none cached, the ImageView keeps whatever the
			// layout gives it.
			if (null != cachedHeadIcon) {
				accountImage.setImageBitmap(cachedHeadIcon);
			}

			// 余额
			final TextView moneyView = (TextView) findViewByName("snail_account_money");
			// Fills in the stored value right away, so a skipped or slow query still leaves a
			// number on screen.
			moneyView.setText(String.valueOf(balance));
			if (shouldQueryBalance) {
				LoginManager.getInstance().queryBalance(mainActivity, new QueryBalanceListener() {
					@Override
					public void onResult(int statusCode, int curBalance, int isProvideRecharge) {
						// The callback can arrive after the fragment has detached or the activity
						// has started finishing; the result is then dropped, and the stored
						// balance and the progress view are left unchanged.
						if (fragment.getActivity() != null && !fragment.mainActivity.isFinishing()) {
							// A negative result is shown as zero, e.g. -5 is stored and displayed
							// as 0.
							if (curBalance < 0) {
								curBalance = 0;
							}
							balance = curBalance;
							if (moneyView != null) {
								moneyView.setText(String.valueOf(curBalance));
							}
							showContent();
						}
					}
				});
			} else {
				showContent();
			}

			// 返回
			LinearLayout backBtn = (LinearLayout) findViewByName("back_btn");
			// 充值
			LinearLayout snail_user_center_pay = (LinearLayout) findViewByName("snail_user_center_pay");
			// 绑定手机
			LinearLayout snail_user_center_bind_mobile = (LinearLayout) findViewByName("snail_user_center_bind_mobile");
			// 修改密码
			LinearLayout snail_user_center_change_pwd = (LinearLayout) findViewByName("snail_user_center_change_pwd");
			// 绑定邮箱
			LinearLayout snail_user_center_bind_email = (LinearLayout) findViewByName("snail_user_center_bind_email");
			// 免商推荐
			LinearLayout snail_user_center_recommend = (LinearLayout) findViewByName("snail_user_center_recommend");
			// 兑换
			LinearLayout snail_user_center_exchange = (LinearLayout) findViewByName("snail_user_center_exchange");
			// 实人认证
			LinearLayout snail_user_center_realname = (LinearLayout) findViewByName("snail_user_center_realname");
			// 退出
			Button snail_user_center_logout = (Button) findViewByName("snail_user_center_logout");

			// relabel logout when a logout listener is set
			if (!SnailCommplatform.getInstance().logoutListenerIsNull()) {
				// The button keeps its layout label unless a logout listener is registered.
				snail_user_center_logout.setText("注销");
			}
			// hide charge
			if (!SdkEntry.getInstance().isChargeEnabled()) {
				snail_user_center_pay.setVisibility(View.GONE);
			}
			// hide exchange
			if (TextUtils.isEmpty(SdkEntry.getInstance().getExchangeInfo())) {
				// TextUtils.isEmpty is true for both null and "", so the exchange row is hidden in
				// either case.
				snail_user_center_exchange.setVisibility(View.GONE);
			}

			backBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					fragment.mainActivity.onBackPressed();
				}
			});

			snail_user_center_pay.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// Charging is started directly against the activity rather than pushed as a
					// fragment onto this stack.
					StoreApiClient.startDefaultCharge(fragment.mainActivity);
				}
			});

			snail_user_center_bind_mobile.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// Returning from bind-mobile then reuses the stored balance instead of
					// querying again.
					shouldQueryBalance = false;
					fragment.mainActivity.showFragment(SnailFragmentBindMobile.class);
				}
			});

			snail_user_center_change_pwd.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					shouldQueryBalance = false;
					fragment.mainActivity.showFragment(SnailFragmentChangePwd.class);
				}
			});

			snail_user_center_logout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// Logout is handed to the platform singleton, which receives the host
					// activity.
					SnailCommplatform.getInstance().exitConfirm(fragment.mainActivity, false);
				}
			});

			snail_user_center_bind_email.setOnClickListener(new View.OnClickListener() {
				// This row leaves shouldQueryBalance as it is, so coming back from bind-email
				// queries the balance again if the flag is still true.
				@Override
				public void onClick(View view) {
					fragment.mainActivity.showFragment(SnailFragmentBindEmail.class);
				}
			});

			snail_user_center_recommend.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					String recommendText = "";
					// Any exception from the string lookup is logged and leaves the text empty,
					// which leads to the toast below.
					try {
						recommendText = getStringByName("freestore_recommend_text");
					} catch (Exception e) {
						SdkLog.w(TAG, "there is no recommend text");
					}

					if (TextUtils.isEmpty(recommendText)) {
						DeviceInfoUtil.showToast("暂无可推荐内容");
					} else {
						fragment.mainActivity.showFragment(SnailRecommendFragment.class);
					}
				}
			});

			snail_user_center_exchange.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					fragment.mainActivity.showFragment(SnailFragmentExchange.class);
				}
			});

			snail_user_center_realname.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					fragment.mainActivity.showFragment(SnailRealNameFragment.class);
				}
			});
		}
	}

}
