/*
 * Drives each user-center screen after a real login. loggedIn sends INIT and goes through the
 * login screens, and userCenter then opens the user center on the game activity and settles until
 * it is on top. The tests work each screen through view-id names that are resolved at runtime
 * against whichever activity is on top. Server-side state such as balances, cards, SMS codes,
 * feedback and the real-name check is arranged and read back through AccountEndpoints and
 * UserCenterEndpoints. A test that changes a shared flag switches it back in finally.
 */
package com.tortetro.mobilesdk.aas.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.telephony.SmsManager;
import android.view.View;
import android.widget.ListView;

import com.android.gl2jni.GameDriver;
import com.android.gl2jni.ShadowGL2JNILib;
import com.tortetro.mobilesdk.views.FloatView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSmsManager.TextSmsParams;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import standin.AccountEndpoints;
import standin.PhoneContacts;
import standin.UserCenterEndpoints;

/** The user center's jobs, each after a login from the start command. */
@RunWith(RobolectricTestRunner.class)
public class UserCenterJobsTest {

    /** Engine LOGIN, then the login screen with the account; true if the engine heard LOGIN. */
    private static boolean login(GameDriver d, String name, String password) {
        // Clearing the recorded engine messages first makes the return value describe only this
        // login, not an earlier LOGIN from the same test.
        ShadowGL2JNILib.clear();
        d.send("LOGIN", name, "", "", "");
        d.click("账号登录");
        d.type("account_input", name);
        d.type("password_input", password);
        d.click("登录");
        // Returning false instead of failing lets a test assert that a wrong password did not log
        // in.
        return d.lastSent("LOGIN") != null;
    }

    /** Engine INIT and a login. */
    private static GameDriver loggedIn(String name, String password) {
        GameDriver d = new GameDriver();
        d.send("INIT");
        assertTrue(login(d, name, password));
        return d;
    }

    /** A login, then the user center as the float view opens it. */
    private static GameDriver userCenter(String name, String password) {
        GameDriver d = loggedIn(name, password);
        // settle runs the pending main-thread work so that the user-center activity is on top
        // before any of its views are looked for.
        SnailMainActivity.startUserCenter(d.game);
        d.settle();
        return d;
    }

    private static View view(GameDriver d, String idName) {
        // The id is resolved by name through the top activity's resources. A screen only answers
        // for its own views after it has become the top activity.
        Activity top = d.top();
        return top.findViewById(top.getResources().getIdentifier(idName, "id", top.getPackageName()));
    }

    private static void clickId(GameDriver d, String idName) {
        // performClick runs the listener directly, so settle is still needed afterwards for posted
        // work and for any activity change.
        view(d, idName).performClick();
        d.settle();
    }

    @Test
    public void balanceShowsTheServersValue() {
        AccountEndpoints.register("ucbal01", "secret1");
        // Only the first value, 25, is looked for among the texts the user center shows.
        AccountEndpoints.setBalance("ucbal01", 25, 3);
        assertTrue(userCenter("ucbal01", "secret1").texts().contains("25"));
    }

    @Test
    public void changePasswordByOldPassword() {
        AccountEndpoints.register("ucpwd01", "secret11");
        GameDriver d = userCenter("ucpwd01", "secret11");
        d.click("修改密码");
        d.type("snail_user_center_pwd_input_old", "secret11");
        d.type("snail_user_center_pwd_input_new", "newpass22");
        d.type("snail_user_center_pwd_input_new_again", "newpass22");
        // After the submit, the screen must show the account name again. The real check comes
        // next: after LOGOUT, the old password must fail with the wrong-password toast and the new
        // one must log in.
        clickId(d, "snail_submit");
        assertTrue(d.texts().contains("ucpwd01"));
        d.send("LOGOUT");
        assertTrue(!login(d, "ucpwd01", "secret11"));
        assertEquals("密码不正确", ShadowToast.getTextOfLatestToast());
        // Back leaves the screen the failed attempt left open, so the next login starts from the
        // launch choices again.
        d.click("返回");
        assertTrue(login(d, "ucpwd01", "newpass22"));
    }

    @Test
    public void changePasswordByPhoneCode() {
        AccountEndpoints.register("ucpwd02", "secret11", "13700000021");
        GameDriver d = userCenter("ucpwd02", "secret11");
        d.click("修改密码");
        // The code goes to the phone bound at registration, and lastSmsCode reads it back.
        clickId(d, "snail_resetpwd_getcode");
        d.type("snail_resetpwd_checkcode", AccountEndpoints.lastSmsCode());
        d.type("snail_resetpwd_pwd", "newpass33");
        d.type("snail_resetpwd_pwdagain", "newpass33");
        clickId(d, "snail_resetpwd_ok");
        assertEquals("密码重置成功", ShadowToast.getTextOfLatestToast());
        d.send("LOGOUT");
        assertTrue(login(d, "ucpwd02", "newpass33"));
    }

    @Test
    public void bindMobileWithTheCodeSent() {
        AccountEndpoints.register("ucmob01", "secret1");
        GameDriver d = userCenter("ucmob01", "secret1");
        d.click("绑定手机");
        d.type("snail_user_center_tobind_account", "13812340001");
        d.click("获取验证码");
        String code = AccountEndpoints.lastSmsCode();
        // The typed code always differs from the sent one: if the sent code is 111111, 222222 is
        // typed, and otherwise 111111. That way the error toast can only come from a mismatch.
        d.type("snail_user_center_tobind_account_code", code.equals("111111") ? "222222" : "111111");
        d.click("绑定");
        assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
        d.type("snail_user_center_tobind_account_code", code);
        d.click("绑定");
        assertTrue(d.texts().contains("绑定的手机号 : 13812340001"));
    }

    @Test
    public void bindEmailWithTheCodeSent() {
        AccountEndpoints.register("ucmail1", "secret1");
        GameDriver d = userCenter("ucmail1", "secret1");
        d.click("绑定邮箱");
        d.type("snail_user_center_tobind_account", "ucmail1@example.com");
        d.click("获取验证码");
        d.type("snail_user_center_tobind_account_code", AccountEndpoints.lastSmsCode());
        d.click("绑定");
        // Opening the bind-email entry again shows the bound address. The texts are joined into
        // one string so that the address also counts when it sits inside a longer label.
        d.click("绑定邮箱");
        assertTrue(d.texts().toString().contains("ucmail1@example.com"));
    }

    @Test
    public void redeemCode() {
        AccountEndpoints.register("ucred01", "secret1");
        AccountEndpoints.issueCard("CARD0001");
        GameDriver d = userCenter("ucred01", "secret1");
        d.click("兑换码");
        // Submitting with the field empty gives the empty-code toast. The card issued before the
        // user center opened then redeems.
        d.click("兑换");
        assertEquals("兑换码不能为空！", ShadowToast.getTextOfLatestToast());
        d.type("snail_userc_exchange_editTxt", "CARD0001");
        d.click("兑换");
        assertEquals("兑换成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void feedbackReachesTheServer() {
        AccountEndpoints.register("ucfbk01", "secret1");
        GameDriver d = userCenter("ucfbk01", "secret1");
        // Feedback is counted before and after, so entries left by other tests don't affect the
        // result.
        int before = AccountEndpoints.feedback().size();
        // The contact screen is opened directly on the game activity and then settled, so it is on
        // top before it is typed into.
        SnailMainActivity.startContact(d.game);
        d.settle();
        d.type("snail_userc_contact_editTxt1", "game stops at level 3");
        d.type("snail_userc_contact_editTxt2", "13800000099");
        d.click("提交");
        assertEquals(before + 1, AccountEndpoints.feedback().size());
        assertEquals("您的问题已反馈成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void recommendListsContactsInPinyinOrderAndSendsSms() {
        // install sets up the phone contacts that add then fills. One Latin name and two Chinese
        // ones test the order by initial: Amy under A, 李四 under L, 张三 under Z.
        PhoneContacts.install();
        PhoneContacts.add("张三", "13800000011");
        PhoneContacts.add("Amy", "13800000013");
        PhoneContacts.add("李四", "13800000012");
        AccountEndpoints.register("ucrec01", "secret1");
        GameDriver d = userCenter("ucrec01", "secret1");
        d.click("推荐好友");
        clickId(d, "img_secfri");
        List<String> shown = d.texts();
        assertTrue(shown.toString(), shown.indexOf("Amy") < shown.indexOf("李四") && shown.indexOf("李四") < shown.indexOf("张三"));
        // The section letters A, L and Z must also show as headers.
        assertTrue(shown.containsAll(java.util.Arrays.asList("A", "L", "Z")));
        ListView list = (ListView) view(d, "list_contact");
        // Rows 1 and 2 are picked by position, which selects 李四 and 张三. This depends on Amy being
        // in row 0.
        list.performItemClick(list.getChildAt(1), 1, 1);
        list.performItemClick(list.getChildAt(2), 2, 2);
        d.click("确定");
        assertTrue(d.texts().containsAll(java.util.Arrays.asList("李四", "张三")));
        // Only one SMS goes out at first, to 李四's number. Replaying its sent intent as an ordered
        // broadcast with RESULT_OK must then send the next SMS, to 张三's number.
        d.click("发送短信");
        TextSmsParams sms = shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams();
        assertEquals("13800000012", sms.getDestinationAddress());
        // The message body must be the freestore_recommend_text string resource.
        assertEquals(d.top().getString(d.top().getResources().getIdentifier("freestore_recommend_text", "string",
                d.top().getPackageName())), sms.getText());
        Intent sent = shadowOf(sms.getSentIntent()).getSavedIntent();
        d.top().sendOrderedBroadcast(sent, null, null, null, Activity.RESULT_OK, null, null);
        d.settle();
        assertEquals("13800000011", shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams().getDestinationAddress());
    }

    @Test
    public void realNameSubmittedThenTheCheckPasses() {
        AccountEndpoints.register("ucrnm01", "secret1");
        // Turns the server's real-name requirement on, and finally turns it off again.
        UserCenterEndpoints.realNameCheck(true);
        try {
            GameDriver d = loggedIn("ucrnm01", "secret1");
            // With the check on, COLLECT_INIT with the role's details must bring up the real-name
            // screen.
            d.send("COLLECT_INIT", "1", "s1.game.example", "ucrnm01", "hero", 5, 720, 1280, "server1");
            d.type("snail_certification_input_realname", "王小明");
            d.type("snail_certification_input_identity", "11010519491231002X");
            d.click("提交认证");
            // The submission first shows as under review. A second COLLECT_INIT must then leave
            // the game activity on top, with no real-name screen, and the user center must report
            // the check as passed.
            assertTrue(d.texts().contains("实名认证审核中"));
            d.click("返回");
            d.send("COLLECT_INIT", "1", "s1.game.example", "ucrnm01", "hero", 5, 720, 1280, "server1");
            assertTrue("no real-name screen once passed", d.top() == d.game);
            SnailMainActivity.startUserCenter(d.game);
            d.settle();
            d.click("实名认证");
            assertTrue(d.texts().contains("实名认证已通过"));
        } finally {
            UserCenterEndpoints.realNameCheck(false);
        }
    }

    @Test
    public void logoutFromTheUserCenterTellsTheEngine() {
        AccountEndpoints.register("ucout01", "secret1");
        GameDriver d = userCenter("ucout01", "secret1");
        // Logout asks for confirmation first. After confirming, the engine gets LOGOUT with 0, the
        // game is back on top, and no FloatView window remains.
        d.click("注销");
        d.click("确定");
        assertEquals(0, d.lastSent("LOGOUT").get(0));
        assertTrue(d.top() == d.game);
        assertTrue("the float view is gone", d.windows().stream().noneMatch(w -> w instanceof FloatView));
    }
}
