/*
 * Android service that checks for an app update and downloads it. On creation it posts a signed
 * request carrying the package name and installed version code, and UpdateListHandler fills
 * updateModel from the reply. A later start with the download action builds a progress
 * notification and runs UpdateTask in the background. UpdateTask tries a binary patch against the
 * installed APK when one is offered for it, and otherwise downloads the full APK.
 * showDownloadResult then posts either an install notification or an error notice. The download
 * action relies on updateModel having already been set by the list reply, since both the
 * notification and the task read it.
 */
package com.tortetro.mobilesdk.update;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.os.IBinder;
import android.view.View;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpClient;
import com.tortetro.fastdev.util.PatchUtils;
import com.tortetro.sdkcore.account.logic.SdkServerUtil;
import com.tortetro.sdkcore.account.logic.SignedRequestParams;
import com.tortetro.sdkcore.util.DeviceInfoUtil;
import com.tortetro.sdkcore.util.Md5Util;
import com.tortetro.sdkcore.util.SdkLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.HttpVersion;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.CoreProtocolPNames;
import org.apache.http.params.HttpParams;

public class UpdateService extends Service {

    private static String TAG = "UpdateService";
    /**
     * Only starts carrying this action begin a download; any other start gets the default handling
     * and nothing else.
     */
    private static String DOWNLOAD_ACTION = "com.tortetro.download";
    private NotificationManager notificationManager;

    /**
     * Read once in the constructor; when false, onCreate stops the service without sending any
     * request.
     */
    private boolean storageMounted;

    private Notification notification;
    private String patchPath;
    private String sourcePath;

    /**
     * apkPath, packageName and updateModel are package-private because UpdateListHandler reads the
     * first two and assigns updateModel.
     */
    String apkPath;

    String packageName;

    UpdateModel updateModel = null;

    /**
     * The app's icon, kept only when it is a BitmapDrawable; notifications show it only when
     * non-null.
     */
    private Bitmap icon;

    public UpdateService() {
        storageMounted = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        if (storageMounted) {
            // 获取sd卡缓存目录
            apkPath = getCacheDirectory() + "update.apk";
            patchPath = getCacheDirectory() + "update.patch";
            // The installed APK's own path serves both as the patch base and as the source of the
            // old-APK MD5 that decides whether a patch fits.
            sourcePath = getApplicationContext().getPackageResourcePath();
            packageName = getPackageName();
            try {
                PackageManager pm = getPackageManager();
                String versionCode = "" + pm.getPackageInfo(packageName,
                    16384).versionCode;

                Drawable drawable = pm.getApplicationIcon(packageName);
                if (drawable instanceof BitmapDrawable) {
                    icon = ((BitmapDrawable) drawable).getBitmap();
                }

                AsyncHttpClient client = new AsyncHttpClient();
                SignedRequestParams rp = new SignedRequestParams();
                rp.addParam("cPackages", packageName);
                rp.addParam("iVersioncodes", versionCode);
                rp.addParam("iPlatformId", SdkServerUtil.getPlatformId());
                rp.addParam("cAppType", "1");
                // All parameters are added before prepareSignedParams is called.
                rp.prepareSignedParams();
                SdkLog.d(TAG, "update data is " + rp.toString());
                // The reply is handled asynchronously by UpdateListHandler, which may stop this
                // service.
                client.post("https://api.example/store/platform/app/patch/list", rp,
                    new UpdateListHandler(this));
            } catch (PackageManager.NameNotFoundException e) {
                // If the app's own package cannot be looked up, the service stops without
                // requesting anything.
                SdkLog.e(TAG, e.getMessage(), e);
                finish();
            }
        } else {
            stopSelf();
        }
    }

    /**
     * Sends the same list request as onCreate, using the packageName set there.
     */
    private void requestUpdateList() {
        try {
            PackageManager pm = getPackageManager();
            String versionCode = "" +
                pm.getPackageInfo(packageName, 16384).versionCode;

            Drawable drawable = pm.getApplicationIcon(packageName);
            if (drawable instanceof BitmapDrawable) {
                icon = ((BitmapDrawable)drawable).getBitmap();
            }

            AsyncHttpClient client = new AsyncHttpClient();
            SignedRequestParams rp = new SignedRequestParams();
            rp.addParam("cPackages", packageName);
            rp.addParam("iVersioncodes", versionCode);
            rp.addParam("iPlatformId", SdkServerUtil.getPlatformId());
            rp.addParam("cAppType", "1");
            rp.prepareSignedParams();
            SdkLog.d(TAG, "update data is " + rp.toString());
            client.post("https://api.example/store/platform/app/patch/list", rp,
                new UpdateListHandler(this));
        } catch (PackageManager.NameNotFoundException e) {
            SdkLog.e(TAG, e.getMessage(), e);
            finish();
        }
    }

    private void finish() {
        stopSelf();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent, or one without DOWNLOAD_ACTION, returns at once; each start that does
        // carry the action builds a new notification and starts another task.
        if (intent == null || (!DOWNLOAD_ACTION.equals(intent.getAction())))
            return super.onStartCommand(intent, flags, startId);

        createProgressNotification();
        
        UpdateTask task = new UpdateTask();
        task.execute("");

        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * 任务栏被清除时触发此回调
     */
    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    @Override
    public void onTaskRemoved(Intent rootIntent) {
        //当任务移除时，关闭通知栏
        if(notificationManager != null) {
            // Every notification here uses id 1, so this one cancel clears whichever progress or
            // result notice is showing.
            notificationManager.cancel(1);
        }
        super.onTaskRemoved(rootIntent);
    }

    /**
     * View ids are looked up by name through DeviceInfoUtil. The notification is built here but
     * not posted; the first updateProgress call, triggered by publishProgress(0) in
     * doInBackground, posts it.
     */
    private void createProgressNotification() {
        int title_id = DeviceInfoUtil.getResId(this, "title", "id");
        int msg_id = DeviceInfoUtil.getResId(this, "content_tv", "id");
        int updatetime_id = DeviceInfoUtil.getResId(this, "time_tv", "id");

        notificationManager = (NotificationManager)
            getSystemService(Context.NOTIFICATION_SERVICE);

        int icon = DeviceInfoUtil.getResId(this, "snail_notification_smail", "drawable");
        String tickerText = "开始下载";
        notification = new Notification(icon, tickerText,
            System.currentTimeMillis());
        // The ongoing flag stops the user from swiping the notification away while the download
        // runs.
        notification.flags = Notification.FLAG_ONGOING_EVENT;
        RemoteViews contentView = new RemoteViews(getPackageName(),
            DeviceInfoUtil.getLayoutResId(this, "snail_download_progress"));
        if (UpdateService.this.icon != null) {
            contentView.setImageViewBitmap(DeviceInfoUtil.getResId(this, "n_icon", "id"), UpdateService.this.icon);
        }
        contentView.setTextViewText(title_id, updateModel.getsAppName());
        contentView.setTextViewText(msg_id, "准备下载中...");
        SimpleDateFormat format = new SimpleDateFormat("HH:mm");
        Date date = new Date();
        contentView.setTextViewText(updatetime_id, format.format(date));
        notification.contentView = contentView;

        // The content intent wraps an empty Intent that names no activity.
        Intent notificationIntent = new Intent();
        PendingIntent contentIntent = PendingIntent.getActivity(this, 0, notificationIntent,
                PendingIntent.FLAG_UPDATE_CURRENT);
        notification.contentIntent = contentIntent;
    }

    /**
     * Updates the text and bar in place under id 1. For example, 37 shows "37%" and a bar at 37 of
     * 100, while 0 makes the bar indeterminate.
     */
    private void updateProgress(int progress) {
        int pt_id = DeviceInfoUtil.getResId(this, "pt", "id");
        int pb_id = DeviceInfoUtil.getResId(this, "pb", "id");
        notification.contentView.setTextViewText(pt_id, progress + "%");
        notification.contentView.setProgressBar(pb_id, 100, progress, progress == 0);
        notificationManager.notify(1,
            notification);
    }

    /**
     * Success requires a non-null file whose name ends in "apk" and whose MD5 matches. In that
     * case UpdateDialog gets updateType 1 and the file, the progress notice is replaced by a
     * dismissable one whose tap opens the installer, and a toast is shown. Any other result
     * cancels the progress notice and posts an error notice.
     */
    private void showDownloadResult(File file) {
        String tickerText;
        int icon = DeviceInfoUtil.getResId(this, "snail_notification_smail", "drawable");
        if (file != null && file.toString().endsWith("apk") &&
            computeMd5(file).equals(updateModel.getcMd5())) {
            UpdateDialog.updateType = 1;
            UpdateDialog.apkFile = file;
            notificationManager.cancel(1);
            int title_id = DeviceInfoUtil.getResId(this, "title", "id");
            int msg_id = DeviceInfoUtil.getResId(this, "content_tv", "id");
            int updatetime_id = DeviceInfoUtil.getResId(this, "time_tv", "id");
            int pt_id = DeviceInfoUtil.getResId(this, "pt", "id");
            int pb_id = DeviceInfoUtil.getResId(this, "pb", "id");
            notificationManager = (NotificationManager)
                    getSystemService(Context.NOTIFICATION_SERVICE);

            tickerText = "下载完成";
            Notification notification = new Notification(icon, tickerText,
                    System.currentTimeMillis());
            // Auto-cancel replaces the ongoing flag, so tapping the finished notice removes it.
            notification.flags = Notification.FLAG_AUTO_CANCEL;
            RemoteViews contentView = new RemoteViews(getPackageName(),
            DeviceInfoUtil.getLayoutResId(this, "snail_download_progress"));
            if (UpdateService.this.icon != null) {
                contentView.setImageViewBitmap(DeviceInfoUtil.getResId(this, "n_icon", "id"), UpdateService.this.icon);
            }
            contentView.setTextViewText(title_id, updateModel.getsAppName());
            contentView.setTextViewText(msg_id, "下载已完成，请点击安装");
            SimpleDateFormat format = new SimpleDateFormat("HH:mm");
            Date date = new Date();
            contentView.setTextViewText(updatetime_id, format.format(date));
            contentView.setViewVisibility(pt_id, View.GONE);
            contentView.setViewVisibility(pb_id, View.GONE);
            notification.contentView = contentView;

            // The APK MIME type routes the view intent to the package installer.
            // FLAG_ACTIVITY_NEW_TASK is required because the activity is started from a service
            // context rather than an activity.
            Intent installIntent = new Intent(Intent.ACTION_VIEW);
            installIntent.setDataAndType(Uri.fromFile(file),
                    "application/vnd.android.package-archive");
            installIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            PendingIntent contentIntent = PendingIntent.getActivity(this, 0, installIntent,
                    PendingIntent.FLAG_UPDATE_CURRENT);
            notification.defaults = Notification.DEFAULT_SOUND;
            notification.audioStreamType = Notification.STREAM_DEFAULT;
            notification.contentIntent = contentIntent;
            notificationManager.notify(1, notification);

            Toast.makeText(getApplicationContext(), "下载已完成，您可以点击通知栏或重启应用进行安装。", Toast.LENGTH_SHORT).show();
        } else {
            notificationManager.cancel(1);
            tickerText = "网络发生错误，已经取消下载,请重新下载";
            Notification notification = new Notification(icon, tickerText, 0);
            notification.setLatestEventInfo(getBaseContext(), updateModel.getsAppName(),
                    tickerText, null);
            notification.flags |= Notification.FLAG_AUTO_CANCEL;
            notificationManager.notify(1, notification);
        }
    }

    // 获取缓存目录
    private String getCacheDirectory() {
        // Returns a path ending in a separator, because callers append "update.apk" or
        // "update.patch" directly. When getExternalCacheDir returns null, the same
        // Android/data/<package>/cache layout is built by hand on external storage.
        File file = getExternalCacheDir();
        if (file != null) {
            return file.getPath() + File.separator;
        } else {
            return Environment.getExternalStorageDirectory() + File.separator +
                    "Android" + File.separator +
                    "data" + File.separator +
                    getPackageName() + File.separator +
                    "cache" + File.separator;
        }
    }

    /**
     * Maps a null hash to "", so callers here and in UpdateListHandler can call equals without a
     * null check.
     */
    static String computeMd5(File file) {
        String res = Md5Util.md5OfFile(file);

        return res == null ? "" : res;
    }

    // 下载文件，并显示下载进度
    final class UpdateTask extends AsyncTask<String, Integer, File> {
        /**
         * Runs on a worker thread. The first publishProgress(0) posts the progress notification,
         * and a null return leads to the error notice.
         */
        @Override
        protected final File doInBackground(String... params) {
            publishProgress(0);
            if (updateModel.getcUpdate() == 1) {
                String oldApkMd5 = computeMd5(new File(sourcePath));
                File res = null;
                // The patch route is taken only when a patch is offered and its base MD5 equals
                // the installed APK's. The patch is downloaded and its MD5 checked, then
                // PatchUtils rebuilds the APK at apkPath. The rebuilt APK is returned only when
                // the patch code is 0 and its MD5 matches; every other outcome falls through to
                // the full download below.
                if (updateModel.getcPatch() == 1
                        && updateModel.getcPreMd5().equals(oldApkMd5)) {
                    res = downloadFile(updateModel.getcDiffUrl(), patchPath);
                    // The pair (100, -1) switches the notification to the verifying message with
                    // the bar hidden.
                    publishProgress(100, -1);
                    if (updateModel.getcDiffMd5().equals(computeMd5(res))) {
                        int code = PatchUtils.patch(sourcePath, apkPath, patchPath);
                        File file = new File(apkPath);
                        // The patch file is removed whether or not applying it succeeded.
                        new File(patchPath).delete();
                        if (code == 0 && computeMd5(file).equals(updateModel.getcMd5())) {
                            return new File(apkPath);
                        }
                    } else {
                        DeviceInfoUtil.showToast("差分包下载错误，即将重新下载安装文件");
                    }
                }
                return downloadFile(updateModel.getcDownloadUrl(), apkPath);
            }
            return null;
        }

        @Override
        protected final void onPostExecute(File file) {
            super.onPostExecute(file);
            showDownloadResult(file);
        }

        @Override
        protected final void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);
            if (values != null && values.length != 0) {
                if (values.length == 2) {
                    int msg_id = DeviceInfoUtil.getResId(UpdateService.this, "content_tv", "id");
                    int pt_id = DeviceInfoUtil.getResId(UpdateService.this, "pt", "id");
                    int pb_id = DeviceInfoUtil.getResId(UpdateService.this, "pb", "id");
                    notification.contentView.setViewVisibility(pt_id, View.VISIBLE);
                    notification.contentView.setViewVisibility(pb_id, View.VISIBLE);
                    if (values[1] == -1) {
                        if (values[0] == 0) {
                            notification.contentView.setTextViewText(msg_id, "正在下载增量更新包");
                        } else if (values[0] == 100) {
                            notification.contentView.setTextViewText(msg_id, "正在验证...");
                            notification.contentView.setViewVisibility(pt_id, View.GONE);
                            notification.contentView.setViewVisibility(pb_id, View.GONE);
                            notificationManager.notify(1, notification);
                            return;
                        }
                    } else if (values[1] == -2) {
                        notification.contentView.setTextViewText(msg_id, "正在下载中...");
                    }
                }
                updateProgress(values[0]);
            }
        }

        // 下载某个文件，并显示进度
        private File downloadFile(String urlString, String filePath) {
            // An empty URL means nothing to download, and the null result sends the caller to the
            // error notice or the fallback.
            if (urlString.equals("")) {
                return null;
            }
            SdkLog.d(TAG, "updateUrl:" + urlString);
            // The ".apk" suffix picks the phase marker, so the notification says either patch
            // download or full download.
            if (urlString.endsWith(".apk")) {
                publishProgress(0, -2);
            } else {
                publishProgress(0, -1);
            }
            long total = 0;
            InputStream is = null;
            FileOutputStream fos = null;
            File file = null;

            try {
                file = new File(filePath);
                File parentFile = file.getParentFile();
                if (!parentFile.exists()) {
                    parentFile.mkdirs();
                }
                // Opening the stream before the request creates or truncates the target file even
                // if the request then fails.
                fos = new FileOutputStream(file);
                HttpParams params = new BasicHttpParams();
                params.setParameter(CoreProtocolPNames.PROTOCOL_VERSION, HttpVersion.HTTP_1_1);
                HttpClient client = new DefaultHttpClient(params);

                HttpGet get = new HttpGet(urlString);
                HttpResponse response = client.execute(get);

                // Only HTTP 200 streams the body; any other status returns null, as does an
                // IOException.
                if (response != null
                        && response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                    is = response.getEntity().getContent();
                    byte[] buffer = new byte[4096];
                    int numread;

                    long contentLength = response.getEntity().getContentLength();
                    int last_progress = -1;
                    int cur_progress = 0;
                    while ((numread = is.read(buffer)) != -1) {

                        total += numread;

                        // For example, 2048 bytes read of 8192 gives 25. A value is published only
                        // when it rises above the last one, so a run of equal percentages causes a
                        // single notification update.
                        int progress = (int) (total * 100 / contentLength);
                        if (last_progress != progress) {
                            if (progress > cur_progress) {
                                publishProgress(progress);
                            }
                        }

                        fos.write(buffer, 0, numread);
                        last_progress = progress;
                        cur_progress = progress;
                    }
                } else {
                    return null;
                }

            } catch (IOException e) {
                e.printStackTrace();
                return null;
            } finally {
                // Both streams are closed on every path, and errors from close are ignored without
                // changing the return value.
                try {
                    if (fos != null) {
                        fos.close();
                    }
                    if (is != null) {
                        is.close();
                    }
                } catch (IOException e) {
                    // Do nothing
                }
            }

            // The file is returned unverified; the caller compares its MD5.
            return file;
        }
    }
}
