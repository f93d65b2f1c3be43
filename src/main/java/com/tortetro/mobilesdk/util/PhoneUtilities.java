/*
 * Collects hardware and system facts about the device and returns them as one JSON string through
 * getDeviceInfo. That method calls the private readers for CPU name, core count, RAM, storage and
 * screen size in turn. CPU data comes from kernel files under /proc and /sys, while memory and
 * storage come from system services and StatFs. Both byte totals pass through formatSize to become
 * short human-readable strings. getNetworkType2 separately maps the active connection to a coarse
 * label. The class keeps no state, so every call reads fresh values.
 */
package com.tortetro.mobilesdk.util;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.tortetro.sdkcore.util.DeviceInfoUtil;
import com.tortetro.sdkcore.util.DeviceUtil;
import com.tortetro.sdkcore.util.SdkLogger;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileFilter;
import java.io.FileReader;
import java.io.IOException;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public final class PhoneUtilities
{

    private static final String TAG = "PhoneUtilities";

    /**
     * Screen width in pixels taken from the resources' display metrics and widened to float;
     * getScreenHeight below works the same way for height.
     */
    private static float getScreenWidth(Context context)
    {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    private static float getScreenHeight(Context context)
    {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    private static int getSimState2(Context context)
    {
        // Passes the telephony service's raw SIM state code through unchanged.
        return ((TelephonyManager)context.getSystemService("phone")).getSimState();
    }

    public static String getDeviceInfo(Activity activity)
    {
        // Keys are put one after another; if any put throws JSONException, the stack trace is
        // printed and the keys added so far are still returned.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("deviceModel", Build.MODEL);
            jsonObject.put("cpuName", getCpuInfo());
            String ramSize = getRamSpace(activity);
            jsonObject.put("ramSize", ramSize);
            String romSize = getRomSpace(activity);
            jsonObject.put("romSize", romSize);
            String screenResolution = getDisplayMetrics2(activity);
            jsonObject.put("screenResolution", screenResolution);
            jsonObject.put("systemVersion", "Android " + Build.VERSION.RELEASE);
            jsonObject.put("coreNumber", getCpuCoreCount());
            jsonObject.put("deviceId", DeviceUtil.getDeviceIdOrDash(activity));
            String imie = DeviceInfoUtil.getIMEICode(activity);
            // An empty or null IMEI result is stored as "-" instead of an empty value.
            jsonObject.put("IMEICode", TextUtils.isEmpty(DeviceInfoUtil.getIMEICode(activity)) ? "-" : imie);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    private static String getCpuInfo()
    {
        String data = "";
        String cpuName[] = new String[2];
        cpuName[0] = "";
        cpuName[1] = "";
        try
        {
            // Reads only the first two lines of /proc/cpuinfo. Tokens from the third one onward on
            // line one form cpuName[0], and tokens from the fourth one onward on line two form
            // cpuName[1], each followed by a space. For example, "Processor : ARMv7 rev 2" gives
            // "ARMv7 rev 2 ".
            FileReader fr = new FileReader("/proc/cpuinfo");
            BufferedReader br = new BufferedReader(fr, 8192);
            String itemArray[] = br.readLine().split("\\s+");
            for (int j1 = 2; j1 < itemArray.length; j1++)
            {
                cpuName[0] = (new StringBuilder(String.valueOf(cpuName[0]))).append(itemArray[j1]).append(" ").toString();
            }

            itemArray = br.readLine().split("\\s+");
            if (itemArray.length > 2)
            {
                for (int k1 = 3; k1 < itemArray.length; k1++)
                {
                    cpuName[1] = (new StringBuilder(String.valueOf(cpuName[1]))).append(itemArray[k1]).append(" ").toString();
                }

            }
            br.close();
        }
        catch (IOException ex)
        {
            // Any read failure yields an empty string rather than a partial name.
            return data;
        }
        // A first line such as "processor : 0" yields "0 ", so the second line's value is used
        // instead; for example, "model name : Intel Atom" gives "Intel Atom ".
        if (cpuName[0].startsWith("0"))
        {
            data = cpuName[1];
        } else
        {
            data = cpuName[0];
        }
        return data;
    }

    private static String getCpuCoreCount()
    {
        String data = "";
        try
        {
            // Accepts entries whose whole name is "cpu" plus exactly one digit, so cpu0 through
            // cpu9 match while names like cpufreq or cpu10 do not.
            class CpuDirFilter implements FileFilter {

                @Override
                public boolean accept(File pathname) {
                    return Pattern.matches("cpu[0-9]", pathname.getName());
                }
            }

            File dir = new File("/sys/devices/system/cpu/");
            File files[] = dir.listFiles(new CpuDirFilter());
            // The count is returned as a decimal string, e.g. "8". If the listing returns null,
            // the resulting exception is caught below and "" is returned.
            data = (new StringBuilder(String.valueOf(files.length))).toString();
        }
        catch (Exception e)
        {
            e.printStackTrace();
            data = "";
        }
        return data;
    }

    @TargetApi(16)
    private static String getRamSpace(Activity activity)
    {
        String data = "";
        ActivityManager am = (ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
        // Below API 16 totalMem is unavailable, so "" is returned. Otherwise total RAM in bytes is
        // formatted, e.g. 3,000,000,000 bytes becomes "2.79GB".
        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.JELLY_BEAN)
        {

        } else
        {
            am.getMemoryInfo(mi);
            long size = mi.totalMem;
            data = formatSize(activity, size, false);
            SdkLogger.d(TAG, "getRamSpace data is " + data);
        }
        return data;
    }


    @SuppressLint("NewApi")
    private static String getRomSpace(Activity activity)
    {
        String data = "";
        File root = Environment.getDataDirectory();
        StatFs sf = new StatFs(root.getPath());
        long blockCount = 0;
        long blockSize = 0;
        // Before API 18 the int-returning block getters are used; from 18 on, the long variants
        // keep large volumes from overflowing.
        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.JELLY_BEAN_MR2)
        {
            blockCount = sf.getBlockCount();
            blockSize = sf.getBlockSize();
        } else
        {
            blockCount = sf.getBlockCountLong();
            blockSize =  sf.getBlockSizeLong();
        }

        File sdcard = Environment.getExternalStorageDirectory();
        StatFs sf1 = new StatFs(sdcard.getPath());
        long blockCount1 = 0;
        long blockSize1 = 0;
        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.JELLY_BEAN_MR2)
        {
            blockCount1 = sf1.getBlockCount();
            blockSize1 = sf1.getBlockSize();
        } else
        {
            blockCount1 = sf1.getBlockCountLong();
            blockSize1 =  sf1.getBlockSizeLong();
        }
        boolean emulated = Environment.isExternalStorageEmulated();
        // Internal data storage is always counted. External storage is added only when it is not
        // emulated, because emulated external storage shares the internal partition.
        long size = blockSize * blockCount + (emulated ? 0 : blockCount1 * blockSize1);
        data = formatSize(activity, size, false);
        SdkLogger.d(TAG, "getRomSpace data is " + data);
        return data;
    }

    private static String getDisplayMetrics2(Activity activity)
    {
        String data = "";
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        int width = dm.widthPixels;
        int height = dm.heightPixels;
        // Formats as width*height in pixels, e.g. "1080*1920".
        data = width + "*" + height;
        SdkLogger.d(TAG, "getDisplayMetrics data is " + data);
        return data;
    }

    @SuppressWarnings("unused")
    private static String getSubscriberId2(Context context)
    {
        String data = ((TelephonyManager)context.getSystemService("phone")).getSubscriberId();
        // A null or empty subscriber id becomes "-".
        if (TextUtils.isEmpty(data))
        {
            data = "-";
        }
        return data;
    }

    /**
     *
     * @param context
     * @return WIFI, 2G, 3G, 4G, UNKNOWN or NONE
     */
    public static String getNetworkType2(Context context)
    {
        String data = "";
        ConnectivityManager cm = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo ni = cm.getActiveNetworkInfo();
        // No active network gives NONE. Otherwise the type name is compared case-insensitively,
        // and a type other than WIFI or MOBILE gives UNKNOWN.
        if (ni == null)
        {
            data = "NONE";
        } else
        {
            String type = ni.getTypeName();
            if (type.equalsIgnoreCase("WIFI"))
            {
                data = "WIFI";
            } else
            if (type.equalsIgnoreCase("MOBILE"))
            {
                TelephonyManager tm = (TelephonyManager)context.getSystemService("phone");
                // The telephony network type code is bucketed into the 2G, 3G or 4G labels; any
                // code not listed, including 0, falls to UNKNOWN.
                switch (tm.getNetworkType())
                {
                case 1:
                case 2:
                case 4:
                case 7:
                case 11:
                    data = "2G";
                    break;

                case 3:
                case 5:
                case 6:
                case 8:
                case 9:
                case 10:
                case 12:
                case 14:
                case 15:
                    data = "3G";
                    break;

                case 13:
                    data = "4G";
                    break;

                default:
                    data = "UNKNOWN";
                    break;
                }

            } else
            {
                data = "UNKNOWN";
            }
        }
        return data;
    }

    private static String formatFileSize(Context context, long fileS)
    {
        boolean flag = false;
        // Long form: keeps two decimals for values below 100 units.
        return formatSize(context, fileS, flag);
    }

    @SuppressWarnings("unused")
    private static String formatShortFileSize(Context context, long fileS)
    {
        boolean flag = true;
        // Short form: uses fewer decimals for values from 1 up to 100 units.
        return formatSize(context, fileS, flag);
    }

    private static String formatSize(Context context, long size, boolean shortem)
    {
        String result;
        // Returns "" only for a null context; the context is not otherwise used.
        if (context == null)
        {
            result = "";
        } else
        {
            float fileSize = size;
            float sub = 1024F;
            String suffix = "B";
            // Each step divides by 1024 and raises the suffix from B toward PB when the value
            // exceeds 900, so 950 bytes becomes 0.93KB rather than 950B.
            if (fileSize > 900F)
            {
                suffix = "KB";
                fileSize /= sub;
            }
            if (fileSize > 900F)
            {
                suffix = "MB";
                fileSize /= sub;
            }
            if (fileSize > 900F)
            {
                suffix = "GB";
                fileSize /= sub;
            }
            if (fileSize > 900F)
            {
                suffix = "TB";
                fileSize /= sub;
            }
            if (fileSize > 900F)
            {
                suffix = "PB";
                fileSize /= sub;
            }
            StringBuilder sb = new StringBuilder();
            // Below 1, the value always gets two decimals. From 1 to 10 it gets two (long) or one
            // (short), from 10 to 100 two or none, and from 100 up one. For example, 1500 bytes
            // gives 1.46KB in long form and 1.5KB in short form.
            if (fileSize < 1.0F)
            {
                // String.format without a Locale uses the default locale, so the decimal separator
                // may be a comma.
                sb.append(String.format("%.2f", new Object[] {
                    Float.valueOf(fileSize)
                }));
            } else
            if (fileSize < 10F)
            {
                if (!shortem)
                {
                    sb.append(String.format("%.2f", new Object[] {
                        Float.valueOf(fileSize)
                    }));
                } else
                {
                    sb.append(String.format("%.1f", new Object[] {
                        Float.valueOf(fileSize)
                    }));
                }
            } else
            if (fileSize < 100F)
            {
                if (shortem)
                {
                    sb.append(String.format("%.0f", new Object[] {
                        Float.valueOf(fileSize)
                    }));
                } else
                {
                    sb.append(String.format("%.2f", new Object[] {
                        Float.valueOf(fileSize)
                    }));
                }
            } else
            {
                sb.append(String.format("%.1f", new Object[] {
                    Float.valueOf(fileSize)
                }));
            }
            // The suffix is appended with no space between it and the number.
            sb.append(suffix);
            result = sb.toString();

        }
        return result;
    }
}
