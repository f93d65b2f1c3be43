/*
 * Shows a gift-pack popup. It fetches two pack lists over HTTP, section 36 first and then the
 * game's own section, and holds them in a process-wide singleton. For each list it decides whether
 * a popup is due, using a server interval and a per-section count kept in shared preferences.
 * showGiftDialog builds a dialog with a banner pager and a pack list, and each row's button either
 * claims a code through requestSpree or routes to the store app. The install prompt and
 * exchange-result dialogs show a cover view over the main dialog while they are open.
 * initGiftPacks must run, and the game-section fetch must finish, before showGiftDialog shows
 * anything.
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
import android.text.TextUtils;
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
import com.tortetro.mobilesdk.giftpacks.util.GiftImageLoader;
import com.tortetro.sdkcore.entry.SdkEntry;
import com.tortetro.sdkcore.localdata.sharedprefs.SharedPreferenceHelper;
import com.tortetro.sdkcore.localdata.sharedprefs.SharedReader;
import com.tortetro.sdkcore.util.DeviceInfoUtil;
import com.tortetro.sdkcore.util.SdkLog;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

public final class GiftDialogManager {
	/**
	 * The section number is put into this format as a string via String.format.
	 */
	private static final String packListUrlFormat = "http://api.gamestore.example/cms/freestore/platform/activity/sdkPackage/sdkPackList_%s.json";
	private static final String freestoreApkUrl = "https://dl.gamestore.example/snail/store/FreeStore_2035.apk";
	private static final String goFreestoreUrl = "tortetro://gofreestore.gamestore.example/_test/go_end.html?type=4";
	private static final String goFreestoreTypeUrlFormat = "tortetro://gofreestore.gamestore.example/_test/go_end.html?type=7&url=%s";
	private static final String adStatUrl = "https://api.gamestore.example/store/platform/app/ad/stat";
	
	/**
	 * These resource names are resolved at run time through DeviceInfoUtil.getResId against the
	 * host app's resources, so each name must exist there with the matching type: layout, id,
	 * style or drawable.
	 */
	private static String getGiftViewPagerRes;
	private static String getGiftRadioGroupRes;
	private static String giftListRes;
	private static String getGiftCloseRes;
	private static String adLayoutRes;
	private static String getGiftCoverRes;
	private static String copyCodeRes;
	private static String cancelRes;
	private static String installRes;
	private static String giftCodeRes;
	private static String giftIconRes;
	private static String gameNameRes;
	private static String giftNameRes;
	private static String getGiftRes;
	private static String getSuccessTextRes;
	private static String getGiftDialogRes;
	private static String installFreestoreRes;
	private static String getGiftSuccessRes;
	private static String getGiftItemRes;
	private static String radioButtonRes;
	private static String dialogStyleRes;
	private static String dotRes;
	static{
		getGiftViewPagerRes = "snail_getgift_viewpager";
		getGiftRadioGroupRes = "snail_getgift_rg";
		giftListRes = "snail_gift_list";
		getGiftCloseRes = "snail_getgift_close";
		adLayoutRes = "snail_ad_layout";
		getGiftCoverRes = "snail_getgift_cover";
		copyCodeRes = "snail_copy_code";
		cancelRes = "snail_calcel";
		installRes = "snail_install";
		giftCodeRes = "snail_gift_code";
		giftIconRes = "snail_gift_icon";
		gameNameRes = "snail_game_name";
		giftNameRes = "snail_gift_name";
		getGiftRes = "snail_get_gift";
		getSuccessTextRes = "snail_get_success_text";
		getGiftDialogRes = "snail_getgift_dialog";
		installFreestoreRes = "snail_install_freestore";
		getGiftSuccessRes = "snail_getgift_success";
		getGiftItemRes = "snail_getgift_item";
		radioButtonRes = "snail_radiobutton";
		dialogStyleRes = "showdialogscale";
		dotRes = "snail_dot";
	}
	
	private Context context;
	private GiftPack giftPackData;
	/**
	 * Parsed data from section 36. It supplies only banner images to the popup, while giftPackData
	 * supplies both images and packs.
	 */
	private GiftPack popupGiftPackData;
	private Dialog dialog;
	private View coverView;
	/**
	 * The game's section, set by initGiftPacks. It is also sent as iAppId in the ad report.
	 */
	private int sectionId;
	/**
	 * Set only once the game-section fetch ends, whether it succeeds or fails. Until then
	 * showGiftDialog returns without showing anything.
	 */
	private boolean ready = false;
	/**
	 * True on non-tablets whose width in pixels is at most 360dp. It switches every dialog to
	 * narrower widths: 304 instead of 344dp, and 320 instead of 360dp.
	 */
	private boolean smallScreen = false;
	/**
	 * These flags are set when a fetch finds a popup due for that section, and showGiftDialog
	 * reads them to choose what to merge.
	 */
	private boolean popupPending36 = false;
	private boolean popupPending = false;
	
	/**
	 * Created lazily on the first getInstance call, with no locking.
	 */
	private static GiftDialogManager instance;
	
	private GiftDialogManager(){
		if (!SdkEntry.getInstance().isTablet()) {
			try
			{
				// Example: at density 3.0, 360dp is 1080px, so a 1080px-wide phone counts as
				// small. A 1440px-wide one does not.
				int i = DeviceInfoUtil.dip2px(SdkEntry.getInstance().getContext(), 360.0F);
				int j = SdkEntry.getInstance().getContext().getResources().getDisplayMetrics().widthPixels;
				if (i >= j) {
					smallScreen = true;
				}
			}
			catch (Exception localException) 
			{
				localException.printStackTrace();
			}
		}
	}

	public static GiftDialogManager getInstance(){
		if(instance == null){
			instance = new GiftDialogManager();
		}
		return instance;
	}
	
	private static void releaseInstance(){
		instance = null;
	}
	
	/**
	 * Clears both pending flags so a repeated init starts its popup decision afresh. ready is not
	 * reset, so data from an earlier load stays usable while the new one runs.
	 */
	public void initGiftPacks(int sectionId){
		this.sectionId = sectionId;
		popupPending36 = false;
		popupPending = false;
		fetchPackList(36);
	}
	
	/**
	 * Launches the store app with an explicit jump intent carrying app id, user data, account and
	 * session. If that throws, it tries a VIEW intent on the custom scheme link, and after that
	 * the install prompt. The ad click is reported only after a launch call returned without
	 * throwing.
	 */
	public void jumpToApp(Context context, String url, Boolean reportAd){
		// When the package is absent, no launch is attempted at all.
		if(isPackageInstalled(context, "com.tortetro.cjg")){
			try{
				SharedReader sr = new SharedReader();
				Intent intent = new Intent("com.tortetro.mobilesdk.jump");
				intent.putExtra("appid", SdkEntry.getInstance()
						.getAppId());
				intent.putExtra("uid", sr.getUserData());
				intent.putExtra("account", sr.getAccountParts());
				intent.putExtra("sessionid",
						SnailCommplatform.getInstance()
								.getSessionId());
				intent.putExtra("jumpurl", url);
				context.startActivity(intent);
				if(reportAd){
					reportAdStat(url);
				}
			}catch(Exception e){
				e.printStackTrace();
				try{
					// The target URL becomes the url query parameter of the scheme link.
					Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(String.format(goFreestoreTypeUrlFormat, url)));
					context.startActivity(intent);
					if(reportAd){
						reportAdStat(url);
					}
				}catch(Exception e2){
					showInstallDialog(context);
				}	
			}
		}else{
			showInstallDialog(context);
		}
	}
	
	// Section 36 is loaded first, then the game's own section; ready is set after that.
	private void fetchPackList(final int section){
		SdkLog.d("TAG", "gift init start:"+section);
		AsyncHttpClient client = new AsyncHttpClient();
		// The callbacks chain the steps. A finished section-36 fetch, whether success, parse error
		// or HTTP failure, always starts the game-section fetch. A finished game-section fetch
		// always calls markReady.
		client.get(String.format(packListUrlFormat, section+""), new AsyncHttpResponseHandler(){
			@Override
			public void onSuccess(int i, Header[] headers, byte[] responseBody) {
				try{
					String id = new String(responseBody, "UTF-8");
					SdkLog.d("TAG", "gift data id "+ id);
					JSONObject jObj = new JSONObject(id).getJSONObject("item");
					if(section == 36){
						// Each section is parsed into its own field so showGiftDialog can merge
						// the two sections' images.
						popupGiftPackData = GiftPack.parse(jObj);
					}else{
						giftPackData = GiftPack.parse(jObj);
					}
					// dUpdate marks a server revision. When it differs from the stored one, this
					// section's shown-count is cleared and the new value saved, so each revision
					// gets its full popup allowance.
					String dupdate = SharedPreferenceHelper.read(SdkEntry.getInstance().getContext(), "snailgiftupdate"+section, "");
					if(!dupdate.equals(jObj.optString("dUpdate"))){
						SharedPreferenceHelper.clear(SdkEntry.getInstance().getContext(), "snailgifttimes"+section);
						SharedPreferenceHelper.save(SdkEntry.getInstance().getContext(), "snailgiftupdate"+section, jObj.optString("dUpdate"));
					}
					int times = SharedPreferenceHelper.read(SdkEntry.getInstance().getContext(), "snailgifttimes"+section, 0);
					int interval = jObj.optInt("iPopupInterval");
					// A popup is due when cPopupType is nonzero and either interval is 0, meaning
					// no limit, or fewer than interval showings have happened. Example: with
					// interval 3, times 2 is due and times 3 is not.
					if(jObj.optInt("cPopupType") != 0 && (interval == 0 || interval>times)){
						if(section == 36){
							popupPending36 = true;
						}else{
							popupPending = true;
						}
						
					}
					if(section != 36){
						markReady();
					}else{
						fetchPackList(sectionId);
					}
				}catch(Exception e){
					// Even on a parse error the chain still advances, so ready is still reached.
					e.printStackTrace();
					if(section == 36){
						fetchPackList(sectionId);
					}else{
						markReady();
					}
				}
			}

			@Override
			public void onFailure(int i, Header[] headers,
					byte[] responseBody, Throwable error) {
				super.onFailure(i, headers, responseBody, error);
				error.printStackTrace();
				try
				{
				 SdkLog.d("TAG", new String(responseBody, "UTF-8"));
				}
				catch (Exception localException)
				{
					localException.printStackTrace();
				}
				if(section != 36){
					markReady();
				}else{
					fetchPackList(sectionId);
				}
			}
			
		});
	}
	
	private void markReady(){
		ready = true;
	}

	/**
	 * The install button hands the APK URL to GiftDownLoadService with the giftdownload action.
	 * The cover is shown now and hidden on dismiss; both steps do nothing when no gift dialog has
	 * set coverView.
	 */
	public void showInstallDialog(Context context){
		if(context != null){
			showCover();
			final Dialog d = new Dialog(context, getStyleRes(context, dialogStyleRes));
			View view = LayoutInflater.from(context).inflate(getLayoutRes(context, installFreestoreRes), null);
			d.setCanceledOnTouchOutside(false);
			if(smallScreen){
				d.setContentView(view, new ViewGroup.LayoutParams(DeviceInfoUtil.dip2px(
						context, 304), ViewGroup.LayoutParams.WRAP_CONTENT));
			}else{
				d.setContentView(view, new ViewGroup.LayoutParams(DeviceInfoUtil.dip2px(
						context, 344), ViewGroup.LayoutParams.WRAP_CONTENT));
			}
			view.findViewById(getIdRes(context, cancelRes)).setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					if(d != null && d.isShowing()){
						d.dismiss();
					}
				}
			});
			view.findViewById(getIdRes(context, installRes)).setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					if(d!=null && d.isShowing()){
						d.dismiss();
					}
					if(context!=null){
						Intent intent=new Intent(context,GiftDownLoadService.class);
						intent.setAction("com.tortetro.giftdownload");
						intent.putExtra("url", freestoreApkUrl);
						context.startService(intent);
					}
				}
			});
			d.setOnDismissListener(new DialogInterface.OnDismissListener(){
				@Override
				public void onDismiss(DialogInterface dialog) {
					hideCover();
				}
			});
			d.show();
		}
	}
	
	private void showCover(){
		if(coverView != null){
			coverView.setVisibility(View.VISIBLE);
		}
	}
	
	private void hideCover(){
		if(coverView != null){
			coverView.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Uses the context saved by showGiftDialog, so nothing is shown once the gift dialog has been
	 * dismissed and that context cleared. success picks the message text, and the code is
	 * displayed in both cases.
	 */
	public void showExchangeResult(final String code, boolean success){
		if(context != null){
			showCover();
			final Dialog d = new Dialog(context, getStyleRes(context, dialogStyleRes));
			View v = LayoutInflater.from(context).inflate(getLayoutRes(context, getGiftSuccessRes), null);
			d.setCanceledOnTouchOutside(false);
			if(smallScreen){
				d.setContentView(v, new ViewGroup.LayoutParams(DeviceInfoUtil.dip2px(
						context, 304), ViewGroup.LayoutParams.WRAP_CONTENT));
			}else{
				d.setContentView(v, new ViewGroup.LayoutParams(DeviceInfoUtil.dip2px(
						context, 344), ViewGroup.LayoutParams.WRAP_CONTENT));
			}
			TextView textView = (TextView)v.findViewById(getIdRes(context, getSuccessTextRes));
			if(success){
				textView.setText("恭喜您，领取成功！");
			}else{
				textView.setText("您已领取过该礼包！");
			}
			TextView codeView = (TextView)v.findViewById(getIdRes(context, giftCodeRes));
			codeView.setText(String.format("兑换码：%s", code));
			d.setOnDismissListener(new DialogInterface.OnDismissListener(){
				@Override
				public void onDismiss(DialogInterface dialog) {
					hideCover();
				}
			});
			v.findViewById(getIdRes(context, cancelRes)).setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					if(d!=null && d.isShowing()){
						d.dismiss();
					}
				}
			});
			v.findViewById(getIdRes(context, copyCodeRes)).setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					if(context!=null){
						// Uses the older android.text.ClipboardManager interface. The code is
						// trimmed before copying, and the dialog closes after the copy.
						android.text.ClipboardManager cmb = (android.text.ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
						cmb.setText(code.trim());
						if(d!=null && d.isShowing()){
							d.dismiss();
						}
					}
				}
			});
			d.show();
		}
	}
	
	/**
	 * Adapter over the pack list. An empty list still yields one row, which links to the store
	 * instead of a gift.
	 */
	final class GiftListAdapter extends BaseAdapter implements View.OnClickListener{
		
		private GiftPack giftPack;
		
		public GiftListAdapter(GiftPack giftPack){
			this.giftPack = giftPack;
		}

		@Override
		public int getCount() {
			// Example: 0 packages gives 1 row, and 4 packages give 4 rows.
			return giftPack.getPackageList().size()==0?1:giftPack.getPackageList().size();
		}

		@Override
		public Object getItem(int index) {
			return getGiftAt(index);
		}
		
		// Null when the list is empty; the single row then points to the store.
		private GiftPack.PackageEntry getGiftAt(int index){
			return giftPack.getPackageList().size()>0?(GiftPack.PackageEntry)giftPack.getPackageList().get(index):null;
		}

		@Override
		public long getItemId(int index) {
			return index;
		}

		@Override
		public View getView(int index, View convertView, ViewGroup parent) {
			GiftItemHolder holder = null;
			// The ListView reuses rows, so the holder stored in the tag saves repeated
			// findViewById lookups.
			if(convertView == null){
				holder = new GiftItemHolder();
				convertView = LayoutInflater.from(context).inflate(getLayoutRes(context,getGiftItemRes), null);
				holder.iconView = (ImageView)convertView.findViewById(getIdRes(context, giftIconRes));
				holder.gameNameView = (TextView)convertView.findViewById(getIdRes(context, gameNameRes));
				holder.giftNameView = (TextView)convertView.findViewById(getIdRes(context, giftNameRes));
				holder.actionView = (TextView)convertView.findViewById(getIdRes(context, getGiftRes));
				convertView.setTag(holder);
			}else{
				holder = (GiftItemHolder)convertView.getTag();
			}
			GiftPack.PackageEntry entity = getGiftAt(index);
			if(entity != null){
				// Icons are loaded asynchronously at 60dp square.
				GiftImageLoader.getInstance().loadImage(entity.getLogo(), holder.iconView, 0, DeviceInfoUtil.dip2px(context, 60f),
						DeviceInfoUtil.dip2px(context, 60f));
				holder.gameNameView.setText(entity.getGameName());
				holder.giftNameView.setText(entity.getArticleName());
			}else{
				holder.giftNameView.setVisibility(View.GONE);
				holder.gameNameView.setText("更多礼包，尽在免商店！");
			}
			// The row index goes into the button's tag so that one shared listener can tell which
			// pack was tapped.
			holder.actionView.setOnClickListener(this);
			holder.actionView.setTag(index);
			return convertView;
		}
		
		final class GiftItemHolder{
			ImageView iconView;
			TextView gameNameView;
			TextView giftNameView;
			TextView actionView;
		}

		/**
		 * For a real pack with the store installed, it requests a code by article id; without the
		 * store it shows the install prompt. The placeholder row opens the store through the
		 * scheme link, and falls back to the install prompt if starting it throws.
		 */
		@Override
		public void onClick(View v) {
			Object obj = v.getTag();
			if(obj != null && obj instanceof Integer && context != null){
				int i = (Integer)obj;
				if(getGiftAt(i)!=null){
					if(isPackageInstalled(context, "com.tortetro.cjg")){
						GiftPack.PackageEntry pack = getGiftAt(i);
						requestSpree(pack.getArticleId());
					}else{
						showInstallDialog(context);
					}
				}else{
					try{
						Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(goFreestoreUrl));
						context.startActivity(intent);
					}catch(Exception e){
						showInstallDialog(context);
					}
				}
			}
		}
	}

	private boolean isDialogShowing(){
	    return dialog!=null && dialog.isShowing();
	}
	
	private Context getContext(){
	    return context;
	}
	
	private void dismissDialog(){
		if (dialog != null && dialog.isShowing()){
	        dialog.dismiss();
	    }
	}
	
	/**
	 * Opens the popup mode, the same as showGiftDialog with showVertical false.
	 */
	public void show(Context context){
		showGiftDialog(context, false);
	}
	
	/**
	 * The context is stored before any check. With showVertical, the game section's data is used
	 * as parsed and shown only if its popup type is nonzero. Otherwise a merged pack is built from
	 * the sections with a popup due, each showing is counted, and popup type 1 is forced. It
	 * returns early when not ready, when nothing is due, or when a dialog is already open.
	 */
	public void showGiftDialog(Context context, boolean showVertical){
		this.context = context;
		if(this.context == null || !ready){
			return;
		}
		GiftPack data = null;
		if(showVertical){
			data = giftPackData;
		}else{
			data = new GiftPack();
			if(popupPending36 || popupPending){
				if(popupPending36){
					data.addImages(popupGiftPackData.getImageList());
					// Each showing raises the count that fetchPackList compares with
					// iPopupInterval. Example: with interval 3 and the same dUpdate, the load
					// after the third showing finds no popup due.
					SharedPreferenceHelper.save(context, "snailgifttimes36", SharedPreferenceHelper.read(context, "snailgifttimes36", 0)+1);
				}
				if(popupPending){
					data.addImages(giftPackData.getImageList());
					data.addPackages(giftPackData.getPackageList());
					int times = SharedPreferenceHelper.read(context, "snailgifttimes"+sectionId, 0)+1; 
					SharedPreferenceHelper.save(context, "snailgifttimes"+sectionId, times);
				}
				data.setPopupType(1);		
			}else{
				return;
			}
		}
		if(data == null || data.getPopupType() == 0 || (dialog != null && dialog.isShowing())){
		    return;
		}
		dialog = new Dialog(context,getStyleRes(context,dialogStyleRes));
		View contentView = LayoutInflater.from(context).inflate(getLayoutRes(context, getGiftDialogRes), null);
		ViewPager viewPager = (ViewPager)contentView.findViewById(getIdRes(context, getGiftViewPagerRes));
		final RadioGroup radioGroup = (RadioGroup)contentView.findViewById(getIdRes(context, getGiftRadioGroupRes));
		ListView giftList = (ListView)contentView.findViewById(getIdRes(context, giftListRes));
		// This overlay inside the gift dialog is what showCover and hideCover toggle for the
		// secondary dialogs.
		coverView = contentView.findViewById(getIdRes(context, getGiftCoverRes));
		giftList.setCacheColorHint(0x0);
		giftList.setDivider(new ColorDrawable(0x20000000));
		giftList.setDividerHeight(DeviceInfoUtil.dip2px(context, 1f));
		giftList.setSelector(new ColorDrawable(0x0));
		RelativeLayout adLayout = (RelativeLayout)contentView.findViewById(getIdRes(context, adLayoutRes));
		// On small screens the banner area shrinks to 136dp tall.
		if(smallScreen){
			LinearLayout.LayoutParams param = (LinearLayout.LayoutParams)adLayout.getLayoutParams();
			param.height = DeviceInfoUtil.dip2px(this.context, 136);
		}
		ImageView closeView = (ImageView)contentView.findViewById(getIdRes(context, getGiftCloseRes));
		closeView.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				dismissDialog();
			}
		});
		dialog.setCanceledOnTouchOutside(false);
		if(smallScreen){
			dialog.setContentView(contentView, new ViewGroup.LayoutParams(DeviceInfoUtil.dip2px(
					context, 320), ViewGroup.LayoutParams.WRAP_CONTENT));	
		}else{
			dialog.setContentView(contentView, new ViewGroup.LayoutParams(DeviceInfoUtil.dip2px(
					context, 360), ViewGroup.LayoutParams.WRAP_CONTENT));
		}
		// The banner pager appears only in popup mode with at least one image. Otherwise the
		// banner area is removed.
		if(data.getImageCount()>0 && !showVertical){
			ArrayList<ImageView> images = new ArrayList<ImageView>();
			for(int index = 0;index<data.getImageCount();index++){
				ImageView imageView = new ImageView(context);
				imageView.setLayoutParams(new ViewGroup.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
				imageView.setScaleType(ImageView.ScaleType.FIT_XY);
				final GiftPack.ImageLink imageLink = (GiftPack.ImageLink)data.getImageList().get(index);
				// Banners are loaded at 360 by 154dp and stretched with FIT_XY to fill the page.
				GiftImageLoader.getInstance().loadImage(imageLink
								.getImage(), imageView, 0,
						DeviceInfoUtil.dip2px(context, 360f), DeviceInfoUtil.dip2px(context, 154f));
				// Banners without a link URL get no click listener.
				if (!TextUtils.isEmpty(imageLink.getUrl())) {
					imageView.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							String url = imageLink.getUrl();
							if (url.indexOf("http://") < 0 && url.indexOf("https://") < 0) {
								url = "http://" + url;
							}
							// When local is 1, the click goes through the store app via jumpToApp,
							// which reports the ad itself. Any other value opens the in-SDK web
							// page and reports the click here.
							if (1 == imageLink.getLocal()) {
								jumpToApp(GiftDialogManager.this.context, url, true);
							} else {
								SnailMainActivity.startGiftWeb(GiftDialogManager.this.context, url);
								reportAdStat(url);
							}
						}
					});
				}
				images.add(imageView);
				if(data.getImageCount()>1){
					// Dots are added only for two or more images. Each dot's id equals its page
					// index, so check(index) in onPageSelected selects the matching dot.
					addRadioDot(radioGroup, index);
				}
			}
			if(data.getImageCount()>1){
				// Selects the first dot to match the pager's initial page.
				radioGroup.check(0);
			}
			viewPager.setAdapter(new GiftPageAdapter(images));
			viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener(){
				@Override
				public void onPageScrollStateChanged(int state) {
				}

				@Override
				public void onPageScrolled(int arg0, float arg1, int arg2) {
				}

				@Override
				public void onPageSelected(int arg0) {
					if(radioGroup != null){
						radioGroup.check(arg0);
					}
				}
			});
		}else{
			adLayout.setVisibility(View.GONE);
		}
		
		// In showVertical mode the list holds only giftPackData's packages, since its banner
		// images are not used.
		giftList.setAdapter(new GiftListAdapter(data));
		dialog.show();
		// The listener is attached after show, but a dismiss can only come later. Clearing dialog,
		// coverView and context stops the singleton keeping the activity, and stops later result
		// dialogs from appearing.
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener(){
			@Override
			public void onDismiss(DialogInterface dialog) {
				GiftDialogManager.this.dialog = null;
				GiftDialogManager.this.coverView = null;
				GiftDialogManager.this.context = null;
			}
		});
	}
	
	/**
	 * Posts the user, app, session, pack id, a source of 1 and the device id to claim a code.
	 * GiftCodeExchangeHandler gets the response together with this manager and the article id.
	 */
	private void requestSpree(int articleId){
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		SdkEntry sdkEntry = SdkEntry.getInstance();
		params.put("nUserId", SdkEntry.getLoginUin());
		params.put("nAppId", sdkEntry.getAppId()+"");
		params.put("cIdentity", SdkEntry.getSessionId());
		params.put("iSId", articleId+"");
		params.put("source", "1");
		params.put("imei", DeviceInfoUtil.getCIMEI(context));
		client.post("https://api.gamestore.example/store/platform/article/user/spree", params, new GiftCodeExchangeHandler(this, articleId));
	}
	
	/**
	 * Sends the same identity fields as a GET, plus iAppId. GiftCodeQueryHandler receives the
	 * result with the activity id.
	 */
	void queryAppSpreeList(int activityId){
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		SdkEntry sdkEntry = SdkEntry.getInstance();
		params.put("nUserId", SdkEntry.getLoginUin());
		params.put("nAppId", sdkEntry.getAppId()+"");
		params.put("iAppId", sdkEntry.getAppId()+"");
		params.put("cIdentity", SdkEntry.getSessionId());
		client.get("http://api.gamestore.example/store/platform/article/user/app/spree/list", params, new GiftCodeQueryHandler(this, activityId));
	}
	
	/**
	 * The dot is not clickable, because the pager drives its checked state.
	 */
	private void addRadioDot(RadioGroup radioGroup, int id){
		RadioButton button = (RadioButton)LayoutInflater.from(context).inflate(getLayoutRes(context, radioButtonRes), null);
		button.setClickable(false);
		button.setId(id);
		RadioGroup.LayoutParams params = new RadioGroup.LayoutParams(
				DeviceInfoUtil.dip2px(context, 8f), DeviceInfoUtil.dip2px(context, 8f));
		params.leftMargin = DeviceInfoUtil.dip2px(context, 6f);
		button.setLayoutParams(params);		
		button.setBackgroundResource(DeviceInfoUtil.getResId(context, dotRes, "drawable"));
		radioGroup.addView(button);
	}
	
	/**
	 * These helpers turn a resource name into its id within the given context's package.
	 */
	private static int getLayoutRes(Context context, String name){
		return DeviceInfoUtil.getResId(context, name, "layout");
	}
	
	private static int getIdRes(Context context, String name){
		return DeviceInfoUtil.getResId(context, name, "id");
	}
	
	private static int getStyleRes(Context context, String name){
		return DeviceInfoUtil.getResId(context, name, "style");
	}
	
	/**
	 * Pager adapter over prebuilt image views. Each page's key object is the view itself, so
	 * isViewFromObject compares by identity.
	 */
	final class GiftPageAdapter extends PagerAdapter {
		
		private ArrayList<ImageView> pages = new ArrayList<ImageView>();
		
		public GiftPageAdapter(ArrayList<ImageView> pages){
			this.pages = pages;
		}

		@Override
		public int getCount() {
			return pages.size();
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}

		@Override
	    public Object instantiateItem(ViewGroup container, int position) {
	        // Pages are added to the container when instantiated and removed in destroyItem. Each
	        // ImageView therefore has a parent only while it is on screen or kept ready.
	        container.addView(pages.get(position));
	        return pages.get(position);
	    }
		
		@Override  
		public void destroyItem(View arg0, int arg1, Object arg2) {    
		    ((ViewPager) arg0).removeView((View) arg2);
		}

	}
	
	/**
	 * Posts the clicked URL with sectionId as iAppId, the login uin and the device id. The
	 * response is only logged.
	 */
	private void reportAdStat(String url){
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		SdkEntry sdkEntry = SdkEntry.getInstance();
		params.put("iAppId", sectionId+"");
		params.put("nUserId", SdkEntry.getLoginUin());
		params.put("cImei", DeviceInfoUtil.getCIMEI(context));
		params.put("cUrl", url);
		client.post(adStatUrl, params, new AsyncHttpResponseHandler(){
			@Override
			public void onSuccess(int i, Header[] headers,
					byte[] responseBody) {
				super.onSuccess(i, headers, responseBody);
				try {
					SdkLog.d("TAG", "open url "+new String(responseBody, "UTF-8"));
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int i, Header[] headers,
					byte[] responseBody, Throwable error) {
				super.onFailure(i, headers, responseBody, error);
			}
		});
	}
	
	/**
	 * Scans every installed package for a case-insensitive name match. It returns false when none
	 * matches.
	 */
	private static boolean isPackageInstalled(Context context, String packagename) {
		boolean isInstalled = false;
		PackageManager pm = context.getPackageManager();
		List<PackageInfo> packs = pm.getInstalledPackages(0);
		for (int i = 0; i < packs.size(); i++) {
			if (packs.get(i).packageName.equalsIgnoreCase(packagename)){
				isInstalled = true;
				break;
			}
		}
		return isInstalled;
	}
}
