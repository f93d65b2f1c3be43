/*
 * Base fragment for screens hosted by SnailMainActivity. onAttach casts the host, and every helper
 * resolves layouts, ids, strings, dimensions and colors by name through it. The helpers therefore
 * need onAttach to have run, because mainActivity is null before then. isLoggedIn checks stored
 * credentials only, without contacting a server.
 */
package com.tortetro.mobilesdk.aas.ui;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.tortetro.sdkcore.localdata.sharedprefs.SharedReader;
import com.tortetro.sdkcore.util.AccountChecker;
import com.tortetro.sdkcore.util.DeviceInfoUtil;

/**
 *
 *  功能说明：自有界面 Fragment 基类.
 */
public class SnailFragment extends Fragment {
    public SnailMainActivity mainActivity;
    
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Attaching to any other activity type throws ClassCastException.
        this.mainActivity = (SnailMainActivity) activity;
    }
    
    
    
    protected final int dipToPx(float dip) {
    	return AccountChecker.dip2px(mainActivity, dip);
    }
    
    protected final View inflateLayout(String layoutId, ViewGroup root) {
    	LayoutInflater inflate =
                (LayoutInflater) mainActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    	// Inflates with a null parent and returns the view unattached.
    	return inflate.inflate(this.getLayoutIdByName(layoutId), null);
    }
    
	protected final int getLayoutIdByName(String layoutId) {
		int layout = DeviceInfoUtil.getResId(mainActivity, layoutId, "layout");
		return layout;
	}

	protected final int getIdByName(String ids) {
		int id = DeviceInfoUtil.getResId(mainActivity, ids, "id");
		return id;
	}

	/**
	 * Searches the host activity's whole view tree, not just this fragment's view.
	 */
	protected final View findViewByName(String ids) {
		return mainActivity.findViewById(this.getIdByName(ids));
	}
	protected final View findChildViewByName(View parent , String name) {
		return parent.findViewById(this.getIdByName(name));
	}

	protected final String getStringByName(String name) {
		return this.getString(DeviceInfoUtil.getResId(mainActivity, name, "string"));
	}

	protected final int getDimenByName(String name) {
		return DeviceInfoUtil.getDimenResId(mainActivity, name);
	}
	protected final int getColorByName(String name) {
		return this.getResources().getColor(DeviceInfoUtil.getResId(mainActivity, name, "color"));
	}
	protected void onSetupData() {
	}

		/**
		 * 判断是否已经登录
		 */
	protected static Boolean isLoggedIn() {
		// Returns true only when user data, session id and account are all non-empty in
		// SharedReader. Null and empty strings both count as missing. The boxed result is never
		// null.
		SharedReader reader = new SharedReader();
		String uin = reader.getUserData();
		String sessionId = reader.getSessionId();

		if (TextUtils.isEmpty(uin) || TextUtils.isEmpty(sessionId)) {
			return false;
		}

		String account = reader.getAccount();
		if (TextUtils.isEmpty(account)) {
			return false;
		}
		return true;
	}



}
