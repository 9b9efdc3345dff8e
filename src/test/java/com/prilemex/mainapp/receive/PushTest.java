package com.prilemex.mainapp.receive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.prilemex.mainapp.ApplicationListener;
import com.prilemex.mainapp.CallsPlayer;
import com.prilemex.mainapp.MainActivity;
import com.prilemex.mainapp.utils.Config;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PushTest {
    private final List<String> out = new ArrayList<>();
    private final Application app = RuntimeEnvironment.getApplication();
    private final NotificationManager notifications =
            (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    private CallsPlayer player;

    @After
    public void close() {
        player.close();
    }

    /**
     * Extras come as key, value pairs: push("message", "message", "unlock 42") gives kind message
     * and message "unlock 42".
     */
    private Intent push(String kind, String... extras) {
        Intent intent = new Intent("cn.jpush.android.intent.RECEIVER").putExtra("kind", kind);
        for (int i = 0; i < extras.length; i += 2) {
            intent.putExtra(extras[i], extras[i + 1]);
        }
        return intent;
    }

    private void arrive(int id) throws Exception {
        app.sendBroadcast(push("arrived", "title", "Door", "content", "Opened", "extras", "{\"sn\":\"A1\"}")
                .putExtra("notificationId", id));
        player.play(Collections.emptyList());
    }

    @Test
    public void initRegistersAndCustomMessageBecomesEvent() throws Exception {
        player = new CallsPlayer(out::add);
        // There is no channel before initJPush and there is one after, so the call creates it.
        assertNull(notifications.getNotificationChannel("msgChannelId"));
        player.play(Arrays.asList("JPushMessageModule.initJPush()", "JPushMessageModule.getRegistrationID()"));
        assertNotNull(notifications.getNotificationChannel("msgChannelId"));
        String id = Config.getUserInfoStringValue("jpush_register_id");
        assertTrue(id, id.matches("[0-9a-f]{20}"));
        assertEquals(Arrays.asList("[1] JPushMessageModule.initJPush -> done",
                "[2] JPushMessageModule.getRegistrationID -> resolve \"" + id + "\""), out);

        out.clear();
        app.sendBroadcast(push("message", "message", "unlock 42", "extra", "{}"));
        // This message has no text, and the single expected event shows that it yields none.
        app.sendBroadcast(push("message", "extra", "{}"));
        player.play(Collections.emptyList());
        assertEquals(Collections.singletonList("event OnJPushReceiveMessage \"unlock 42\""), out);
    }

    @Test
    public void arrivedNotificationIsHandledAndClearedOnlyInFront() throws Exception {
        player = new CallsPlayer(out::add);
        arrive(7);
        // In front, the app emits the extras JSON as a quoted string and cancels the notification.
        assertEquals(Collections.singletonList("event prilemex-notification-click \"{\\\"sn\\\":\\\"A1\\\"}\""), out);
        assertNull(shadowOf(notifications).getNotification(7));

        // Pausing and stopping the activity leaves no activity counted in front.
        player.activity.pause().stop();
        assertEquals(0, ApplicationListener.foregroundCount);
        out.clear();
        arrive(8);
        // In the background the app emits nothing and leaves notification 8 posted.
        assertEquals(Collections.emptyList(), out);
        assertNotNull(shadowOf(notifications).getNotification(8));
    }

    @Test
    public void openedNotificationStartsMainActivityWithContent() throws Exception {
        player = new CallsPlayer(out::add);
        app.sendBroadcast(push("opened", "title", "Door", "content", "Opened", "extras", "{\"sn\":\"A1\"}"));
        // Robolectric delivers broadcasts on the main looper, so idling it runs the receiver
        // before the started activity is read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(app).peekNextStartedActivity();
        assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
        // The title, content and extras reach MainActivity under the JPush extra keys.
        assertEquals("Door", started.getStringExtra("cn.jpush.android.NOTIFICATION_CONTENT_TITLE"));
        assertEquals("Opened", started.getStringExtra("cn.jpush.android.ALERT"));
        assertEquals("{\"sn\":\"A1\"}", started.getStringExtra("cn.jpush.android.EXTRA"));
    }
}
