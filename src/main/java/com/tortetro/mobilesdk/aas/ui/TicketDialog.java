/*
 * Payment confirmation dialog that shows the user's vouchers as a two-level expandable list and
 * then pays, sends the user to SMS verification, or sends them to recharge. The dialog owns the
 * groups array. The inner adapter fills it from VoucherManager in its constructor and draws every
 * row from those maps, parsing each group's "list" JSON string on each call. Click listeners
 * change the maps in place, call notifyDataSetChanged to redraw, and then refresh the buy button
 * label. The constructor must assign userInfo before initViews runs, because building the adapter
 * reads it.
 */
package com.tortetro.mobilesdk.aas.ui;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Point;
import android.text.TextUtils;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ExpandableListView;
import android.widget.ImageButton;
import android.widget.TextView;

import com.tortetro.sdkcore.account.logic.CoolPlayServerUtil;
import com.tortetro.sdkcore.account.logic.SdkServerUtil;
import com.tortetro.sdkcore.entry.OrderInfo;
import com.tortetro.sdkcore.localdata.sharedprefs.SharedReader;
import com.tortetro.sdkcore.model.VoucherManager;
import com.tortetro.sdkcore.util.AccountChecker;
import com.tortetro.sdkcore.util.DeviceInfoUtil;
import com.tortetro.sdkcore.util.DeviceUtil;
import com.tortetro.sdkcore.util.JSONHelper;
import com.tortetro.sdkcore.util.SdkLog;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/*
    Android侧优惠券双层ListView
    用ExpandableListView实现

    每个分组(group)的视图由getGroupView实现，布局为"snail_ticket_item"
    每个分组的子项(child)的视图由getChildView实现，布局为"snail_coupon_item"

    分组数据(HashMap<String, String>)中用到的字段
        selected    - "1"表示选中，"0"表示未选中
        list        - 子项的JSON数组字符串，每个子项带有selected和sVoucherName
        iBalance    - 点券余额
        voucherName - 点券名字
        cType       - 为2时只显示名字，否则同时显示余额
        cIsSms      - 0表示免短信验证，否则需短信验证
*/

public final class TicketDialog extends Dialog {
	/**
	 * Row state kept as the inflated view's tag so that recycled views skip findViewById; group
	 * rows use index and selected, while child rows use only checkBox.
	 */
	final class ViewHolder {
		private TicketDialog mTicketDialog;
		Map<String, String> fields;
		int index;
		boolean selected;
		CheckBox checkBox;
	}

	/**
	 * Holds no child model of its own: children are parsed again from the group's "list" string on
	 * every call, so changes that applySelection writes back become visible after
	 * notifyDataSetChanged.
	 */
	public final class TicketAdapter extends BaseExpandableListAdapter {
		private TicketDialog mTicketDialog;

		public TicketAdapter() {
			// Runs from initViews, after the dialog constructor has set userInfo, which the next
			// line dereferences.
			mTicketDialog = TicketDialog.this;

			// 分组
			mTicketDialog.groups = mTicketDialog.userInfo.getTickets(); //每个代金卷都是一个group
		}

		public Object getChild(int group, int particular) {
			HashMap<String, String> g = mTicketDialog.groups[group];
			// An empty JSONObject stands in for a missing group, a missing list, unparsable JSON
			// or an out-of-range index, so getChildView draws a blank name and an unchecked box
			// instead of failing.
			if (g == null || !g.containsKey("list")) return new JSONObject();
			try {
				JSONArray array = new JSONArray(g.get("list"));
				JSONObject obj = array.getJSONObject(particular);
				return obj;
			}
			catch (Exception e) {
				return new JSONObject();
			}
		}

		public long getChildId(int groupPosition, int childPosition) {
			return childPosition;
		}

		public int getChildrenCount(int group) {
			HashMap<String, String> g = mTicketDialog.groups[group];
			// Uses the same fallbacks as getChild, so a group without a parsable list shows no
			// children.
			if (g == null || !g.containsKey("list")) return 0;
			try {
				JSONArray array = new JSONArray(g.get("list"));
				return array.length();
			} catch (Exception e) {
				return 0;
			}
		}

		public View getChildView(int groupPosition, int childPosition,
				boolean isLastChild, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(mTicketDialog.activity).inflate(
						DeviceInfoUtil.getLayoutId(mTicketDialog.activity,
								"snail_coupon_item"), null);

				holder.checkBox = (CheckBox) convertView
						.findViewById(DeviceInfoUtil.getResId(mTicketDialog.activity,
								"coupon_checkbox", "id"));
				holder.checkBox.setTag(childPosition);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			JSONObject child = (JSONObject) getChild(groupPosition,
					childPosition);
			String ticketName = JSONHelper.getStringOrDefault(child,
					"sVoucherName", "");
			// get parent's voucherName
			String groupVoucherName = getVoucherName(groupPosition);
			// For example, child "A" under group "B" gives the label "A B"; an empty child gives "
			// B".
			ticketName += " " + groupVoucherName;
			CheckBox checkBox = holder.checkBox;
			checkBox.setText(ticketName);
			// The boolean "selected" flag is written by applySelection; a child without it shows
			// unchecked.
			checkBox.setChecked(JSONHelper.getBooleanOrDefault(child,
					"selected", false));
			return convertView;
		}
		private String getVoucherName(int groupPosition){
			HashMap<String, String> g = mTicketDialog.groups[groupPosition];
			// Returns null when the group or its voucherName key is absent.
			return 	g != null && g.containsKey("voucherName")? g.get("voucherName"):null;
		}

		public Object getGroup(int groupPosition) {
			return mTicketDialog.groups[groupPosition];
		}

		public int getGroupCount() {
			// Requires getTickets to have returned a non-null array.
			return mTicketDialog.groups.length;
		}

		public long getGroupId(int groupPosition) {
			// Ids are plain positions, which matches hasStableIds returning false.
			return groupPosition;
		}

		public View getGroupView(int groupPosition, boolean isExpanded,
				View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(mTicketDialog.activity).inflate(
						DeviceInfoUtil.getLayoutId(mTicketDialog.activity,
								"snail_ticket_item"), null);

				holder.checkBox = (CheckBox) convertView
						.findViewById(DeviceInfoUtil.getResId(mTicketDialog.activity,
								"coupon_checkbox", "id"));
				holder.index = groupPosition;
				holder.checkBox.setTag(groupPosition);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
				// a recycled view may belong to another group
				holder.index = groupPosition;
			}

			Map<String, String> fields = mTicketDialog.groups[(Integer) holder.index];
			// Integer.parseInt throws NumberFormatException when cType or cIsSms is absent or not
			// numeric.
			int ticketType = Integer.parseInt(fields.get("cType"));
			CheckBox checkBox = holder.checkBox;
			holder.selected = "1".equals(fields.get("selected"));
			checkBox.setChecked(holder.selected);
			String name = fields.get("voucherName");
			// For example, name "X", iBalance "50" and cIsSms 0 give "使用X(余额:50元)"; cType 2 gives
			// only "使用X".
			if (ticketType != 2) {
				String balance = fields.get("iBalance");
				String tip;
				if (Integer.parseInt(fields.get("cIsSms")) == 0) {
					tip = "使用%s(余额:%s元)";
				} else {
					tip = "使用%s(余额:%s元,需短信验证)";
				}
				tip = String.format(tip, name, balance);
				checkBox.setText(tip);
			} else {
				String text = String.format("使用%s", name);
				checkBox.setText(text);
			}
			return convertView;
		}

		public boolean hasStableIds() {
			return false;
		}

		public boolean isChildSelectable(int arg0, int arg1) {
			return true;
		}

	}

	/**
	 * Shared by the adapter and the click listeners; the maps are mutated in place and hold only
	 * strings, so child state is kept as a JSON array string.
	 */
	private HashMap<String, String>[] groups;
	private ExpandableListView ticketList;
	private Button buyButton;
	private TicketAdapter adapter;
	OrderInfo order;
	Activity activity;
	/**
	 * When true, the buy button label tracks the selected balance, and a balance below price sends
	 * the user to charging instead of purchase.
	 */
	private boolean rechargeMode;
	ImageButton copyOrderButton;
	private VoucherManager userInfo;
	/**
	 * Product price truncated to int in initViews; a fractional price such as 9.9 becomes 9.
	 */
	private int price;

	public TicketDialog(Activity activity, OrderInfo order, boolean rechargeMode) {
		super(activity, DeviceInfoUtil.getResId(activity, "SnailBuyActivity", "style"));

		WindowManager m = activity.getWindowManager();
		Display d = m.getDefaultDisplay();
		WindowManager.LayoutParams p = getWindow().getAttributes();
		Point size = new Point();
		d.getSize(size);
		// Landscape 1920x1080 gives 1152x896 (60% and 83%); portrait 1080x1920 gives 972x960 (90%
		// and 50%).
		if (size.x > size.y) {
			p.width = (int) (size.x * 0.6f);
			p.height = (int) (size.y * 0.83f);
		} else {
			p.width = (int) (size.x * 0.9f);
			p.height = (int) (size.y * 0.5f);
		}
		SdkLog.d (
				"TAG",
				"DialogSnailTicket width is " + p.width
						+ "height is " + p.height);

		this.getWindow().setAttributes(p);
		this.setContentView(DeviceInfoUtil.getLayoutId(activity, "snail_buy_dialog"));
		this.activity = activity;
		this.order = order;
		this.rechargeMode = rechargeMode;
		this.userInfo = VoucherManager.getInstance();
		// Back and outside touches do not dismiss; only the cancel button or the purchase and
		// charge paths close the dialog.
		this.setCancelable(false);
		// Called last, because the adapter and listeners read activity, order, rechargeMode and
		// userInfo.
		initViews();
	}

	private void initViews() {
		copyOrderButton = (ImageButton) findViewById(DeviceInfoUtil
				.getResId(getContext(), "copy_order", "id"));
		// The copy button is optional in the layout, so its listener is attached only when the
		// view exists.
		if (copyOrderButton != null)
			copyOrderButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public final void onClick(View v) {
					// Disabled while the request runs to block repeat requests; the result
					// callback re-enables it for every non-zero code, so after success (0) it
					// stays disabled.
					copyOrderButton.setEnabled(false);
					CoolPlayServerUtil copy = CoolPlayServerUtil.getInstance();
					try {
						copy.checkOrder((int) order.getProductPrice(), order.getSerial(),
								buildOrderParams(), new CoolPlayServerUtil.CopyOrderListener() {
									@Override
									public final void result(int resultCode) {
										switch (resultCode) {
											case 0:
												copyOrderButton.setEnabled(false);
												DeviceInfoUtil.showToast("您的订单已复制！");
												break;
											case -1:
												copyOrderButton.setEnabled(true);
												DeviceInfoUtil.showToast("当前订单不在活动范围内！");
												break;
											case -2:
												copyOrderButton.setEnabled(true);
												DeviceInfoUtil.showToast("无法连接服务器");
												break;
											case -3:
												copyOrderButton.setEnabled(true);
												DeviceInfoUtil.showToast("没有优惠！");
												break;
											default:
												copyOrderButton.setEnabled(true);
												DeviceInfoUtil.showToast("Server ErrorCode：" + resultCode);
												break;
										}

									}

								});
					} catch (JSONException e) {
						SdkLog.e("TAG",e.getMessage(),e);
						DeviceInfoUtil.showToast("没有优惠！");
					}
				}
			});
		buyButton = (Button) findViewById(DeviceInfoUtil.getResId(getContext(),
				"buy_buy", "id"));
		price = (int) order.getProductPrice();
		TextView tipText = (TextView) findViewById(DeviceInfoUtil.getResId(
				getContext(), "buy_tip", "id"));
		String tip = "您确定花费%s兔兔币来购买此商品?";
		// With price 30 the tip reads "您确定花费30兔兔币来购买此商品?".
		tip = String.format(tip, price);
		tipText.setText(tip);

		ticketList = (ExpandableListView) findViewById(DeviceInfoUtil.getResId(
				getContext(), "snail_ticket_list", "id"));
		adapter = new TicketAdapter();
		ticketList.setAdapter(adapter);
		// Removes the default expand arrow; a cache colour hint of 0 is transparent.
		ticketList.setGroupIndicator(null);
		ticketList.setCacheColorHint(0);

		final TicketDialog dialog = this;
		ticketList.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
			public final boolean onGroupClick(ExpandableListView parent,
					View v, int groupPosition, long id) {
				SdkLog.d("TAG","setOnGroupClickListener" + groupPosition);
				ViewHolder holder = (ViewHolder) v.getTag();
				CheckBox checkBox = holder.checkBox;
				boolean checked = checkBox.isChecked();
				// The new value is the inverse of what the row's checkbox currently shows, so a
				// checked row is stored as "0" and an unchecked one as "1".
				dialog.groups[groupPosition].put("selected", checked ? "0" : "1");
				dialog.adapter.notifyDataSetChanged();
				dialog.updateBuyButton();

				// Returning false leaves the click unhandled, so ExpandableListView still runs its
				// default expand or collapse toggle for the group.
				return false;
			}
		});
		ticketList.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
			public final boolean onChildClick(ExpandableListView parent,
					View v, int groupPosition, int childPosition, long id) {
				SdkLog.d ("TAG","setOnChildClickListener" + groupPosition
						+ " : " + childPosition);
				dialog.applySelection(groupPosition, childPosition);
				dialog.updateBuyButton();
				return false;
			}
		});

		// Counted once, before any group is expanded, so it equals the number of groups and each
		// group starts expanded.
		int count = ticketList.getCount();
		for (int i = 0; i < count; i++) {
			ticketList.expandGroup(i);
		}

		buyButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public final void onClick(View v) {
				if (dialog.rechargeMode) {
					// Selected balance is compared with the truncated price; for example, a
					// balance of 20 against a price of 30 closes the dialog and opens charging.
					if (dialog.userInfo.getSelectedBalance() < dialog.price) {
						dialog.dismiss();
						com.tortetro.mobilesdk.util.StoreApiClient.startCharge(activity,"",0);
					} else
						dialog.purchase();
				} else
					dialog.purchase();
			}
		});

		Button cancelButton = (Button) findViewById(DeviceInfoUtil.getResId(
				activity, "buy_cancel", "id"));
		cancelButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				// Reports -2002 to the pay process listeners so the caller learns the purchase was
				// cancelled.
				com.tortetro.sdkcore.open.ProcessListeners.finishPayProcess(-2002);
			}
		});

		// Sets the starting label before any click has happened.
		this.updateBuyButton();
	}

	/**
	 * Marks exactly one child of the group as selected and the rest as unselected, then stores the
	 * array back as a string. For a list of three with childPosition 1, the flags become false,
	 * true, false. An out-of-range position clears them all. Any exception leaves the stored list
	 * unchanged.
	 */
	private void applySelection(int groupPosition, int childPosition) {
		try {
			HashMap<String, String> g = groups[groupPosition];
			if (g != null && g.containsKey("list")) {
				JSONArray array = new JSONArray(g.get("list"));
				for (int i = 0; i < array.length(); i++) {
					final JSONObject obj = array.getJSONObject(i);
					obj.put("selected", (i == childPosition ? true : false));
				}
				g.put("list", array.toString());
				adapter.notifyDataSetChanged();
			}

		} catch (Exception e) {
		}

	}

	private void purchase() {
		// SMS-verified vouchers need the non-empty value from getRawData; otherwise a toast is
		// shown and the dialog stays open.
		if (userInfo.hasSmsSelected()) {
			if (TextUtils.isEmpty(userInfo.getRawData())) {
				DeviceInfoUtil.showToast("当前账号没有绑定手机，无法使用需要短信验证的点券！");
			} else {
				this.dismiss();
				new SmsVerifyDialog(activity, rechargeMode, order).show();
			}
		} else {
			// The dialog is dismissed before submitting, so the purchase continues without it.
			this.dismiss();
			String selectedVoucherNames = userInfo.getSelectedVoucherNames();
			String sVoucherId=userInfo.getSelectedVoucherId();
			SdkLog.i("TAG",selectedVoucherNames);
			com.tortetro.mobilesdk.util.StoreApiClient.submitPurchase(activity, this.rechargeMode,
					this.order, userInfo.getSelectedVoucherNames(), "",sVoucherId);
		}
	}

	/**
	 * Changes the label only in recharge mode, choosing pay when the selected balance covers price
	 * and recharge otherwise; outside recharge mode the label comes from the layout.
	 */
	private void updateBuyButton() {
		if (rechargeMode) {
			if (userInfo.getSelectedBalance() >= price) {
				buyButton.setText("确认支付");
			} else {
				buyButton.setText("确认充值");
			}
		}
	}

	/**
	 * Builds the JSON body for checkOrder from the order, the stored user data, device identifiers
	 * and fixed literal fields. cAppChannel is added only when the channel is non-empty. Any
	 * JSONException propagates to the copy button's handler.
	 */
	private String buildOrderParams() throws JSONException {
		SharedReader rd = new SharedReader();
		JSONObject json = new JSONObject();
		json.put("nUserId", rd.getUserData());
		json.put("cOrderNum", order.getSerial());
		json.put("cImei", DeviceInfoUtil.getCIMEI(activity));
		json.put("iMerchantId", "1");
		json.put("nAppId", com.tortetro.sdkcore.entry.SdkEntry.getInstance().getAppId());
		json.put("sAppName", "2");
		json.put("iGoodId", order.getProductId());
		json.put("sGoodName", order.getProductName());
		json.put("iGoodNum", order.getCount());
		json.put("iOriginalMoney", "0");
		json.put("iOrderMoney", (int) order.getProductPrice());
		json.put("sOrderDesc", order.getPayDescription());
		json.put("cTest", "0");
		com.tortetro.sdkcore.entry.SdkEntry.getInstance();
		json.put("cIdentity", com.tortetro.sdkcore.entry.SdkEntry.getSessionId());
		json.put("cClientVersion", DeviceInfoUtil.getAppVersion(activity));
		json.put("cOs", "0");
		json.put("cDevice", DeviceUtil.getPersistedDeviceId(activity));
		json.put("cMac", DeviceUtil.getMacAddress(activity));
		json.put("deductType", 0);
		String channel = SdkServerUtil.getAppChannel(activity);
		if (!TextUtils.isEmpty(channel)){
			json.put("cAppChannel", channel);
		}
		json.put("cChannel", SdkServerUtil.getChannel());
		return json.toString();
	}

	private int dipToPx(int dp) {
		return AccountChecker.dip2px(getContext(), dp);
	}

} // class TicketDialog
