/*
 * Downloads an APK from a URL passed in a start intent, shows its progress in a notification, and
 * then offers a notification that opens the installer. onStartCommand checks the request and
 * starts a DownloadTask, which streams the HTTP response into the cache directory on a background
 * thread. It publishes even-numbered percentages to updateProgress and hands the file to
 * onDownloadFinished on the main thread. Start, finish and the install of one package are each
 * posted to a server through reportDownloadStatus. The progress, completion and failure
 * notifications all share id 1.
 */
package com.tortetro.mobilesdk.giftpacks;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.os.IBinder;
import android.text.TextUtils;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.tortetro.sdkcore.account.logic.SdkServerUtil;
import com.tortetro.sdkcore.entry.SdkEntry;
import com.tortetro.sdkcore.util.DeviceInfoUtil;
import com.tortetro.sdkcore.util.SdkLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.CoreProtocolPNames;
import org.apache.http.params.HttpParams;

public class GiftDownLoadService extends Service {

    /**
     * Intent extra key that onStartCommand reads for the download URL.
     */
    private static String EXTRA_URL = "url";
    /**
     * Set while a download runs and left set after a success, so onStartCommand ignores further
     * requests; only the failure branch of onDownloadFinished clears it.
     */
    private DownloadTask downloadTask;

    private NotificationManager notificationManager;
    private Notification progressNotification;
    private PackageAddedReceiver packageReceiver;
    /**
     * Evaluated once when the service instance is built, not on each start request; if storage was
     * unmounted then, every request just stops the service.
     */
    private boolean storageMounted = android.os.Environment.getExternalStorageState().equals(
            android.os.Environment.MEDIA_MOUNTED);
    /**
     * Written by onStartCommand before the task starts and read by doInBackground on the worker
     * thread.
     */
    private String url;
    private static String ACTION_DOWNLOAD = "com.tortetro.giftdownload";

    @Override
    public void onCreate() {
        super.onCreate();
        // The receiver stays registered for the life of the service and reports installs of one
        // package.
        packageReceiver = new PackageAddedReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_PACKAGE_ADDED);
        // Package-added broadcasts carry a package: URI, so without this scheme the filter would
        // match nothing.
        intentFilter.addDataScheme("package");
        registerReceiver(packageReceiver, intentFilter);
    }

    final class PackageAddedReceiver extends BroadcastReceiver {
        @Override
        public final void onReceive(Context context, Intent intent) {
            // For a package: URI the scheme-specific part is the package name.
            String packageName = intent.getData().getSchemeSpecificPart();
            if (packageName.equals("com.tortetro.cjg")) {
                // Reports status 2 and stops the service whenever this package is added.
                reportDownloadStatus(2);
                stopSelf();
            }
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Acts only on the download action and only when no task is held, so repeated starts
        // during a download are dropped.
        if (intent != null && downloadTask == null && ACTION_DOWNLOAD.equals(intent.getAction())) {
            url = intent.getStringExtra(EXTRA_URL);
            // TextUtils.isEmpty also covers a missing extra, so the task never receives a null
            // URL.
            if (TextUtils.isEmpty(url) || !storageMounted) {
                stopSelf();
            } else {
                initNotification();
                downloadTask = new DownloadTask();
                // The argument is unused; doInBackground takes the URL from the url field.
                downloadTask.execute("");

                // 上报给服务器开始下载
                reportDownloadStatus(0);
            }
        }
        return super.onStartCommand(intent, flags, startId);
    }

    private void initNotification() {

        // Resource ids are looked up by name at runtime, so the layout and drawable must exist
        // under these names.
        int titleId = DeviceInfoUtil.getResId(GiftDownLoadService.this, "title",
                "id");

        notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        int iconId = DeviceInfoUtil.getResId(GiftDownLoadService.this,
                "snail_notification_smail", "drawable");

        progressNotification = new Notification(iconId, "开始下载", System.currentTimeMillis());
        // An ongoing event cannot be swiped away while the download runs.
        progressNotification.flags = Notification.FLAG_ONGOING_EVENT;
        RemoteViews views = new RemoteViews(getPackageName(), DeviceInfoUtil
                .getLayoutId(this, "snail_download_progress"));
        views.setTextViewText(titleId, String.format("正在下载%s", "免商店"));
        progressNotification.contentView = views;
        // The content intent wraps an empty Intent, so tapping the progress notification opens
        // nothing specific.
        Intent intent = new Intent();

        PendingIntent contentIntent = PendingIntent.getActivity(this, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        progressNotification.contentIntent = contentIntent;
    }

    @android.annotation.TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    @Override
    public void onTaskRemoved(Intent rootIntent) {
        if (notificationManager != null) {
            // Cancels whichever notification currently holds id 1, whether progress or result.
            notificationManager.cancel(1);
        }
        super.onTaskRemoved(rootIntent);
    }

    final class DownloadTask extends AsyncTask<String, Integer, File> {

        @Override
        protected final File doInBackground(String... params) {
            // Always the same file name in the cache directory, so each download overwrites the
            // previous one.
            return downloadToFile(
                    url, getCacheDirPath() + "freestore.apk");
        }

        @Override
        protected final void onPostExecute(File result) {
            super.onPostExecute(result);
            // Runs on the main thread, where notifications and toasts are posted.
            onDownloadFinished(result);
        }

        @Override
        protected final void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);
            // Skips empty progress calls, because only values[0] is used.
            if (values == null || values.length == 0) {
                return;
            }
            updateProgress(values[0]);
        }


        /**
         * 下载文件到desPath，失败时返回null
         *
         * @return
         */
        private File downloadToFile(String downloadUrl, String desPath) {
            // Only the empty string is checked here; onStartCommand has already rejected null.
            if (downloadUrl.equals("")) {
                return null;
            }

            int count = 0;
            int lastPercentage = 0;

            FileOutputStream out = null;
            InputStream is = null;
            try {

                File commminuteFile = new File(desPath);
                // The file is created or truncated before the request, so a non-200 response
                // leaves an empty file and returns null.
                out = new FileOutputStream(commminuteFile);

                // 请求httpRequest

                HttpParams params = new BasicHttpParams();

                params.setParameter(CoreProtocolPNames.PROTOCOL_VERSION,
                        HttpVersion.HTTP_1_1);

                HttpClient client = new DefaultHttpClient(params);

                HttpGet getFileRequest = new HttpGet(downloadUrl);

                HttpResponse response = client.execute(getFileRequest);

                if (response == null
                        || response.getStatusLine().getStatusCode() != 200) {
                    return null;
                }

                // 取得相应的文本
                is = response.getEntity().getContent();
                byte buf[] = new byte[4096];

                // getContentLength gives -1 when the length is unknown; the percentages then come
                // out negative and are never published, but the data is still written.
                int length = (int) response.getEntity().getContentLength();
                do {
                    int numread = is.read(buf);
                    if (numread == -1) {
                        break;
                    }
                    count += numread;
                    // 求出百分比
                    int percentage = (int) ((count * 100L) / length);
                    // Publishing only even values above the last one limits notification updates
                    // to about 50 per download.
                    if (percentage % 2 == 0 && percentage > lastPercentage) {
                        publishProgress(percentage);
                    }
                    out.write(buf, 0, numread);
                    // Updated after every chunk, odd values included, so the next even value must
                    // exceed this one.
                    lastPercentage = percentage;

                } while (true);

                // Reached only when read returns -1, that is, after the whole body has been
                // written.
                return commminuteFile;
            } catch (IOException e) {
                e.printStackTrace();
                return null;
            } finally {
                // Both streams are closed on every path, and errors while closing are ignored.
                try {
                    if (out != null)
                        out.close();
                    if (is != null)
                        is.close();
                } catch (IOException ex) {
                }
            }

        }

    }

    /**
     * Returns a directory path ending in a separator, so a file name can be appended directly.
     */
    private String getCacheDirPath() {
        File cacheDir = getExternalCacheDir();
        if (null == cacheDir) {
            // Falls back to the conventional app cache path on external storage when
            // getExternalCacheDir returns null.
            return (Environment.getExternalStorageDirectory() + "/Android/data/" + getPackageName() + "/cache/");
        }
        return cacheDir.getPath() + File.separator;
    }

    /**
     * 下载完成后的结果处理
     *
     * @param result
     */
    private void onDownloadFinished(File result) {

        int iconId = DeviceInfoUtil.getResId(GiftDownLoadService.this,
                "snail_notification_smail", "drawable");

        // doInBackground always names the file with an .apk suffix, so in practice any non-null
        // result passes this check.
        if (result != null && result.toString().endsWith("apk")) {// 确认是apk格式
            reportDownloadStatus(1);// 上报给服务器，下载完成状态
            // Removes the progress notification before the install notification reuses id 1.
            notificationManager.cancel(1);// 取消顶部通知
            Notification downNoti = new Notification();// 创建指向安装apk的通知
            downNoti.flags = Notification.FLAG_AUTO_CANCEL;
            downNoti.icon = iconId;
            downNoti.tickerText = "免商店";

            Intent installIntent = new Intent(Intent.ACTION_VIEW);
            // The APK MIME type makes the view intent open the package installer for the file.
            installIntent.setDataAndType(Uri.fromFile(result),
                    "application/vnd.android.package-archive");
            installIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            PendingIntent doinstall = PendingIntent.getActivity(GiftDownLoadService.this, 0,
                    installIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

            downNoti.defaults = Notification.DEFAULT_SOUND;
            // Together with DEFAULT_SOUND, plays the default sound on the stream given by -1.
            downNoti.audioStreamType = -1;
            downNoti.setLatestEventInfo(getBaseContext(), "免商店",
                    "下载已完成，请点击安装", doinstall);
            notificationManager.notify(1, downNoti);
            Toast.makeText(getApplicationContext(),
                    "下载已完成，您可以点击通知栏进行安装。", Toast.LENGTH_SHORT).show();
        } else {
            // Clearing the task lets the next start request begin a new download.
            downloadTask = null;
            notificationManager.cancel(1);
            // When 0 is passed as the time, the failure notification carries no timestamp.
            Notification downNoti = new Notification(iconId, "网络发生错误，已经取消下载,请重新下载", 0);
            downNoti.setLatestEventInfo(getBaseContext(), "免商店",
                    "网络发生错误，已经取消下载,请重新下载", null);
            downNoti.flags = Notification.FLAG_AUTO_CANCEL;

            notificationManager.notify(1, downNoti);
        }
    }

    /**
     * 上报用户下载情况，0 开始下载 ,1 下载完成 2 安装成功
     *
     */
    private void reportDownloadStatus(int status) {

        // A new client is built for each report, and the response is only logged, so the caller
        // never waits for the reply or sees its result.
        AsyncHttpClient client = new AsyncHttpClient();

        RequestParams requestParams = new RequestParams();
        requestParams.put("iAppId", "YOUR_APP_ID");
        requestParams.put("cImei", DeviceInfoUtil.getCIMEI(GiftDownLoadService.this));
        requestParams.put("cStatus", String.valueOf(status));
        // Network category codes come from getNetworkConnection.
        String net = getNetworkConnection(this);
        requestParams.put("iNetCate", net);
        requestParams.put("iPlatformId", SdkServerUtil.getPlatformId());
        requestParams.put("cChannel", SdkServerUtil.getChannel());
        // Concatenating with an empty string turns the app id into a string parameter.
        requestParams.put("source", "" + SdkEntry.getInstance().getAppId());

        client.post("https://api.app1.example/store/platform/app/user/download",
                requestParams, new AsyncHttpResponseHandler() {

            @Override
            public final void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                super.onSuccess(statusCode, headers, responseBody);
                try {
                    // Decodes the body as UTF-8 only to log it.
                    String downloadinfo = new String(responseBody, "UTF-8");
                    SdkLog.d("TAG", "downloadinfo  " + downloadinfo);
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public final void onFailure(int statusCode, Header[] headers, byte[] responseBody,
                    Throwable error) {
                super.onFailure(statusCode, headers, responseBody, error);
            }
        });
    }

    private void updateProgress(int percentage) {
        // The view ids are looked up by name on every update.
        int ptId = DeviceInfoUtil.getResId(GiftDownLoadService.this, "pt", "id");
        int pgId = DeviceInfoUtil.getResId(GiftDownLoadService.this, "pb", "id");
        progressNotification.contentView.setTextViewText(ptId, percentage
                + "%");
        // A determinate bar with a maximum of 100 shows the published percentage directly.
        progressNotification.contentView.setProgressBar(pgId, 100, percentage, false);
        // Reposting the same notification object under id 1 replaces the displayed one in place.
        notificationManager.notify(1, progressNotification);
    }

    // 0 GPRS ; 1 WIFI ; 2 不知道
    private static String getNetworkConnection(final Context context) {
        // Stays "2" when neither the mobile nor the Wi-Fi network is connected.
        String network = "2";
        try {
            ConnectivityManager cm = ((ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE));
            // Mobile is checked first, so the result is "0" when mobile and Wi-Fi are both
            // connected.
            NetworkInfo netInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            if (netInfo != null
                    && netInfo.getState().equals(NetworkInfo.State.CONNECTED)) {
                network = "0";
            } else {
                netInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
                if (netInfo != null
                        && netInfo.getState().equals(NetworkInfo.State.CONNECTED)) {
                    network = "1";
                } else {
                    network = "2";
                }
            }
        } catch (final Exception ex) {
            network = "2";
        }
        return network;

    }
}
