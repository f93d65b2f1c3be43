/*
 * Gathers device and app details for the SDK: hardware identifiers from the telephony, Wi-Fi and
 * build services, the app version and package, resource ids looked up by name, and one reused
 * toast. System services are fetched lazily into static fields on first use and then shared by
 * every later call, whatever context is passed. getCIMEI and getDeviceUUID each keep a stable
 * identifier. Each reads shared preferences first and, on a miss, tries its sources in order and
 * stores the first usable value. Resource lookups and the SDK-type checks branch on
 * SdkConfig2.environment.
 */
package com.tortetro.sdkcore.util;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Toast;

import java.io.File;
import java.util.UUID;

import com.tortetro.sdkcore.entry.SdkEntry;
import com.tortetro.sdkcore.localdata.sharedprefs.SharedReader;
import com.tortetro.sdkcore.localdata.sharedprefs.SharedWriter;
import com.tortetro.sdkcore.open.ChannelType;

/**
 * 获取设备信息
 */
public final class DeviceInfoUtil {
    /**
     * Cached system services shared by all static methods. Each is taken from the context of the
     * first call that needs it and reused after that.
     */
    private static NotificationManager notificationManager;

    private static TelephonyManager telephonyManager;

    private static ConnectivityManager connectivityManager;

    /**
     * 获取通知管理器
     */
    private static NotificationManager getNoticeManager(Context context) {
        // Lazy init with no locking, so two threads racing here may each fetch the service. Both
        // get the same system service, so the result is unaffected.
        if (notificationManager == null) {
            notificationManager = (NotificationManager) context
                                                          .getSystemService(Context.NOTIFICATION_SERVICE);
        }
        return notificationManager;
    }

    /**
     * 获取设备imei号
     */
    public static String getIMEICode(Context context) {

        String imeiCode = "";
        if (telephonyManager == null) {
            telephonyManager = (TelephonyManager) context
                                                         .getSystemService(Context.TELEPHONY_SERVICE);
        }

        // The value is returned as the service gives it, which can be null when no device id is
        // available. Callers below check with TextUtils.isEmpty, which treats null and "" alike.
        imeiCode = telephonyManager.getDeviceId();

        return imeiCode;
    }

    /**
     * 返回整个程序的IMEI号（取不到IMEI时依次使用Mac地址、随机UUID）
     */
    public static String getCIMEI(Context context) {
        // A stored value always wins, so the identifier stays the same across launches once saved.
        // On a miss the order is IMEI, then MAC address, then a random UUID. Whichever is chosen
        // is written back, so a random UUID made once is reused from then on.
        String imeiCode = new SharedReader().getImei();
        if (TextUtils.isEmpty(imeiCode)) {
            SharedWriter sharedWriter = new SharedWriter();
            imeiCode = getIMEICode(context);
            if (!TextUtils.isEmpty(imeiCode)) {
                sharedWriter.setImei(imeiCode);
            } else {
                imeiCode = getMacAddress(context);
                if (!TextUtils.isEmpty(imeiCode)) {
                    sharedWriter.setImei(imeiCode);
                } else {
                    imeiCode = UUID.randomUUID().toString();
                    sharedWriter.setImei(imeiCode);
                }
            }
        }

        return imeiCode;
    }

    /**
     * 获取sim卡序列号
     */
    public static String getSimSerial(Context context) {
        String simSerial = "";

        if (telephonyManager == null) {
            telephonyManager = (TelephonyManager) context
                                                         .getSystemService(Context.TELEPHONY_SERVICE);
        }

        simSerial = telephonyManager.getSimSerialNumber();

        return simSerial;
    }

    /**
     * 获取电话号码
     */
    public static String getPhoneNumber(Context context) {
        String phoneNumber = "";

        if (telephonyManager == null) {
            telephonyManager = (TelephonyManager) context
                                                         .getSystemService(Context.TELEPHONY_SERVICE);
        }

        phoneNumber = telephonyManager.getLine1Number();

        return phoneNumber;
    }

    /**
     * 获取IMSI
     */
    public static String getImsi(Context context) {
        String phoneNumber = "";
        if (telephonyManager == null) {
            telephonyManager = (TelephonyManager) context
                                                         .getSystemService(Context.TELEPHONY_SERVICE);
        }
        phoneNumber = telephonyManager.getSubscriberId();
        return phoneNumber;
    }

    /**
     * 根据IMSI获取运营商编号
     */
    public static String getProviderName(Context context) {

        if (telephonyManager == null) {
            telephonyManager = (TelephonyManager) context
                                                         .getSystemService(Context.TELEPHONY_SERVICE);
        }

        // getImsi also fills telephonyManager if needed, so the check above only repeats that
        // step.
        String imsi = getImsi(context);
        String provider = "";

        if (!TextUtils.isEmpty(imsi)) {
            // Maps IMSI prefixes to provider codes. For example, "46001…" gives "1", and "46000…"
            // or "46002…" give "2". An empty or null IMSI, or any other prefix, leaves "".
            if (imsi.startsWith("46000") || imsi.startsWith("46002")) {
                provider = "2";
            } else if (imsi.startsWith("46001")) {
                provider = "1";
            } else if (imsi.startsWith("46003")) {
                provider = "3";
            }
        }

        return provider;
    }

    /**
     * 检查网络是否可用
     */
    private static boolean isNetworkAvailable(Context context) {

        if (connectivityManager == null) {
            connectivityManager = (ConnectivityManager) context
                                                               .getSystemService(Context.CONNECTIVITY_SERVICE);
        }

        NetworkInfo info = connectivityManager.getActiveNetworkInfo();

        // Counts as available only when an active network exists and is both available and
        // connected. With no active network the info is null, which gives false.
        if (info == null || !info.isAvailable() || !info.isConnected()) {
            return false;
        }
        return true;
    }

    /**
     * 获取应用的版本名称
     */
    public static String getAppVersion(Context context) {
        String version = "";
        try {
            // Looks up this package's own info. If the lookup throws, the method returns ""
            // instead of failing.
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(
                    context.getPackageName(), 0);
            version = packageInfo.versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return version;
    }

    /**
     * 获取mac地址
     */
    public static String getMacAddress(Context context) {
        String macAddress = "";
        WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = wifiManager.getConnectionInfo();
        if (info != null) {
            macAddress = info.getMacAddress();
            // This fixed address is treated as no address. getCIMEI and getDeviceUUID then fall
            // through to their next source.
            if ("02:00:00:00:00:00".equals(macAddress)) {
                macAddress = "";
            }

            Logger2.d("TAG", "mac address is " + macAddress);
        }

        return macAddress;
    }

    public static String getAppPackage(Context context) {
        return context.getPackageName();
    }

    /**
     * 获取ip地址
     */
    private static String getIPAddress(Context context) {
        String ipAddress = "";

        WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);

        WifiInfo info = wifiManager.getConnectionInfo();

        if (info != null) {
            int ipAd = info.getIpAddress();
            ipAddress = (ipAd >>> 24) + "." + (ipAd >> 16 & 0xFF) + "." + (ipAd >> 8 & 0xFF) + "."
                        + (ipAd & 0xFF);
            Logger2.d("TAG", "ip address is " + ipAddress);
        }

        return ipAddress;
    }

    /**
     * 是否已经root
     */
    private static boolean isRoot() {
        boolean bool = false;

        try {
            // Reports true if an su binary exists at either of the two paths. An exception while
            // checking leaves the result false.
            if ((!new File("/system/bin/su").exists())
                && (!new File("/system/xbin/su").exists())) {
                bool = false;
            } else {
                bool = true;
            }
        } catch (Exception e) {

        }
        return bool;
    }

    /**
     * 转换成ip地址
     */
    private static String intToIP(int i) {
        // Uses the same byte order as getIPAddress: the high byte comes first in the dotted
        // string.
        return (i >>> 24) + "." + (i >> 16 & 0xFF) + "." + (i >> 8 & 0xFF) + "." + (i & 0xFF);
    }

    /**
     * 获取系统资源ID
     */
    public static int getResId(Context context, String key, String type) {
        // In the O2O environment the named resource is first looked up in a fixed package.
        // getIdentifier returns 0 when nothing matches, and only then is the app's own package
        // used.
        if (SdkConfig2.environment == ChannelType.O2O) {
            int result = context.getResources().getIdentifier(key, type, "com.snail.o2o00000");
            if (result <= 0) {
                result = context.getResources().getIdentifier(key, type, context.getPackageName());
            }

            return result;
        } else {
            return context.getResources().getIdentifier(key, type, context.getPackageName());
        }
    }

    /**
     * The layout and drawable helpers below all come down to getResId, each with a fixed resource
     * type.
     */
    public static int getLayoutResId(Context context, String key) {
        return getResId(context, key, "layout");
    }

    public static int getDrawableResId(Context context, String id) {
        return getResId(context, id, "drawable");
    }

    public static int getLayoutId(Context context, String key) {
        return getLayoutResId(context, key);
    }

    public static int getDrawableId(Context context, String id) {
        return getDrawableResId(context, id);
    }

    /**
     * The screens pass drawable names (backgrounds, selectors, dividers), so drawables are looked up.
     */
    public static int getDimenResId(Context context, String name) {
        return getDrawableResId(context, name);
    }

    /**
     * Inflates the named layout for the activity.
     */
    public static View createLayoutView(Activity activity, String layoutName) {
        // Inflates with no parent view, so the returned view is detached and the caller must
        // attach it.
        return LayoutInflater.from(activity).inflate(getLayoutId(activity, layoutName), null);
    }

    public static int dip2px(Context ctx, float dpValue) {
        final float scale = ctx.getResources().getDisplayMetrics().density;
        // Converts dp to pixels with the screen density and rounds by adding 0.5 before
        // truncating. For example, 10 dp at density 1.5 gives 15.5, which truncates to 15; at
        // density 2.75 it gives 28.0, which truncates to 28.
        return (int) (dpValue * scale + 0.5f);
    }

    public static boolean isStoreSDK() {
        return SdkConfig2.environment == ChannelType.STORE;
    }

    private static boolean isGameSDK() {
        return SdkConfig2.environment == ChannelType.GAME;
    }

    public static boolean isHandSDK() {
        return SdkConfig2.environment == ChannelType.HAND;
    }
    
    /**
     * A single toast shared by all calls. Reusing it replaces the text in place instead of
     * stacking new toasts.
     */
    private static Toast toast = null;

    private static void showToastInternal(String text, int duration) {
        if (toast == null) {
            // The toast is built from the context held by SdkEntry. If none has been set, nothing
            // is shown and nothing is cached, so a later call can try again.
            Context appContext = SdkEntry.getInstance().getContext();
            if (appContext == null) {
                return; // 若从未传入context对象 则终止调用
            }

            toast = Toast.makeText(appContext, text, Toast.LENGTH_SHORT);
        } else {
            // 复用已有的Toast
            toast.setText(text);
            toast.setDuration(Toast.LENGTH_SHORT);
        }

        // Runs on both paths. A reused toast shows again with its new text.
        toast.show();
    }

    public static void showToast(String str) {
    	showToastInternal(str, Toast.LENGTH_SHORT);
    }

    /**
     * Kept apart from getCIMEI, with its own stored value and a longer chain of sources. The order
     * is stored value, IMEI, Build.SERIAL, MAC address, then a random UUID. IMEI and serial are
     * accepted only when longer than 4 characters, so a 4-character serial such as "abcd" is
     * skipped.
     */
    public static String getDeviceUUID(Context context) {
        String uuid = "";
        uuid = new SharedReader().getDeviceUuid();
        if (TextUtils.isEmpty(uuid)) {
            SharedWriter sharedWriter = new SharedWriter();
            uuid = getIMEICode(context);
            if (!TextUtils.isEmpty(uuid) && uuid.length() > 4) {
                sharedWriter.setDeviceUuid(uuid);
                Logger2.d("SnailUtil", "getDeviceUUID from IMEI");
                return uuid;
            }
            uuid = Build.SERIAL;
            if (!TextUtils.isEmpty(uuid) && uuid.length() > 4) {
                sharedWriter.setDeviceUuid(uuid);
                Logger2.d("SnailUtil", "getDeviceUUID from SERIAL");
                return uuid;
            }
            uuid = getMacAddress(context);
            if (!TextUtils.isEmpty(uuid)) {
                sharedWriter.setDeviceUuid(uuid);
                Logger2.d("SnailUtil", "getDeviceUUID from MAC");
                return uuid;
            }
            uuid = UUID.randomUUID().toString();
            sharedWriter.setDeviceUuid(uuid);
            Logger2.d("SnailUtil", "getDeviceUUID from random");
            return uuid;
        }
        Logger2.d("SnailUtil", "getDeviceUUID from shareUtil");
        return uuid;
    }

}
