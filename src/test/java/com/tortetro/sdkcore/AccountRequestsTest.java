/*
 * Runs the SDK's account requests under Robolectric and checks what each one hands its listener: a
 * refused login, an SMS login through a confirm dialog, a refused registration, a refused password
 * change and a refused reset. setUp starts StandInServer and configures SdkEntry before any
 * request is made. Accounts a test needs are seeded through AccountEndpoints first. Each listener
 * writes its result into a field or one-slot array that starts as null, and await idles the main
 * looper and sleeps until that slot is filled, so every assertion waits for its callback.
 */
package com.tortetro.sdkcore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.telephony.SmsManager;

import com.tortetro.sdkcore.account.logic.LoginCallbackListener;
import com.tortetro.sdkcore.changepwd.ChangePwdBase;
import com.tortetro.sdkcore.changepwd.change.ChangePasswordHandler;
import com.tortetro.sdkcore.changepwd.reset.ResetPasswordHandler;
import com.tortetro.sdkcore.entry.SdkEntry;
import com.tortetro.sdkcore.localdata.sharedprefs.SharedReader;
import com.tortetro.sdkcore.login.account.AccountLoginRequest;
import com.tortetro.sdkcore.login.uplink.UplinkLoginRequest;
import com.tortetro.sdkcore.register.GeneralRegister;
import com.tortetro.sdkcore.register.RegisterListener;
import com.tortetro.sdkcore.util.Md5Util;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSmsManager.TextSmsParams;

import java.time.Duration;
import java.util.function.Supplier;

import standin.AccountEndpoints;
import standin.StandInServer;

/**
 * The account requests against the stand-in server: each reaches its listener with what the
 * server answered from the accounts, sessions and codes it keeps.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountRequestsTest {

    /**
     * Built fresh in setUp for each test and passed to the requests as their Activity.
     */
    private Activity activity;

    /** A LoginCallbackListener that keeps how the flow ended. */
    static final class Outcome implements LoginCallbackListener {
        /**
         * Null until the flow ends. It is volatile so that a write from any thread is seen by
         * await's polling loop.
         */
        volatile String value;

        @Override
        public void end(int type, int code) {
            // For example, end(1, -11) gives "end 1,-11", the exact string the tests compare
            // against.
            value = "end " + type + "," + code;
        }

        @Override
        public void forwardTo() {
            // The tests expect this value where the login goes through.
            value = "forward";
        }
    }

    @Before
    public void setUp() {
        // Started before the SdkEntry setup and any request, in every test.
        StandInServer.start();
        Context app = RuntimeEnvironment.getApplication();
        SdkEntry entry = SdkEntry.getInstance();
        // Context, app id and key are set again before every test, so no test relies on another
        // having set them.
        entry.setContext(app);
        entry.setAppId(37);
        entry.setAppKey("standin-app-key-37");
        // setup() takes the Activity through create, start and resume, so the requests get a
        // resumed Activity that can show dialogs.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** Runs the main looper (and its clock) until the supplier gives a value. */
    static <T> T await(Supplier<T> value) {
        // The 20 seconds are wall time, not looper time. Each miss advances the main looper's
        // clock by 100 ms, which runs any posted or delayed work that falls due, then sleeps 10 ms
        // so other threads can deliver their results.
        long end = System.currentTimeMillis() + 20000;
        T v;
        while ((v = value.get()) == null) {
            // Fails the test with this message once the 20 seconds pass with the supplier still
            // giving null.
            assertTrue("no answer in time", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                // An interrupt fails the test instead of being swallowed, which would leave the
                // loop polling on.
                throw new AssertionError(e);
            }
        }
        return v;
    }

    private String login(String name, String password) {
        Outcome o = new Outcome();
        // The password is sent as Md5Util.encrypt of the plain text, upper-cased, the same form
        // hash gives.
        new AccountLoginRequest().loginWithAccount(activity, name, Md5Util.encrypt(password).toUpperCase(), false, o);
        // The result is the Outcome string, for example "end 1,-11" or "forward".
        return await(() -> o.value);
    }

    @Test
    public void unknownAccountIsRefused() {
        // A name the server does not know ends with type 1, code -11.
        assertEquals("end 1,-11", login("nobody01", "secret1"));
        // After a refused login, SharedReader holds no session id.
        assertEquals("", new SharedReader().getSessionId());
    }

    @Test
    public void uplinkSmsRegistersAndLogsIn() {
        String device = "89860000000000000002";
        Outcome o = new Outcome();
        // The request is expected to show a confirm dialog. Pressing its positive button makes the
        // SDK send an SMS, which the shadow SmsManager records rather than sends.
        new UplinkLoginRequest().queryUplinkConfig(activity, device, o);
        AlertDialog confirm = await(() -> (AlertDialog) ShadowAlertDialog.getLatestAlertDialog());
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        TextSmsParams sms = await(() -> shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams());
        // the carrier delivers the SMS to the server and reports it sent
        AccountEndpoints.receiveSms("13900000002", sms.getDestinationAddress(), sms.getText());
        // The test broadcasts the Intent saved in the sent PendingIntent itself. An ordered
        // broadcast is the form that carries an initial result code, and RESULT_OK is the code of
        // a sent SMS.
        Intent sent = shadowOf(sms.getSentIntent()).getSavedIntent();
        activity.sendOrderedBroadcast(sent, null, null, null, Activity.RESULT_OK, null, null);
        assertEquals("forward", await(() -> o.value));
        // The account kept afterwards equals the sender number given to receiveSms.
        assertEquals("13900000002", new SharedReader().getAccountParts());
    }

    @Test
    public void registerRefusesATakenName() {
        // Seeds the name as already taken before the request is made.
        AccountEndpoints.register("carol01", "secret1");
        // A one-slot array lets the anonymous listener store a result that the lambda given to
        // await can read.
        String[] r = new String[1];
        RegisterListener l = new RegisterListener() {
            public void onSuccess() {
                r[0] = "ok";
            }

            public void onFailure(int code, String message) {
                r[0] = code + " " + message;
            }
        };
        // This name differs from the seeded one only in case, and the test expects it to be
        // refused as taken.
        new GeneralRegister().register("Carol01", "secret9", l);
        // Only the code, 13101, is checked; the message text may be anything.
        assertTrue(await(() -> r[0]).startsWith("13101 "));
    }

    @Test
    public void changePasswordRefusesAWrongOldPassword() {
        AccountEndpoints.register("dave001", "secret1");
        // Logs in first; the outcome of this login is not checked here.
        login("dave001", "secret1");
        Outcome o = new Outcome();
        new ChangePasswordHandler().changePassword(hash("wrong1"), hash("secret2"), o);
        // A wrong old password ends with type 0, code 13107.
        assertEquals("end 0,13107", await(() -> o.value));
    }

    @Test
    public void resetPasswordRefusesACodeTheServerDidNotSend() {
        // The account is seeded with a mobile number, so the binding check below finds one.
        AccountEndpoints.register("erin001", "secret1", "13700000003");
        Integer[] r = new Integer[1];
        new ChangePwdBase().checkMobileBinding("erin001", c -> r[0] = c);
        // For an account seeded with a number, the binding check answers 0.
        assertEquals(0, (int) await(() -> r[0]));
        // Cleared so that await waits for the reset's own answer instead of returning the 0 left
        // from the check.
        r[0] = null;
        new ResetPasswordHandler().resetPassword("erin001", "000000", "newpass1", c -> r[0] = c);
        // A code the server did not send is refused with -1.
        assertEquals(-1, (int) await(() -> r[0]));
        // The old password still logs in, so the refused reset changed nothing.
        assertEquals("forward", login("erin001", "secret1"));
    }

    /**
     * The same transform login applies, used for passwords handed straight to a request.
     */
    private static String hash(String password) {
        return Md5Util.encrypt(password).toUpperCase();
    }
}
