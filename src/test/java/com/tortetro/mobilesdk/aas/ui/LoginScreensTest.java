/*
 * Drives the SDK's login flow end to end through GameDriver. Each test sends the engine commands
 * INIT and LOGIN, clicks and types on the screens by their visible text or view id, and then
 * checks toasts, dialogs, saved preferences and the last LOGIN message the driver recorded as sent
 * back to the engine. Accounts, roles and the activation switch are set up beforehand on
 * AccountEndpoints. That state is static and lasts for the whole test JVM, so each test uses its
 * own account names and turns back off any switch it turns on.
 */
package com.tortetro.mobilesdk.aas.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.webkit.WebView;

import com.android.gl2jni.GameDriver;
import com.tortetro.pandatwo.snail.R;
import com.tortetro.sdkcore.entry.SdkEntry;
import com.tortetro.sdkcore.localdata.sharedprefs.SharedReader;
import com.tortetro.sdkcore.util.DeviceInfoUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;

import standin.AccountEndpoints;

/** The login screens, from the engine's INIT and LOGIN to the login the engine is sent. */
@RunWith(RobolectricTestRunner.class)
public class LoginScreensTest {

    /** The engine's INIT and LOGIN: the launch screen shows. */
    private static GameDriver launch() {
        GameDriver driver = new GameDriver();
        driver.send("INIT");
        driver.send("LOGIN", "acc", "", "", "");
        // The launch screen must offer one-key login and account login, because every test that
        // starts from this driver clicks one of those two texts next.
        assertTrue(driver.texts().containsAll(Arrays.asList("一键登录", "账号登录")));
        return driver;
    }

    private static void login(GameDriver driver, String account, String password) {
        // Types into the views named account_input and password_input and presses the login
        // button, so the caller must already have the account login screen open.
        driver.type("account_input", account);
        driver.type("password_input", password);
        driver.click("登录");
    }

    /** The engine was sent the login: code 2, uid, session id and the "#cjg_gmid" login string. */
    private static void assertLoggedIn(GameDriver driver, String uid) {
        String session = SdkEntry.getSessionId();
        // An empty uid or session would let the list below match on empty values, so both must be
        // non-empty first.
        assertTrue(!uid.isEmpty() && !session.isEmpty());
        // Only the first four values are compared. For session st9k and uid 100001 the expected
        // list is 2, 100001, st9k, "#cjg_gmidst9k,100001". A null from lastSent, meaning no LOGIN
        // was sent, fails here too.
        assertEquals(Arrays.asList((Object) 2, uid, session, "#cjg_gmid" + session + "," + uid),
                driver.lastSent("LOGIN").subList(0, 4));
    }

    /** With the operator's activation check on, the login opens the activation page; closing it logs in. */
    @Test
    public void accountLoginChecksTheFieldsAndTheServersAnswer() {
        // The server keeps this account with password secret12, and aid is the uid the engine must
        // receive once the login goes through.
        String aid = AccountEndpoints.register("lslogin1", "secret12");
        // The flag is static in AccountEndpoints, so the finally block turns it off again for the
        // tests that run after this one.
        AccountEndpoints.activationCheck(true);
        try {
            GameDriver driver = launch();
            driver.click("账号登录");
            // An empty account name gives the empty-field toast.
            login(driver, "", "secret12");
            assertEquals("用户名密码不能为空", ShadowToast.getTextOfLatestToast());
            // A wrong password gets the server's text: generalLogin in AccountEndpoints answers
            // 13104 with this message when the MD5 hash does not match.
            login(driver, "lslogin1", "wrong123");
            assertEquals("密码不正确", ShadowToast.getTextOfLatestToast());
            login(driver, "lslogin1", "secret12");
            // With the check on, AccountEndpoints' active endpoint answers val false plus the page
            // address, so the right password opens the activation dialog instead of finishing the
            // login.
            Dialog activation = ShadowDialog.getLatestDialog();
            assertTrue(activation instanceof DialogSnailActivation && activation.isShowing());
            assertEquals("http://app.gamevendor.example/active.html",
                    shadowOf((WebView) activation.findViewById(R.id.webview)).getLastLoadedUrl());
            // Nothing is sent to the engine while the activation page is open.
            assertNull(driver.lastSent("LOGIN"));
            // Back closes the dialog, and only then does the login reach the engine.
            driver.key("BACK");
            assertLoggedIn(driver, aid);
            // Once logged in, the popup offers to switch account.
            assertTrue(driver.popupTexts().contains("切换账号"));
        } finally {
            AccountEndpoints.activationCheck(false);
        }
    }

    @Test
    public void registeredAccountIsLoggedIn() {
        GameDriver driver = launch();
        driver.click("账号登录");
        // The 注册 text is clicked twice: first as the link on the login screen, then as the submit
        // button of the register form.
        driver.click("注册");
        driver.type("account_input", "lsnewacc1");
        driver.type("password_input", "secret12");
        driver.type("repassword_input", "secret12");
        driver.click("注册");
        // Registering and then logging in go through several server calls, so the driver passes
        // time until the engine is sent LOGIN.
        driver.passUntilSent("LOGIN");
        // The uid comes from SdkEntry itself, so this checks that the message agrees with the
        // SDK's own login state rather than with a value known in advance.
        assertLoggedIn(driver, SdkEntry.getLoginUin());
        // The new account's name is saved in shared preferences.
        assertEquals("lsnewacc1", new SharedReader().getLoginName());
    }

    @Test
    public void oneKeyLogsInWithTheSimCard() {
        // Gives the device a SIM with this IMSI and phone number before the launch screen appears.
        GameDriver.insertSim(RuntimeEnvironment.getApplication(), "460001234567891", "13800000011");
        GameDriver driver = launch();
        driver.click("一键登录");
        driver.passUntilSent("LOGIN");
        assertLoggedIn(driver, SdkEntry.getLoginUin());
        // The SIM's phone number is saved in shared preferences after the one-key login.
        assertEquals("13800000011", new SharedReader().getPhoneNumber());
    }

    @Test
    public void oneKeyWithoutASimRegistersAnAccountOverHttps() {
        // Clearing the cached telephony manager by reflection leaves the SDK no SIM to read, so
        // one-key login has to register a random account on the server instead.
        ReflectionHelpers.setStaticField(DeviceInfoUtil.class, "telephonyManager", null);
        // Registrations from earlier tests stay in the list, so the index taken here points at the
        // first one this test causes.
        int before = AccountEndpoints.randomRegisters().size();
        GameDriver driver = launch();
        driver.click("一键登录");
        driver.passUntilSent("LOGIN");
        assertLoggedIn(driver, SdkEntry.getLoginUin());
        // That registration request must have come over HTTPS.
        assertTrue(AccountEndpoints.randomRegisters().get(before).secure);
    }

    @Test
    public void severalRolesArePickedOnTheChooseRoleScreen() {
        // Two roles make the login stop at the role picker. Only Mage's role user id is kept, and
        // the LOGIN must carry it instead of the account's aid.
        AccountEndpoints.register("lsroles1", "secret12");
        AccountEndpoints.addRole("lsroles1", "Knight");
        String mage = AccountEndpoints.addRole("lsroles1", "Mage");
        GameDriver driver = launch();
        driver.click("账号登录");
        login(driver, "lsroles1", "secret12");
        driver.click("Mage");
        driver.click("进入游戏");
        assertLoggedIn(driver, mage);
    }

    @Test
    public void passwordRetrievedBySmsCodeLogsIn() {
        // A bound phone is needed, because the reset-code endpoint sends nothing for an account
        // without one.
        String aid = AccountEndpoints.register("lsreset1", "secret12", "13800000021");
        GameDriver driver = launch();
        driver.click("账号登录");
        driver.click("忘记密码");
        driver.type("snail_resetpwd_account", "lsreset1");
        driver.click("获取验证码");
        // The code is read back from the server, as the person would read it in the SMS.
        driver.type("snail_resetpwd_checkcode", AccountEndpoints.lastSmsCode());
        driver.type("snail_resetpwd_pwd", "newpass12");
        driver.type("snail_resetpwd_pwdagain", "newpass12");
        driver.click("确定");
        // Logging in with the new password shows that the reset reached the server.
        login(driver, "lsreset1", "newpass12");
        assertLoggedIn(driver, aid);
    }

    @Test
    public void switchAccountLogsOutAndListsTheSavedAccounts() {
        AccountEndpoints.register("lsjill01", "secret12");
        String kurt = AccountEndpoints.register("lskurt01", "secret12");
        GameDriver driver = launch();
        driver.click("账号登录");
        login(driver, "lsjill01", "secret12");
        // Switching account logs out first, and the engine receives LOGOUT with the single value
        // 0.
        driver.send("SWITCHACCOUNT");
        assertEquals(Arrays.asList((Object) 0), driver.lastSent("LOGOUT"));
        driver.click("账号登录");
        login(driver, "lskurt01", "secret12");
        assertLoggedIn(driver, kurt);
        driver.send("SWITCHACCOUNT");
        driver.click("账号登录");
        // The account list button has no text, so it is clicked by id. The list must show both
        // accounts that logged in on this device.
        driver.clickId(R.id.show_more_account);
        assertTrue(driver.popupTexts().containsAll(Arrays.asList("lsjill01", "lskurt01")));
    }
}
