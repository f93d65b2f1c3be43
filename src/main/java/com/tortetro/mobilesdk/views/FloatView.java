/*
 * Shows a draggable button in its own application window above the host activity, kept at the left
 * or right screen edge, and opens a horizontal popup menu of SDK screens from it. Touches move the
 * window by rewriting its WindowManager layout params. A release away from an edge starts a slide
 * that onDraw advances frame by frame until the button reaches an edge, where the position is
 * saved to default shared preferences. A delayed runnable dims the icon after five idle seconds,
 * and each interaction restores it and restarts the timer. The hide action reaches every
 * registered instance through a static list of weak references and the static isShow flag.
 */
package com.tortetro.mobilesdk.views;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.tortetro.mobilesdk.aas.ui.SnailMainActivity;
import com.tortetro.mobilesdk.aas.ui.WebUploadActivity;
import com.tortetro.mobilesdk.giftpacks.GiftDialogManager;
import com.tortetro.mobilesdk.util.StoreApiClient;
import com.tortetro.sdkcore.entry.SdkEntry;
import com.tortetro.sdkcore.util.DeviceInfoUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;

/**
 * 浮动窗按钮
 */
public class FloatView extends ImageView implements View.OnClickListener, HideEvent{
	/**
	 * View ids for the floating button and each menu entry; onClick dispatches on them, and
	 * hideLeft and hideRight both carry BUTTON_HIDE.
	 */
	interface ButtonIds {
		int BUTTON_FLOAT = 0x6f000001;
		int BUTTON_ACCOUNT = 0x6f000002;
		int BUTTON_PAY = 0x6f000003;
		int BUTTON_CONTACT = 0x6f000004;
		int BUTTON_HIDE = 0x6f000005;
		int BUTTON_GIFT = 0x6f000006;
		int BUTTON_TRADE = 0x6f000007;
		int BUTTON_NOTIFICATION = 0x6f000008;
		int BUTTON_REDPACKET = 0x6f000009;

	}

	private WindowManager mWindowManager;
	private WindowManager.LayoutParams wLayoutParams;
	/**
	 * Slots 0 and 1 hold the ACTION_DOWN position used for the drag threshold; slots 2 and 3 hold
	 * the grab offset from the view's left and top, which refreshView subtracts so the button
	 * keeps the same point under the finger.
	 */
	private float[] temp = new float[4];
	/**
	 * Set only after addView succeeds, so refresh keeps trying to add the window until that works,
	 * then switches to updateViewLayout.
	 */
	private boolean viewAdded = false;
	/**
	 * Static, so it is shared by every instance in the process; weak references keep a removed
	 * view from being held by the list.
	 */
	private static ArrayList<WeakReference<HideEvent>> mEventHideList = new ArrayList<WeakReference<HideEvent>>();
	/**
	 * Zero means not yet measured; refreshView fills it on the first drag and showPopWindow
	 * refreshes it on each show.
	 */
	private int statusBarHeight = 0;
	/**
	 * Once false, the setVisibility override forces GONE on every instance, so hidden buttons stay
	 * hidden until the flag is set true again.
	 */
	public static boolean isShow = true;
	/**
	 * Pixel distance on either axis that a gesture must exceed before it counts as a drag instead
	 * of a tap.
	 */
	private int minMove = 10;
	LinearLayout layout;
	private int screenWidth;
	private int screenHeight;
	private PopupWindow mPopWin;
	ImageView imageLeft;
	ImageView imageRight;
	ImageView hideLeft;
	ImageView hideRight;
	LinearLayout poplayout;
	LinearLayout layout2;
	HorizontalScrollView sv;
	int popWidth;
	int popHeight;
	int commonWidth;
	int hsvWidth;
	int imageWidth;
	private int viewWidth;
	/**
	 * The right lists hold the same entries as the left lists in reverse order, so the menu reads
	 * outward from the button on either edge; each id list must stay index-aligned with its
	 * drawable list.
	 */
	private ArrayList<Integer> rightIds;
	private ArrayList<Integer> leftIds;
	private ArrayList<Integer> rightdrawRes;
	private ArrayList<Integer> leftdrawRes;
	private ImageView[] buttons ;
	private final int viewDpWidth = 50;
	private final String FLOAT_X = "float_x";
	private final String FLOAT_Y = "float_Y";
	private long delay = 5000;
	/**
	 * Dims the icon to its gray variant after the idle delay, but leaves it alone while the menu
	 * popup is open.
	 */
	private Runnable run = new Runnable() {

		@Override
		public void run() {
			if (!isPopwinShow()) {
				if (SdkEntry.getInstance().getUnreadCount() > 0) {
					setImageResource(DeviceInfoUtil.getResId(getContext(), "float_image_unread_gray", "drawable"));
				} else if (!TextUtils.isEmpty(SdkEntry.getInstance().getUserId()) && !TextUtils.isEmpty(SdkEntry.getInstance().getAccessToken())) {
					setImageResource(DeviceInfoUtil.getResId(getContext(), "float_image_unread_gray", "drawable"));
				} else {
					setImageResource(DeviceInfoUtil.getResId(getContext(), "float_image_gray", "drawable"));
				}
			}
		}
	};
	/**
	 * Set only when built with an Activity; without it, showPopWindow anchors the popup to this
	 * view instead.
	 */
	private View contentview;

	public FloatView(Context context) {
		super(context);
		
		if (context instanceof Activity) {
			contentview = ((Activity) context).findViewById(android.R.id.content);
		}
		mWindowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		wLayoutParams = new WindowManager.LayoutParams();
		// The window is a square 50dp on each side; getViewWidth caches the pixel value.
		wLayoutParams.width = getViewWidth();
		wLayoutParams.height = getViewWidth();
		wLayoutParams.format = PixelFormat.TRANSLUCENT;
		wLayoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION;
		// With top-left gravity, x and y are plain pixel offsets from the top-left corner, which
		// all of the clamping below relies on.
		wLayoutParams.gravity = Gravity.LEFT | Gravity.TOP;
		// FLAG_NOT_FOCUSABLE lets key input keep going to the activity window under the button.
		wLayoutParams.flags = (WindowManager.LayoutParams.FLAG_LAYOUT_INSET_DECOR
				| WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
		setId(ButtonIds.BUTTON_FLOAT);
		setImageFloat();
		// init reads the screen size, restores the saved position and adds the window, so it must
		// run after the layout params are set up.
		init();
	}

	/**
	 * Public hook to re-evaluate the icon; removing the pending runnable first keeps only one dim
	 * timer queued.
	 */
	public void refrushFloatView() {
		setImageFloat();
		removeCallbacks(run);
		postDelayed(run, delay);
	}
	private void setImageFloat() {
		// The bright unread icon is used when the unread count is positive or when both a user id
		// and an access token are present; otherwise the plain icon is used.
		if (SdkEntry.getInstance().getUnreadCount() > 0) {
			setImageResource(DeviceInfoUtil.getResId(getContext(), "float_image_unread", "drawable"));
		} else if (!TextUtils.isEmpty(SdkEntry.getInstance().getUserId()) && !TextUtils.isEmpty(SdkEntry.getInstance().getAccessToken())) {
			setImageResource(DeviceInfoUtil.getResId(getContext(), "float_image_unread", "drawable"));
		} else {
			setImageResource(DeviceInfoUtil.getResId(getContext(), "float_image", "drawable"));
		}
	}

	private int getDrawRes(String resname) {
		return DeviceInfoUtil.getResId(getContext(), resname, "drawable");

	}

	/**
	 * Converts lazily and caches the result; at density 3.0, 50dp becomes 150px.
	 */
	private int getViewWidth() {
		if (viewWidth == 0) {
			viewWidth = dpToPx(viewDpWidth, getContext());
		}
		return viewWidth;
	}

	/**
	 * initPosition
	 */
	private void init() {
		initRes();
		screenWidth = getResources().getDisplayMetrics().widthPixels;
		screenHeight = getResources().getDisplayMetrics().heightPixels;
		SharedPreferences p = PreferenceManager.getDefaultSharedPreferences(getContext());

		// A missing x defaults to 0, the left edge, and a missing y defaults to one button height
		// above the bottom.
		int x = p.getInt(FLOAT_X, 0);
		int y = p.getInt(FLOAT_Y, screenHeight - getViewWidth());

		// Any positive saved x snaps to the right edge, so the button starts docked on one side;
		// e.g. width 1080 and button 150 turn a saved 500 into 930.
		if (x > 0 && x != screenWidth - getViewWidth()) {
			x = screenWidth - getViewWidth();
		}
		// Guards against a y saved on a taller screen, such as before a rotation, by moving the
		// button to the bottom.
		if (y > screenHeight) {
			y = screenHeight - getViewWidth();
		}
		wLayoutParams.x = x;
		wLayoutParams.y = y;
		refresh();
		postDelayed(run, delay);

	}

	@Override
	protected void onConfigurationChanged(Configuration newConfig) {
		// The side is read against the old width before the metrics are reloaded; e.g. x 930 on
		// width 1080 is past 540, so the button re-docks on the right of the new width.
		int side = wLayoutParams.x > screenWidth / 2 ? 0 : 1;
		screenWidth = getResources().getDisplayMetrics().widthPixels;
		screenHeight = getResources().getDisplayMetrics().heightPixels;
		if (side == 1) {
			wLayoutParams.x = 0;
		} else {
			wLayoutParams.x = screenWidth - getWidth();
		}
		refresh();
		super.onConfigurationChanged(newConfig);
	};

	/**
	 * Saves the current position synchronously with commit, then unregisters and removes the
	 * window at once; failures are only printed.
	 */
	public void destory() {
		PreferenceManager.getDefaultSharedPreferences(getContext()).edit().putInt(FLOAT_X, wLayoutParams.x)
				.putInt(FLOAT_Y, wLayoutParams.y).commit();
		try {
			removeHideEvent();
			mWindowManager.removeViewImmediate(this);
			System.gc();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void removeHideEvent() {
		// Removes through the iterator so the shared list can be changed while it is walked.
		Iterator<WeakReference<HideEvent>> iterator = mEventHideList.iterator();
		while (iterator.hasNext()) {
			if (iterator.next().get() == this) {
				iterator.remove();
			}
		}

	}

	private void hideAllView() {
		// Entries whose view has been collected return null and are skipped.
		for (WeakReference<HideEvent> weakref : mEventHideList) {
			HideEvent item = weakref.get();
			if (item != null) {
				item.onHide();
			}
		}

	}
	/**
	 * True while the release slide runs in onDraw; touches are consumed and ignored until it
	 * reaches an edge.
	 */
	boolean isAnim = false;
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (getVisibility() != View.VISIBLE) {
			return super.onTouchEvent(event);
		}
		if (isAnim) {
			return true;
		}
		// Every new gesture restores the bright icon and cancels any pending dimming.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			setImageFloat();
			removeCallbacks(run);
		}
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			temp[0] = event.getX();
			temp[1] = event.getY();
			temp[2] = event.getX() - getLeft();
			temp[3] = event.getY() - getTop();
			lastAction = MotionEvent.ACTION_DOWN;
			break;
		case MotionEvent.ACTION_MOVE:
			// lastAction stays ACTION_DOWN until the finger passes minMove, so a small wobble
			// still counts as a tap; once dragging, every move repositions the window.
			if (lastAction == MotionEvent.ACTION_DOWN) {
				if (Math.abs(event.getX() - temp[0]) > minMove || Math.abs(event.getY() - temp[1]) > minMove) {
					lastAction = MotionEvent.ACTION_MOVE;

					// The popup is anchored to the old position, so it is closed as soon as a drag
					// starts.
					if (isPopwinShow()) {
						mPopWin.dismiss();
					}

					refreshView((int) event.getRawX(), (int) event.getRawY());
				}
			} else {
				refreshView((int) event.getRawX(), (int) event.getRawY());
			}
			break;
		// Falls through, so a cancelled gesture ends the same way as a release.
		case MotionEvent.ACTION_CANCEL:
			
		case MotionEvent.ACTION_UP:
			// No drag happened, so the gesture is handled as a click on the button itself.
			if (lastAction == MotionEvent.ACTION_DOWN) {
				this.onClick(this);
			} else {
				// A drag that ended right at an edge only needs the dim timer; anywhere else
				// starts the slide, which onDraw performs.
				if (wLayoutParams.x == 0 || wLayoutParams.x == screenWidth - getWidth()) {
					postDelayed(run, delay);
				} else {
					isAnim = true;
					postInvalidate();
					
				}
			}
			break;
		}

		return super.onTouchEvent(event);
	}
	@Override
	protected void onDraw(Canvas canvas) {
		if (isAnim) {
			// Each frame moves the window 30px toward the nearer edge and calls invalidate to
			// request the next frame; e.g. width 1080, button 150, x 600 steps right 11 times to
			// 930, then the position is saved and the dim timer starts.
			if (wLayoutParams.x == 0 || wLayoutParams.x == screenWidth - getWidth()) {
				isAnim = false;
				SharedPreferences p = PreferenceManager.getDefaultSharedPreferences(getContext());
				p.edit().putInt(FLOAT_X, wLayoutParams.x).putInt(FLOAT_Y, wLayoutParams.y).commit();
				postDelayed(run, delay);
			} else {
				
				if (wLayoutParams.x < screenWidth / 2) {
					wLayoutParams.x -= 30;
					
					// Clamps so the last step lands exactly on 0 or the right edge, which the
					// equality test above needs in order to stop.
					if (wLayoutParams.x <= 0) {
						wLayoutParams.x = 0;
					}
					refresh();
				} else {
					wLayoutParams.x += 30;
					if (wLayoutParams.x > screenWidth - getWidth()) {
						wLayoutParams.x = screenWidth - getWidth();
					}
					refresh();
				}
				invalidate();
			}
			
		}
		super.onDraw(canvas);
	}

	private void refreshView(int x, int y) {
		if (statusBarHeight == 0) {
			// The top of the visible display frame gives the status bar height, which is measured
			// once and cached.
			View localView = getRootView();
			Rect localRect = new Rect();
			localView.getWindowVisibleDisplayFrame(localRect);
			statusBarHeight = localRect.top;
		}

		// Raw coordinates are screen-based, and subtracting the grab offset keeps the touched
		// point fixed under the finger.
		wLayoutParams.x = x - (int) temp[2];

		if (y >= 0) {
			// The window y is measured below the status bar, so its height is taken off as well.
			wLayoutParams.y = y - statusBarHeight - (int) temp[3];
		}
		// Clamps keep the whole button on screen; e.g. width 1080 and button 150 limit x to the
		// range 0 to 930.
		if (wLayoutParams.x < 0) {
			wLayoutParams.x = 0;
		}
		if (wLayoutParams.x > screenWidth - getWidth()) {
			wLayoutParams.x = screenWidth - getWidth();
		}
		if (wLayoutParams.y < 0) {
			wLayoutParams.y = 0;
		}
		if (wLayoutParams.y > screenHeight - getWidth() - statusBarHeight) {
			wLayoutParams.y = screenHeight - getWidth() - statusBarHeight;
		}
		refresh();
	}

	@Override
	public void setVisibility(int visibility) {
		// Hiding the button also closes its menu, so no popup is left without an anchor.
		if (visibility != View.VISIBLE && isPopwinShow()) {
			mPopWin.dismiss();
		}
		// All visibility changes pass through here, so the static isShow flag can force GONE.
		super.setVisibility(isShow ? visibility : GONE);
	}

	private void refresh() {
		try {
			if (viewAdded) {
				mWindowManager.updateViewLayout(this, wLayoutParams);

			} else {
				// Applies the isShow gate before the window first appears.
				setVisibility(getVisibility());
				mWindowManager.addView(this, wLayoutParams);
				// Registers the view only when it is added, so each instance joins the hide list
				// once.
				mEventHideList.add(new WeakReference<HideEvent>(this));
				viewAdded = true;
				setImageFloat();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case ButtonIds.BUTTON_FLOAT:
			if (isPopwinShow()) {
				mPopWin.dismiss();
			} else {
				showPopWindow();
			}
			break;
		case ButtonIds.BUTTON_ACCOUNT:
			if (isPopwinShow()) {
				mPopWin.dismiss();
			}
			SnailMainActivity.startUserCenter(getContext());

			break;
		case ButtonIds.BUTTON_PAY:
			if (isPopwinShow()) {
				mPopWin.dismiss();
			}
			// Charging needs an Activity, so nothing happens when the view was built with another
			// kind of Context.
			if (getContext() instanceof Activity) {
				StoreApiClient.startDefaultCharge(((Activity) getContext()));
			}
			break;
		case ButtonIds.BUTTON_CONTACT:
			if (isPopwinShow()) {
				mPopWin.dismiss();
			}
			SnailMainActivity.startContact(getContext());
			break;
		case ButtonIds.BUTTON_HIDE:
			if (isPopwinShow()) {
				mPopWin.dismiss();
			}

			// Hiding the button needs confirmation; the negative button has no listener and only
			// closes the dialog.
			AlertDialog dialog = new AlertDialog.Builder(getContext())
					.setTitle(DeviceInfoUtil.getResId(getContext(), "snail_prompt", "string"))
					.setMessage(DeviceInfoUtil.getResId(getContext(), "snail_hint_float_view", "string"))
					.setPositiveButton(DeviceInfoUtil.getResId(getContext(), "snail_sure", "string"),
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog, int which) {
									// Sets the shared flag first so that each onHide call below
									// turns into GONE through the setVisibility override.
									isShow = false;
									hideAllView();
								}
							})
					.setNegativeButton(DeviceInfoUtil.getResId(getContext(), "snail_pay_cancel", "string"), null)
					.create();
			dialog.show();

			break;
		case ButtonIds.BUTTON_GIFT:
			if (isPopwinShow()) {
				mPopWin.dismiss();
			}
			GiftDialogManager.getInstance().showGiftDialog(getContext(), true);

			break;
		case ButtonIds.BUTTON_TRADE:
			if (isPopwinShow()) {
				mPopWin.dismiss();
			}
			// The trade page URL carries the SDK app id as its game query parameter.
			String url = "http://api.gamesdk.example/cms/web/trade/search.html?game="
					+ SdkEntry.getInstance().getAppId();
			WebUploadActivity.startWebUpload(getContext(), url);
			break;
		case ButtonIds.BUTTON_NOTIFICATION:
			if (isPopwinShow()) {
				mPopWin.dismiss();
			}
			SnailMainActivity.startNotice(getContext());
			break;
		case ButtonIds.BUTTON_REDPACKET:
			if (isPopwinShow()) {
				mPopWin.dismiss();
			}
			StoreApiClient.showRedPacketShare(((Activity) getContext()),SdkEntry.getInstance().getAccessToken());
			break;
		}
	}

	private boolean isPopwinShow() {
		return mPopWin != null && mPopWin.isShowing();
	}

	private void initRes() {
		// The left-edge order: account, then pay, contact, red packet and trade as the flags
		// allow, then notification and gift. Red packet needs both a user id and an access token.
		leftIds = new ArrayList<Integer>();
		leftIds.add(ButtonIds.BUTTON_ACCOUNT);
		if (SdkEntry.getInstance().isPaymentEnabled()) {
			leftIds.add(ButtonIds.BUTTON_PAY);
		}
		leftIds.add(ButtonIds.BUTTON_CONTACT);
		if (!TextUtils.isEmpty(SdkEntry.getInstance().getUserId()) && !TextUtils.isEmpty(SdkEntry.getInstance().getAccessToken())) {
			leftIds.add(ButtonIds.BUTTON_REDPACKET);
		}
		if (SdkEntry.getInstance().isTradeEnabled()) {
			leftIds.add(ButtonIds.BUTTON_TRADE);
		}
		leftIds.add(ButtonIds.BUTTON_NOTIFICATION);
		if (SdkEntry.getInstance().isGiftEnabled()) {
			leftIds.add(ButtonIds.BUTTON_GIFT);
		}
		
		rightIds = new ArrayList<Integer>();
		if (SdkEntry.getInstance().isGiftEnabled()) {
			rightIds.add(ButtonIds.BUTTON_GIFT);
		}
		rightIds.add(ButtonIds.BUTTON_NOTIFICATION);
		if (SdkEntry.getInstance().isTradeEnabled()) {
			rightIds.add(ButtonIds.BUTTON_TRADE);
		}
		if (!TextUtils.isEmpty(SdkEntry.getInstance().getUserId()) && !TextUtils.isEmpty(SdkEntry.getInstance().getAccessToken())) {
			rightIds.add(ButtonIds.BUTTON_REDPACKET);
		}
		rightIds.add(ButtonIds.BUTTON_CONTACT);
		if (SdkEntry.getInstance().isPaymentEnabled()) {
			rightIds.add(ButtonIds.BUTTON_PAY);
		}
		rightIds.add(ButtonIds.BUTTON_ACCOUNT);
		
		
		leftdrawRes = new ArrayList<Integer>();
		leftdrawRes.add(getDrawRes("float_acount_selector"));
		if (SdkEntry.getInstance().isPaymentEnabled()) {
			leftdrawRes.add(getDrawRes("float_pay_selector"));
		}
		leftdrawRes.add(getDrawRes("float_contact_selector"));
		if (!TextUtils.isEmpty(SdkEntry.getInstance().getUserId()) && !TextUtils.isEmpty(SdkEntry.getInstance().getAccessToken())) {
			leftdrawRes.add(getDrawRes("float_redpacket"));
		}
		if (SdkEntry.getInstance().isTradeEnabled()) {
			leftdrawRes.add(getDrawRes("float_trade"));
		}
		leftdrawRes.add(getDrawRes("float_notification"));
		if (SdkEntry.getInstance().isGiftEnabled()) {
			leftdrawRes.add(getDrawRes("float_gift_selector"));
		}
		
		rightdrawRes = new ArrayList<Integer>();
		if (SdkEntry.getInstance().isGiftEnabled()) {
			rightdrawRes.add(getDrawRes("float_gift_selector"));
		}
		rightdrawRes.add(getDrawRes("float_notification"));
		if (SdkEntry.getInstance().isTradeEnabled()) {
			rightdrawRes.add(getDrawRes("float_trade"));
		}
		if (!TextUtils.isEmpty(SdkEntry.getInstance().getUserId()) && !TextUtils.isEmpty(SdkEntry.getInstance().getAccessToken())) {
			rightdrawRes.add(getDrawRes("float_redpacket"));
		}
		rightdrawRes.add(getDrawRes("float_contact_selector"));
		if (SdkEntry.getInstance().isPaymentEnabled()) {
			rightdrawRes.add(getDrawRes("float_pay_selector"));
		}
		rightdrawRes.add(getDrawRes("float_acount_selector"));
	}

	/**
	 * The menu opens only while the button sits exactly on an edge; mid-screen positions are
	 * ignored.
	 */
	private void showPopWindow() {
		
		if (wLayoutParams.x == 0 || wLayoutParams.x == screenWidth - getWidth()) {

			// When SdkEntry reports a changed menu, the entry lists are rebuilt and the popup is
			// dropped so it is created again at its new size.
			if (SdkEntry.getInstance().isMenuChanged()) {
				mPopWin = null;
				initRes();
			}
			
			
			// One more slot than menu entries, for the hide button. With a 150px button, 5dp as
			// 15px and four entries: image 35, cell 125, so popWidth is 125*5 + 6*15 + 35 = 750.
			int count  = leftIds.size() + 1;
			closeInput();
			int hide = dpToPx(5, getContext());
			int imageWidth = this.getViewWidth() * 34 / 144;
			commonWidth = popHeight = this.getViewWidth() * 120 / 144;
			popWidth =  commonWidth * count  + (count  + 1) *hide + imageWidth;
			
			// Caps the popup so it fits beside the button with its end cap overlapping it; on
			// width 1080 the cap is 1080 - 150 + 35 - 15 = 950.
			if (popWidth > screenWidth - getViewWidth() + imageWidth - hide) {
				popWidth = screenWidth - getViewWidth() + imageWidth - hide;
			}
			
			// Whatever width is left after the hide cell, its margin and one end cap goes to the
			// scrolling strip of entry buttons.
			hsvWidth = popWidth - commonWidth - hide - imageWidth;

			if (mPopWin == null) {
				// 整体布局
				layout = new LinearLayout(getContext());
				layout.setOrientation(LinearLayout.HORIZONTAL);
				buttons = new ImageView[count - 1];
				imageLeft = new ImageView(getContext());
				int drawRes = DeviceInfoUtil.getResId(getContext(), "float_bg_l", "drawable");
				imageLeft.setImageResource(drawRes);
				imageLeft.setScaleType(ScaleType.FIT_XY);
				LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(imageWidth, popHeight);
				int i = this.getViewWidth() * 12 / 144;
				layoutParams.setMargins(0, i, 0, i);
				layout.addView(imageLeft, layoutParams);
				layout2 = new LinearLayout(getContext());
				layout2.setOrientation(LinearLayout.HORIZONTAL);
				layoutParams = new LinearLayout.LayoutParams(popWidth - imageWidth, popHeight);
				layoutParams.setMargins(0, i, 0, i);
				layout.addView(layout2, layoutParams);
				hideRight = new ImageView(getContext());
				hideRight.setId(ButtonIds.BUTTON_HIDE);
				hideRight.setImageResource(getDrawRes("float_hide_selector"));
				hideRight.setPadding(0, 5, 0, 5);
				hideRight.setOnClickListener(this);
				hideRight.setFocusable(true);
				hideRight.setBackgroundResource(getDrawRes("float_pressed"));
				layoutParams = new LinearLayout.LayoutParams(commonWidth, popHeight);
				layoutParams.setMargins(hide, 0, 0, 0);
				layout2.addView(hideRight, layoutParams);
				
				sv = new HorizontalScrollView(getContext());
				sv.setHorizontalFadingEdgeEnabled(false);
				sv.setHorizontalScrollBarEnabled(false);
				sv.setOverScrollMode(View.OVER_SCROLL_NEVER);
				layoutParams = new LinearLayout.LayoutParams(hsvWidth, popHeight);
				layout2.addView(sv, layoutParams);
				poplayout = new LinearLayout(getContext());
				poplayout.setOrientation(LinearLayout.HORIZONTAL);
				FrameLayout.LayoutParams params2 = new FrameLayout.LayoutParams(hsvWidth, popHeight);
				sv.addView(poplayout, params2);
				
				// Every cell gets a left gap, and the last one also a right gap, so the strip has
				// even spacing on both ends.
				for (int y = 0; y < buttons.length; y++) {

					buttons[y] = new ImageView(getContext());
					buttons[y].setId(leftIds.get(y));
					buttons[y].setImageResource(leftdrawRes.get(y));
					buttons[y].setPadding(0, 5, 0, 5);
					buttons[y].setOnClickListener(this);
					buttons[y].setFocusable(true);
					buttons[y].setBackgroundResource(getDrawRes("float_pressed"));
					layoutParams = new LinearLayout.LayoutParams(commonWidth, popHeight);
					if (y == buttons.length - 1) {
						layoutParams.setMargins(hide, 0, hide, 0);
						poplayout.addView(buttons[y], layoutParams);
					} else {
						layoutParams.setMargins(hide, 0, 0, 0);
						poplayout.addView(buttons[y], layoutParams);
					}
				}
				
				hideLeft = new ImageView(getContext());
				hideLeft.setId(ButtonIds.BUTTON_HIDE);
				hideLeft.setImageResource(getDrawRes("float_hide_selector"));
				hideLeft.setPadding(0, 5, 0, 5);
				hideLeft.setOnClickListener(this);
				hideLeft.setFocusable(true);
				hideLeft.setBackgroundResource(getDrawRes("float_pressed"));
				layoutParams = new LinearLayout.LayoutParams(commonWidth, popHeight);
				layoutParams.setMargins(0, 0, hide, 0);
				layout2.addView(hideLeft, layoutParams);
				

				imageRight = new ImageView(getContext());
				int drawRes2 = DeviceInfoUtil.getResId(getContext(), "float_bg_r", "drawable");
				imageRight.setImageResource(drawRes2);
				imageRight.setScaleType(ScaleType.FIT_XY);
				layoutParams = new LinearLayout.LayoutParams(imageWidth, popHeight);
				layoutParams.setMargins(0, i, 0, i);
				layout.addView(imageRight, layoutParams);
				// Hidden at first; each show picks the visible cap and hide button for the current
				// side.
				imageRight.setVisibility(View.GONE);

				mPopWin = new PopupWindow(layout, popWidth, LinearLayout.LayoutParams.WRAP_CONTENT);
				mPopWin.setAnimationStyle(android.R.style.Animation);
				mPopWin.setFocusable(true);
				mPopWin.setTouchable(true);
				mPopWin.setOutsideTouchable(true);
				// A background drawable together with outside touch lets a tap outside the popup
				// close it.
				mPopWin.setBackgroundDrawable(new BitmapDrawable());

				// Closing the menu restores the bright icon and restarts the dim timer.
				mPopWin.setOnDismissListener(new PopupWindow.OnDismissListener() {

					@Override
					public void onDismiss() {
						setImageFloat();
						postDelayed(run, delay);
					}
				});

			}

			/*
			 * 使用showAtLocation显示popupWindow. showAtLocation()显示的popupWindow的位置也是和
			 * 锚定位置有关系， 只不过是使用Gravity来设置锚点位置的； 其位置是相对于整个窗口的某个位置：
			 * 当设置为 Gravity.TOP时，会处于整个窗体的顶端。
			 */

			View customView = getRootView();
			Rect localRect = new Rect();
			customView.getWindowVisibleDisplayFrame(localRect);
			// Measured again on each show because the popup's y is placed in window coordinates
			// that include the status bar.
			statusBarHeight = localRect.top;

			if (wLayoutParams.x == 0) {
				setImageResource(getDrawRes("float_image_pressed"));
				// The popup is reused, so the entry ids and icons are rewritten for the side on
				// each show; the click handler then dispatches on these new ids.
				for (int y = 0; y < buttons.length; y++) {

					buttons[y].setId(leftIds.get(y));
					buttons[y].setImageResource(leftdrawRes.get(y));

				}
				int drawRes = DeviceInfoUtil.getResId(getContext(), "float_bg_l2", "drawable");
				layout2.setBackgroundResource(drawRes);
				imageRight.setVisibility(View.GONE);
				hideRight.setVisibility(View.GONE);
				imageLeft.setVisibility(View.VISIBLE);
				hideLeft.setVisibility(View.VISIBLE);
				if (contentview != null) {
					// Places the popup just right of the button, shifted left by the cap width so
					// the cap overlaps the button, at the button's height.
					mPopWin
							.showAtLocation(contentview, Gravity.TOP | Gravity.LEFT, getViewWidth() - imageWidth,
									wLayoutParams.y + statusBarHeight);
				} else {
					mPopWin.showAtLocation(this, Gravity.TOP | Gravity.LEFT, getViewWidth() * 110 / 144, 0);
				}

			} else {
				setImageResource(getDrawRes("float_image_pressed_r"));
				for (int y = 0; y < buttons.length; y++) {
					buttons[y].setId(rightIds.get(y));
					buttons[y].setImageResource(rightdrawRes.get(y));
				}
				int drawRes = DeviceInfoUtil.getResId(getContext(), "float_bg_r2", "drawable");
				layout2.setBackgroundResource(drawRes);
				imageLeft.setVisibility(View.GONE);
				hideLeft.setVisibility(View.GONE);
				imageRight.setVisibility(View.VISIBLE);
				hideRight.setVisibility(View.VISIBLE);
				if (contentview != null) {
					// Mirrors the left case: the popup ends at the button's left edge plus one cap
					// width of overlap.
					mPopWin.showAtLocation(contentview, Gravity.TOP | Gravity.LEFT, screenWidth - getViewWidth()
							- popWidth + imageWidth, wLayoutParams.y + statusBarHeight);
				} else {
					mPopWin.showAtLocation(this, Gravity.TOP | Gravity.LEFT, -popWidth + imageWidth, 0);
				}

			}
			if (isPopwinShow() && poplayout != null) {
				// Swaps in the unread icon on the notification entry when there are unread items.
				if (SdkEntry.getInstance().getUnreadCount() > 0) {
					ImageView view2 = (ImageView) poplayout.findViewById(ButtonIds.BUTTON_NOTIFICATION);
					view2.setImageResource(getDrawRes("float_notification_unread"));
				}

			}
			// leftIds always holds at least account, contact and notification, so buttons has an
			// element at index 0.
			buttons[0].requestFocus();
		}
	}

	public void closeInput() {
		// Hides the soft keyboard only when the activity's focused view is an EditText.
		InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		if (getContext() instanceof Activity) {
			View currentFocus = ((Activity) getContext()).getCurrentFocus();
			if (currentFocus != null && currentFocus instanceof EditText) {
				imm.hideSoftInputFromWindow(currentFocus.getWindowToken(), 0);
			}
		}

	}

	

	/**
	 * Records whether the current gesture is still a tap (ACTION_DOWN) or has become a drag
	 * (ACTION_MOVE).
	 */
	private int lastAction;
	/**
	 * dp 转 px
	 * 
	 * @param dp
	 * @param context
	 * @return
	 */
	public static int dpToPx(float dp, Context context) {
		// The cast truncates; e.g. 50dp at density 2.625 is 131.25, which becomes 131px.
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources()
				.getDisplayMetrics());
	}

	@Override
	public void onHide() {
		// Reapplies the current visibility through the override, which turns it into GONE once
		// isShow is false.
		this.setVisibility(getVisibility());
	}

	/**
	 * External toggle: closes an open menu, or opens one only while the button is not hidden by
	 * the user.
	 */
	public void onFloatViewClick() {
		if (isPopwinShow()) {
			mPopWin.dismiss();
		} else {
			if (isShow) {
				showPopWindow();
			}
		}
		
	}

	/**
	 * Docks the button on the chosen edge at the given y, moving it to the bottom when y is below
	 * the screen.
	 */
	public void moveTo(boolean left, int y) {
		if (wLayoutParams != null) {
			if (left) {
				wLayoutParams.x = 0;
			} else {
				wLayoutParams.x = screenWidth -getViewWidth();
			}
			if (y > screenHeight) {
				y = screenHeight - getViewWidth();
			}
			wLayoutParams.y = y;
			refresh();
			
		}
	}
}
