/*
 * Lets the user review contacts picked for a recommendation and send them a text. The selected
 * items from ContactCache fill a grid through a SimpleAdapter backed by the contacts list, and
 * tapping a cell removes that contact. The image button queries the contacts again and, on
 * success, opens SnailSecContactFragment. The send button passes the list and the recommendation
 * text to SmsTeamSender, and onDestroy releases both singletons.
 */
package com.tortetro.mobilesdk.aas.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.tortetro.mobilesdk.contact.ContactCache;
import com.tortetro.mobilesdk.contact.SmsTeamSender;
import com.tortetro.mobilesdk.contact.SnailQueryContactListener;
import com.tortetro.sdkcore.util.DeviceInfoUtil;
import com.tortetro.sdkcore.util.SdkLog;

import java.util.ArrayList;
import java.util.HashMap;

public class SnailRecommendFragment extends SnailFragment {
	private static final String TAG = "SnailRecommendFragment";

	private GridView gridView;
	/**
	 * Backing list of the SimpleAdapter: each map's item_name value fills one grid cell, and
	 * removals show in the grid after notifyDataSetChanged.
	 */
	ArrayList<HashMap<String, String>> contacts;
	SimpleAdapter listAdapter;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		SdkLog.d(TAG, "onCreateView");
		return inflater.inflate(this.getLayoutIdByName("snail_recommend_fragment"),
				container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		SdkLog.d(TAG, "onActivityCreated");
		super.onActivityCreated(savedInstanceState);
		contacts = ContactCache.getInstance().getSelectedItems();
		// A null result from the cache becomes an empty list, so the adapter and the size check in
		// the send handler always have a list to work with.
		if (null == contacts)
			contacts = new ArrayList<HashMap<String, String>>();
		findViewByName("back_btn").setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mainActivity.onBackPressed();
			}

		});

		TextView recommedView = (TextView) findViewByName("text_recommend");
		recommedView.setText(this.getStringByName("freestore_recommend_text"));

		ImageView secfri = (ImageView) findViewByName("img_secfri");
		secfri.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Contacts are queried first; the picker fragment opens only if the query reports
				// success, and otherwise a toast is shown.
				ContactCache.getInstance().queryContacts(mainActivity,
						new SnailQueryContactListener() {

							@Override
							public void result(boolean OK) {
								if (OK)
									mainActivity
											.showFragment(SnailSecContactFragment.class);
								else
									DeviceInfoUtil.showToast("无法获取通讯录信息");
							}
						});
			}

		});

		// 群发
		findViewByName("btn_send_sms").setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Sends only when at least one contact remains. The message text is read from the
				// recommend view at click time, not when the listener was built.
				if (null != contacts && contacts.size() > 0)
					SmsTeamSender.getInstance().sendTeamSms(contacts,
							textView.getText().toString(), mainActivity);
				else
					DeviceInfoUtil.showToast("还未选择联系人");

			}

			private TextView textView;

			// Hands the text view to the anonymous listener and returns the listener, so it can be
			// passed straight to setOnClickListener.
			public View.OnClickListener init(TextView v) {
				textView = v;
				return this;
			}

		}.init(recommedView));

		gridView = (GridView) findViewByName("gridview_friend");
		listAdapter = new SimpleAdapter(mainActivity, contacts,
				this.getLayoutIdByName("snail_gridview_recommend"),
				new String[] { "item_name" }, new int[] { this.getIdByName("item_name") });
		gridView.setAdapter(listAdapter);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Removes the tapped contact by position and refreshes the grid. For example,
				// tapping the second of three cells leaves the first and third.
				contacts.remove(position);
				listAdapter.notifyDataSetChanged();
			}

		});

	}

	/**
	 * Repeats the wiring done in onActivityCreated: it reloads contacts, replaces the adapter and
	 * sets the listeners again.
	 */
	private void setupViews() {
		contacts = ContactCache.getInstance().getSelectedItems();
		if (null == contacts)
			contacts = new ArrayList<HashMap<String, String>>();
		findViewByName("back_btn").setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mainActivity.onBackPressed();
			}

		});

		TextView recommedView = (TextView) findViewByName("text_recommend");
		recommedView.setText(this.getStringByName("freestore_recommend_text"));

		ImageView secfri = (ImageView) findViewByName("img_secfri");
		secfri.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				ContactCache.getInstance().queryContacts(mainActivity,
						new SnailQueryContactListener() {

							@Override
							public void result(boolean OK) {
								if (OK)
									mainActivity
											.showFragment(SnailSecContactFragment.class);
								else
									DeviceInfoUtil.showToast("无法获取通讯录信息");
							}
						});
			}

		});

		// 群发
		findViewByName("btn_send_sms").setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (null != contacts && contacts.size() > 0)
					SmsTeamSender.getInstance().sendTeamSms(contacts,
							textView.getText().toString(), mainActivity);
				else
					DeviceInfoUtil.showToast("还未选择联系人");

			}

			private TextView textView;

			public View.OnClickListener init(TextView v) {
				textView = v;
				return this;
			}

		}.init(recommedView));

		gridView = (GridView) findViewByName("gridview_friend");
		listAdapter = new SimpleAdapter(mainActivity, contacts,
				this.getLayoutIdByName("snail_gridview_recommend"),
				new String[] { "item_name" }, new int[] { this.getIdByName("item_name") });
		gridView.setAdapter(listAdapter);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				contacts.remove(position);
				listAdapter.notifyDataSetChanged();
			}

		});
	}

	@Override
	public void onDestroy() {
		SdkLog.d(TAG, "=====onDestroy");
		// Releases the contact cache and asks the SMS sender to release itself before the
		// fragment's own teardown runs.
		ContactCache.getInstance().releaseInstance();
		SmsTeamSender.getInstance().releaseIfIdle();
		super.onDestroy();
	}
}
