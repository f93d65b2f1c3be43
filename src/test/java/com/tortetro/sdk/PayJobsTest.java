package com.tortetro.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;

import com.android.gl2jni.GameDriver;
import com.sdk.utils.SDCardScanner;
import com.tortetro.sdkcore.account.logic.LoginCallbackListener;
import com.tortetro.sdkcore.account.logic.SdkServerUtil;
import com.tortetro.sdkcore.login.account.AccountLoginRequest;
import com.tortetro.sdkcore.util.Md5Util;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.FileWriter;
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
        SdkServerUtil.gameLoginDefault(driver.game);
        driver.settle();
        return driver;
    }

    private static void channel(String name) {
        Context app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.metaData.putString("SNAIL_CHANNEL_NAME", name);
    }

    @Test
    public void orderNumberIsMadeFromTheEngineInput() {
        GameDriver driver = new GameDriver();
        driver.send("INIT");
        driver.send("TRACE_ORDER_REQUEST", "59", "1001", "acc7", "gem60", "Gems");
        assertTrue(((String) driver.lastSent("TRACE_ORDER").get(0)).startsWith("630591001acc7"));
    }

    @Test
    public void vivoAndMeizuGetTheirOrderForms() throws Exception {
        channel("android_vivo");
        GameDriver driver = new GameDriver();
        driver.send("INIT");
        driver.send("TRACE_ORDER_REQUEST", "59", "1001", "acc7", "gem60", "Gems");
        assertEquals(1, driver.lastSent("TRACE_ORDER").get(1));
        channel("android_meizu");
        try (FileWriter ini = new FileWriter(SDCardScanner.getDiskDir() + "platform_info.ini")) {
            ini.write("[android_meizu]\ngem60=Gems|mz.gem60|6|mzsign\n");
        }
        driver.send("INIT");
        driver.send("TRACE_ORDER_REQUEST", "59", "1001", "acc7", "gem60", "Gems");
        List<Object> meizu = driver.lastSent("TRACE_ORDER_MEIZU");
        assertEquals(Arrays.asList("Gems", "", "", "mz.gem60", 6, "mzsign"), meizu.subList(1, 7));
    }

    @Test
    public void roleAndGameDataReachTheStoreWithServerAndRole() {
        GameDriver driver = loggedIn("gina001", "");
        int before = PayEndpoints.uploads().size();
        driver.send("COLLECT_INIT", "1001", "10.0.0.1", "gina001", "Mira", 1, 1280, 720, "Dragon");
        driver.send("CREATEROLE", "r77", "Mira", "1001", "Dragon");
        for (int type = 0; type <= 4; type++) {
            driver.send("COLLECTROLEINFO", type, 10 + type, "1001", "Dragon", "gina001", "", "r77", "Mira");
        }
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
