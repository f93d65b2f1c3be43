/*
 * Drives GL2JNIActivity under Robolectric without the native engine. Engine calls enter through
 * GL2JNILib's static entry points as encoded CVarLists, and what the app sends back is read from
 * ShadowGL2JNILib's record. Every action ends in settle, which runs the main looper and
 * followScreens until nothing changes. That way screens and services the app starts are built,
 * finished ones are torn down, and intents for other apps are held in handed. Lookups go through
 * shownWindows, topmost first, so tap, click and texts only see what a person could see.
 */
package com.android.gl2jni;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.sdk.jni.AndroidToCProject;
import com.sdk.jni.CProjectInvokeMessage;
import com.sdk.jni.CProjectToAndroid;
import com.sdk.utils.CVarList;
import com.tortetro.sdkcore.util.DeviceInfoUtil;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowTelephonyManager;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.lang.reflect.Method;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

import standin.AccountEndpoints;
import standin.StandInServer;

/**
 * Plays the engine's part for the start command and the tests: builds GL2JNIActivity, sends it
 * engine messages as libapp.so would, follows the screens the SDK starts and reads what is shown.
 */
public class GameDriver {

    /**
     * The game activity, also held as screens[0]; it is never removed from screens, even after it
     * finishes.
     */
    public final Activity game;
    /**
     * Activity controllers in start order. The last one is the top screen, and followScreens
     * removes finished ones above index 0.
     */
    private final List<ActivityController<? extends Activity>> screens = new ArrayList<>();
    /** Started services by class name, created once and kept until they stop themselves. */
    private final Map<String, ServiceController<? extends Service>> services = new HashMap<>();
    /**
     * Grows by one for each start, like the start ids the system gives a service.
     */
    private int startId;
    /** The last intent handed to the phone (a pick waits for its answer). */
    private Intent handed;
    /** Whether the game activity has finished and been destroyed. */
    public boolean gameEnded;

    public GameDriver() {
        // The server is started before the activity is built, so requests sent during creation
        // find it. clear drops messages recorded by a previous driver, so lastSent only sees this
        // game's messages.
        StandInServer.start();
        ShadowGL2JNILib.clear();
        // setup takes the activity through create, start and resume, so it is on screen before any
        // message arrives.
        ActivityController<GL2JNIActivity> controller = Robolectric.buildActivity(GL2JNIActivity.class).setup();
        screens.add(controller);
        game = controller.get();
        // the phone lists the app's task, the game activity at its base
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.baseActivity = game.getComponentName();
        // Code that asks ActivityManager for the running tasks finds its own task.
        shadowOf((ActivityManager) game.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(List.of(task));
        // Lets the work posted during startup run before the constructor returns.
        settle();
    }

    /** Builds a CVarList from items: Integer, Long, Float or String. */
    public static CVarList list(Object... items) {
        CVarList list = new CVarList();
        for (Object item : items) {
            // The boxed type chooses the CVarList slot: 5 goes in as an int, 5L as a long and 5f
            // as a float. Anything else, such as 5.0 or null, goes in as its String.valueOf text,
            // "5.0" or "null".
            if (item instanceof Integer) list.addInt((Integer) item);
            else if (item instanceof Long) list.addLong((Long) item);
            else if (item instanceof Float) list.addFloat((Float) item);
            else list.addString(String.valueOf(item));
        }
        return list;
    }

    /** An async engine message (CProjectToAndroid without PLATFORM_FUNC_), as GL2JNILib.MessageFromCProject receives it. */
    public void send(String name, Object... items) {
        // valueOf rejects an unknown name with IllegalArgumentException. The ordinal is the
        // message id, so the Java enum's order is what the engine side sees.
        GL2JNILib.MessageFromCProject(CProjectToAndroid.valueOf("PLATFORM_FUNC_" + name).ordinal(), CVarList.encodeByteArray(list(items)));
        settle();
    }

    /** A sync engine call (CProjectInvokeMessage without PLATFORM_SYNC_CALL_); returns the reply list. */
    public CVarList invoke(String name, Object... items) {
        // No settle follows: the call returns synchronously, and the reply, which must be a byte
        // array, is decoded back into a list.
        Object reply = GL2JNILib.InvokePlatFuncSync(CProjectInvokeMessage.valueOf("PLATFORM_SYNC_CALL_" + name).ordinal(),
                CVarList.encodeByteArray(list(items)));
        return CVarList.decodeByteArray((byte[]) reply);
    }

    /** Lets the main looper, the server replies and the started screens run until all is quiet. */
    public void settle() {
        long quietSince = System.currentTimeMillis();
        long end = quietSince + 15000;
        // -1 matches no count, so the first round always counts as a change.
        int seen = -1;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            boolean changed = followScreens();
            int now = ShadowGL2JNILib.sent().size();
            // A new screen or service, a new message to the engine, a queued main-looper task or a
            // busy StandInServer restarts the quiet clock.
            if (changed || now != seen || !shadowOf(Looper.getMainLooper()).isIdle() || StandInServer.busy()) {
                seen = now;
                quietSince = System.currentTimeMillis();
            } else if (System.currentTimeMillis() - quietSince > 700) {
                return;
            }
            try {
                // Sleeping lets background threads, such as those delivering server replies, post
                // to the main looper before the next round.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    private boolean followScreens() {
        boolean changed = false;
        Intent next;
        while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            // Once the game has ended, this test fails, so the same launcher intent falls through
            // and builds a new game activity as a screen.
            if (!gameEnded && game.getComponentName().equals(next.getComponent()) && next.hasCategory(Intent.CATEGORY_LAUNCHER)) {
                // the app's launch intent while its task runs: the phone brings the task to the front, starting nothing
                System.out.println("[phone] the app's task comes to the front");
                continue;
            }
            // An implicit intent, or one for another app, goes to the phone: it is printed and
            // kept in handed for pick to answer.
            if (next.getComponent() == null || !next.getComponent().getPackageName().equals(game.getPackageName())) {
                System.out.println("[phone] " + describe(next));
                handed = next;
                continue;
            }
            try {
                Class<? extends Activity> cls = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
                // The started intent is given to the new activity, so it finds its extras in
                // getIntent.
                screens.add(Robolectric.buildActivity(cls, next).setup());
                changed = true;
            } catch (Exception e) {
                System.out.println("[driver] cannot start " + next + ": " + e);
            }
        }
        while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            try {
                String name = next.getComponent().getClassName();
                ServiceController<? extends Service> c = services.get(name);
                // A service is built and created once and then reused for later starts; a fresh
                // one is created only after the old one stopped itself.
                if (c == null || shadowOf(c.get()).isStoppedBySelf()) {
                    c = Robolectric.buildService(Class.forName(name).asSubclass(Service.class), next).create();
                    services.put(name, c);
                }
                c.withIntent(next).startCommand(0, ++startId);
                changed = true;
            } catch (Exception e) {
                System.out.println("[driver] cannot start " + next + ": " + e);
            }
        }
        // Walking down from the top lets remove(i) leave the unvisited entries in place; index 0,
        // the game, is never removed here.
        for (int i = screens.size() - 1; i > 0; i--) {
            ActivityController<? extends Activity> c = screens.get(i);
            if (c.get().isFinishing()) {
                c.pause().stop().destroy();
                screens.remove(i);
                changed = true;
            }
        }
        // The game's own end is handled only when every screen above it is gone, and only once,
        // which gameEnded ensures.
        if (game.isFinishing() && !gameEnded && screens.size() == 1) {
            gameEnded = true;
            screens.get(0).pause().stop().destroy();
            // as the device does when the last activity goes: the windows it leaves open are closed
            for (View window : windows()) {
                if (window.isAttachedToWindow()) game.getWindowManager().removeViewImmediate(window);
            }
            changed = true;
        }
        return changed;
    }

    private static String describe(Intent intent) {
        Intent inner = intent.getParcelableExtra(Intent.EXTRA_INTENT);
        return intent.getAction() + (intent.getData() != null ? " " + intent.getData() : "")
                + (intent.getType() != null ? " " + intent.getType() : "") + (inner != null ? " of " + describe(inner) : "");
    }

    /** Puts a SIM with that IMSI and number in the phone (the TelephonyManager DeviceInfoUtil keeps) and in the carrier's records. */
    public static void insertSim(Context context, String imsi, String mobile) {
        // Called first so that DeviceInfoUtil has filled its static telephonyManager field, which
        // is then read by reflection. The SIM is set on the shadow of that same instance.
        DeviceInfoUtil.getSimSerial(context);
        ShadowTelephonyManager phone = shadowOf((TelephonyManager) ReflectionHelpers.getStaticField(DeviceInfoUtil.class, "telephonyManager"));
        phone.setSimState(TelephonyManager.SIM_STATE_READY);
        // The serial is "8986" followed by the number: mobile "12345" gives serial "898612345".
        phone.setSimSerialNumber("8986" + mobile);
        phone.setSubscriberId(imsi);
        phone.setLine1Number(mobile);
        // The account endpoints are told the same pairing of IMSI and number.
        AccountEndpoints.simCard(imsi, mobile);
    }

    /** The phone's gallery answers the pick handed to it last with that file. */
    public void pick(String path) {
        // receiveResult finds the request code through the intent, so handed must be the intent
        // the top screen started for a result. The path is made absolute before it becomes a file:
        // URI.
        shadowOf(top()).receiveResult(handed, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(new File(path).getAbsoluteFile())));
        settle();
    }

    /** Calls a JavascriptInterface method of the topmost shown page as its script would; returns what it returns. */
    public Object page(String method, Object... items) throws Exception {
        for (View window : shownWindows()) {
            // Only the first shown WebView of each window is tried, and windows are visited
            // topmost first.
            View web = findShown(window, v -> v instanceof WebView);
            if (web == null) continue;
            // Robolectric's WebView shadow keeps the objects added with addJavascriptInterface in
            // this field, keyed by name.
            Map<String, Object> bridges = ReflectionHelpers.getField(shadowOf((WebView) web), "javascriptInterfaces");
            for (Object bridge : bridges.values()) {
                for (Method m : bridge.getClass().getDeclaredMethods()) {
                    // A method matches by name, argument count and the annotation. items are
                    // passed as they are, so their types must fit the parameters or invoke throws.
                    if (m.getName().equals(method) && m.getParameterCount() == items.length && m.isAnnotationPresent(JavascriptInterface.class)) {
                        m.setAccessible(true);
                        Object result = m.invoke(bridge, items);
                        settle();
                        return result;
                    }
                }
            }
        }
        throw new AssertionError("no shown page has " + method);
    }

    /** The screen on top. */
    public Activity top() {
        return screens.get(screens.size() - 1).get();
    }

    private Dialog topDialog() {
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        // The shown-dialog list also keeps dismissed dialogs, so the newest one still showing is
        // taken.
        for (int i = dialogs.size() - 1; i >= 0; i--) {
            if (dialogs.get(i).isShowing()) return dialogs.get(i);
        }
        return null;
    }

    private View root() {
        Dialog dialog = topDialog();
        // A showing dialog's window is used instead of the top screen's, since the dialog covers
        // it.
        return dialog != null ? dialog.getWindow().getDecorView() : top().getWindow().getDecorView();
    }

    /** The views shown in windows of their own (float view, popups, dialogs), oldest first. */
    public List<View> windows() {
        // Every view added through the window manager, including the screens' decor views, which
        // shownWindows filters out.
        return ((ShadowWindowManagerImpl) Shadow.extract(game.getWindowManager())).getViews();
    }

    /** The windows a person sees, topmost first: popups, the float view, dialogs and the top screen (not those under it). */
    public List<View> shownWindows() {
        List<View> all = windows();
        List<View> shown = new ArrayList<>();
        for (int i = all.size() - 1; i >= 0; i--) {
            View window = all.get(i);
            boolean hidden = window.getVisibility() != View.VISIBLE || !window.isAttachedToWindow();
            for (ActivityController<? extends Activity> c : screens) {
                // A screen's decor window counts as hidden unless it belongs to the top screen;
                // once the game has ended, every screen's decor counts as hidden.
                hidden |= c.get().getWindow().peekDecorView() == window && (c.get() != top() || gameEnded);
            }
            if (!hidden) shown.add(window);
        }
        return shown;
    }

    /** The id name of a view: its resource entry name, or the FloatView.ButtonIds constant it is. */
    public static String idName(View view) {
        int id = view.getId();
        try {
            // FloatView's button ids are made in code, so they are matched by name against the
            // ButtonIds constants first; if the class is missing, the call fails loudly.
            for (java.lang.reflect.Field f : Class.forName("com.tortetro.mobilesdk.views.FloatView$ButtonIds").getDeclaredFields()) {
                f.setAccessible(true);
                if (f.getInt(null) == id) return f.getName();
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        // Only ids in the app package (0x7f) or the framework package (0x01) have entry names.
        // Others give null, such as NO_ID -1, whose top byte is 0xff.
        if (id >>> 24 != 0x7f && id >>> 24 != 0x01) return null;
        try {
            return view.getResources().getResourceEntryName(id);
        } catch (RuntimeException e) {
            return null;
        }
    }

    /** A person's tap on the shown view with that id name in the topmost window that has one: a touch down and up on it. */
    public void tap(String idName) {
        View view = findShown(v -> idName.equals(idName(v)));
        if (view == null) throw new AssertionError("no shown view " + idName);
        long now = android.os.SystemClock.uptimeMillis();
        // The events go straight to the view, so their coordinates are local to it: the centre of
        // the view.
        float x = view.getWidth() / 2f, y = view.getHeight() / 2f;
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        // Up comes 80 ms after down, the span of a short tap rather than a long press.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 80, MotionEvent.ACTION_UP, x, y, 0));
        settle();
    }

    /** Presses the key (a KeyEvent KEYCODE_ name without the prefix) on the top dialog or screen: down, then up. */
    public void key(String name) {
        int code;
        try {
            // The name is resolved by reflection, so "BACK" gives KEYCODE_BACK; an unknown name
            // fails the test.
            code = KeyEvent.class.getField("KEYCODE_" + name).getInt(null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError("no key " + name);
        }
        Dialog dialog = topDialog();
        for (int action : new int[] { KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP }) {
            KeyEvent event = new KeyEvent(action, code);
            // A showing dialog takes the key instead of the screen under it.
            if (dialog != null) dialog.dispatchKeyEvent(event);
            else top().dispatchKeyEvent(event);
        }
        settle();
    }

    /** Clicks the shown view with the given id in the newest window that has one. */
    public void clickId(int id) {
        List<View> windows = windows();
        // Unlike tap, this searches every window newest first, including the decor views of
        // screens under the top, and it clicks with performClick rather than touch events.
        for (int i = windows.size() - 1; i >= 0; i--) {
            View view = findShown(windows.get(i), v -> v.getId() == id);
            if (view != null) {
                view.performClick();
                settle();
                return;
            }
        }
        throw new AssertionError("no shown view with id " + Integer.toHexString(id));
    }

    /** The first shown view that matches, in the topmost shown window that has one. */
    private View findShown(Predicate<View> match) {
        for (View window : shownWindows()) {
            View view = findShown(window, match);
            if (view != null) return view;
        }
        return null;
    }

    /** The first shown view in the tree that matches. */
    private static View findShown(View view, Predicate<View> match) {
        // A view that is not VISIBLE hides its whole subtree, so nothing under it can match.
        if (view.getVisibility() != View.VISIBLE) return null;
        if (match.test(view)) return view;
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            // The search goes depth first in child order, so the earliest match in layout order
            // wins.
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = findShown(group.getChildAt(i), match);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Clicks the shown view whose text is the given one (or the row or item that holds it), in the topmost window that shows it. */
    public void click(String text) {
        View view = findShown(v -> v instanceof TextView && text.equals(((TextView) v).getText().toString()));
        if (view == null) throw new AssertionError("no view shows \"" + text + "\" on " + texts());
        // Climbs to the first clickable ancestor. If a list is reached first, the list's item
        // click runs with the row's position instead.
        while (!view.isClickable() && view.getParent() instanceof View) {
            if (view.getParent() instanceof AdapterView) {
                AdapterView<?> list = (AdapterView<?>) view.getParent();
                int position = list.getPositionForView(view);
                list.performItemClick(view, position, list.getItemIdAtPosition(position));
                settle();
                return;
            }
            view = (View) view.getParent();
        }
        view.performClick();
        settle();
    }

    /** Lets the main looper's clock run (delayed work too) until the engine is sent the given message, or 15 s pass. */
    public void passUntilSent(String name) {
        long end = System.currentTimeMillis() + 15000;
        while (lastSent(name) == null && System.currentTimeMillis() < end) {
            // idleFor moves the looper clock on by 100 ms per round, so delayed tasks come due: a
            // 20 s timeout needs 200 rounds, which is at least 2 s of real time with the 10 ms
            // sleeps.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                return;
            }
        }
        // Settle runs whether or not the message came; the method does not fail on timeout.
        settle();
    }

    /** The texts of the window opened last over the screens (a popup such as a dropdown list). */
    public List<String> popupTexts() {
        List<View> windows = windows();
        List<String> texts = new ArrayList<>();
        // The newest window is taken as it is, without shownWindows' visibility filter; with no
        // windows at all, get throws.
        collect(windows.get(windows.size() - 1), texts);
        return texts;
    }

    /** Types into the EditText with the given id name. */
    public void type(String idName, String text) {
        // The id is looked up among the top screen's package resources and searched under the
        // showing dialog, if there is one, or else under the screen. No settle follows, so work
        // posted by the text change waits for the next action.
        int id = top().getResources().getIdentifier(idName, "id", top().getPackageName());
        View view = root().findViewById(id);
        if (!(view instanceof EditText)) throw new AssertionError("no field " + idName);
        ((EditText) view).setText(text);
    }

    /** The texts shown on the top screen or dialog. */
    public List<String> texts() {
        List<String> texts = new ArrayList<>();
        collect(root(), texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        // Image views and pages are left out, so only text is collected.
        collect(view, texts, false);
    }

    /** The texts of a window as a person sees them; with images, an image-only view shows as [its id name]. */
    public static List<String> shownTexts(View window) {
        List<String> texts = new ArrayList<>();
        collect(window, texts, true);
        return texts;
    }

    private static void collect(View view, List<String> texts, boolean images) {
        if (view.getVisibility() != View.VISIBLE) return;
        // Empty texts are skipped. An EditText is a TextView, so typed text is listed, but its
        // hint is not.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        } else if (images && view instanceof WebView) {
            // A page shows as the last URL loaded into it, in angle brackets.
            texts.add("<" + shadowOf((WebView) view).getLastLoadedUrl() + ">");
        } else if (images && view instanceof ImageView) {
            String name = idName(view);
            // An image whose id has no name, such as one made in code without a ButtonIds id, adds
            // nothing.
            if (name != null) texts.add("[" + name + "]");
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) collect(group.getChildAt(i), texts, images);
        }
    }

    /** The items of the last message the engine was sent under the given AndroidToCProject name (without PLATFORM_CALLBACK_), or null. */
    public List<Object> lastSent(String name) {
        // Each entry holds the callback name and its items. The search runs newest first, so a
        // repeated callback gives its latest items.
        List<Object[]> sent = ShadowGL2JNILib.sent();
        for (int i = sent.size() - 1; i >= 0; i--) {
            // valueOf checks the name first, so a misspelt name throws instead of returning null.
            if (sent.get(i)[0].equals(AndroidToCProject.valueOf("PLATFORM_CALLBACK_" + name).name())) return Arrays.asList((Object[]) sent.get(i)[1]);
        }
        return null;
    }
}
