/*
 * Runs the game activity under Robolectric as one scripted session. It first prepares the emulated
 * phone: mounted storage, contacts, a launcher icon and network type names. It then splits the
 * run.messages property on ';' and sends each trimmed step to GameDriver or to an endpoint class,
 * chosen by the step's prefix. A step without a known prefix goes to the engine, either as a
 * synchronous call whose reply is printed or as a plain message. After every step, report delivers
 * sent SMS, counts the engine messages since the step began, and prints changed notifications and
 * the texts of each shown window. The fields carry state from one step to the next.
 */
package com.android.gl2jni;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.service.notification.StatusBarNotification;
import android.telephony.SmsManager;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.widget.Toast;

import com.sdk.utils.CVarList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowClipboardManager;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSmsManager.TextSmsParams;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.ByteArrayOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import standin.AccountEndpoints;
import standin.FloatEndpoints;
import standin.PayEndpoints;
import standin.PhoneContacts;
import standin.UserCenterEndpoints;

/**
 * The start command (README, "Start"): starts the game activity on a phone with its storage mounted
 * and plays the steps given in the system property run.messages, separated by ';' (engine messages,
 * a person's clicks, taps, typing, keys and waiting, contacts, the operator's part; the README lists
 * them). After each step it prints what the engine was sent and what the person sees.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = { GameStart.ShownToast.class, GameStart.Page.class, GameStart.Clipboard.class })
public class GameStart {

    /** The phone's number once it has a SIM. */
    private String simNumber;
    /** What each notification last showed (a notification posted again with new texts shows again). */
    private final Map<Notification, String> notified = new IdentityHashMap<>();
    /** How long the person has waited: the phone's clock is this much past the JVM's. */
    private long waited;
    // Set the first time the game's end is reported, so that line prints once even though report
    // runs after every later step.
    private boolean endShown;

    @Test
    public void run() throws Exception {
        // Routes the app's log output to the console, next to the step reports.
        ShadowLog.stream = System.out;
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        PhoneContacts.install();
        // the launcher's default icon, which a phone shows for an app whose manifest gives none
        PackageManager packages = RuntimeEnvironment.getApplication().getPackageManager();
        shadowOf(packages).setApplicationIcon(RuntimeEnvironment.getApplication().getPackageName(), packages.getDefaultActivityIcon());
        // a phone's networks name their type ("MOBILE", "WIFI")
        ConnectivityManager networks = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        for (NetworkInfo network : networks.getAllNetworkInfo()) {
            // Copies the framework's own name for each network type into the private mTypeName
            // field, using reflection on the hidden static method and the private field, so that
            // getTypeName answers with a type name.
            ReflectionHelpers.setField(network, "mTypeName", ReflectionHelpers.callStaticMethod(ConnectivityManager.class,
                    "getNetworkTypeName", ClassParameter.from(int.class, network.getType())));
        }
        GameDriver driver = new GameDriver();
        // A baseline of 0 makes the start report count every message the engine received while the
        // activity was starting.
        report(driver, "start", 0);
        // An unset property gives a single empty step, which the empty check skips, so the run
        // prints only the start report; "a; ;b" runs a and b.
        String messages = System.getProperty("run.messages", "");
        for (String step : messages.split(";")) {
            step = step.trim();
            if (step.isEmpty()) continue;
            // The size of the sent list before the step, so the report counts only the messages
            // this step caused.
            int before = ShadowGL2JNILib.sent().size();
            if (step.startsWith("click:")) {
                driver.click(step.substring(6));
            } else if (step.startsWith("tap:")) {
                driver.tap(step.substring(4));
            } else if (step.startsWith("key:")) {
                driver.key(step.substring(4));
            } else if (step.startsWith("pick:")) {
                driver.pick(step.substring(5));
            } else if (step.startsWith("page:")) {
                // The split limit of 2 keeps the name apart from the argument list; "page:open
                // s1,i2" calls page "open" with ["1", 2].
                String[] parts = step.substring(5).split("\\s+", 2);
                Object result = driver.page(parts[0], parts.length > 1 ? items(parts[1]) : new Object[0]);
                System.out.println("[page] " + parts[0] + " returned " + result);
            } else if (step.startsWith("app:")) {
                // The package is registered before the broadcast, so a receiver that looks it up
                // in the package manager finds it.
                shadowOf(packages).addPackage(step.substring(4));
                driver.game.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:" + step.substring(4))));
                driver.settle();
            } else if (step.startsWith("sim:")) {
                // Only the first '=' splits the step, so the number may itself contain '='; a step
                // without '=' fails at sim[1].
                String[] sim = step.substring(4).split("=", 2);
                GameDriver.insertSim(driver.game, sim[0], sim[1]);
                // Kept so that report can pass this number as the sender when it hands sent SMS to
                // AccountEndpoints.
                simNumber = sim[1];
            } else if (step.startsWith("notification:")) {
                tapNotification(driver, step.substring(13));
            } else if (step.startsWith("contact:")) {
                String[] contact = step.substring(8).split("=", 2);
                PhoneContacts.add(contact[0], contact[1]);
            } else if (step.startsWith("operator:")) {
                String[] parts = step.substring(9).split("\\s+", 2);
                operator(driver, parts[0], parts.length > 1 ? items(parts[1]) : new Object[0]);
            } else if (step.startsWith("wait:")) {
                long seconds = Long.parseLong(step.substring(5));
                // Runs the main-looper tasks that fall due within the period, and adds the same
                // milliseconds to waited; "wait:60" adds 60000, which moves the wall-clock alarms
                // forward.
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
                waited += seconds * 1000;
                fireDueAlarms(driver);
                driver.settle();
            } else if (step.startsWith("type:")) {
                String[] field = step.substring(5).split("=", 2);
                // "{code}" in the typed text becomes the last SMS code from AccountEndpoints, so a
                // script can enter a code it cannot know in advance.
                driver.type(field[0], field[1].replace("{code}", String.valueOf(AccountEndpoints.lastSmsCode())));
            } else {
                String[] parts = step.split("\\s+", 2);
                Object[] items = parts.length > 1 ? items(parts[1]) : new Object[0];
                // Calls that isSync recognises are invoked and their reply is printed; all other
                // messages are only sent, and their effect appears in the report.
                if (isSync(parts[0])) {
                    CVarList reply = driver.invoke(parts[0], items);
                    System.out.println("[run] " + parts[0] + " replied " + describe(reply));
                } else {
                    driver.send(parts[0], items);
                }
            }
            report(driver, step, before);
        }
    }

    /** Fires the alarms whose time the phone's clock has passed, as the device's alarm service does. */
    private void fireDueAlarms(GameDriver driver) {
        AlarmManager alarms = (AlarmManager) driver.game.getApplicationContext().getSystemService(Context.ALARM_SERVICE);
        for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf(alarms).getScheduledAlarms()) {
            // RTC alarms are compared with the JVM clock plus waited, and elapsed-time alarms with
            // SystemClock.elapsedRealtime; an alarm not yet due is checked again at the next wait
            // step.
            boolean wallClock = alarm.type == AlarmManager.RTC || alarm.type == AlarmManager.RTC_WAKEUP;
            long now = wallClock ? System.currentTimeMillis() + waited : SystemClock.elapsedRealtime();
            if (alarm.triggerAtTime <= now) shadowOf(alarms).fireAlarm(alarm);
        }
    }

    /** A person's tap on the shown notification whose title or text holds that text: the phone sends its content intent. */
    private static void tapNotification(GameDriver driver, String text) throws Exception {
        NotificationManager manager = (NotificationManager) driver.game.getSystemService(Context.NOTIFICATION_SERVICE);
        for (StatusBarNotification shown : shadowOf(manager).getActiveNotifications()) {
            Notification n = shown.getNotification();
            // The first active notification whose title or text contains the text is tapped, in
            // the order the notification manager returns them.
            if (!shownText(driver, n).contains(text)) continue;
            // An auto-cancel notification is removed before its intent is sent, the same order as
            // on a phone.
            if ((n.flags & Notification.FLAG_AUTO_CANCEL) != 0) manager.cancel(shown.getTag(), shown.getId());
            if (n.contentIntent != null) n.contentIntent.send();
            driver.settle();
            return;
        }
        // When no notification matches, the run stops here instead of going on with a step that
        // did nothing.
        throw new AssertionError("no notification shows " + text);
    }

    private static String shownText(GameDriver driver, Notification n) {
        // A custom content view is built against the game activity and its texts are collected;
        // otherwise the extras give "title: text", so a title "Reward" with the text "Ready" gives
        // "Reward: Ready".
        return n.contentView != null ? GameDriver.shownTexts(n.contentView.apply(driver.game, null)).toString()
                : n.extras.get(Notification.EXTRA_TITLE) + ": " + n.extras.get(Notification.EXTRA_TEXT);
    }

    /** What the game's operator does on the stand-in servers for this app. */
    private static void operator(GameDriver driver, String what, Object[] items) throws Exception {
        Context app = driver.game.getApplicationContext();
        // GET_META_DATA is needed so that metaData holds the APPID that the NOTICE step passes on.
        ApplicationInfo info = app.getPackageManager().getApplicationInfo(app.getPackageName(), PackageManager.GET_META_DATA);
        switch (what) {
            case "NOTICE":
                // Items are taken by position, so NOTICE needs three string items after the name.
                FloatEndpoints.addNotice(String.valueOf(info.metaData.get("APPID")), (String) items[0], (String) items[1], (String) items[2]);
                break;
            case "RELEASE":
                ByteArrayOutputStream apk = new ByteArrayOutputStream();
                // The released package is a zip with one empty AndroidManifest.xml entry; closing
                // the stream before toByteArray writes the zip's end records.
                try (ZipOutputStream zip = new ZipOutputStream(apk)) {
                    zip.putNextEntry(new ZipEntry("AndroidManifest.xml"));
                }
                FloatEndpoints.release(app.getPackageName(), (Integer) items[0], (String) items[1],
                        info.loadLabel(app.getPackageManager()).toString(), apk.toByteArray());
                break;
            case "REALNAME":
                // A non-zero integer item means true, so "operator:REALNAME i1" makes the
                // real-name check pass.
                UserCenterEndpoints.realNameCheck((Integer) items[0] != 0);
                break;
            case "ACTIVE":
                AccountEndpoints.activationCheck((Integer) items[0] != 0);
                break;
            case "ROLE":
                AccountEndpoints.addRole((String) items[0], (String) items[1]);
                break;
            case "CARD":
                AccountEndpoints.issueCard((String) items[0]);
                break;
            case "COPYORDER":
                PayEndpoints.publishCopyActivity((Integer) items[0], (Integer) items[1], (Integer) items[2]);
                break;
            default:
                // An unknown operator step stops the run.
                throw new IllegalArgumentException("no operator step " + what);
        }
        System.out.println("[operator] " + what + " " + Arrays.toString(items));
    }

    private static boolean isSync(String name) {
        try {
            // valueOf throws IllegalArgumentException for a constant the enum does not have, so a
            // name counts as synchronous exactly when PLATFORM_SYNC_CALL_ followed by the name is
            // a constant; "GET_APP_VER" checks PLATFORM_SYNC_CALL_GET_APP_VER.
            com.sdk.jni.CProjectInvokeMessage.valueOf("PLATFORM_SYNC_CALL_" + name);
            return true;
        } catch (IllegalArgumentException e) {
            return false;
        }
    }

    private static Object[] items(String text) {
        List<Object> items = new ArrayList<>();
        for (String item : text.split(",")) {
            // The first character gives the type and the rest is the value: 'i' is int, 'l' is
            // long, 'f' is float, and any other character makes a string of the rest. "i600,
            // sEnergy" gives [600, "Energy"], and an empty item between commas fails at
            // substring(1).
            String v = item.trim().substring(1);
            switch (item.trim().charAt(0)) {
                case 'i': items.add(Integer.valueOf(v)); break;
                case 'l': items.add(Long.valueOf(v)); break;
                case 'f': items.add(Float.valueOf(v)); break;
                default: items.add(v);
            }
        }
        return items.toArray();
    }

    private static String describe(CVarList list) {
        List<Object> items = new ArrayList<>();
        for (int i = 0; i < list.getCount(); i++) {
            // Each reply item is read through ShadowGL2JNILib.item, so the printed values have the
            // types that method returns.
            items.add(ShadowGL2JNILib.item(list, i));
        }
        return items.toString();
    }

    private void report(GameDriver driver, String step, int before) {
        TextSmsParams sms;
        // The loop repeats because settling after one SMS can make the app send another; clearing
        // the last parameters on each pass ends the loop once nothing new was sent.
        while ((sms = shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams()) != null) {
            // the phone sends it and tells the app, as a phone does
            System.out.println("[phone] SMS to " + sms.getDestinationAddress() + ": " + sms.getText());
            // Before a sim step nothing is handed to AccountEndpoints; the SMS is only printed.
            if (simNumber != null) AccountEndpoints.receiveSms(simNumber, sms.getDestinationAddress(), sms.getText());
            shadowOf(SmsManager.getDefault()).clearLastSentTextMessageParams();
            if (sms.getSentIntent() != null) {
                // The saved sent intent goes out as an ordered broadcast with RESULT_OK, so the
                // app's receiver sees that the send succeeded.
                driver.game.getApplicationContext().sendOrderedBroadcast(shadowOf(sms.getSentIntent()).getSavedIntent(),
                        null, null, null, Activity.RESULT_OK, null, null);
            }
            driver.settle();
        }
        List<Object[]> sent = ShadowGL2JNILib.sent();
        // Only the messages added since before are counted, not the whole history.
        System.out.println("[run] after " + step + ": the engine was sent " + (sent.size() - before) + " message(s)");
        NotificationManager manager = (NotificationManager) driver.game.getSystemService(Context.NOTIFICATION_SERVICE);
        for (Notification n : shadowOf(manager).getAllNotifications()) {
            String shown = shownText(driver, n);
            // put returns the text shown last time for the same notification object, so a
            // notification prints when it is new or its text has changed, and stays silent
            // otherwise.
            if (!shown.equals(notified.put(n, shown))) System.out.println("[run] notification " + shown);
        }
        if (driver.gameEnded && !endShown) {
            System.out.println("[run] the game activity has finished and was destroyed");
            endShown = true;
        }
        for (View window : driver.shownWindows()) {
            // The top activity's decor view is labelled as a screen with the activity's class
            // name; any other window, such as a dialog, is labelled with its view class.
            String name = window == driver.top().getWindow().peekDecorView() ? "screen " + driver.top().getClass().getSimpleName()
                    : "window " + window.getClass().getSimpleName();
            System.out.println("[run] " + name + ": " + GameDriver.shownTexts(window));
        }
    }

    /** Prints each toast as it is shown. */
    @Implements(Toast.class)
    public static class ShownToast extends ShadowToast {
        @Override
        @Implementation
        protected void show() {
            super.show();
            // The text is read after super.show, so the latest toast is this one.
            System.out.println("[run] toast: " + getTextOfLatestToast());
        }
    }

    /** Prints each script the app sends a page. */
    @Implements(WebView.class)
    public static class Page extends ShadowWebView {
        @Override
        @Implementation
        protected void evaluateJavascript(String script, ValueCallback<String> callback) {
            super.evaluateJavascript(script, callback);
            // The script is printed after it has been passed on to the base shadow.
            System.out.println("[page] " + script);
        }
    }

    /** Prints each text the app puts on the clipboard. */
    @Implements(ClipboardManager.class)
    public static class Clipboard extends ShadowClipboardManager {
        @Override
        @Implementation
        protected void setPrimaryClip(ClipData clip) {
            super.setPrimaryClip(clip);
            // Only the text of the clip's first item is printed.
            System.out.println("[phone] clipboard: " + clip.getItemAt(0).getText());
        }
    }
}
