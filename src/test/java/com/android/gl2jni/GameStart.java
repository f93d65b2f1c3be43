package com.android.gl2jni;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.Toast;

import com.sdk.utils.CVarList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The start command (README): starts the game activity and plays the engine's messages given in
 * the system property run.messages, steps separated by ';':
 *   NAME item,item,...   an engine message (CProjectToAndroid) or sync call (CProjectInvokeMessage),
 *                        named without their PLATFORM_FUNC_ / PLATFORM_SYNC_CALL_ prefix;
 *                        items are i12, l12, f1.5 or sText
 *   click:Text           clicks the shown view with that text
 *   type:id_name=Text    types into the field with that id
 *   wait:N               lets N seconds pass on the screens' clock (a person waiting)
 * After each step it prints what the engine was sent and the texts on screen.
 */
@RunWith(RobolectricTestRunner.class)
public class GameStart {

    @Test
    public void run() {
        GameDriver driver = new GameDriver();
        report(driver, "start", 0);
        String messages = System.getProperty("run.messages", "");
        for (String step : messages.split(";")) {
            step = step.trim();
            if (step.isEmpty()) continue;
            int before = ShadowGL2JNILib.sent().size();
            if (step.startsWith("click:")) {
                driver.click(step.substring(6));
            } else if (step.startsWith("wait:")) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(Long.parseLong(step.substring(5))));
                driver.settle();
            } else if (step.startsWith("type:")) {
                String[] field = step.substring(5).split("=", 2);
                driver.type(field[0], field[1]);
            } else {
                String[] parts = step.split("\\s+", 2);
                Object[] items = parts.length > 1 ? items(parts[1]) : new Object[0];
                if (isSync(parts[0])) {
                    CVarList reply = driver.invoke(parts[0], items);
                    System.out.println("[run] " + parts[0] + " replied " + describe(reply));
                } else {
                    driver.send(parts[0], items);
                }
            }
            report(driver, step, before);
        }
    }

    private static boolean isSync(String name) {
        try {
            com.sdk.jni.CProjectInvokeMessage.valueOf("PLATFORM_SYNC_CALL_" + name);
            return true;
        } catch (IllegalArgumentException e) {
            return false;
        }
    }

    private static Object[] items(String text) {
        List<Object> items = new ArrayList<>();
        for (String item : text.split(",")) {
            String v = item.trim().substring(1);
            switch (item.trim().charAt(0)) {
                case 'i': items.add(Integer.valueOf(v)); break;
                case 'l': items.add(Long.valueOf(v)); break;
                case 'f': items.add(Float.valueOf(v)); break;
                default: items.add(v);
            }
        }
        return items.toArray();
    }

    private static String describe(CVarList list) {
        List<Object> items = new ArrayList<>();
        for (int i = 0; i < list.getCount(); i++) {
            items.add(ShadowGL2JNILib.item(list, i));
        }
        return items.toString();
    }

    private static void report(GameDriver driver, String step, int before) {
        List<Object[]> sent = ShadowGL2JNILib.sent();
        System.out.println("[run] after " + step + ": the engine was sent " + (sent.size() - before) + " message(s)");
        Toast toast = ShadowToast.getLatestToast();
        if (toast != null) System.out.println("[run] toast: " + ShadowToast.getTextOfLatestToast());
        System.out.println("[run] screen " + driver.top().getClass().getSimpleName() + ": " + driver.texts());
    }
}
