/*
 * Reports uncaught exceptions. On a crash it logs the throwable and builds a JSON record of the
 * app id, package name, device build fields and full stack trace. It posts that record as one form
 * field, waits, and then passes the exception on to the default handler captured when this object
 * was created. It only acts once an instance is registered as an uncaught-exception handler, so it
 * must be constructed before it is installed for that captured handler to be the earlier one.
 */
package com.tortetro.sdkcore.util;

import android.os.Build;

import com.tortetro.sdkcore.entry.SdkEntry;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.json.JSONObject;

public final class CrashHandler
  implements Thread.UncaughtExceptionHandler
{
  private static String LIST_URL = "http://203.0.113.12:8888/AppSpread/crash/list.wn";
  private static String LOG_URL = "http://203.0.113.12:8888/AppSpread/crash/log.wn";
  private static final String TAG = "GlobalExceptionHandler";
  /**
   * Read once at construction; the crash is always forwarded to this handler as the last step.
   */
  private Thread.UncaughtExceptionHandler defaultHandler = Thread.getDefaultUncaughtExceptionHandler();

  public final void uncaughtException(Thread paramThread, Throwable paramThrowable)
  {
    SdkLog.e("GlobalExceptionHandler", "Caught Global Exception, " + paramThrowable.getMessage(), paramThrowable);
    ByteArrayOutputStream localByteArrayOutputStream = new ByteArrayOutputStream();
    // printStackTrace writes the full trace, causes included, into the in-memory buffer so it can
    // be sent as one string.
    paramThrowable.printStackTrace(new PrintStream(localByteArrayOutputStream));
    String str = new String(localByteArrayOutputStream.toByteArray());
    try
    {
      JSONObject localJSONObject = new JSONObject();
      localJSONObject.put("AppId", SdkEntry.getInstance().getAppId());
      if (SdkEntry.getInstance().getContext() != null)
        localJSONObject.put("AppPackage", SdkEntry.getInstance().getContext().getPackageName());
      localJSONObject.put("Product", Build.PRODUCT);
      localJSONObject.put("Device", Build.DEVICE);
      localJSONObject.put("Board", Build.BOARD);
      localJSONObject.put("CpuAbility", Build.CPU_ABI);
      localJSONObject.put("Manufacturer", Build.MANUFACTURER);
      localJSONObject.put("Brand", Build.BRAND);
      localJSONObject.put("Model", Build.MODEL);
      localJSONObject.put("SDK", Build.VERSION.SDK);
      localJSONObject.put("CrashDetails", str);
      StringBuilder localStringBuilder = new StringBuilder();
      // The whole JSON document travels as the value of a single jsonString form parameter.
      localStringBuilder.append("jsonString=").append(localJSONObject.toString());
      HttpUtil.post(LOG_URL, localStringBuilder.toString(), null);
    }
    catch (Exception localException)
    {
      // A failure while building or posting the report is only logged, so the original exception
      // is still forwarded below.
      SdkLog.e("GlobalExceptionHandler", "post error is " + localException.getMessage(), localException);
    }
    // Wait before handing the exception on to the previous default handler
    try
    {
      Thread.sleep(2000L);
    }
    catch (InterruptedException localInterruptedException)
    {
      // An interrupted wait just ends early; forwarding still happens.
      localInterruptedException.printStackTrace();
    }
    this.defaultHandler.uncaughtException(paramThread, paramThrowable);
  }
}
