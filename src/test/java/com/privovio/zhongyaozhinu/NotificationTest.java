/*
 * Drives Unity's local-notification calls and checks the alarms they leave in Robolectric's
 * AlarmManager shadow. Each send is followed by settle() so posted work finishes before anything
 * is asserted. The test fires a stored alarm intent into PlatformReceiver by hand and inspects the
 * notification it posts. It then checks that registering the same msgid again replaces its alarm,
 * and that the cancel calls remove one alarm or all of them.
 */
package com.privovio.zhongyaozhinu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.List;

/** Unity's local notifications: register, fire, cancel one, cancel all. */
public class NotificationTest extends AppTestBase {

    /**
     * The list is read again on every call, so each assertion sees the current alarms.
     */
    List<ShadowAlarmManager.ScheduledAlarm> alarms() {
        return shadowOf((AlarmManager) activity.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms();
    }

    void send(String func, String content) {
        PlatformActivity.unitycall(func, content);
        settle();
    }

    /**
     * start is in seconds from now: start 60 must put the alarm near now + 60000 ms. The text ends
     * with msgid, so an alarm can be told apart by its "context" extra.
     */
    static String notification(String msgid, int start) {
        return "{\"msgid\":\"" + msgid + "\",\"context\":\"Herbs are ready " + msgid + "\",\"sound\":\"default\",\"start\":" + start + "}";
    }

    @Test
    public void registerFireAndCancel() {
        long now = System.currentTimeMillis();
        send("registerLocalNotification", notification("a", 60));
        send("registerLocalNotification", notification("b", 120));
        // A notification without start schedules nothing, so only two alarms exist.
        send("registerLocalNotification", "{\"msgid\":\"c\",\"context\":\"no start\",\"sound\":\"default\"}");
        assertEquals(2, alarms().size());
        long first = Math.min(alarms().get(0).getTriggerAtMs(), alarms().get(1).getTriggerAtMs());
        long second = Math.max(alarms().get(0).getTriggerAtMs(), alarms().get(1).getTriggerAtMs());
        // The 5000 ms allowance covers the time the send calls themselves take.
        assertTrue(Math.abs(first - (now + 60000)) < 5000 && Math.abs(second - (now + 120000)) < 5000);

        // The shadow alarm never fires by itself, so its saved intent is passed to the receiver
        // directly.
        Intent fired = shadowOf(alarms().get(0).operation).getSavedIntent();
        new PlatformReceiver().onReceive(activity.getApplicationContext(), fired);
        NotificationManager nm = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification shown = shadowOf(nm).getAllNotifications().get(0);
        assertEquals(activity.getString(stringId("app_name")), shown.extras.getString(Notification.EXTRA_TITLE));
        assertTrue(shown.extras.getString(Notification.EXTRA_TEXT).startsWith("Herbs are ready"));
        assertEquals(PlatformBase.getPlatform().getAppIcon(), shown.getSmallIcon().getResId());
        Intent open = shadowOf(shown.contentIntent).getSavedIntent();
        assertEquals(PlatformActivity.class.getName(), open.getComponent().getClassName());

        // Registering "a" again keeps the count at 2, so the same msgid replaces its alarm instead
        // of adding one.
        send("registerLocalNotification", notification("a", 60));
        assertEquals(2, alarms().size());
        send("cancelRegisterLocalNotification", "{\"msgid\":\"a\"}");
        assertEquals(1, alarms().size());
        // After cancelling "a", the one alarm left is "b"'s, whose context text ends with "b".
        assertTrue(shadowOf(alarms().get(0).operation).getSavedIntent().getStringExtra("context").endsWith("b"));
        send("registerLocalNotification", notification("a", 60));
        send("cancelAllRegisterLocalNotification", "{}");
        assertEquals(0, alarms().size());
    }

    int stringId(String name) {
        return activity.getResources().getIdentifier(name, "string", activity.getPackageName());
    }
}
