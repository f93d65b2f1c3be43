/*
 * Hosts the SDK's screens as fragments inside one full-screen activity. Static start methods build
 * an intent that names a fragment class under KEY, with an optional argument bundle under DATA.
 * onCreate instantiates that class by reflection and places it in the "layout_show" container.
 * Fragments then call showFragment to swap screens. Every swap is pushed onto the back stack, and
 * onBackPressed either pops it or finishes the activity when one entry remains.
 */
package com.tortetro.mobilesdk.aas.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.Window;
import android.view.WindowManager;

import com.tortetro.mobilesdk.cardpay.TorteTroCardPay;
import com.tortetro.mobilesdk.cardpay.TorteTroCardPayFragment;
import com.tortetro.mobilesdk.realname.SnailRealNameFragment;
import com.tortetro.sdkcore.account.logic.LoginManager;
import com.tortetro.sdkcore.entry.SdkEntry;
import com.tortetro.sdkcore.util.DeviceInfoUtil;
import com.tortetro.sdkcore.util.SdkLog;

public class SnailMainActivity extends FragmentActivity {
	private static final String TAG = "SnailMainActivity";
	private LoginManager logic;
	private FragmentManager fragmentManager;

	/**
	 * Intent extra keys: KEY carries a fully qualified class name and DATA carries the argument
	 * bundle.
	 */
	private static String KEY = "FRA_CLASS";
	private static String DATA = "DATA_BUNDLE";

	/**
	 * Static, and set only by startLaunch and startStoreAccountLogin; the other starters leave it
	 * unchanged.
	 */
	protected static Activity hostActivity;

	public static void startLaunch(Activity hostActivity) {
		SnailMainActivity.hostActivity = hostActivity;
		launchFragment(hostActivity, SnailFragmentLaunch.class, null);
	}

	public static void startChooseRole(Context context) {
		launchFragment(context, SnailFragmentChooseRole.class, null);
	}

	public static void startNotice(Context context) {
		launchFragment(context, SnailNoticeFragment.class, null);
	}

	private static void startChangePwd(Context context) {
		launchFragment(context, SnailFragmentChangePwd.class, null);

	}

	public static void startUserCenter(Context context) {
		launchFragment(context, SnailFragmentUserCenter.class, null);

	}

	public static void startContact(Context context) {
		launchFragment(context, SnailFragmentContact.class, null);
	}

	public static void startGiftWeb(Context context, String url) {
		Bundle args = new Bundle();
		args.putString("url", url);
		launchFragment(context, SnailGiftWebFragment.class, args);
	}

	public static void startCardPay(Context context, TorteTroCardPay gameCardPay) {
		Bundle args = new Bundle();
		args.putParcelable("gameCardPay", gameCardPay);
		launchFragment(context, TorteTroCardPayFragment.class, args);
	}

	public static void startStoreAccountLogin(final Activity hostActivity, Bundle args) {
		SnailMainActivity.hostActivity = hostActivity;
		launchFragment(hostActivity, SnailFragmentStoreAccountLogin.class, args);

	}

	public static void startRealName(Activity activity, String userId, boolean closeable) {
		Bundle args = new Bundle();
		// The user id is stored under "state" and the closeable flag under "close".
		args.putString("state", userId);
		args.putBoolean("close", closeable);

		launchFragment(activity, SnailRealNameFragment.class, args);
	}

	// If launch with MainActivity and the launched Fragment not need data
	// assistant
	private static void startFragmentClass(Context context, Class<?> fragmentClass) {
		launchFragment(context, fragmentClass, null);
	}

	private static void launchFragment(Context context, Class<?> fragment, Bundle data) {
		Intent intent = new Intent(context, SnailMainActivity.class);
		// The name must resolve to a SnailFragment subclass with an accessible no-argument
		// constructor, because onCreate casts the result of newInstance.
		intent.putExtra(KEY, fragment.getName());
		if (null != data) {
			intent.putExtra(DATA, data);
		}
		context.startActivity(intent);
	}

	public static void startBindMobileForResult(Activity activity, int requestCode) {
		Intent intent = new Intent(activity, SnailMainActivity.class);
		intent.putExtra(KEY, SnailFragmentBindMobile.class.getName());
		// The result comes back with the caller's request code.
		activity.startActivityForResult(intent, requestCode);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String fragmentClass = getIntent().getStringExtra(KEY);
		SdkLog.d(TAG, " loading class is" + fragmentClass);
		// Without a class name there is nothing to show, so the activity finishes at once.
		if (!TextUtils.isEmpty(fragmentClass)) {
			// The returned instance is discarded; the call is made only for its side effect.
			LoginManager.getInstance();

			// Android requires requestWindowFeature to be called before setContentView, so this
			// order must stay.
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			Window myWindow = getWindow();
			myWindow.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
			setRequestedOrientation(SdkEntry.getInstance().getScreenOrientation());
			setContentView(DeviceInfoUtil.createLayoutView(this, "snail_activity_frame"));
			fragmentManager = this.getSupportFragmentManager();

			String firstFragmentClass = getIntent().getStringExtra(KEY);
			Bundle firstData = getIntent().getBundleExtra(DATA);
			try {
				SdkLog.d(TAG, "class name is " + firstFragmentClass);
				SnailFragment fragment = (SnailFragment) Class.forName(firstFragmentClass).newInstance();
				// Arguments are attached only when the bundle exists and holds at least one entry.
				if (null != firstData && firstData.size() > 0) {
					fragment.setArguments(firstData);
				}
				replaceFragment(fragment);
			} catch (InstantiationException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
			}
		} else {
			finish();
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	private void loadFragment(String fragmentClass, Bundle data) {
		try {
			SdkLog.d(TAG, "class name is " + fragmentClass);
			SnailFragment fragment = (SnailFragment) Class.forName(fragmentClass).newInstance();
			if (null != data && data.size() > 0) {
				fragment.setArguments(data);
			}
			replaceFragment(fragment);
		} catch (InstantiationException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
	}

	public final void showFragment(Class<?> fragmentClass) {
		try {
			SdkLog.d(TAG, "from class name is " + fragmentClass.getName());
			// The new instance gets no arguments; only the launch path in onCreate passes a
			// bundle.
			SnailFragment fragment = (SnailFragment) fragmentClass.newInstance();
			replaceFragment(fragment);
		} catch (InstantiationException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}
	}

	private void showFragmentWithArgs(Class<?> fragmentClass, Bundle data) {
		try {
			SdkLog.d(TAG, "from class name is " + fragmentClass.getName());
			SnailFragment fragment = (SnailFragment) fragmentClass.newInstance();
			replaceFragment(fragment);
		} catch (InstantiationException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}
	}

	private void replaceFragment(SnailFragment fragment) {
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		transaction.replace(resIdOf("layout_show"), fragment);
		// Every replace, including the first one, is pushed, so a back-stack count of 1 means only
		// the launch fragment is showing; onBackPressed relies on this.
		transaction.addToBackStack(null);
		// Allows the commit even after the activity's state has been saved, at the cost of losing
		// this transaction if that state is restored.
		transaction.commitAllowingStateLoss();
	}

	public final void onContactsSelected() {
		fragmentManager.popBackStack();
	}

	@Override
	public void onBackPressed() {
		Fragment currentFragment = fragmentManager.findFragmentById(resIdOf("layout_show"));
		// A real-name screen whose closeable field is false swallows the back press entirely.
		if (currentFragment instanceof SnailRealNameFragment && !((SnailRealNameFragment) currentFragment).closeable) {
			// 阻止实人认证关闭
			return;
		}
		Fragment fragment = fragmentManager.findFragmentById(resIdOf("layout_show"));
		if (fragment instanceof SnailFragment) {
			((SnailFragment) fragment).onSetupData();
		}
		// Example: launch fragment plus user center gives a count of 2, so the user center is
		// popped; with only the launch fragment the count is 1, so the activity finishes.
		if (fragmentManager.getBackStackEntryCount() == 1) {
			finish();
		} else {
			fragmentManager.popBackStack();
		}
	}

	private int resIdOf(String idName) {
		// Looks up the view id by name and type "id" through DeviceInfoUtil.
		return DeviceInfoUtil.getResId(this, idName, "id");
	}

}
