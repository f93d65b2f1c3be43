/*
 * Shows a purchase confirmation dialog in which the user picks vouchers from an expandable list
 * and then pays. The adapter holds the current account's voucher array as the single shared state:
 * group clicks toggle a group's "selected" flag, and child clicks rewrite that group's JSON "list"
 * so only one coupon stays selected. The buy button either goes to recharge or calls pay(), which
 * opens SMS verification or submits the deduction and closes the dialog. A separate copy-order
 * button posts the order details built by buildCopyOrderParams to a server and reports the result
 * code in a toast.
 */
package com.tortetro.mobilesdk.aas.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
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
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;

import com.tortetro.mobilesdk.util.GameServerUtil;
import com.tortetro.sdkcore.account.logic.CoolPlayServerUtil;
import com.tortetro.sdkcore.account.logic.LoginManager;
import com.tortetro.sdkcore.account.logic.SdkServerUtil;
import com.tortetro.sdkcore.entry.LoginEntry;
import com.tortetro.sdkcore.entry.SdkConfig;
import com.tortetro.sdkcore.model.AccountInfo;
import com.tortetro.sdkcore.open.OpenCallbacks;
import com.tortetro.sdkcore.util.AppUtil;
import com.tortetro.sdkcore.util.JsonUtil;
import com.tortetro.sdkcore.util.PhoneUtil2;
import com.tortetro.sdkcore.util.SdkLogger;
import com.tortetro.sdkcore.util.SnailTool;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * SNAIL AAS 模块使用券对话框
 * 
 */
public final class BuyDialog extends Dialog {
	/**
	 * True when the dialog was opened for coin payment; only then is the balance checked against
	 * price and the buy button relabelled.
	 */
	private boolean coinPayment;
	/**
	 * One map per voucher group; "selected" is "1" or "0", and "list" holds the group's coupons as
	 * a JSON array string. Stays null until TicketAdapter is constructed.
	 */
	private HashMap<String, String>[] vouchers;
	/**
	 * Whole-number product price taken from the order in initViews; compared with the account
	 * balance.
	 */
	private int price;
	Activity activity;
	LoginEntry order;
	private AccountInfo userInfo;
	private Button buyButton;
	private TicketAdapter adapter;
	private ExpandableListView ticketList;
	ImageButton copyOrderButton;

	/**
	 * 购买对话框构造函数。
	 * 
	 * @param activity
	 *            Activity
	 * @param payEntry
	 *            支付订单数据实体
	 * @param flag
	 *            支付时点击的是否是兔兔币或券的标识
	 */
	@SuppressLint("NewApi")
	public BuyDialog(Activity activity, LoginEntry payEntry, boolean flag) {
		super(activity,
				AppUtil.getResId(activity, AppUtil.isObox() ? "OboxSnailBuyActivity" : "SnailBuyActivity",
						"style"));
		// On Obox the buy layout is inflated into the frame's "layout_show" container. Otherwise
		// the window is sized from the screen and the layout is set directly.
		if (AppUtil.isObox()) {
			setContentView(AppUtil.getLayoutRes(activity, "snail_activity_frame"));
			FrameLayout frameLayout = (FrameLayout) findViewById(AppUtil.getResId(activity,
					"layout_show", "id"));
			LayoutInflater inflater = (LayoutInflater) activity
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			inflater.inflate(AppUtil.getLayoutRes(activity, "snail_buy_dialog"), frameLayout);
		} else {
			// 适配小屏幕的尺寸,不同的屏幕宽度仍然使用弹窗的方式
			Display display = activity.getWindowManager().getDefaultDisplay();
			WindowManager.LayoutParams params = getWindow().getAttributes();
			Point p = new Point();
			display.getSize(p);
			// Landscape uses 60% by 83% of the screen, so 1920x1080 gives 1152x896. Portrait uses
			// 90% by 50%, so 1080x1920 gives 972x960.
			if (p.x > p.y) {
				params.width = (int) (p.x * 0.6f);
				params.height = (int) (p.y * 0.83f);
				SdkLogger.d("TAG", "SnailTicketDialog width is " + params.width + "height is "
						+ params.height);
			} else {// 竖屏
				params.width = (int) (p.x * 0.9f);
				params.height = (int) (p.y * 0.5f);
				SdkLogger.d("TAG", "SnailTicketDialog width is " + params.width + "height is "
						+ params.height);
			}
			getWindow().setAttributes(params);
			setContentView(AppUtil.getLayoutRes(activity, "snail_buy_dialog"));
		}

		// These fields must be set before initViews, because its listeners and the adapter read
		// the order, the payment flag and userInfo.
		this.activity = activity;
		this.order = payEntry;
		this.coinPayment = flag;

		userInfo = AccountInfo.getInstance();
		// Back and outside taps cannot close the dialog. It closes only through buy, cancel or
		// recharge, so each exit passes through a path that reports a result.
		setCancelable(false);
		initViews();
	}

	/**
	 * 初始化各个UI控件。
	 */
	private void initViews() {
		copyOrderButton = (ImageButton) findViewById(AppUtil.getResId(getContext(), "copy_order",
                "id"));
		if (copyOrderButton != null) {
			copyOrderButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Disabled while the request runs so repeated taps do not send duplicate
					// requests. Code 0 keeps it disabled after a successful copy, and every other
					// code enables it again.
					copyOrderButton.setEnabled(false);
					try {
						CoolPlayServerUtil.getInstance().checkOrder((int) order.getProductPrice(), order.getSerial(),
								buildCopyOrderParams(), new CoolPlayServerUtil.CopyOrderListener() {

									@Override
									public void result(int code) {
										switch (code) {
										case 0:
											copyOrderButton.setEnabled(false);
											AppUtil.showToast("您的订单已复制！");
											break;
										case -3:
											copyOrderButton.setEnabled(true);
											AppUtil.showToast("没有优惠！");
											break;
										case -1:
											copyOrderButton.setEnabled(true);
											AppUtil.showToast("当前订单不在活动范围内！");
											break;
										case -2:
											copyOrderButton.setEnabled(true);
											AppUtil.showToast("无法连接服务器");
											break;
										default:
											copyOrderButton.setEnabled(true);
											AppUtil.showToast("Server ErrorCode：" + code);
											break;
										}
									}
								});
					} catch (JSONException e) {
						SdkLogger.e("TAG", e.getMessage(), e);
						AppUtil.showToast("没有优惠！");
					}

				}
			});
		}
		buyButton = (Button) findViewById(AppUtil.getResId(getContext(), "buy_buy", "id"));

		price = (int) this.order.getProductPrice();
		TextView textPrice = (TextView) findViewById(AppUtil.getResId(getContext(),
				"obox_text_price", "id"));
		if (textPrice != null) {
			textPrice.setText(String.valueOf(price));
		}
		((TextView) findViewById(AppUtil.getResId(getContext(), "buy_tip", "id"))).setText(String
				.format("您确定花费%s兔兔币来购买此商品?", price));

		ticketList = (ExpandableListView) findViewById(AppUtil.getResId(getContext(),
				"snail_ticket_list", "id"));
		// Building the adapter loads vouchers from userInfo, so the group click listener below
		// relies on this line having run first.
		adapter = new TicketAdapter();
		ticketList.setAdapter(adapter);
		ticketList.setGroupIndicator(null);
		ticketList.setCacheColorHint(0);

		ticketList.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

			@Override
			public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {

				SdkLogger.d("TAG", "setOnGroupClickListener" + groupPosition);
				ViewHolder viewHolder = (ViewHolder) v.getTag();
				CheckBox checkBox = viewHolder.checkBox;
				// Flips the stored flag against the row's current checkbox. An unchecked box
				// becomes "1", a checked box becomes "0", and redrawing then shows the new state.
				vouchers[groupPosition].put("selected", checkBox.isChecked() ? "0" : "1");

				adapter.notifyDataSetChanged();
				updateButtonText();
				// Returning false leaves the default expand and collapse handling in place.
				return false;
			}
		});

		ticketList.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

			@Override
			public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {

				SdkLogger.d("TAG", "setOnChildClickListener" + groupPosition + " : " + childPosition);
				// Selecting a child clears every other coupon in the same group, so each group has
				// at most one chosen coupon.
				updateSelection(groupPosition, childPosition);
				updateButtonText();
				return false;
			}
		});

		// 默认全部展开
		for (int i = 0, nGrpCount = ticketList.getCount(); i < nGrpCount; i++) {
			ticketList.expandGroup(i);
		}

		buyButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				if (coinPayment) {
					// A short balance closes the dialog and opens recharge with no amount. A
					// sufficient balance, or non-coin payment, goes straight to pay().
					if (userInfo.getBalance() < price) {
						dismiss();
						// 进入充值界面
						GameServerUtil.startChargePayment(activity, "", 0);
					} else {
						pay();
					}
				} else {
					pay();
				}
			}
		});

		if (AppUtil.isObox()) {
			// On Obox the buy button takes focus when the dialog appears.
			this.setOnShowListener(new OnShowListener() {
				@Override
				public void onShow(DialogInterface dialog) {
					buyButton.requestFocus();
				}
			});
		}

		((Button) findViewById(AppUtil.getResId(activity, "buy_cancel", "id")))
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dismiss();
						// Cancelling ends the pay flow with code -2002 after closing the dialog.
						OpenCallbacks.finishPayProcess(-2002);
					}
				});

		// Sets the initial label from the balance before the user touches anything.
		updateButtonText();
	}

	private int dipToPx(int dip) {
		return SnailTool.dip2px(getContext(), dip);
	}

	/**
	 * 代金券列表适配器
	 * 
	 */
	public final class TicketAdapter extends BaseExpandableListAdapter {
		/**
		 * 代金券列表适配器默认构造函数。
		 */
		public TicketAdapter() {
			vouchers = userInfo.getVoucherList();
		}

		@Override
		public int getGroupCount() {
			return vouchers.length;
		}

		@Override
		public int getChildrenCount(int groupPosition) {

			// Children are parsed from the "list" JSON string on every call. A missing key, a null
			// group or unparsable JSON yields zero children instead of an exception.
			HashMap<String, String> voucher = vouchers[groupPosition];
			if (voucher != null && voucher.containsKey("list")) {

				try {
					return new JSONArray(voucher.get("list")).length();
				} catch (Exception e) {
					return 0;
				}
			} else {
				return 0;
			}
		}

		@Override
		public Object getGroup(int groupPosition) {
			return vouchers[groupPosition];
		}

		private String getVoucherName(int groupPosition) {
			HashMap<String, String> voucher = vouchers[groupPosition];
			return (voucher != null && voucher.containsKey("voucherName")) ? voucher.get("voucherName") : null;
		}

		@Override
		public Object getChild(int groupPosition, int childPosition) {
			HashMap<String, String> voucher = vouchers[groupPosition];
			if (voucher != null && voucher.containsKey("list")) {
				try {
					// Gives an empty JSONObject whenever the coupon cannot be read, so
					// getChildView always gets a non-null object.
					return new JSONArray(voucher.get("list")).getJSONObject(childPosition);
				} catch (Exception e) {
					return new JSONObject();
				}
			} else {
				return new JSONObject();
			}
		}

		@Override
		public long getGroupId(int groupPosition) {
			return groupPosition;
		}

		@Override
		public long getChildId(int groupPosition, int childPosition) {
			return childPosition;
		}

		@Override
		public boolean hasStableIds() {
			return false;
		}

		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			return true;
		}

		@SuppressLint("InflateParams")
		@Override
		public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {

			ViewHolder holder;
			// Recycled views keep their holder, so only the group index is refreshed. Everything
			// drawn below is read from vouchers[holder.index] on each call.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(activity).inflate(
						AppUtil.getLayoutRes(activity, "snail_ticket_item"), null);
				if (!AppUtil.isObox()) {
					convertView.setPadding(0, dipToPx(3), 0, dipToPx(3));
				}
				holder.checkBox = (CheckBox) convertView.findViewById(AppUtil.getResId(activity,
						"coupon_checkbox", "id"));
				holder.index = groupPosition;
				holder.checkBox.setTag(groupPosition);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
				holder.index = groupPosition;
			}
			Map<String, String> group = vouchers[holder.index];

			int type = Integer.parseInt(group.get("cType"));

			CheckBox checkBox = holder.checkBox;
			// The checkbox mirrors the stored flag, where only the string "1" counts as selected.
			holder.selected = "1".equals(group.get("selected"));
			checkBox.setChecked(holder.selected);
			String ticketName = group.get("voucherName");
			// Groups with any cType other than 2 show their balance "iBalance" in the label. When
			// cIsSms is non-zero the label also says SMS verification is required.
			if (type != 2) {
				checkBox.setText(String.format(
						Integer.parseInt(group.get("cIsSms")) == 0 ? "使用%s(余额:%s元)" : "使用%s(余额:%s元,需短信验证)",
						ticketName, group.get("iBalance")));
			} else {
				checkBox.setText(String.format("使用%s", ticketName));
			}

			return convertView;
		}

		@SuppressLint("InflateParams")
		@Override
		public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View view,
				ViewGroup viewGroup) {
			ViewHolder holder;
			if (view == null) {
				holder = new ViewHolder();
				view = LayoutInflater.from(activity).inflate(
						AppUtil.getLayoutRes(activity,
                        "snail_coupon_item"), null);
				holder.checkBox = (CheckBox) view.findViewById(AppUtil.getResId(activity,
						"coupon_checkbox", "id"));
				holder.checkBox.setTag(childPosition);
				view.setTag(holder);
			} else {
				holder = (ViewHolder) view.getTag();
			}
			JSONObject couponData = (JSONObject) getChild(groupPosition, childPosition);
			// The label joins the coupon's "sVoucherName" with the group's voucherName. Its
			// checked state comes from the coupon's boolean "selected", which defaults to false.
			String label = String.format("%s %s", JsonUtil.getString(couponData, "sVoucherName"),
					getVoucherName(groupPosition));
			CheckBox checkBox = holder.checkBox;
			checkBox.setText(label);
			checkBox.setChecked(JsonUtil.getBoolean(couponData, "selected", false));

			return view;
		}
	}

	/**
	 * Caches a row's checkbox and the group index it currently shows, so recycled views can be
	 * rebound without a new lookup.
	 */
	final class ViewHolder {
		CheckBox checkBox;
		int index;
		boolean selected;
		Map<String, String> params;
	}

	/**
	 * Parses the group's coupon list, marks only index vChild as selected, and writes the array
	 * back as a string. Any parse failure leaves the group unchanged.
	 */
	private void updateSelection(int vGroup, int vChild) {
		try {
			HashMap<String, String> group = vouchers[vGroup];
			if (group != null && group.containsKey("list")) {
				JSONArray coupon = new JSONArray(group.get("list"));
				int count = coupon.length();
				for (int i = 0; i < count; ++i) {
					JSONObject data = coupon.getJSONObject(i);
					data.put("selected", i == vChild);
				}
				vouchers[vGroup].put("list", coupon.toString());
				adapter.notifyDataSetChanged();
			}
		} catch (Exception e) {
			// ignore
		}
	}

	private void pay() {
		// When SMS is required, an account without a bound mobile number gets only a toast and the
		// dialog stays open. Otherwise the dialog hands over to SmsVerifyDialog.
		if (userInfo.isSmsRequired()) {
			String account = userInfo.getMobile();
			if (TextUtils.isEmpty(account)) {
				AppUtil.showToast("当前账号没有绑定手机，无法使用需要短信验证的点券！");
			} else {
				dismiss();
				new SmsVerifyDialog(activity, coinPayment, order).show();
			}
		} else {
			dismiss();
			String account = userInfo.getAccount();
			String pwd = userInfo.getToken();
			SdkLogger.i("TAG", account);
			// Submits the deduction with the account and token, passing an empty string for the
			// middle argument.
			GameServerUtil.deductOrder(activity, coinPayment, order, userInfo.getAccount(), "", pwd);
		}
	}

	private void updateButtonText() {
		// Changes the label only for coin payment: "confirm pay" when the balance covers the
		// price, and "confirm recharge" when it does not.
		if (coinPayment) {
			if (userInfo.getBalance() >= price) {
				buyButton.setText("确认支付");
			} else {
				buyButton.setText("确认充值");
			}
		}
	}

	/**
	 * Builds the JSON body for the copy-order request from the user, the order, the device and the
	 * channel. Several fields are fixed strings.
	 */
	private String buildCopyOrderParams() throws JSONException {
		JSONObject jObject = new JSONObject();
		jObject.put("nUserId", LoginManager.getInstance().getUserId());
		jObject.put("cOrderNum", order.getSerial());
		jObject.put("cImei", AppUtil.getCIMEI(activity));
		jObject.put("iMerchantId", "1");
		jObject.put("nAppId", SdkConfig.getInstance().getAppId());
		jObject.put("sAppName", "2");
		jObject.put("iGoodId", order.getProductId());
		jObject.put("sGoodName", order.getProductName());
		jObject.put("iGoodNum", order.getCount());
		jObject.put("iOriginalMoney", "0");
		jObject.put("iOrderMoney", (int) order.getProductPrice());
		jObject.put("sOrderDesc", order.getPayDescription());
		jObject.put("cTest", "0");
		jObject.put("cIdentity", SdkConfig.getInstance().getIdentityCode(activity));
		jObject.put("cClientVersion", AppUtil.getAppVersion(activity));
		jObject.put("cOs", "0");
		jObject.put("cDevice", PhoneUtil2.getPersistedDeviceId(activity));
		jObject.put("cMac", PhoneUtil2.getMacAddress(activity));
		jObject.put("deductType", 0);
		String cAppChannelStr = SdkServerUtil.getAppChannel(activity);
		// The app channel is added only when it is non-empty, while "cChannel" is always sent.
		if (!TextUtils.isEmpty(cAppChannelStr)) {
			jObject.put("cAppChannel", cAppChannelStr);
		}
		jObject.put("cChannel", SdkServerUtil.getChannel(activity));
		return jObject.toString();
	}
}
