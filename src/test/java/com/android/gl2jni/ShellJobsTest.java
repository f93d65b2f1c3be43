/*
 * Robolectric tests that each start the game through GameDriver, send one engine message or
 * synchronous call, and check its effect. The effects checked are the messages sent back to the
 * engine, the reply values, the requests recorded by ShellEndpoints, the activity finishing and
 * the scheduled alarm. The ShellEndpoints lists are compared by size before and after the step, so
 * entries recorded earlier do not count.
 */
package com.android.gl2jni;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileWriter;
import java.util.List;

import standin.Request;
import standin.ShellEndpoints;

/** The shell's jobs, each driven as the engine drives them. */
@RunWith(RobolectricTestRunner.class)
public class ShellJobsTest {

    @Test
    public void deviceInfoGoesBackToTheEngine() {
        GameDriver driver = new GameDriver();
        driver.send("REQUEST_DEVICE_INFO");
        List<Object> info = driver.lastSent("DEVICE_INFO");
        // The reply must have 12 items, with the app version as the third item and a Long as the
        // seventh.
        assertEquals(12, info.size());
        assertEquals("1.0.0", info.get(2));
        assertTrue(info.get(6) instanceof Long);
    }

    @Test
    public void syncQueriesAnswerVersionAndWritablePath() {
        GameDriver driver = new GameDriver();
        assertEquals("1.0.0", driver.invoke("GET_APP_VER").getString(0));
        String path = driver.invoke("GET_WRITABLE_PATH").getString(0);
        assertTrue(path.endsWith("/"));
        // The writable path ends in '/' and must already contain config.ini on the first run.
        assertTrue("first run copies the listed assets", new File(path, "config.ini").exists());
        assertEquals(0, driver.invoke("GET_MSG_LIST").getCount());
    }

    @Test
    public void collectEventReachesTheDataServer() {
        int start = ShellEndpoints.events().size();
        GameDriver driver = new GameDriver();
        int before = ShellEndpoints.events().size();
        // Only the events recorded while this driver started are checked, between the counts taken
        // before and after construction.
        assertTrue("a cold start is no login again", ShellEndpoints.events().subList(start, before).stream()
                .noneMatch(e -> "login_again".equals(e.param("action"))));
        driver.send("COLLECT", 2, 0L, "", 0);
        List<Request> events = ShellEndpoints.events();
        assertTrue(events.size() > before);
        assertEquals("59", events.get(events.size() - 1).param("gameId"));
    }

    @Test
    public void exitAsksFirstAndFinishesOnConfirm() {
        GameDriver driver = new GameDriver();
        driver.send("EXITAPPLICATION", 1);
        // Clicking this button dismisses the exit dialog and the activity keeps running; the
        // second EXITAPPLICATION shows the dialog again for the other button.
        driver.click("取消");
        assertTrue(!driver.game.isFinishing());
        driver.send("EXITAPPLICATION", 1);
        driver.click("确定");
        assertTrue(driver.game.isFinishing());
    }

    @Test
    public void updateCheckFetchesThenTellsTheEngine() {
        GameDriver driver = new GameDriver();
        int before = ShellEndpoints.checks().size();
        // One more recorded check shows the update URL was fetched, and a CHECKAPPUPDATE message
        // shows the engine was told the result.
        driver.send("CHECKAPPUPDATE", "http://api.platform.example/update/check?version=1.0.0");
        assertEquals(before + 1, ShellEndpoints.checks().size());
        assertNotNull(driver.lastSent("CHECKAPPUPDATE"));
    }

    @Test
    public void pushIsScheduledAtTheAskedTime() {
        GameDriver driver = new GameDriver();
        long now = System.currentTimeMillis();
        driver.send("STARTANOTFI", "Energy is full", 600, "energy");
        AlarmManager alarms = (AlarmManager) driver.game.getSystemService(Context.ALARM_SERVICE);
        long at = shadowOf(alarms).getNextScheduledAlarm().triggerAtTime;
        // A delay of 600 seconds puts the alarm at least at now + 600000, because now was read
        // before the send; the upper bound allows 60 seconds between reading now and scheduling
        // the alarm.
        assertTrue(at >= now + 600_000 && at < now + 660_000);
    }

    @Test
    public void logFileIsUploaded() throws Exception {
        GameDriver driver = new GameDriver();
        File log = File.createTempFile("game", ".log");
        try (FileWriter w = new FileWriter(log)) {
            w.write("frame 12 took 40 ms\n");
        }
        int before = ShellEndpoints.uploads().size();
        driver.send("UPLOAD_FILE", log.getPath(), 0, "", "", "");
        // The upload runs on another thread, so the test polls up to 100 times at 100 ms each,
        // about 10 seconds, before it asserts.
        for (int i = 0; i < 100 && ShellEndpoints.uploads().size() == before; i++) {
            Thread.sleep(100);
        }
        assertTrue(ShellEndpoints.uploads().size() > before);
    }

    @Test
    public void backKeyIsHandedToTheEngine() {
        GameDriver driver = new GameDriver();
        // Pressing back on the activity must reach the engine as a GAME_ON_BACKPRESSED message.
        driver.game.onBackPressed();
        assertNotNull(driver.lastSent("GAME_ON_BACKPRESSED"));
    }
}
