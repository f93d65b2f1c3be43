package com.tortetro.mobilesdk.realname;

import android.view.View;

import com.tortetro.sdkcore.util.DeviceInfoUtil;

/**
 * Applies a status query result to the fragment.
 */
final class SnailRealNameFragment$1 implements QueryRealNameCallback {	
	
	private SnailRealNameFragment fragment;
	
	SnailRealNameFragment$1(SnailRealNameFragment f) {
		fragment = f;
	}
	
	@Override
	public final void result(int result) {
		fragment.hideProgress();
		
		switch (result) {
			// 认证失败
			case 4: {
				fragment.failTipText.setVisibility(View.VISIBLE);
			}
				
			case 1: {
				// not certified
				fragment.certifiedLayout.setVisibility(View.GONE);
				fragment.certificationLayout.setVisibility(View.VISIBLE);
				break;
			}
				
			// 认证中
			case 2: {
				fragment.emptyText
						.setText(DeviceInfoUtil
								.getResId(
										fragment.mainActivity,
										"snail_notice_certification_checking",
										"string"));
				fragment.certificationLayout.setVisibility(View.GONE);
				fragment.certifiedLayout.setVisibility(View.VISIBLE);
				
				break;
			}
				
			// 已通过
			case 3: {
				fragment.emptyText.setText(DeviceInfoUtil.getResId(fragment.mainActivity,
						"snail_notice_certification_ok", "string"));
				fragment.certificationLayout.setVisibility(View.GONE);
				fragment.certifiedLayout.setVisibility(View.VISIBLE);
				
				break;
			}
		}
	}
}
