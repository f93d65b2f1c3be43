package com.tortetro.sdkcore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.telephony.TelephonyManager;

import com.tortetro.sdkcore.aas.model.ResultTable;
import com.tortetro.sdkcore.account.logic.LoginCallbackListener;
import com.tortetro.sdkcore.account.logic.LoginManager;
import com.tortetro.sdkcore.bind.BindManager;
import com.tortetro.sdkcore.bind.mobile.MobileBindManager;
import com.tortetro.sdkcore.changepwd.ChangePwdBase;
import com.tortetro.sdkcore.changepwd.change.ChangePasswordHandler;
import com.tortetro.sdkcore.changepwd.reset.ResetPasswordHandler;
import com.tortetro.sdkcore.entry.SdkEntry;
import com.tortetro.sdkcore.localdata.sharedprefs.SharedReader;
import com.tortetro.sdkcore.login.account.AccountLoginRequest;
import com.tortetro.sdkcore.login.imsi.ImsiLoginRequest;
import com.tortetro.sdkcore.login.uplink.UplinkLoginRequest;
import com.tortetro.sdkcore.open.BindCallbackListener;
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
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.shadows.ShadowSmsManager.TextSmsParams;
import android.telephony.SmsManager;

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

    private Activity activity;

    /** A LoginCallbackListener that keeps how the flow ended. */
    static final class Outcome implements LoginCallbackListener {
        volatile String value;

        @Override
        public void end(int type, int code) {
            value = "end " + type + "," + code;
        }

        @Override
        public void forwardTo() {
            value = "forward";
        }
    }

    @Before
    public void setUp() {
        StandInServer.start();
        Context app = RuntimeEnvironment.getApplication();
        SdkEntry entry = SdkEntry.getInstance();
        entry.setContext(app);
        entry.setAppId(36);
        entry.setAppKey("standin-app-key-36");
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** Runs the main looper (and its clock) until the supplier gives a value. */
    static <T> T await(Supplier<T> value) {
        long end = System.currentTimeMillis() + 20000;
        T v;
        while ((v = value.get()) == null) {
            assertTrue("no answer in time", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        return v;
    }

    private String login(String name, String password) {
        Outcome o = new Outcome();
        new AccountLoginRequest().loginWithAccount(activity, name, Md5Util.encrypt(password).toUpperCase(), false, o);
        return await(() -> o.value);
    }

    @Test
    public void accountLoginGetsSessionAndRoles() {
        AccountEndpoints.register("alice01", "secret1");
        String role1 = AccountEndpoints.addRole("alice01", "Knight");
        AccountEndpoints.addRole("alice01", "Mage");

        assertEquals("forward", login("Alice01", "secret1"));
        assertTrue(new SharedReader().isLoggedIn() || !new SharedReader().getSessionId().isEmpty());
        assertEquals(2, ResultTable.getInstance().getResultMaps().length);
        assertEquals(role1, ResultTable.getInstance().getResultMaps()[0].get("nRoleUserId"));
    }

    @Test
    public void wrongPasswordAndUnknownAccountAreRefused() {
        AccountEndpoints.register("bob0001", "secret1");
        assertEquals("end 1,-14", login("bob0001", "secret2"));
        assertEquals("end 1,-11", login("nobody01", "secret1"));
        assertEquals("", new SharedReader().getSessionId());
    }
}
