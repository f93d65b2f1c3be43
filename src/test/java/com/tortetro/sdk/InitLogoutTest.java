/*
 * Checks the SDK's init and logout as the engine sees them. INIT is answered with 0 when the app
 * key is valid, and with 1 after the APPKEY meta-data is changed to a key that was never issued. A
 * logout after a login answers LOGOUT with 0 and leaves the session id empty. That login calls
 * AccountLoginRequest and SdkServerUtil.gameLoginDefault directly instead of going through the
 * screens.
 */
package com.tortetro.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.PackageInfo;

import com.android.gl2jni.GameDriver;
import com.tortetro.sdkcore.account.logic.LoginCallbackListener;
import com.tortetro.sdkcore.account.logic.SdkServerUtil;
import com.tortetro.sdkcore.entry.SdkEntry;
import com.tortetro.sdkcore.login.account.AccountLoginRequest;
import com.tortetro.sdkcore.util.Md5Util;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

import standin.AccountEndpoints;

/** The facade's init and logout, driven by the engine's INIT and LOGOUT. */
@RunWith(RobolectricTestRunner.class)
public class InitLogoutTest {

    @Test
    public void initVerifiesTheAppKey() {
        GameDriver driver = new GameDriver();
        driver.send("INIT");
        assertEquals(Arrays.asList((Object) 0), driver.lastSent("INIT"));
    }

    @Test
    public void refusedAppKeyEndsInitWithOne() {
        Context app = RuntimeEnvironment.getApplication();
        PackageInfo info = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName());
        // Changing the app's meta-data before INIT makes init send this key. The key is refused,
        // so INIT must be answered with 1.
        info.applicationInfo.metaData.putString("APPKEY", "a-key-nobody-issued");
        GameDriver driver = new GameDriver();
        driver.send("INIT");
        assertEquals(Arrays.asList((Object) 1), driver.lastSent("INIT"));
    }

    @Test
    public void logoutAfterLoginClearsTheSession() {
        GameDriver driver = new GameDriver();
        driver.send("INIT");
        AccountEndpoints.register("ilogout1", "secret1");
        final String[] end = new String[1];
        // The password goes in as the upper-cased Md5Util.encrypt of the plain one. forwardTo,
        // rather than end, must be the callback reached. The test then does the game login itself
        // through gameLoginDefault.
        new AccountLoginRequest().loginWithAccount(driver.game, "ilogout1", Md5Util.encrypt("secret1").toUpperCase(),
                false, new LoginCallbackListener() {
                    public void end(int type, int code) {
                        end[0] = type + "," + code;
                    }

                    public void forwardTo() {
                        end[0] = "forward";
                    }
                });
        // settle lets the response arrive and reach the listener before end[0] is checked.
        driver.settle();
        assertEquals("forward", end[0]);
        SdkServerUtil.gameLoginDefault(driver.game);
        assertTrue(SdkEntry.getInstance().isLoggedIn());
        driver.send("LOGOUT");
        assertEquals(Arrays.asList((Object) 0), driver.lastSent("LOGOUT"));
        // After LOGOUT the session id must be the empty string, not null.
        assertEquals("", SdkEntry.getSessionId());
    }
}
