/*
 * Loads two gift-pack feeds over HTTP, decides from server settings and locally stored display
 * counts whether a popup is due, and shows it as a dialog with an image pager and a gift list.
 * setPackId starts the chain: the store pack (feed 36) is fetched first, and its handler then
 * fetches the pack for packId, whose completion sets dataLoaded. showPopup must therefore run
 * after that chain ends; until then it returns without showing anything. The popup stores the
 * shown Context, its Dialog and the cover view in fields, and the install, code and claim paths
 * reuse them until the popup's dismiss listener clears them.
 */
package com.tortetro.mobilesdk.giftpacks;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.tortetro.mobilesdk.SnailCommplatform;
import com.tortetro.mobilesdk.aas.ui.SnailMainActivity;
import com.tortetro.mobilesdk.giftpacks.util.GiftPackUtil;
import com.tortetro.mobilesdk.giftpacks.util.ImageLoader;
import com.tortetro.sdkcore.account.logic.LoginManager;
import com.tortetro.sdkcore.entry.SdkConfig;
import com.tortetro.sdkcore.util.AppUtil;
import com.tortetro.sdkcore.util.PrefStore;
import com.tortetro.sdkcore.util.SdkLogger;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * 礼包管理
 */
public final class GiftPackManager {
	/**
	 * Format slot takes the numeric feed id; loadPacks fills it with 36 for the store pack or with
	 * packId.
	 */
	private static final String PACK_LIST_URL = "http://api.store.example/cms/freestore/platform/activity/sdkPackage/sdkPackList_%s.json";
	private static final String APK_URL = "https://dl.store.example/store/FreeStore_2035.apk";
	private static final String GO_END_URL = "storeapp://gofreestore.store.example/_test/go_end.html?type=4";
	/**
	 * The jump target is inserted as-is into the url query parameter; jumpToApp uses this only
	 * when the explicit intent fails.
	 */
	private static final String JUMP_URL_FORMAT = "storeapp://gofreestore.store.example/_test/go_end.html?type=7&url=%s";
	private static final String AD_STAT_URL = "https://api.store.example/store/platform/app/ad/stat";

	/**
	 * Id of this app's own pack feed; it also keys the display counter and is sent as iAppId in ad
	 * statistics.
	 */
	private int packId;
	/**
	 * Set only by markDataLoaded at the end of the load chain and never reset, so a later
	 * setPackId call does not block showPopup while reloading.
	 */
	private boolean dataLoaded = false;
	/**
	 * True when a 360dp-wide dialog would not fit the screen; each dialog then uses narrower
	 * widths (320, 304dp) and the ad area becomes 136dp tall.
	 */
	private boolean compactLayout = false;
	// 默认礼包现实
	private GiftPack currentPack;
	// 公共礼包显示
	private GiftPack storePack;
	// 内部弹出窗
	private Dialog dialog;
	// 蒙板层
	private View cover;
	/**
	 * Set by showPopup and cleared when the popup is dismissed, so showCodeDialog, the list
	 * adapter and the stat requests only have a Context while a popup has been opened.
	 */
	Context context;

	// 礼包弹窗显示
	private boolean showStorePopup = false;
	// 本应用礼包弹出
	private boolean showCurrentPopup = false;

	/**
	 * Created on the first getInstance call and kept for the life of the process.
	 */
	private static GiftPackManager instance = null;

	/**
	 * Resource names are resolved at runtime through AppUtil.getResId rather than through
	 * generated R constants.
	 */
	private static String VIEW_PAGER_RES = "snail_getgift_viewpager";
	private static String RADIO_GROUP_RES = "snail_getgift_rg";
	private static String GIFT_LIST_RES = "snail_gift_list";
	private static String CLOSE_BUTTON_RES = "snail_getgift_close";
	private static String AD_LAYOUT_RES = "snail_ad_layout";
	private static String COVER_RES = "snail_getgift_cover";

	// 安装弹窗
	private static String INSTALL_FREESTORE_RES = "snail_install_freestore";
	private static String CANCEL_RES = "snail_calcel";
	private static String INSTALL_RES = "snail_install";

	// 代码弹出窗
	private static String GETGIFT_SUCCESS_RES = "snail_getgift_success";
	private static String GET_SUCCESS_TEXT_RES = "snail_get_success_text";
	private static String GIFT_CODE_RES = "snail_gift_code";
	private static String COPY_CODE_RES = "snail_copy_code";

	// 列表
	private static String GIFT_ITEM_RES = "snail_getgift_item";
	private static String GIFT_ICON_RES = "snail_gift_icon";
	private static String GIFT_NAME_RES = "snail_gift_name";
	private static String GAME_NAME_RES = "snail_game_name";
	private static String GET_GIFT_RES = "snail_get_gift";

	// Radio button res
	private static String RADIO_BUTTON_RES = "snail_radiobutton";

	// dialog res
	private static String GIFT_DIALOG_RES = "snail_getgift_dialog";

	private static String DIALOG_STYLE_RES = "showdialogscale";

	// dot drawable res
	private static String DOT_DRAWABLE_RES = "snail_dot";

	/**
	 * compactLayout is decided once here and stays fixed for the singleton's lifetime.
	 */
	private GiftPackManager() {
		// check screen width
		if (!SdkConfig.getInstance().isFullScreen()) {
			try {
				// Example: at density 2.0, 360dp is 720px, so a 720px-wide screen is compact and a
				// 1080px one is not. Any failure while reading the metrics leaves the normal
				// layout.
				int currentWidth = GiftPackUtil.dipToPixels(360, SdkConfig
						.getInstance().getContext());
				int screenWidth = SdkConfig.getInstance().getContext().getResources()
						.getDisplayMetrics().widthPixels;

				if (currentWidth >= screenWidth) {
					compactLayout = true;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public static GiftPackManager getInstance() {
		if (instance == null) {
			instance = new GiftPackManager();
		}

		return instance;
	}

	/**
	 * 设置礼包ID
	 */
	public final void setPackId(int packId) {
		// Both popup flags are cleared before the reload, so a popup cannot rely on results from
		// an earlier pack id.
		this.packId = packId;
		showStorePopup = false;
		showCurrentPopup = false;
		// Loading starts with the store feed; its handler then loads packId.
		loadPacks(36);
	}

	/**
	 * 跳转应用实现(优先策略)
	 */
	public final void jumpToApp(Context context, final String url,
			Boolean txbReport) {
		// Without the store app neither launch path is tried; the user is offered the download
		// instead.
		if (!GiftPackManager.isAppInstalled(context,
				"com.tortetro.cjg")) {
			showInstallDialog(context);
			return;
		}
		try {
			// Explicit intent to the store app's custom action, carrying the app id, user, joined
			// account and session, so the store app can open the url for the same user.
			Intent intent = new Intent("com.tortetro.mobilesdk.jump");
			intent.setPackage("com.tortetro.cjg");
			intent.putExtra("appid", SdkConfig.getInstance()
					.getAppId());
			intent.putExtra("uid", LoginManager.getInstance()
					.getUserId());
			intent.putExtra("account", LoginManager
					.getInstance().getJoinedAccount());
			intent.putExtra("sessionid", SnailCommplatform
					.getInstance().getSessionId());
			intent.putExtra("jumpurl", url);
			context.startActivity(intent);
			// The ad statistic is sent only after a launch succeeds and only when the caller asks
			// for it.
			if (txbReport) {
				reportAdStat(url);
			}
			return;
		} catch (Exception e) {
			e.printStackTrace();

			try {
				// Fallback: let any handler of the storeapp scheme open the url when the explicit
				// launch throws.
				context.startActivity(new Intent(Intent.ACTION_VIEW, Uri
						.parse(String.format(JUMP_URL_FORMAT, url))));
				if (txbReport) {
					reportAdStat(url);
				}
				return;
			} catch (Exception ex) {
			}
		}
		// Reached only when both launch attempts have thrown.
		showInstallDialog(context);
	}

	/**
	 * 加载我们的礼包数据
	 */
	private void loadPacks(final int appId) {
		SdkLogger.d("TAG", "gift init start:" + appId);

		AsyncHttpClient client = new AsyncHttpClient();
		// Each call makes its own client; the handler below picks the next step from appId, so
		// requests run one after another.
		client.get(String.format(PACK_LIST_URL, "" + appId),
				new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						try {
							String data = new String(responseBody, "UTF-8");
							SdkLogger.d("TAG", "gift data id " + data);
							// Both feeds share one shape: the pack sits under "item".
							JSONObject json = new JSONObject(data).getJSONObject("item");
							if (appId == 36) {
								storePack = GiftPack.parse(json);
							} else {
								currentPack = GiftPack.parse(json);
							}
							
							// dUpdate acts as a version stamp: when it differs from the stored
							// one, the display counter for this feed restarts from zero. A missing
							// dUpdate reads as "", the same as the stored default.
							String update = PrefStore.read(SdkConfig
									.getInstance().getContext(),
									"snailgiftupdate" + appId,
									"");
							if (!update.equals(json.optString("dUpdate"))) {
								// 清除旧的显示次数
								PrefStore.clear(SdkConfig.getInstance().getContext(),
										"snailgifttimes"
												+ appId);
								// 保存更新时间
								PrefStore.save(SdkConfig.getInstance().getContext(),
										"snailgiftupdate"
												+ appId, json.optString("dUpdate"));
							}

							// The counter is raised by showPopup on each display, so
							// iPopupInterval works as a cap on displays per dUpdate. Example:
							// interval 3 shows at counts 0, 1, 2 and stops at 3; interval 0 means
							// no cap.
							int times = PrefStore.read(SdkConfig.getInstance()
									.getContext(), "snailgifttimes"
									+ appId, 0);
							int interval = json.optInt("iPopupInterval");
							// cPopupType 0 turns the popup off for this feed whatever the counter
							// says.
							if (json.optInt("cPopupType") != 0 
									&&
									(interval == 0 || interval > times)) {
								if (appId == 36) {
									showStorePopup = true;
								} else {
									showCurrentPopup = true;
								}
							}

							// The chain advances whether parsing succeeded or failed (see the
							// catch below and onFailure), so one bad feed does not stop dataLoaded
							// from being set.
							if (appId != 36) {
								markDataLoaded();
							} else {
								loadPacks(packId);
							}
						} catch (Exception e) {
							e.printStackTrace();
							
							if (appId == 36) {
								loadPacks(packId);
							} else {
								markDataLoaded();
							}
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {
						super.onFailure(statusCode, headers, responseBody,
								error);
						error.printStackTrace();
						try {
							// On a network failure responseBody may be null; the exception this
							// causes is caught here and does not interrupt the chain below.
							SdkLogger.d("TAG", "" + new String(responseBody, "UTF-8"));
						} catch (Exception e) {
							e.printStackTrace();
						}
						
						if (appId != 36) {
							markDataLoaded();
						} else {
							loadPacks(packId);
						}
					}
				});

	}

	/**
	 * 标记数据加载完成
	 */
	private void markDataLoaded() {
		dataLoaded = true;
	}

	/**
	 * 显示安装弹窗
	 */
	public final void showInstallDialog(final Context context) {
		// The cover is shown before the dialog and hidden in its dismiss listener, so every way of
		// closing restores it.
		if (context == null)
			return;
		showCover();

		final Dialog dialog = new Dialog(context, getStyleRes(context,
				DIALOG_STYLE_RES));
		View view = LayoutInflater.from(context).inflate(
				getLayoutRes(context, INSTALL_FREESTORE_RES), null);

		dialog.setCanceledOnTouchOutside(false);
		
		// Width is 304dp on compact screens and 344dp otherwise; height follows the content.
		if (compactLayout) {
			dialog.setContentView(view, new ViewGroup.LayoutParams(
					AppUtil.dip2px(context, 304), ViewGroup.LayoutParams.WRAP_CONTENT));
		} else {
			dialog.setContentView(view, new ViewGroup.LayoutParams(
					AppUtil.dip2px(context, 344), ViewGroup.LayoutParams.WRAP_CONTENT));
		}

		View cancel = view.findViewById(getIdRes(context,
				CANCEL_RES));
		cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
				}
			}
		});

		View install = view.findViewById(getIdRes(context,
				INSTALL_RES));
		install.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
				}

				if (context == null) {
					return;
				}

				// The APK download is delegated to GiftDownLoadService through an explicit intent
				// with the fixed APK url.
				Intent intent = new Intent(context, GiftDownLoadService.class);
				intent.setAction("com.tortetro.giftdownload");
				intent.putExtra("url", APK_URL);
				context.startService(intent);
			}
		});

		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface dialog) {
				hideCover();
			}
		});

		dialog.show();
	}

	private void showCover() {
		// cover is only assigned while a gift popup is open; with no popup these calls do nothing.
		if (cover != null) {
			cover.setVisibility(View.VISIBLE);
		}

	}

	private void hideCover() {
		if (cover != null) {
			cover.setVisibility(View.GONE);
		}
	}

	/**
	 * 显示成功弹出窗
	 */
	public final void showCodeDialog(final String code, boolean isNew) {
		// Uses the context field rather than a parameter, so the code dialog can only appear while
		// the gift popup that set it is open.
		if (context == null)
			return;
		showCover();

		final Dialog dialog = new Dialog(context, getStyleRes(context,
				DIALOG_STYLE_RES));
		View view = LayoutInflater.from(context).inflate(
				getLayoutRes(context, GETGIFT_SUCCESS_RES), null);

		dialog.setCanceledOnTouchOutside(false);
		
		if (compactLayout) {
			dialog.setContentView(view, new ViewGroup.LayoutParams(
					AppUtil.dip2px(context, 304), ViewGroup.LayoutParams.WRAP_CONTENT));
		} else {
			dialog.setContentView(view, new ViewGroup.LayoutParams(
					AppUtil.dip2px(context, 344), ViewGroup.LayoutParams.WRAP_CONTENT));
		}

		TextView successText = (TextView) view.findViewById(getIdRes(context,
				GET_SUCCESS_TEXT_RES));

		// isNew chooses between the newly-claimed message and the already-claimed message; the
		// code is shown either way.
		if (isNew) {
			successText.setText("恭喜您，领取成功！");
		} else {
			successText.setText("您已领取过该礼包！");
		}

		TextView codeText = (TextView) view.findViewById(getIdRes(context,
				GIFT_CODE_RES));

		codeText.setText(String.format("兑换码：%s", code));

		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface dialog) {
				hideCover();
			}
		});

		View cancel = view.findViewById(getIdRes(context,
				CANCEL_RES));
		cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
				}
			}
		});

		View copy = view.findViewById(getIdRes(context,
				COPY_CODE_RES));
		copy.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (context != null) {
					// compat
					android.text.ClipboardManager clip = (android.text.ClipboardManager) context
							.getSystemService(Context.CLIPBOARD_SERVICE);
					// The code is trimmed before it is copied, and the dialog closes after
					// copying.
					clip.setText(code.trim());
					if (dialog != null && dialog.isShowing()) {
						dialog.dismiss();
					}
				}
			}
		});

		dialog.show();
	}

	private void dismissPopup() {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}

	/**
	 * 显示默认礼包
	 */
	public final void showDefaultPopup(final Context context) {
		showPopup(context, false);
	}

	/**
	 * 内部分页显示
	 */
	public final void showPopup(final Context context, boolean forceShow) {
		this.context = context;

		// Nothing is shown before the load chain has finished, and nothing is queued for later.
		if (this.context == null || !dataLoaded) {
			return;
		}

		GiftPack pack;
		if (forceShow) {
			// A forced display uses this app's pack as loaded, with its own popup type, and skips
			// the counters and the image pager below.
			pack = currentPack;
		} else {
			boolean shouldShow = false;
			// The shown pack is built fresh: store images first, then this app's images and gift
			// list, so the pager shows both feeds' images while the list only holds this app's
			// gifts.
			pack = new GiftPack();

			if (showStorePopup || showCurrentPopup) {
				if (showStorePopup) {
					pack.addImages(storePack.getImages());
					// Each display raises the counter that loadPacks compares against
					// iPopupInterval at the next load.
					PrefStore.save(
							context,
							"snailgifttimes36",
							PrefStore.read(context, "snailgifttimes36", 0) + 1);
				}
				if (showCurrentPopup) {
					pack.addImages(currentPack.getImages());
					pack.addPackages(currentPack.getPackages());

					int times = PrefStore.read(context,
							"snailgifttimes" + packId, 0) + 1;
					PrefStore.save(context, "snailgifttimes"
							+ packId, times);
				}

				shouldShow = true;
				// A merged pack has no popup type of its own; setting 1 lets it pass the check
				// below.
				pack.setPopupType(1);
			}

			if (!shouldShow) {
				return;
			}
		}

		// Only one popup at a time: a showing dialog blocks a new one.
		if (pack == null || pack.getPopupType() == 0 || isDialogShowing()) {
			return;
		}

		dialog = new Dialog(context, getStyleRes(context, DIALOG_STYLE_RES));
		View view = LayoutInflater.from(context).inflate(
				getLayoutRes(context, GIFT_DIALOG_RES), null);

		final ViewPager viewPager = (ViewPager) view.findViewById(getIdRes(
				context, VIEW_PAGER_RES));
		final RadioGroup radioGroup = (RadioGroup) view.findViewById(getIdRes(
				context, RADIO_GROUP_RES));
		final ListView giftList = (ListView) view.findViewById(getIdRes(
				context, GIFT_LIST_RES));

		// The cover belongs to this popup's layout, so the install and code dialogs can dim the
		// popup while they are open.
		cover = view.findViewById(getIdRes(context, COVER_RES));

		giftList.setCacheColorHint(0);
		// Divider is black at about 12% opacity (alpha 0x20); the selector is fully transparent so
		// tapping a row shows no highlight.
		giftList.setDivider(new ColorDrawable(0x20000000));
		giftList.setDividerHeight(GiftPackUtil.dipToPixels(1, context));
		giftList.setSelector(new ColorDrawable(0x00000000));

		RelativeLayout adLayout = (RelativeLayout) view.findViewById(getIdRes(
				context, AD_LAYOUT_RES));
		if (compactLayout) {
			LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) adLayout.getLayoutParams();
			layoutParams.height = GiftPackUtil.dipToPixels(136, this.context);
		}

		ImageView close = (ImageView) view.findViewById(getIdRes(context,
				CLOSE_BUTTON_RES));
		close.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dismissPopup();
			}
		});

		dialog.setCanceledOnTouchOutside(false);
		
		if (compactLayout) {
			dialog.setContentView(view, new ViewGroup.LayoutParams(
					AppUtil.dip2px(context, 320), ViewGroup.LayoutParams.WRAP_CONTENT));
		} else {
			dialog.setContentView(view, new ViewGroup.LayoutParams(
					AppUtil.dip2px(context, 360), ViewGroup.LayoutParams.WRAP_CONTENT));
		}

		// The pager is filled only for non-forced popups with at least one image; otherwise the
		// whole ad area is hidden.
		if (pack.getImageCount() > 0 && !forceShow) {
			ArrayList<ImageView> pagerArray = new ArrayList<ImageView>();

			for (int i = 0; i < pack.getImageCount(); i++) {
				ImageView imgView = new ImageView(context);
				imgView.setLayoutParams(new ViewGroup.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
				imgView.setScaleType(ImageView.ScaleType.FIT_XY);

				final GiftPack.ImageItem imageItem = (GiftPack.ImageItem) pack.getImages().get(i);
				// Images are requested at 360x154dp, the full-width banner size.
				ImageLoader
						.getInstance()
						.loadImage(imageItem.getImage(), imgView, 0,
								GiftPackUtil.dipToPixels(360, context),
								GiftPackUtil.dipToPixels(154, context));

				imgView.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						String url = imageItem.getUrl();
						if (url.indexOf("http://") < 0 && url.indexOf("https://") < 0) {
							url = "http://" + url;
						}

						// Type 1 images open through the store app; others open in the SDK web
						// page, and both report the click.
						if (imageItem.getType() == 1) {
							jumpToApp(GiftPackManager.this.context, url, true);
						} else {
							SnailMainActivity.openGiftWeb(GiftPackManager.this.context, url);
							reportAdStat(url);
						}
					}
				});

				pagerArray.add(imgView);
				
				// Dots are added only when there is more than one page; a single image shows no
				// indicator.
				if (pack.getImageCount() > 1) {
					addDotIndicator(radioGroup, i);
				}
			}

			if (pack.getImageCount() > 1) {
				// Dots use their page index as view id, so checking 0 here and the position on
				// page change selects the matching dot.
				radioGroup.check(0);
			}

			viewPager.setAdapter(new GiftPagerAdapter(pagerArray));
			viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

				@Override
				public void onPageSelected(int position) {
					if (radioGroup != null) {
						radioGroup.check(position);
					}
				}

				@Override
				public void onPageScrolled(int arg0, float arg1, int arg2) {
				}

				@Override
				public void onPageScrollStateChanged(int state) {
				}
			});
		} else {
			adLayout.setVisibility(View.GONE);
		}

		giftList.setAdapter(new GiftListAdapter(pack));

		dialog.show();
		// The listener is set after show(), and on dismiss it drops the dialog, cover and context,
		// which makes the context-based dialogs and list clicks return early afterwards.
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface dialogInterface) {
				GiftPackManager.this.dialog = null;
				cover = null;
				GiftPackManager.this.context = null;
			}
		});
	}

	private boolean isDialogShowing() {
		if (dialog == null)
			return false;

		return dialog.isShowing();
	}

	private Context getContext() {
		return context;
	}

	/**
	 * 单个礼包领取
	 */
	private void postSpree(final int articleId) {
		// Claims one gift for the current user from this device; the reply goes to
		// SpreeResponseHandler with the article id.
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();

		SdkConfig sdkConfig = SdkConfig.getInstance();
		params.put("nUserId", SdkConfig.getUserId(context));
		params.put("nAppId", "" + sdkConfig.getAppId());
		params.put("cIdentity", SdkConfig.getIdentity(context));
		params.put("iSId", "" + articleId);
		params.put("source", "1");
		params.put("imei",
				AppUtil.getCIMEI(context));

		client.post("https://api.store.example/store/platform/article/user/spree", params, new SpreeResponseHandler(this, articleId));
	}

	/**
	 * 查询已领取礼包的兑换码
	 */
	void loadSpreeList(final int articleId) {
		// nAppId and iAppId both carry the SDK app id; the reply goes to AppSpreeListHandler with
		// the article id that prompted the query.
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();

		SdkConfig sdkConfig = SdkConfig.getInstance();
		params.put("nUserId", SdkConfig.getUserId(context));
		params.put("nAppId", "" + sdkConfig.getAppId());
		params.put("iAppId", "" + sdkConfig.getAppId());
		params.put("cIdentity", SdkConfig.getIdentity(context));
		client.get("http://api.store.example/store/platform/article/user/app/spree/list", params,
				new AppSpreeListHandler(this, articleId));
	}

	/**
	 * All page views are built in advance; the adapter only attaches and detaches them, and each
	 * page is identified by its view object.
	 */
	final class GiftPagerAdapter extends PagerAdapter {
		private ArrayList<ImageView> pages = new ArrayList<ImageView>();

		public GiftPagerAdapter(ArrayList<ImageView> pages) {
			this.pages = pages;
		}

		@Override
		public final int getCount() {
			return pages.size();
		}

		@Override
		public final boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}

		@Override
		public final Object instantiateItem(ViewGroup container, int position) {
			container.addView(pages.get(position));
			return pages.get(position);
		}

		@Override
		public final void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView((View) object);
		}
	}

	final class GiftListAdapter extends BaseAdapter implements
			View.OnClickListener {
		private GiftPack pack;

		public GiftListAdapter(final GiftPack pack) {
			this.pack = pack;
		}

		@Override
		public final int getCount() {
			// An empty gift list still gives one row, which becomes the link to more gifts in the
			// store.
			return pack.getPackages().size() == 0 ? 1 : pack.getPackages()
					.size();
		}

		@Override
		public final Object getItem(int position) {
			return getEntry(position);
		}

		private GiftPack.PackageItem getEntry(int position) {
			// Returns null for the placeholder row, which getView and onClick treat as the store
			// link.
			if (pack.getPackages().size() > 0) {
				return (GiftPack.PackageItem) pack.getPackages().get(position);
			} else {
				return null;
			}
		}

		@Override
		public final long getItemId(int position) {
			return position;
		}

		@Override
		public final View getView(int position, View convertView,
				ViewGroup parent) {
			GiftItemViewHolder holder = null;
			if (convertView == null) {
				holder = new GiftItemViewHolder();
				convertView = LayoutInflater.from(GiftPackManager.this.context)
						.inflate(
								getLayoutRes(GiftPackManager.this.context,
										GIFT_ITEM_RES), null);

				holder.icon = (ImageView) convertView.findViewById(getIdRes(
						GiftPackManager.this.context, GIFT_ICON_RES));
				holder.gameName = (TextView) convertView.findViewById(getIdRes(
						GiftPackManager.this.context, GAME_NAME_RES));
				holder.giftName = (TextView) convertView.findViewById(getIdRes(
						GiftPackManager.this.context, GIFT_NAME_RES));
				holder.getButton = (TextView) convertView.findViewById(getIdRes(
						GiftPackManager.this.context, GET_GIFT_RES));

				convertView.setTag(holder);
			} else {
				holder = (GiftItemViewHolder) convertView.getTag();
			}

			GiftPack.PackageItem item = getEntry(position);
			if (item != null) {
				ImageLoader
						.getInstance()
						.loadImage(item.getLogo(), holder.icon, 0,
								GiftPackUtil.dipToPixels(60,
										GiftPackManager.this.context),
								GiftPackUtil.dipToPixels(60,
										GiftPackManager.this.context));

				holder.gameName.setText(item.getAppName());
				holder.giftName.setText(item.getArticleName());

			} else {
				// Placeholder row: the gift name is hidden and the game-name line carries the
				// store slogan.
				holder.giftName.setVisibility(View.GONE);
				holder.gameName.setText("更多礼包，尽在免商店！");
			}

			holder.getButton.setOnClickListener(this);
			// The row position is stored on the button so one listener serves every row.
			holder.getButton.setTag(Integer.valueOf(position));

			return convertView;
		}

		@Override
		public final void onClick(View v) {
			Object tag = v.getTag();
			if (tag == null || !(tag instanceof Integer) 
					|| GiftPackManager.this.context == null) {
				return;
			}

			int index = (Integer) tag;
			// A real gift is claimed only when the store app is installed; otherwise the install
			// dialog is offered.
			if (getEntry(index) != null) {
				if (GiftPackManager.isAppInstalled(GiftPackManager.this.context,
						"com.tortetro.cjg")) {
					GiftPack.PackageItem item = getEntry(index);

					GiftPackManager.this.postSpree(item.getArticleId());
				} else {
					showInstallDialog(GiftPackManager.this.context);
				}
			} else {
				try {
					// The placeholder row opens the store page through its URI scheme; if no
					// handler exists, the install dialog is shown instead.
					Intent intent = new Intent(Intent.ACTION_VIEW,
							Uri.parse(GO_END_URL));
					GiftPackManager.this.context.startActivity(intent);
				} catch (Exception ex) {
					showInstallDialog(GiftPackManager.this.context);
				}
			}
		}

		final class GiftItemViewHolder {
			ImageView icon;
			TextView gameName;
			TextView giftName;
			TextView getButton;
		}
	}

	private void addDotIndicator(final RadioGroup group, int index) {
		// add a radio button
		RadioButton radioButton = (RadioButton) LayoutInflater.from(context)
				.inflate(getLayoutRes(context, RADIO_BUTTON_RES), null);

		// Dots are not clickable, so they only follow the pager.
		radioButton.setClickable(false);

		radioButton.setId(index);

		RadioGroup.LayoutParams params = new RadioGroup.LayoutParams(
				GiftPackUtil.dipToPixels(8, context),
				GiftPackUtil.dipToPixels(8, context));
		params.leftMargin = GiftPackUtil.dipToPixels(6, context);

		radioButton.setLayoutParams(params);
		radioButton.setBackgroundResource(AppUtil.getResId(context,
				DOT_DRAWABLE_RES, "drawable"));
		group.addView(radioButton);
	}

	/**
	 * 获取布局ID
	 */
	private static int getLayoutRes(final Context context, String name) {
		// These three helpers look a resource up by name and type through AppUtil.getResId.
		return AppUtil.getResId(context, name, "layout");
	}

	/**
	 * 获取ID
	 */
	private static int getIdRes(final Context context, String name) {
		return AppUtil.getResId(context, name, "id");
	}

	/**
	 * 获取Style
	 */
	private static int getStyleRes(final Context context, String name) {
		return AppUtil.getResId(context, name, "style");
	}

	/**
	 * 上报广告打开数据
	 */
	private void reportAdStat(final String jumpUrl) {
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();

		SdkConfig.getInstance();
		// iAppId carries packId, not the SDK app id; the response is only logged.
		params.put("iAppId", "" + packId);
		params.put("nUserId", SdkConfig.getUserId(context));
		params.put("cImei", AppUtil.getCIMEI(context));
		params.put("cUrl", jumpUrl);

		client.post(AD_STAT_URL, params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				super.onSuccess(statusCode, headers, responseBody);
				try {
					String data = new String(responseBody, "UTF-8");
					SdkLogger.d("TAG", "open url " + data);
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				super.onFailure(statusCode, headers, responseBody, error);
			}
		});
	}

	/**
	 * 检查指定应用是否已经安装
	 */
	private static boolean isAppInstalled(final Context context,
			final String targetPackage) {
		boolean isAppInstalled = false;

		// Scans every installed package and compares names ignoring case; an empty list yields
		// false.
		PackageManager pm = context.getPackageManager();
		List<PackageInfo> installedPackageInfos = pm
				.getInstalledPackages(0);

		for (int i = 0; i < installedPackageInfos.size(); i++) {
			PackageInfo pi = installedPackageInfos.get(i);
			if (pi.packageName.equalsIgnoreCase(targetPackage)) {
				isAppInstalled = true;
				break;
			}
		}
		return isAppInstalled;
	}
}
