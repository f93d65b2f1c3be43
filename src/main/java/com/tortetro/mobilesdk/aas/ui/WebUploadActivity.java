/*
 * Hosts a web page in a WebView and gives it a JavaScript bridge for account data, login, phone
 * binding, payment, image picking and image upload. The page calls the bridge, the bridge posts
 * work to the UI thread, and the results come back to the page through global JavaScript callbacks
 * run by evaluateJavascript. Picked images are decoded into a private cache directory. Their paths
 * go into imagePaths, and the page gets back each path's list index and a localhost URL;
 * shouldInterceptRequest serves that URL from the cache. The page must later pass the same index
 * to uploadImage. The cache directory is deleted in onDestroy.
 */
package com.tortetro.mobilesdk.aas.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.tortetro.mobilesdk.OnLoginProcessListener;
import com.tortetro.mobilesdk.OnPayProcessListener;
import com.tortetro.mobilesdk.SnailCommplatform;
import com.tortetro.sdkcore.account.logic.SdkServerUtil;
import com.tortetro.sdkcore.account.logic.SnailLog;
import com.tortetro.sdkcore.entry.SdkEntry;
import com.tortetro.sdkcore.localdata.sharedprefs.SharedReader;
import com.tortetro.sdkcore.util.DeviceInfoUtil;
import com.tortetro.sdkcore.util.FileUtils2;
import com.tortetro.sdkcore.util.ImageUtils;
import com.tortetro.sdkcore.util.ImageUtils.ImageInfo;
import com.tortetro.sdkcore.util.SdkLog;
import com.tortetro.sdkcore.util.UploadUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class WebUploadActivity extends SnailBasicActivity
{

	/**
	 * Uploads one cached image, chosen by its index in imagePaths, and reports progress, success
	 * or failure to the page's OnUpload* callbacks under that same index.
	 */
	final class UploadTask extends AsyncTask
    	implements UploadUtil.OnUploadListener
	{

    	@Override
    	protected final Object doInBackground(Object params[])
    	{
        	String urls[] = (String[])params;
        	return uploadFile(urls);
    	}

    	@Override
    	protected final void onPostExecute(Object obj)
    	{
        	String s = (String)obj;
        	super.onPostExecute(s);
        	// A null result from uploadFile (bad index, no URL or exception) and an empty response
        	// both take the failure path.
        	if(isCancelled() || TextUtils.isEmpty(s))
        	{
            	WebUploadActivity.this.evaluateJavascript((new StringBuilder("javascript:OnUploadFailed(")).append(id).append(")").toString());
            	DeviceInfoUtil.showToast("\u4E0A\u4F20\u5931\u8D25\uFF01");
            	return;
        	} else
        	{
            	SdkLog.d("TAG", s);
            	// The server response is escaped first because it is placed inside a single-quoted
            	// JavaScript literal.
            	WebUploadActivity.this.evaluateJavascript((new StringBuilder("javascript:OnUploadSuccess(")).append(id).append(",'").append(escapeJsString(s)).append("')").toString());
            	return;
        	}
    	}

    	@Override
    	protected final void onProgressUpdate(Object values[])
    	{
        	Integer progressValues[] = (Integer[])values;
        	super.onProgressUpdate(progressValues);
        	// Repeated values are dropped: progress 37, 37, 38 makes only two OnUploadProgress
        	// calls.
        	if(progressValues.length > 0 && !isCancelled() && progress != progressValues[0].intValue())
        	{
            	progress = progressValues[0].intValue();
            	WebUploadActivity.this.evaluateJavascript((new StringBuilder("javascript:OnUploadProgress(")).append(id).append(",").append(progress).append(")").toString());
        	}
    	}

    	@Override
    	public final void onUploadProgress(int uploadProgress)
    	{
        	// Called from inside UploadUtil.upload on the worker thread; publishProgress hands the
        	// value to onProgressUpdate on the UI thread.
        	publishProgress(new Integer[] {
            	Integer.valueOf(uploadProgress)
        	});
    	}

    	private String uploadFile(String urls[])
    	{
        	// An index outside 0..size-1 uploads nothing and returns null, which onPostExecute
        	// reports as a failure.
        	if(urls.length > 0 && id >= 0 && id < imagePaths.size()) {
            	try {
                	String path = imagePaths.get(id);
                	String url = urls[0];
                	SdkEntry sdkEntry = SdkEntry.getInstance();
                	// The login id, session id and app id are appended as a query string that
                	// starts with "?", so the given URL is used as a bare path.
                	return UploadUtil.upload(new File(path), url + "?nUserId=" + SdkEntry.getLoginUin() + "&cIdentity="
                        	+ SdkEntry.getSessionId() + "&nAppId=" + sdkEntry.getAppId(), this);
            	} catch(Exception exception) {
                	exception.printStackTrace();
            	}
            }
        	return null;
    	}

    	@Override
    	protected final void onPreExecute()
    	{
        	super.onPreExecute();
    	}

    	/**
    	 * progress starts at 0, so a first report of 0 is not forwarded to the page.
    	 */
    	public UploadTask(int imageId)
    	{
        	progress = 0;
        	id = imageId;
    	}

    	private int progress;
    	private int id;
	}

	/**
	 * Decodes a chosen image on a worker thread and passes the result to addImageResult on the UI
	 * thread; a null result there tells the page the pick failed.
	 */
	final class ImageProcessTask extends AsyncTask
	{

    	@Override
    	protected final Object doInBackground(Object params[])
    	{
        	String paths[] = (String[])params;
        	if(paths.length > 0)
            	return decodeSampledImage(paths[0]);
        	else
            	return null;
    	}

    	@Override
    	protected final void onPostExecute(Object obj)
    	{
        	super.onPostExecute((ImageInfo)obj);
        	WebUploadActivity.this.addImageResult((ImageInfo)obj);
    	}

    	private ImageInfo decodeSampledImage(String path)
    	{
        	// Uses the width, height and size last set by initBitmapAttribute, all 0 if the page
        	// never called it, and writes the output under imageCacheDir.
        	return ImageUtils.decodeSampledFile(path, width, height, size, imageCacheDir);
    	}

    	public ImageProcessTask()
    	{
    	}
	}

	/**
	 * Exposed to page scripts as the global AndroidInterface. Its methods run on a WebView binder
	 * thread, which is why anything touching views or starting tasks goes through runOnUiThread.
	 */
	final class AndroidInterface
     {
    	@JavascriptInterface
        public final String getDeviceId()
        {
            String s;
            Activity activity = getOuter();
            s = DeviceInfoUtil.getIMEICode(activity);

            // The fallback runs IMEI, then MAC address, then a random UUID; the UUID is new on
            // every call, so the id is not stable when both lookups are empty.
            if(TextUtils.isEmpty(s))
            {
                s = DeviceInfoUtil.getMacAddress(activity);
				if(TextUtils.isEmpty(s))
                    s = UUID.randomUUID().toString();
            }

            return s;
        }

        @JavascriptInterface
    	public final String getLoginInfo()
    	{
        	SharedReader sharedreader = new SharedReader();
        	// Returned in query-string form, so the page can append it to a URL as it is.
        	return "nAppId=" + SdkEntry.getInstance().getAppId() + "&nUserId=" + sharedreader.getUserData()
                	+ "&cIdentity=" + sharedreader.getSessionId();
    	}

    	@JavascriptInterface
    	public final boolean getBssAccount()
    	{
    		return false;
    	}

    	@JavascriptInterface
    	public final String getAccount()
    	{
        	SharedReader sharedreader = new SharedReader();
        	return sharedreader.getLoginName();
    	}

    	@JavascriptInterface
    	public final String getNickName()
    	{
        	SharedReader sharedreader = new SharedReader();
        	return sharedreader.getNickName();
    	}

    	@JavascriptInterface
    	public final String getPhoneNumber()
    	{
        	return "";
    	}

    	@JavascriptInterface
    	public final void login()
    	{
        	WebUploadActivity.this.runOnUiThread(new Runnable() {
				@Override
				public final void run()
            	{
          			SnailCommplatform.getInstance().snailLogin(WebUploadActivity.this, new OnLoginProcessListener() {
	   						@Override
	   						public final void finishLoginProcess(int code) {
                    		// Only code 0 sets the cookies for the page's base URL and reloads, so
                    		// the page sees the new session.
                    		if(code == 0)
                    		{
                        		syncCookies(WebUploadActivity.this, webView.getUrl());
                        		if(webView != null)
                            		webView.reload();
                    		}
	 						}
          			});
            	}
        	});
    	}

    	@JavascriptInterface
    	public final void bindPhoneNum()
    	{
        	SdkLog.d("TAG", "Role Trade need bindPhone!");
        	AndroidInterface androidInterface = this;
        	WebUploadActivity.this.runOnUiThread(new Runnable() {
            	@Override
            	public final void run()
	            {
                    // Request code 11 is matched in onActivityResult, which reloads the page when
                    // binding returns RESULT_OK.
                    SnailMainActivity.startBindMobileForResult(androidInterface.getOuter(), 11);
            	}
        	});
    	}

    	@JavascriptInterface
    	public final void initBitmapAttribute(int width, int height, int size)
    	{
        	setImageAttributes(width, height, size);
    	}

    	@JavascriptInterface
    	public final void openImageChooser()
    	{
        	AndroidInterface androidInterface = this;
        	WebUploadActivity.this.runOnUiThread(new Runnable() {
				@Override
				public final void run()
            	{
            		// Request code 10 routes the picked content to the image branch of
            		// onActivityResult.
            		Intent intent = new Intent("android.intent.action.GET_CONTENT");
	            	intent.addCategory("android.intent.category.OPENABLE");
    	        	intent.setType("image/*");
        	    	androidInterface.getOuter().startActivityForResult(Intent.createChooser(intent, null), 10);
            	}
        	});
    	}

    	@JavascriptInterface
    	public final void uploadImage(int id, String url)
    	{
        	AndroidInterface androidInterface = this;
        	WebUploadActivity.this.runOnUiThread(new Runnable() {
            	@Override
            	public final void run()
            	{
                	(androidInterface.getOuter()).new UploadTask(id).execute(new String[] {
                    	url
                	});
            	}
        	});
    	}

    	@JavascriptInterface
    	public final void snailNetworkHallPay(String account, String productName, String orderNum, String orderMoney, String orderSource, int platformId)
    	{
        	AndroidInterface androidInterface = this;
        	// The result code is passed straight to the page's OnSnailNetworkHallPay callback, and
        	// only while the WebView exists.
        	SnailCommplatform.getInstance().snailNetworkHallPay(WebUploadActivity.this, account, productName, orderNum, orderMoney, orderSource, platformId, new OnPayProcessListener() {
            	@Override
            	public final void finishPayProcess(int code)
            	{
                	if(androidInterface.getOuter().webView != null)
                    	androidInterface.getOuter().evaluateJavascript((new StringBuilder("javascript:OnSnailNetworkHallPay(")).append(code).append(")").toString());
            	}
        	});
    	}

    	@JavascriptInterface
    	public final void createTradeSuccess()
    	{
        	WebUploadActivity.this.runOnUiThread(new Runnable() {
            	@Override
            	public final void run()
            	{
        	(new AlertDialog.Builder(WebUploadActivity.this)).setTitle("\u63D0\u793A").setMessage("\u4EA4\u6613\u521B\u5EFA\u6210\u529F").setPositiveButton("\u5B8C\u6210", new DialogInterface.OnClickListener() {
            	@Override
            	public final void onClick(DialogInterface dialoginterface, int which)
            	{
                	logout();
            	}
        }).setCancelable(false).create().show();
            	}
        	});
    	}

    	@JavascriptInterface
    	public final void finish()
    	{
        	AndroidInterface androidInterface = this;
        	WebUploadActivity.this.runOnUiThread(new Runnable() {
            @Override
            public final void run()
            {
                androidInterface.getOuter().finish();
            }
        });
    	}

    	WebUploadActivity getOuter()
    	{
        	return WebUploadActivity.this;
    	}

    	public AndroidInterface()
    	{
    	}
	}

	/**
	 * currentUrl starts empty so onCreate can treat a missing extra the same as an empty one.
	 */
	public WebUploadActivity()
    {
    	currentUrl = "";
    	imagePaths = new ArrayList<String>();
    }

	/**
	 * Entry point: the URL travels in the "url" extra, which onCreate reads.
	 */
	public static void startWebUpload(Context context, String url)
    {
    	Intent intent = new Intent(context, com.tortetro.mobilesdk.aas.ui.WebUploadActivity.class);
    	intent.putExtra(urlExtraKey, url);
    	context.startActivity(intent);
    }

	@Override
	protected void onCreate(Bundle bundle)
    {
    	super.onCreate(bundle);
    	if(getIntent() != null)
    		currentUrl = getIntent().getStringExtra(urlExtraKey);
    	// With no URL the activity finishes at once, leaving imageCacheDir and webView null;
    	// onDestroy and the other helpers check for that.
    	if(TextUtils.isEmpty(currentUrl))
    	{
			finish();
    	} else
    	{
    		// The result is <cacheDir>/snailsdkimage/, the only directory shouldInterceptRequest
    		// will serve files from.
    		imageCacheDir = (new StringBuilder(String.valueOf(getCacheDir().toString()))).append("/").append("snailsdkimage").append("/").toString();
        	webView = new WebView(this);
        	// The two -1 values are MATCH_PARENT, so the WebView fills the container.
        	showLayout.addView(webView, -1, -1);
        	configureWebView();
        	webView.loadUrl(currentUrl);
    	}
    }

	@SuppressLint("NewApi")
	private void configureWebView()
    {
    	webView.getSettings().setJavaScriptEnabled(true);
    	webView.getSettings().setBuiltInZoomControls(false);
    	webView.getSettings().setDomStorageEnabled(true);
    	// -1 is WebSettings.LOAD_DEFAULT; the app cache limit set next is 0x800000 bytes, that is
    	// 8 MiB.
    	webView.getSettings().setCacheMode(-1);
    	webView.getSettings().setAppCacheMaxSize(0x800000L);
    	webView.getSettings().setAllowFileAccess(true);
    	webView.getSettings().setAppCacheEnabled(true);
    	webView.setHorizontalScrollBarEnabled(true);
        webView.addJavascriptInterface(new AndroidInterface(), "AndroidInterface");
        final String ua = webView.getSettings().getUserAgentString();
        // A fixed token is appended to the default user agent so the server can tell requests from
        // this WebView apart.
        webView.getSettings().setUserAgentString((new StringBuilder(String.valueOf(ua))).append(" FreeStoreGame").toString());

        webView.setWebViewClient(new WebViewClient()
        {
			@Override
			public final boolean shouldOverrideUrlLoading(WebView webview, String url)
            {
            	// Links on the same host as the start URL stay in this WebView; any other host is
            	// handed to an external ACTION_VIEW activity. Returning true in both cases stops
            	// the WebView from also loading the link itself.
            	if(TextUtils.equals(Uri.parse(url).getHost(), Uri.parse(currentUrl).getHost()))
            	{
            		webview.loadUrl(url);
            	} else
            	{
            		try
            		{
            			startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
            		} catch(Exception exception)
            		{
            			exception.printStackTrace();
            		}
            	}
            	return true;
            }

            // Requests starting with http://localhost are served from the local image cache path that follows the prefix
            @Override
            public final WebResourceResponse shouldInterceptRequest(WebView webview, String url)
            {
            	WebResourceResponse webresourceresponse = null;
            	if(url.indexOf("http://localhost") == 0)
            	{
            		try
                    {
                    	File file = new File(url.substring("http://localhost".length()));
                    	// A file outside the cache directory leaves the response null, so the
                    	// WebView handles the request itself. Files that pass are always labelled
                    	// image/png.
                    	if(isInImageCacheDir(file))
                    		webresourceresponse = new WebResourceResponse("image/png", "UTF-8", new FileInputStream(file));
                    } catch(IOException ioexception)
                    {
                    	ioexception.printStackTrace();
                    }
                } else
                 {
                	webresourceresponse = super.shouldInterceptRequest(webview, url);
                 }
            	return webresourceresponse;
            }

		});
    }

	@SuppressLint("NewApi")
	public final void evaluateJavascript(String javascript)
    {
    	if(webView != null)
    	{
    		// evaluateJavascript exists from API 19; older versions run the same "javascript:"
    		// string as a URL load.
    		if(Build.VERSION.SDK_INT >= 19)
    		{
				webView.evaluateJavascript(javascript, null);
    		} else
    		{
    			webView.loadUrl(javascript);
    		}
        }
    }

	private boolean isInImageCacheDir(File file) throws IOException
    {
    	if(imageCacheDir == null)
    		return false;
    	// Canonical paths resolve ".." and symbolic links before the comparison. The trailing
    	// separator stops a sibling such as ".../snailsdkimage2/a.png" from matching
    	// ".../snailsdkimage".
    	String base = new File(imageCacheDir).getCanonicalPath() + File.separator;
    	return file.getCanonicalPath().startsWith(base);
    }

	// Escapes a value for use inside a single-quoted JavaScript string literal
	private static String escapeJsString(String value)
    {
    	// Backslashes are replaced first so the escapes added for quotes and line breaks are not
    	// doubled: it's becomes it\'s.
    	return value.replace("\\", "\\\\").replace("'", "\\'").replace("\n", "\\n").replace("\r", "\\r");
    }

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent)
    {
    	super.onActivityResult(requestCode, resultCode, intent);
    	// Every branch that does not start a decode ends with OnImageChooser(-1,''), the page's
    	// signal that no image was picked; the success branch returns before that line.
    	if(requestCode == 10)
    	{
    		Uri uri;
    		if(intent != null && resultCode == RESULT_OK)
            {
            	uri = intent.getData();
            } else
            {
            	uri = null;
            }
        	if(uri != null)
        		try
        		{
            		// Converts the content Uri to a file path; a null path or an exception counts
            		// as a failed pick.
            		String path = FileUtils2.getPath(getActivity(), uri);
            		if(path != null)
            		{
                		(new ImageProcessTask()).execute(new String[] {path});
                		return;
            		}
        		} catch (Exception exception)
        		{
                	exception.printStackTrace();
        		}
        	evaluateJavascript("javascript:OnImageChooser(-1,'')");
        } else
    	if(requestCode == 11 && resultCode == RESULT_OK && webView != null)
    		webView.reload();
    }

	private static void noOp()
    {
    }

	private void setImageAttributes(int imageWidth, int imageHeight, int imageSize)
    {
    	width = imageWidth;
    	height = imageHeight;
    	// width and height are always replaced, but a size of 0 or less keeps the previous value,
    	// which starts at 0.
    	if(imageSize > 0)
    		size = imageSize;
    }

	public final void addImageResult(ImageInfo imageinfo)
    {
    	if(imageinfo != null && !TextUtils.isEmpty(imageinfo.getCachePath()))
    	{
    		imagePaths.add(imageinfo.getCachePath());
    		// The new entry's index is what the page later passes to uploadImage; after a third
    		// image is added, i is 2.
    		int i = imagePaths.size() - 1;
    		if(android.os.Build.VERSION.SDK_INT >= 11)
            {
				// The localhost prefix makes the preview load through shouldInterceptRequest.
				// Below API 11 the page gets an empty URL but still gets the index.
				evaluateJavascript((new StringBuilder("javascript:OnImageChooser(")).append(i).append(",'").append("http://localhost").append(imageinfo.getCachePath()).append("')").toString());
            }
            else
    		{
    			evaluateJavascript((new StringBuilder("javascript:OnImageChooser(")).append(i).append(",'").append("").append("')").toString());
    		}
    	} else
    	{
    		evaluateJavascript("javascript:OnImageChooser(-1,'')");
    	}
    }

	private Activity getActivity()
    {
    	return this;
    }

	static String trimToBaseUrl(String s)
    {
    	if(s != null && !s.isEmpty())
    	{
    		for(int i = 0; i < s.length(); i++)
            {
		        	if(s.charAt(i) != '/')
		        		continue;
		        	if(i < s.length() - 1 && s.charAt(i + 1) != '/')
		        	{
		        		return s.substring(0, i);
		        	}
		        	// Jumping past the second slash of a "//" pair keeps the scheme separator from
		        	// ending the scan.
		        	if(i < s.length() - 1 && s.charAt(i + 1) == '/')
		        		i++;
            }

            return s;
        } else
    	{
        	return null;
    	}
    }

	private static void syncCookies(Context context, String url)
    {
    	CookieSyncManager.createInstance(context);
    	CookieManager cookiemanager = CookieManager.getInstance();
    	cookiemanager.setAcceptCookie(true);
    	SdkEntry instance = SdkEntry.getInstance();
    	// The same three values that uploadFile appends as a query string are set here as cookies
    	// on the page's base URL, then flushed with sync.
    	cookiemanager.setCookie(String.valueOf(trimToBaseUrl(url)), (new StringBuilder("nUserId=")).append(SdkEntry.getLoginUin()).toString());
    	cookiemanager.setCookie(String.valueOf(trimToBaseUrl(url)), (new StringBuilder("cIdentity=")).append(SdkEntry.getSessionId()).toString());
    	cookiemanager.setCookie(String.valueOf(trimToBaseUrl(url)), (new StringBuilder("nAppId=")).append(instance.getAppId()).toString());
    	CookieSyncManager.getInstance().sync();
    }

	@Override
	protected void onDestroy()
	{
		// Removes the decoded images when the activity goes away; imageCacheDir is null when
		// onCreate finished early.
		if(imageCacheDir != null)
        {
        	File file = new File(imageCacheDir);
        	if(file.exists())
        		deleteRecursively(file);
        }
    	super.onDestroy();
	}

	private void deleteRecursively(File file)
    {
    	if(file.isFile())
        {
        	file.delete();
        } else
    	if(file.isDirectory())
    	{
    		File files[] = file.listFiles();
        	// A null list from listFiles or an empty directory goes straight to deleting the
        	// directory itself.
        	if(files == null || files.length == 0)
        	{
            	file.delete();
            	return;
        	}
        	for(int i = 0; i < files.length; i++)
            	deleteRecursively(files[i]);
            // Children are deleted first, because a directory can only be removed once it is
            // empty.
            file.delete();

    	}
    }

	@Override
	protected final int getIdByName(String name)
    {
    	// Resolves view ids by resource name of type "id" rather than through generated constants.
    	return DeviceInfoUtil.getResId(this, name, "id");
    }

	@Override
	protected final View findViewByName(String name)
    {
    	return findViewById(DeviceInfoUtil.getResId(this, name, "id"));
    }

	private void logout()
    {
    	// Only acts when the top task's base activity belongs to this package; otherwise the
    	// button just closes the dialog.
    	List<ActivityManager.RunningTaskInfo> list = ((ActivityManager)getSystemService("activity")).getRunningTasks(1);
        if(!list.isEmpty() && list.get(0).baseActivity.getPackageName().equals(getPackageName())) {
        	int appId = SdkEntry.getInstance().getAppId();
        	SdkEntry.getInstance();
        	SnailLog.collectOut(this, appId, SdkEntry.getSessionId(), new SharedReader().getUserData());
        	long l = System.currentTimeMillis();
        	if(SnailLog.usedStartTime > 0L && SnailLog.usedStartTime < l)
            {
            	// Session length is logged in seconds: 0x3e8 is 1000, so 90,000 ms becomes 90.
            	SnailLog.collectLogout(this, (l - SnailLog.usedStartTime) / 0x3e8L);
            }
        	finish();
        	// Also finishes the activity that SdkEntry holds, unless it is already finishing.
        	Context context = SdkEntry.getInstance().getContext();
        	if(context instanceof Activity)
            {
        		Activity activity = (Activity)context;
        		if(!activity.isFinishing())
                	activity.finish();
            }
        	SdkServerUtil.logout();
        	(new Handler()).postDelayed(new Runnable() {
            	@Override
            	public final void run()
            	{
            	   	android.os.Process.killProcess(android.os.Process.myPid());
            	}
        	}, 1000L);
        }
    }

	/**
	 * Shared by startWebUpload and onCreate so the writer and reader of the extra use the same
	 * key.
	 */
	private static String urlExtraKey = "url";
	/**
	 * Its host decides which links stay inside the WebView.
	 */
	private String currentUrl;
	WebView webView;
	/**
	 * Cache paths of decoded images; a path's position is the id used by OnImageChooser and
	 * uploadImage, and entries are never removed.
	 */
	private ArrayList<String> imagePaths;
	/**
	 * width, height and size are decode limits set by the page through initBitmapAttribute.
	 */
	private int width;
	private int height;
	private int size;
	private String imageCacheDir;

}
