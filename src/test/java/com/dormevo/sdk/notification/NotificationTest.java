/*
 * Robolectric test of local notifications driven through platform events. Events 621 and 622
 * schedule alarms, 623 cancels one by id, firing an alarm posts the notification, and 624 clears
 * posted notifications. The alarm and notification managers are read through Robolectric shadows,
 * so the test checks what the SDK handed to the system without waiting for real time to pass.
 */
package com.dormevo.sdk.notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Icon;
import android.os.Looper;

import com.dormevo.sdk.TestApp;
import com.dormevo.sdk.activity.BRMSplashActivity;
import com.dormevo.sdk.unity.BRMGameActivity;
import com.melrerix.dmmdzz.BRMHandlePlatformMethod;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlarmManager;

@RunWith(RobolectricTestRunner.class)
public class NotificationTest {

    @Test
    public void alarmsAreSetCancelledAndPostTheNotification() throws Exception {
        BRMGameActivity activity = TestApp.game();
        ShadowAlarmManager alarms = Shadows.shadowOf((AlarmManager) activity.getSystemService(Context.ALARM_SERVICE));
        // The trigger time is checked between two clock reads because it is now plus delayMs:
        // before=1000 allows a trigger from 61000 up to the current time plus 60000.
        long before = System.currentTimeMillis();
        BRMHandlePlatformMethod.PlatformMethodCall("{\"eSdkEventKey\":621,\"id\":7,\"delayMs\":60000,\"mode\":1,"
                + "\"title\":\"Energy\",\"message\":\"Energy is full\",\"ticker\":\"full\",\"smallIcon\":\"brm_splash\",\"largeIcon\":\"brm_icon_close\"}");
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
        assertTrue(alarm.getTriggerAtMs() >= before + 60000 && alarm.getTriggerAtMs() <= System.currentTimeMillis() + 60000);
        assertEquals(AlarmManager.RTC_WAKEUP, alarm.getType());
        // The alarm's PendingIntent must be immutable.
        assertTrue(Shadows.shadowOf(alarm.operation).isImmutable());
        // Event 622 with intervalMs adds a second alarm under id 8; the count of two shows ids 7
        // and 8 are kept apart, and 623 with id 8 removes only that one.
        BRMHandlePlatformMethod.PlatformMethodCall("{\"eSdkEventKey\":622,\"id\":8,\"delayMs\":1000,\"intervalMs\":3600000}");
        assertEquals(2, alarms.getScheduledAlarms().size());
        BRMHandlePlatformMethod.PlatformMethodCall("{\"eSdkEventKey\":623,\"id\":8}");
        assertEquals(1, alarms.getScheduledAlarms().size());

        // Sending the stored PendingIntent acts as the alarm firing, and idling the main looper
        // lets the resulting broadcast post the notification.
        alarm.operation.send();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        NotificationManager manager = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        // The notification is posted under the same id 7 the alarm was scheduled with.
        Notification shown = Shadows.shadowOf(manager).getNotification(7);
        assertEquals("Energy", shown.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Energy is full", shown.extras.getString(Notification.EXTRA_TEXT));
        assertEquals("full", shown.tickerText.toString());
        // The large icon named in the event is loaded as a bitmap, while the small icon keeps its
        // drawable resource id.
        assertEquals(Icon.TYPE_BITMAP, shown.getLargeIcon().getType());
        assertEquals(activity.getResources().getIdentifier("brm_splash", "drawable", activity.getPackageName()), shown.getSmallIcon().getResId());
        // Tapping the notification opens the splash activity.
        Intent tap = Shadows.shadowOf(shown.contentIntent).getSavedIntent();
        assertEquals(BRMSplashActivity.class.getName(), tap.getComponent().getClassName());

        // Event 624 removes the notification that was shown.
        BRMHandlePlatformMethod.PlatformMethodCall("{\"eSdkEventKey\":624}");
        assertNull(Shadows.shadowOf(manager).getNotification(7));
    }
}
