/*
 * Covers the pay-related engine messages: order numbers from TRACE_ORDER_REQUEST, the PAY purchase
 * dialogs, copy-order offers, card pay, and the role and game-data uploads. loggedIn registers an
 * account and logs it in directly through AccountLoginRequest and SdkServerUtil, settling after
 * each step. Each test then sends engine messages and clicks through the dialogs. Results are read
 * from what the engine was sent, from the pay listener that watchPay installs, from toasts and
 * logs, and from what PayEndpoints and SnailPay recorded.
 */
package com.tortetro.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;

import com.android.gl2jni.GameDriver;
import com.sdk.utils.SDCardScanner;
import com.snail.pay.sdk.SnailPay;
import com.tortetro.mobilesdk.SnailMiscCallbackListener;
import com.tortetro.mobilesdk.aas.ui.SnailMainActivity;
import com.tortetro.mobilesdk.cardpay.TorteTroCardPay;
import com.tortetro.mobilesdk.cardpay.TorteTroCardPayFragment;
import com.tortetro.mobilesdk.open.OnTorteTroCardPayListener;
import com.tortetro.sdkcore.account.logic.LoginCallbackListener;
import com.tortetro.sdkcore.account.logic.SdkServerUtil;
import com.tortetro.sdkcore.login.account.AccountLoginRequest;
import com.tortetro.sdkcore.open.ProcessListeners;
import com.tortetro.sdkcore.util.Md5Util;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.FileWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import standin.AccountEndpoints;
import standin.PayEndpoints;
import standin.Request;

/** Order number, pay, card pay and game-data uploads, driven by the engine's messages. */
@RunWith(RobolectricTestRunner.class)
public class PayJobsTest {

    private static GameDriver loggedIn(String name, String mobile) {
        GameDriver driver = new GameDriver();
        driver.send("INIT");
        AccountEndpoints.register(name, "secret1", mobile);
        new AccountLoginRequest().loginWithAccount(driver.game, name, Md5Util.encrypt("secret1").toUpperCase(),
                false, new LoginCallbackListener() {
                    public void end(int type, int code) {
                    }

                    public void forwardTo() {
                    }
                });
        driver.settle();
        // settle runs after each step, so the account login has finished before gameLoginDefault,
        // and the game login before any test sends PAY.
        SdkServerUtil.gameLoginDefault(driver.game);
        driver.settle();
        return driver;
    }

    private static void channel(String name) {
        Context app = RuntimeEnvironment.getApplication();
        // Writes the channel name into the app's meta-data. Wherever the channel changes after a
        // driver exists, INIT is sent again before the next order.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.metaData.putString("SNAIL_CHANNEL_NAME", name);
    }

    @Test
    public void orderNumberIsMadeFromTheEngineInput() {
        GameDriver driver = new GameDriver();
        driver.send("INIT");
        driver.send("TRACE_ORDER_REQUEST", "59", "1001", "acc7", "gem60", "Gems");
        String listed = (String) driver.lastSent("TRACE_ORDER").get(0);
        // Only the start and the item suffix are checked. A known item adds |snail.gem60, and an
        // unknown one gets no | part at all.
        assertTrue(listed.startsWith("630591001acc7") && listed.endsWith("|snail.gem60"));
        driver.send("TRACE_ORDER_REQUEST", "59", "1001", "acc7", "nosuch_item", "None");
        assertFalse(((String) driver.lastSent("TRACE_ORDER").get(0)).contains("|"));
    }

    @Test
    public void vivoAndMeizuGetTheirOrderForms() throws Exception {
        channel("android_vivo");
        GameDriver driver = new GameDriver();
        driver.send("INIT");
        driver.send("TRACE_ORDER_REQUEST", "59", "1001", "acc7", "gem60", "Gems");
        // On this channel, TRACE_ORDER's second value must be 1.
        assertEquals(1, driver.lastSent("TRACE_ORDER").get(1));
        channel("android_meizu");
        // On the second channel the item table comes from platform_info.ini in the SD-card dir,
        // under a section named after the channel. gem60's four |-separated fields come back as
        // values 1 to 6 of TRACE_ORDER_MEIZU. Two empty strings follow the name, and the number
        // arrives as an Integer.
        try (FileWriter ini = new FileWriter(SDCardScanner.getDiskDir() + "platform_info.ini")) {
            ini.write("[android_meizu]\ngem60=Gems|mz.gem60|6|mzsign\n");
        }
        driver.send("INIT");
        driver.send("TRACE_ORDER_REQUEST", "59", "1001", "acc7", "gem60", "Gems");
        List<Object> meizu = driver.lastSent("TRACE_ORDER_MEIZU");
        assertEquals(Arrays.asList("Gems", "", "", "mz.gem60", 6, "mzsign"), meizu.subList(1, 7));
    }

    /** Records each pay code on its way from the SDK to CPlatformSupport's pay listener and passes it on. */
    private static void watchPay(final List<Integer> codes) {
        ProcessListeners.setPayProcessListener(code -> {
            codes.add(code);
            SnailMiscCallbackListener.finishPayProcess(code);
        });
    }

    @Test
    public void payWithNothingToSpendEndsUnpaidAndCancelIsReported() {
        GameDriver driver = loggedIn("hana001", "");
        // With no phone and no balance, buying records a charge whose least charge is the full 6,
        // and an appstore log ends with PAY_FAILURE. Cancelling the second order reports -2002,
        // after the -2005 from the first.
        driver.send("PAY", "S100", "gem60", 1, 6, "Gems", "60 gems", "hana001", "", "", "", "", "");
        List<Integer> codes = new ArrayList<Integer>();
        watchPay(codes);
        driver.click("购买");
        assertEquals(6, SnailPay.charges().get(SnailPay.charges().size() - 1).getLeastCharge());
        assertTrue(ShadowLog.getLogsForTag("appstore").stream().anyMatch(l -> l.msg.endsWith("PAY_FAILURE")));
        driver.send("PAY", "S101", "gem60", 1, 6, "Gems", "60 gems", "hana001", "", "", "", "", "");
        watchPay(codes);
        driver.click("取消");
        assertEquals(Arrays.asList(-2005, -2002), codes);
    }

    @Test
    public void copyOrderIsAnsweredFromThePublishedActivities() {
        GameDriver driver = loggedIn("kate001", "");
        // Copy offers are published for prices 6 and 12, with last arguments 1 and 0. Orders at 6,
        // 12 and 30 must then get the copied toast, the no-discount toast and the out-of-range
        // toast, in that order.
        PayEndpoints.publishCopyActivity(6, 6, 1);
        PayEndpoints.publishCopyActivity(12, 12, 0);
        int copy = driver.game.getResources().getIdentifier("copy_order", "id", driver.game.getPackageName());
        List<String> shown = new ArrayList<String>();
        for (int price : new int[] { 6, 12, 30 }) {
            driver.send("PAY", "S30" + price, "gem60", 1, price, "Gems", "gems", "kate001", "", "", "", "", "");
            driver.clickId(copy);
            shown.add(ShadowToast.getTextOfLatestToast());
            // Cancelling closes each order's dialog before the next PAY is sent.
            driver.click("取消");
        }
        assertEquals(Arrays.asList("您的订单已复制！", "没有优惠！", "当前订单不在活动范围内！"), shown);
    }

    @Test
    public void givenCoinsAndTicketsThePurchaseCompletesAfterTheSmsCode() {
        GameDriver driver = loggedIn("iris001", "13800000071");
        // With balances 4 and 2 and a bound phone, the purchase needs the SMS code. Entering the
        // right code must report 0 and record S200 as paid.
        AccountEndpoints.setBalance("iris001", 4, 2);
        driver.send("PAY", "S200", "gem60", 1, 6, "Gems", "60 gems", "iris001", "", "", "", "", "");
        List<Integer> codes = new ArrayList<Integer>();
        watchPay(codes);
        driver.click("购买");
        driver.click("获取验证码");
        driver.type("txt_code", AccountEndpoints.lastSmsCode());
        driver.click("确定支付");
        assertEquals(Arrays.asList(0), codes);
        assertTrue(PayEndpoints.paid().containsKey("S200"));
    }

    @Test
    public void cardPayAsksTheCaptchaAndOnlyASoldCardPays() {
        GameDriver driver = loggedIn("jack001", "");
        final List<Integer> results = new ArrayList<Integer>();
        // payListener is static, so it is cleared in finally.
        TorteTroCardPayFragment.payListener = new OnTorteTroCardPayListener() {
            public void paySuccess() {
                results.add(0);
            }

            public void payFaild(int code) {
                results.add(code);
            }
        };
        List<String> shown = new ArrayList<String>();
        try {
            // The same card is tried twice, each time with a captcha. It isn't sold yet the first
            // time, so that try fails with the card-password toast. sellCard then marks it sold,
            // and the second try pays. results holds only the 0 from the success.
            for (int i = 0; i < 2; i++) {
                SnailMainActivity.startCardPay(driver.game, new TorteTroCardPay("1001", "r77"));
                driver.settle();
                driver.type("snail_game_card_no_input", "6200123412341234");
                driver.type("snail_game_card_password_input", "pw9876");
                driver.click("充值");
                driver.type("snail_catpcha_dialog_captcha", PayEndpoints.lastCaptcha());
                driver.click("确定");
                shown.add(ShadowToast.getTextOfLatestToast());
                PayEndpoints.sellCard("6200123412341234", "pw9876");
            }
        } finally {
            TorteTroCardPayFragment.payListener = null;
        }
        assertEquals(Arrays.asList("充值卡密码错误.", "支付成功"), shown);
        assertEquals(Arrays.asList(0), results);
    }

    @Test
    public void roleAndGameDataReachTheStoreWithServerAndRole() {
        GameDriver driver = loggedIn("gina001", "");
        int before = PayEndpoints.uploads().size();
        // COLLECT_INIT sets the server and role that every later upload carries. CREATEROLE and
        // the five COLLECTROLEINFO types 0 to 4, at levels 10 to 14, make six uploads. The sixth
        // upload, type 4, must carry 14 as iFriends.
        driver.send("COLLECT_INIT", "1001", "127.0.0.1", "gina001", "Mira", 1, 1280, 720, "Dragon");
        driver.send("CREATEROLE", "r77", "Mira", "1001", "Dragon");
        for (int type = 0; type <= 4; type++) {
            driver.send("COLLECTROLEINFO", type, 10 + type, "1001", "Dragon", "gina001", "", "r77", "Mira");
        }
        // Only uploads made after the count taken above are checked, so uploads from other tests
        // don't count.
        List<Request> sent = PayEndpoints.uploads().subList(before, PayEndpoints.uploads().size());
        assertEquals(6, sent.size());
        assertEquals("1", sent.get(0).param("iGameLevel"));
        assertEquals("Mira", sent.get(1).param("sRoleName"));
        assertEquals("10", sent.get(1).param("iGameLevel"));
        assertEquals("14", sent.get(5).param("iFriends"));
        for (Request r : sent) {
            assertEquals("1001", r.param("iServerId"));
            assertEquals("Dragon", r.param("sServerName"));
        }
    }
}
