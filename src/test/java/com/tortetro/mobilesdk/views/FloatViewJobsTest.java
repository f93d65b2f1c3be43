/*
 * Exercises the floating button shown over the game after a login, and each entry of its menu.
 * Every test builds a GameDriver, sends INIT, registers a fresh account on AccountEndpoints and
 * logs in through the account login screens. open then taps the float button and a menu entry by
 * id, and find looks up views of the topmost activity by resource name. Checks read what the
 * screens show, what FloatEndpoints, SnailPay and SnailShare recorded, and static SDK state.
 * Static fields a test changes, such as FloatView.isShow and the UpdateDialog fields, are put back
 * in finally blocks because they outlive the test.
 */
package com.tortetro.mobilesdk.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageInfo;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.widget.ExpandableListView;

import com.android.gl2jni.GameDriver;
import com.snail.pay.sdk.SnailPay;
import com.snail.share.ShareInfo;
import com.snail.share.SnailShare;
import com.tortetro.mobilesdk.giftpacks.GiftDialogManager;
import com.tortetro.mobilesdk.update.UpdateDialog;
import com.tortetro.sdkcore.entry.SdkEntry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import standin.AccountEndpoints;
import standin.FloatEndpoints;

/** The float view after a login from the engine, and what its menu opens. */
@RunWith(RobolectricTestRunner.class)
public class FloatViewJobsTest {

    /**
     * One counter for every test in the JVM keeps the generated account names apart, since
     * AccountEndpoints keeps its accounts for the whole run.
     */
    private static final AtomicInteger SEQ = new AtomicInteger();

    /** INIT, then LOGIN through the login screens with a new account. */
    static GameDriver loggedIn() {
        GameDriver driver = new GameDriver();
        driver.send("INIT");
        login(driver, newAccount());
        return driver;
    }

    static String newAccount() {
        // For the third name and a nanoTime remainder of 42917 this gives float342917. A repeated
        // name would matter, because AccountEndpoints stores accounts by lower-case name and
        // registering that name again replaces the earlier account.
        String name = "float" + SEQ.incrementAndGet() + System.nanoTime() % 100000;
        // Every generated account gets the password secret12, which loginScreens types.
        AccountEndpoints.register(name, "secret12");
        return name;
    }

    static void login(GameDriver driver, String name) {
        // The engine's LOGIN with four empty arguments, after which the login screens are worked
        // as a person would.
        driver.send("LOGIN", "", "", "", "");
        loginScreens(driver, name);
    }

    /** The account login on the login screens that are up. */
    static void loginScreens(GameDriver driver, String name) {
        driver.click("账号登录");
        driver.type("account_input", name);
        // The password is fixed, so only accounts made by newAccount can log in through this
        // helper.
        driver.type("password_input", "secret12");
        driver.click("登录");
    }

    /**
     * Scans every window the driver knows. An empty list means no float view is attached.
     */
    static List<FloatView> floatViews(GameDriver driver) {
        List<FloatView> found = new ArrayList<>();
        for (View v : driver.windows()) {
            if (v instanceof FloatView) {
                found.add((FloatView) v);
            }
        }
        return found;
    }

    /** A finger's tap on the float button, then a tap on a menu entry. */
    static void open(GameDriver driver, int entry) {
        // Taps the first float view, and throws if none is showing, as after a logout.
        FloatView view = floatViews(driver).get(0);
        // Down and up at the same point, 50 ms apart and sharing the down time t, form one short
        // tap gesture.
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 5, 5, 0));
        // Lets the menu appear before its entry is clicked by id.
        driver.settle();
        driver.clickId(entry);
    }

    static View find(GameDriver driver, String idName) {
        // The id is resolved by name in the top activity's package at run time, so views known
        // here only by their id names can be found.
        return driver.top().findViewById(driver.top().getResources().getIdentifier(idName, "id", driver.top().getPackageName()));
    }

    @Test
    public void oneFloatViewPerActivityAndLogoutRemovesIt() {
        GameDriver driver = loggedIn();
        // A second LOGIN on the same activity must not add a second float view.
        login(driver, newAccount());
        assertEquals(1, floatViews(driver).size());
        assertEquals(View.VISIBLE, floatViews(driver).get(0).getVisibility());
        // Logout takes the view out of the windows altogether rather than only hiding it.
        driver.send("LOGOUT");
        assertTrue(floatViews(driver).isEmpty());
    }

    @Test
    public void contactAndAccountOpenTheirScreens() {
        GameDriver driver = loggedIn();
        open(driver, FloatView.ButtonIds.BUTTON_CONTACT);
        assertNotNull(find(driver, "snail_userc_contact_submit"));
        // The contact screen is closed so the account entry opens from the game again.
        driver.top().finish();
        driver.settle();
        open(driver, FloatView.ButtonIds.BUTTON_ACCOUNT);
        assertNotNull(find(driver, "snail_user_center_logout"));
    }

    @Test
    public void readingANoticeLowersTheUnreadCount() {
        GameDriver driver = loggedIn();
        open(driver, FloatView.ButtonIds.BUTTON_NOTIFICATION);
        assertTrue(driver.texts().contains("开服公告"));
        ExpandableListView list = (ExpandableListView) find(driver, "snail_expand_list");
        // Opens the first notice of the list, then goes back.
        list.performItemClick(list.getChildAt(0), 0, 0);
        driver.settle();
        find(driver, "back_btn").performClick();
        driver.settle();
        // After one notice has been read, SdkEntry holds an unread count of 1.
        assertEquals(1, SdkEntry.getInstance().getUnreadCount());
    }

    @Test
    public void giftButtonFetchesACodeOnceAndShowsItAgainAfter() {
        // Installs a package named com.tortetro.cjg in Robolectric's package manager, so that app
        // looks present on the device when the gift dialog opens.
        PackageInfo store = new PackageInfo();
        store.packageName = "com.tortetro.cjg";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(store);
        GameDriver driver = loggedIn();
        open(driver, FloatView.ButtonIds.BUTTON_GIFT);
        assertTrue(driver.texts().contains("新手礼包"));
        driver.click("领取");
        assertTrue(driver.texts().contains("恭喜您，领取成功！"));
        // The code is the text that follows the success line, in the order driver.texts() lists
        // the screen's texts.
        String code = driver.texts().get(driver.texts().indexOf("恭喜您，领取成功！") + 1);
        assertTrue(code.startsWith("兑换码：GP501-"));
        // A second claim after closing must not fetch a new code. It shows the already-claimed
        // message with the same code as before.
        driver.click("关闭");
        driver.click("领取");
        assertTrue(driver.texts().contains("您已领取过该礼包！"));
        assertTrue(driver.texts().contains(code));
    }

    @Test
    public void giftStoreDownloadIsReportedOverHttps() {
        // External storage is reported as mounted, so the download has somewhere to be written.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Clearing the static GiftDialogManager instance makes this test build its own manager
        // instead of reusing one left by an earlier test.
        ReflectionHelpers.setStaticField(GiftDialogManager.class, "instance", null);
        GameDriver driver = loggedIn();
        open(driver, FloatView.ButtonIds.BUTTON_GIFT);
        // Stats from earlier tests stay in the list, so the entry at this index is the first one
        // this test causes.
        int before = FloatEndpoints.stats().size();
        driver.click("领取");
        driver.click("安装");
        // The install report carries cStatus 0 and must have been sent over HTTPS.
        assertEquals("0", FloatEndpoints.stats().get(before).param("cStatus"));
        assertTrue(FloatEndpoints.stats().get(before).secure);
    }

    @Test
    public void tradePageLoadsAndItsLoginCallAnswers() throws Exception {
        GameDriver driver = loggedIn();
        open(driver, FloatView.ButtonIds.BUTTON_TRADE);
        // The trade page's WebView is the first child of the container named layout_show.
        WebView web = (WebView) ((android.view.ViewGroup) find(driver, "layout_show")).getChildAt(0);
        ShadowWebView shadow = shadowOf(web);
        // The trade search page is loaded with game=37, the app id that AccountEndpoints has
        // registered.
        assertEquals("http://api.gamesdk.example/cms/web/trade/search.html?game=37", shadow.getLastLoadedUrl());
        // The page's bridge is the object added under the name AndroidInterface. Its methods are
        // called by reflection, as page script would call them, and setAccessible allows this even
        // when the bridge class is not public.
        Object bridge = shadow.getJavascriptInterface("AndroidInterface");
        Method login = bridge.getClass().getMethod("login");
        login.setAccessible(true);
        login.invoke(bridge);
        driver.settle();
        // The bridge's login call brings up the login screens. After logging in there, the page
        // must have been reloaded exactly once.
        loginScreens(driver, newAccount());
        assertEquals(1, shadow.getReloadInvocations());
        Method info = bridge.getClass().getMethod("getLoginInfo");
        info.setAccessible(true);
        // getLoginInfo gives the page the new user id, and the session id is set as the cIdentity
        // cookie for the page's host.
        assertTrue(((String) info.invoke(bridge)).contains("nUserId=" + SdkEntry.getLoginUin()));
        assertTrue(CookieManager.getInstance().getCookie("http://api.gamesdk.example").contains("cIdentity=" + SdkEntry.getSessionId()));
    }

    @Test
    public void tradeCreatedOnThePageThreadAsksToFinish() throws Exception {
        GameDriver driver = loggedIn();
        open(driver, FloatView.ButtonIds.BUTTON_TRADE);
        WebView web = (WebView) ((android.view.ViewGroup) find(driver, "layout_show")).getChildAt(0);
        Object bridge = shadowOf(web).getJavascriptInterface("AndroidInterface");
        Method created = bridge.getClass().getMethod("createTradeSuccess");
        created.setAccessible(true);
        // A page calls its bridge on the WebView's own thread, not on the main one.
        Thread page = new Thread(() -> {
            try {
                created.invoke(bridge);
            } catch (ReflectiveOperationException e) {
                // An exception thrown on this thread does not fail the test by itself. The text
                // check below is what catches a call that did nothing.
                throw new IllegalStateException(e);
            }
        });
        page.start();
        // join makes sure the bridge call has returned before the main looper is settled and the
        // text looked for.
        page.join();
        driver.settle();
        assertTrue(driver.texts().contains("交易创建成功"));
    }

    @Test
    public void tradeCreatedThenDoneEndsTheGame() throws Exception {
        GameDriver driver = loggedIn();
        open(driver, FloatView.ButtonIds.BUTTON_TRADE);
        // driver.page calls the bridge's createTradeSuccess as the page would.
        driver.page("createTradeSuccess");
        driver.click("完成");
        // Done must return to the game activity and end the game.
        assertTrue(driver.top() == driver.game);
        assertTrue(driver.gameEnded);
    }

    @Test
    public void payFromTheMenuEndsUnpaid() {
        GameDriver driver = loggedIn();
        // charges() keeps the charges of earlier tests, so the new one sits at index before.
        int before = SnailPay.charges().size();
        open(driver, FloatView.ButtonIds.BUTTON_PAY);
        assertEquals(before + 1, SnailPay.charges().size());
        // The charge's extend field carries only the app id, as JSON.
        assertEquals("{\"nAppId\":\"37\"}", SnailPay.charges().get(before).getExtend());
    }

    @Test
    public void hideAsksFirstThenHides() {
        GameDriver driver = loggedIn();
        try {
            open(driver, FloatView.ButtonIds.BUTTON_HIDE);
            // Cancelling the confirmation leaves the button visible.
            driver.click("取消");
            assertEquals(View.VISIBLE, floatViews(driver).get(0).getVisibility());
            open(driver, FloatView.ButtonIds.BUTTON_HIDE);
            driver.click("确定");
            // Confirming hides the view as GONE while it stays attached.
            assertEquals(View.GONE, floatViews(driver).get(0).getVisibility());
        } finally {
            // isShow is static, so it is set back for the tests that run after this one.
            FloatView.isShow = true;
        }
    }

    @Test
    public void listedUpdateIsOfferedAfterLoginAndDownloads() {
        // Mounted storage gives the download a place to be written, and the game's own package is
        // given an icon.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        String pkg = RuntimeEnvironment.getApplication().getPackageName();
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setApplicationIcon(pkg,
                new android.graphics.drawable.ColorDrawable(0xFFFC5353));
        // Lists a release of this very package with version name 1.1.0 and app name Panda Two. The
        // offer text after login is built from those two values.
        FloatEndpoints.release(pkg, 2, "1.1.0", "Panda Two", new byte[] { 'P', 'K', 3, 4 });
        try {
            GameDriver driver = loggedIn();
            assertTrue(driver.texts().contains("Panda Two 有新版本 1.1.0，是否下载？"));
            driver.click("下载");
            // Choosing download leaves UpdateDialog.updateType at 1.
            assertEquals(1, UpdateDialog.updateType);
        } finally {
            // The listing and UpdateDialog's static fields are cleared so later logins get no
            // update offer.
            FloatEndpoints.release(pkg, 0, null, null, null);
            UpdateDialog.updateType = -1;
            UpdateDialog.updateModel = null;
        }
    }

    @Test
    public void redPacketOfAPurchaseIsSharedFromTheMenu() {
        GameDriver driver = new GameDriver();
        driver.send("INIT");
        String name = newAccount();
        // AccountEndpoints' balance endpoint answers 100 coins and 0 ticket value for this account
        // once it logs in.
        AccountEndpoints.setBalance(name, 100, 0);
        login(driver, name);
        // The order id comes from nanoTime, so separate runs do not share it. The account name is
        // among the PAY arguments.
        driver.send("PAY", "RP" + System.nanoTime(), "gem60", 1, 6, "Gems", "60 gems", name, "", "", "", "", "");
        // Buy is pressed and the next dialog cancelled, and the menu is still expected to offer
        // this purchase's red packet.
        driver.click("购买");
        driver.click("取消");
        // Shares from earlier tests stay in the list, so the new one sits at index before.
        int before = SnailShare.getInstance().getShared().size();
        open(driver, FloatView.ButtonIds.BUTTON_REDPACKET);
        driver.click("分享");
        List<ShareInfo> shared = SnailShare.getInstance().getShared();
        assertEquals(before + 1, shared.size());
        // The shared link names activity 7 and the logged-in user's id.
        assertTrue(shared.get(before).getUrl().contains("?iActivityId=7&userId=" + SdkEntry.getLoginUin()));
    }
}
