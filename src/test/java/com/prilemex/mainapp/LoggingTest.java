/*
 * Plays SystemModule log calls through CallsPlayer and checks where each message lands:
 * Robolectric's captured logcat under the X-LOG tag, and the per-day file in the app cache's Log
 * folder. Each test builds a player, plays calls, filters ShadowLog by tag and reads today's file,
 * and close() releases the player afterwards. The tests pin down three things: debug messages and
 * messages under a blacklisted tag are dropped, warnings get a bordered error layout, and long
 * messages are chunked in logcat while the file keeps them whole.
 */
package com.prilemex.mainapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.util.Log;

import com.brasarix.log.printer.file.naming.DateFileNameGenerator;
import com.prilemex.mainapp.utils.AppLog;
import com.prilemex.mainapp.utils.FileCache;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LoggingTest {
    /**
     * Receives one line per played call, such as "[1] SystemModule.Log_I -> done".
     */
    private final List<String> out = new ArrayList<>();
    private CallsPlayer player;

    @After
    public void close() {
        player.close();
    }

    /**
     * ShadowLog holds every entry logged during the test, so filtering by tag leaves only this
     * code's messages, in the order they were logged.
     */
    private static List<ShadowLog.LogItem> logcat(String tag) {
        List<ShadowLog.LogItem> items = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            if (item.tag.equals(tag)) {
                items.add(item);
            }
        }
        return items;
    }

    private static String dayFile() throws Exception {
        // The file name comes from the current time, so it names the file for the day the test
        // runs.
        String name = new DateFileNameGenerator().generateFileName(4, System.currentTimeMillis());
        return new String(Files.readAllBytes(Paths.get(FileCache.getAppCacheDirectory() + "/Log/" + name)),
                StandardCharsets.UTF_8);
    }

    @Test
    public void infoReachesLogcatAndDayFileWhileDebugAndBlacklistedAreDropped() throws Exception {
        player = new CallsPlayer(out::add);
        // Log_D still answers "done", even though nothing from it is written anywhere.
        player.play(Arrays.asList("SystemModule.Log_I(\"hello\")", "SystemModule.Log_D(\"quiet\")",
                "SystemModule.Log_I(\"again\")"));
        // A direct call under the tag blacklist1; neither logcat nor the file may receive it.
        AppLog.LOG_I("blacklist1", "secret");
        assertEquals(Arrays.asList("[1] SystemModule.Log_I -> done", "[2] SystemModule.Log_D -> done",
                "[3] SystemModule.Log_I -> done"), out);

        // Each logcat message starts with this thread line, while the file lines checked below do
        // not carry it.
        String thread = "Thread: " + Thread.currentThread().getName() + "\n";
        List<String> logged = new ArrayList<>();
        for (ShadowLog.LogItem item : logcat("X-LOG")) {
            assertEquals(Log.INFO, item.type);
            logged.add(item.msg);
        }
        assertEquals(Arrays.asList(thread + "LOG_I：hello", thread + "LOG_I：again"), logged);
        assertEquals(0, logcat("blacklist1").size());

        List<String> lines = Arrays.asList(dayFile().split("\n"));
        assertTrue(lines.contains("LOG_I：hello"));
        assertTrue(lines.contains("LOG_I：again"));
        // Rejoined only to serve as the failure message of the next assertion.
        String file = String.join("\n", lines);
        assertTrue(file, !file.contains("LOG_D") && !file.contains("secret"));
    }

    @Test
    public void warnLogsErrorWithThreadCallerStackAndBorder() throws Exception {
        player = new CallsPlayer(out::add);
        player.play(Arrays.asList("SystemModule.Log_W(\"careful\")"));
        List<ShadowLog.LogItem> items = logcat("X-LOG");
        assertEquals(1, items.size());
        assertEquals(Log.ERROR, items.get(0).type);
        // A limit of -1 keeps trailing empty strings, so exactly nine pieces also shows there is
        // no trailing newline.
        String[] lines = items.get(0).msg.split("\n", -1);
        assertEquals(9, lines.length);
        assertTrue(lines[0].startsWith("┌──"));
        assertEquals("│ Thread: " + Thread.currentThread().getName(), lines[1]);
        // Five stack frames follow the thread line, and the first is the Log_W method itself.
        assertTrue(lines[2], lines[2].startsWith("│ \tat com.prilemex.mainapp.module.SystemModule.Log_W("));
        for (int i = 3; i < 7; i++) {
            assertTrue(lines[i], lines[i].startsWith("│ \tat "));
        }
        // A warning is labelled LOG_E and sent at ERROR level.
        assertEquals("│ LOG_E：careful", lines[7]);
        assertTrue(lines[8].startsWith("└──"));
        assertTrue(dayFile().contains(" E/X-LOG: ┌"));
    }

    @Test
    public void longInfoReachesLogcatInWholeLineChunks() throws Exception {
        player = new CallsPlayer(out::add);
        String x = "x".repeat(3000);
        String z = "z".repeat(5000);
        player.play(Arrays.asList("SystemModule.Log_I(\"" + x + "\\n" + z + "\")"));
        List<String> chunks = new ArrayList<>();
        for (ShadowLog.LogItem item : logcat("X-LOG")) {
            chunks.add(item.msg);
        }
        String thread = "Thread: " + Thread.currentThread().getName() + "\n";
        // The first chunk ends at the newline after x. z.substring(937) is 4063 z's and
        // z.substring(4063) is the remaining 937, so the 5000-character line, which has no
        // newline, arrives as two pieces of those lengths.
        assertEquals(Arrays.asList(thread + "LOG_I：" + x + "\n", z.substring(937), z.substring(4063)), chunks);
        // The file holds the whole message unsplit, ending in a newline.
        assertTrue(dayFile().contains("LOG_I：" + x + "\n" + z + "\n"));
    }
}
