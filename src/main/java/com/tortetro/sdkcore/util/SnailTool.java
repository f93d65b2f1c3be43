/*
 * Helpers for signing in through a separately installed store app and keeping the result.
 * launchLoginActivity sends an intent carrying the encrypted app id, signing-certificate
 * fingerprint and package name. saveLoginFromIntent then reads the returned intent, returns the
 * plain uuid and token, and stores encrypted copies under "u_d" and "t_k" in shared preferences.
 * loadSavedLogin decrypts those values on a later start, and logout clears them. The other methods
 * cover the exchange intent, input checks, URL and APK launching, unit conversion, bitmap rounding
 * and installed-version checks.
 */
package com.tortetro.sdkcore.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.text.TextUtils;

import com.tortetro.sdkcore.localdata.sharedprefs.SharedPreferenceHelper;
import com.tortetro.sdkcore.model.LoginInfo;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.MessageDigest;
import java.util.Iterator;
import java.util.List;

/**
 * Utility functions of the SDK.
 *
 */
public final class SnailTool      {
    private static final String TAG = "SnailTool";

    /**
     * Encrypts values stored in preferences and the login intent extras, and decrypts the saved
     * values.
     */
    private static final String KEY = "YOUR_AES_KEY_16B";

    /**
     * Load login info from local storage. Could be null if there's nothing.
     */
    private static LoginInfo loadSavedLogin(Activity activity) {
        LoginInfo login = null;
        // A login is returned only when both stored values are non-empty; otherwise the result is
        // null.
        String u = SharedPreferenceHelper.read(activity, "u_d", null);
        String t = SharedPreferenceHelper.read(activity, "t_k", null);

        if (allNonEmpty(u, t)) {
            login = new LoginInfo();
            // The stored values are encrypted, so they are decrypted before going into the
            // LoginInfo.
            u = AesHexCipher.aesDecryptHex(u, KEY);
            t  = AesHexCipher.aesDecryptHex(t, KEY);

            login.setUuid(u);
            login.setToken(t);
        }

        return login; 
    }

    /**
     * Save login info from the intent, both to local storage and to memory
     * (to be returned to client). Null will be returned if there's nothing.
     * 
     * @return LoginInfo
     */
    private static LoginInfo saveLoginFromIntent(Activity activity, Intent data) {
        if (data == null) {
            return null;
        }

        // Both extras must be present and non-empty; otherwise nothing is stored and null is
        // returned.
        String u = data.getStringExtra("com.tortetro.cjg.UID");
        String t = data.getStringExtra("com.tortetro.cjg.TOKEN");

        if (!allNonEmpty(u, t)) {
            return null;
        }

        // save into memory
        LoginInfo login = new LoginInfo();
        login.setUuid(u);
        login.setToken(t);

        // save into local storage, encrypted
        u = AesHexCipher.aesEncryptHex(u, KEY);
        t = AesHexCipher.aesEncryptHex(t, KEY);
        // loadSavedLogin reads these same keys back, and logout clears them.
        SharedPreferenceHelper.save(activity, "u_d", u);
        SharedPreferenceHelper.save(activity, "t_k", t);
        return login;
    }

    /**
     * Attempt to launch the login activity of the installed store app.
     * @return false if no activity can handle the login intent
     */
    private static boolean launchLoginActivity(Activity activity, String appId) {
        Intent intent = new Intent();
        intent.setAction("com.tortetro.cjg.action.LAUNCH_ACTION");
        intent.addCategory("com.tortetro.cjg.category.TO_LOGIN");

        // Extras go through encryptIfPresent, so a missing value is sent as "0" rather than null.
        intent.putExtra("com.tortetro.cjg.IS_NEED_AUTH", true);
        intent.putExtra("com.tortetro.cjg.KEY", encryptIfPresent(appId));
        intent.putExtra("com.tortetro.cjg.FINGER_PRINT", encryptIfPresent(fingerPrintOf(activity)));
        intent.putExtra("com.tortetro.cjg.PACKAGE_NAME", encryptIfPresent(packageNameOf(activity)));

        // queryIntentActivities confirms that some installed app handles this action and category
        // before starting, so startActivityForResult does not throw ActivityNotFoundException. The
        // reply arrives in onActivityResult with request code 10037.
        if (activity.getPackageManager().queryIntentActivities(intent, 0).size() > 0) {
            activity.startActivityForResult(intent, 10037);
            return true;
        }
        return false;
    }

    /**
     * @return false if no activity can handle the exchange intent
     */
    private static boolean launchExchange(Activity activity, String gameId, String cooOrderSerial, String needPayCoins, String payDesc) {
        Intent intent = new Intent();
        intent.setAction("com.tortetro.cjg.action.EXCHANGE");
        intent.addCategory("com.tortetro.cjg.category.EXCHANGE_FOR_GAME");

        // Extras are attached only after a handler is found. Unlike the login intent, they are
        // sent unencrypted, and startActivity returns no result.
        if (activity.getPackageManager().queryIntentActivities(intent, 0).size() > 0)
        {
            intent.putExtra("com.tortetro.cjg.gameid", gameId);
            intent.putExtra("com.tortetro.cjg.cooOrderSerial", cooOrderSerial);
            intent.putExtra("com.tortetro.cjg.needPayCoins" , needPayCoins);
            intent.putExtra("com.tortetro.cjg.payDesc" , payDesc);
            activity.startActivity(intent);
            return true;
        }

        return false;
    }

    private static void logout(Activity activity) {
        // Removes both stored values, so loadSavedLogin returns null afterwards.
        SharedPreferenceHelper.clear(activity, "u_d");
        SharedPreferenceHelper.clear(activity, "t_k");
    }

    /* ***************************************************************
     * private apis
     */
    private static boolean bothNonEmpty(String one, String two) {
        // Same as allNonEmpty with exactly two values.
        return allNonEmpty(one, two);
    }

    /**
     * Returns true if all element of given array is non-empty string.
     */
    private static boolean allNonEmpty(String... elems) {
        // Null or zero arguments give false; ("a", "") is false because "" is empty.
        if (null == elems || elems.length == 0) {
            return false;
        }
        
        for (String e : elems) {
            if (TextUtils.isEmpty(e)) {
                return false;
            }
        }
        return true;
    }

    private static String encryptIfPresent(String appId) {
        // Null or empty input gives "0"; any other value is encrypted with KEY.
        if (TextUtils.isEmpty(appId)) {
            return "0";
        }
        
        return AesHexCipher.aesEncryptHex(appId, KEY); 
    }

    private static String packageNameOf(Activity context) {
        // A null activity gives null.
        return context != null ? context.getPackageName() : null;
    }

    private static String fingerPrintOf(Activity context) {
        PackageManager pm = context.getPackageManager();
        PackageInfo packageInfo = null;
        String result = null;

        try {
            // GET_SIGNATURES fills packageInfo.signatures; on any exception, result stays null and
            // null is returned.
            packageInfo = pm.getPackageInfo(packageNameOf(context),PackageManager.GET_SIGNATURES);
            result = sha1Hex(packageInfo.signatures);
            SdkLogger.d("TAG","finger print is "+result);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    private static String sha1Hex(Signature[] sigs) {
        try {
            MessageDigest messageDigest = MessageDigest.getInstance("SHA1");
            // With null sigs nothing is fed in, so the digest of empty input is returned.
            if (sigs != null) {
                for (Signature cert : sigs) {
                    messageDigest.update(cert.toByteArray());
                }
            }
            // SHA-1 yields 20 bytes, which become 40 uppercase hex characters.
            byte[] byteArray = messageDigest.digest();

            // byte to hex characters
            StringBuilder md5StrBuff = new StringBuilder(byteArray.length << 1);
            for (int i = 0; i < byteArray.length; i++) {
                // Masking with 0xf0 before the shift drops sign extension: byte 0xA7 (-89) gives
                // 10 for 'A' and 7 for '7', so "A7".
                md5StrBuff.append(HEX_DIGITS[(byteArray[i] & 0xf0) >>> 4]);
                md5StrBuff.append(HEX_DIGITS[byteArray[i] & 0x0f]);
            }
            return md5StrBuff.toString();
        } catch (Exception e) {
        }

        // Reached only when the digest cannot be computed.
        return "0";
    }

    private static final char[] HEX_DIGITS = { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F' };

    /**
     * Uses the same uppercase conversion as sha1Hex.
     */
    private static String toHexString(byte[] bytes) {
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (int i = 0; i < bytes.length; i++) {
            sb.append(HEX_DIGITS[(bytes[i] & 0xf0) >>> 4]);
            sb.append(HEX_DIGITS[bytes[i] & 0x0f]);
        }
        return sb.toString();
    }

    /* utility functions */
    public static boolean isValidEmail(String string) {
        String regex = "^([a-zA-Z0-9_\\-\\.]+)@((\\[[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.)|(([a-zA-Z0-9\\-]+\\.)+))([a-zA-Z]{2,4}|[0-9]{1,3})(\\]?)$";
        return !TextUtils.isEmpty(string) && (string.matches(regex));
    }

    public static boolean isValidPhone(String string) {
        // Exactly 11 digits: "12345678901" passes, while "1234567890" or anything with spaces or
        // '+' fails.
        return !TextUtils.isEmpty(string) && (string.matches("^\\d{11}$"));
    }

    public static void openUrl(Activity act, String url) {
        // Failures, such as no app able to view the URL, are printed and swallowed.
        try {
            Intent intent = new Intent();
            intent.setAction("android.intent.action.VIEW");
            Uri content_url = Uri.parse(url);
            intent.setData(content_url);
            act.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds to nearest: 10.4dp at density 1.5 gives 15.6 + 0.5 =
        // 16.1, so 16.
        return (int) (dpValue * scale + 0.5f);
    }

    private static Bitmap toRoundedCorners(Bitmap bitmap, float v) {

        Bitmap output = Bitmap.createBitmap(bitmap.getWidth(),bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);

        final Paint paint = new Paint();
        final Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        final RectF rectF = new RectF(rect);

        paint.setAntiAlias(true);
        // Clears to transparent so pixels outside the rounded rectangle stay empty.
        canvas.drawARGB(0, 0, 0, 0);
        // Corner radii are width/v and height/v; a 200×100 bitmap with v = 10 gets radii 20 and
        // 10.
        canvas.drawRoundRect(rectF, bitmap.getWidth()/v, bitmap.getHeight()/v, paint);

        // SRC_IN keeps source pixels only where the rounded shape was drawn.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, rect, rect, paint);

        return output;
    }
   
    /**
     * 将输入流写入文件
     */
    private static void copyStreamToFile(InputStream input, File file) {
        // input is closed in the finally block in every case; copy errors are printed, not thrown.
        byte[] buffer = new byte[1024];
        int length = -1;
        OutputStream output = null;
        try {
            try {
                output = new FileOutputStream(file);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
            try {
                try {
                    while ((length = input.read(buffer)) != -1) {
                        output.write(buffer, 0, length);
                    }
                    output.flush();
                } finally {
                    output.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } finally {
            try {
                input.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 安装apk
     */
    private static void installApk(Activity activity, String savePath) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The package-archive MIME type routes the file to the system installer.
        intent.setDataAndType(Uri.fromFile(new File(savePath)), "application/vnd.android.package-archive");
        activity.startActivity(intent);
    }

    /**
     * 
     * 返回状态码 0：已安装 1：版本低 -1：未安装
     */
    private static int getInstalledVersionStatus(Context context,String packageName)
    {
        PackageManager pm = context.getPackageManager();
        // Scans all installed applications for packageName. It returns 0 when that package's
        // versionCode is above 1 and 1 when it is 1 or lower. It returns -1 when the package is
        // absent or its info cannot be read.
        List<ApplicationInfo> installedList = pm.getInstalledApplications(0);
        Iterator<ApplicationInfo> it = installedList.iterator();
        while(it.hasNext())
        {
            ApplicationInfo info = it.next();
            if(info.packageName.equals(packageName))
            {
                PackageInfo pinfo;
                try {
                    pinfo = pm.getPackageInfo(packageName, 0);
                    if(pinfo.versionCode > 1)
                    {
                        return 0;
                    }else
                    {
                        SdkLogger.d(TAG,"installed VC is "+pinfo.versionCode+"current VC is "+ 1);
                        return 1;
                    }
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }
            }
        }
        SdkLogger.d(TAG, "can not find package " + packageName);
        return -1;
    }
}
