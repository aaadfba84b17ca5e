/*
 * Schedules local notifications through AlarmManager and cancels them. Each schedule call copies
 * the notification fields from BRMSdkInfo into extras on an intent aimed at
 * BRMNotificationManager. It then wraps that intent in a broadcast PendingIntent whose request
 * code is the notification id, and sets a wall-clock wake-up alarm. The id therefore ties together
 * the alarm, the PendingIntent and the notification later posted with it. cancelNotification finds
 * an alarm by that id. cancelAllNotification only clears notifications already shown.
 */
package com.dormevo.sdk.notification;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.dormevo.sdk.BRMSdk;
import com.dormevo.sdk.util.BRMSdkInfo;

public class NotificationSdk {
    private static final String TAG = "BRM.Notification";

    public static final String TICKER = "ticker";
    public static final String TITLE = "title";
    public static final String MESSAGE = "message";
    public static final String SMALL_ICON = "smallIcon";
    public static final String LARGE_ICON = "largeIcon";

    // 可选
    public static final String COLOR = "color";
    public static final String SOUND = "sound";
    public static final String VIBRATE = "vibrate";
    public static final String LIGHT = "light";
    public static final String MODE = "mode"; // 闹钟模式 0:几乎准时 1:准确准时 2:低电耗模式下也准时
    
    public static final String ID = "id";
    public static final String DELAY_MS = "delayMs";
    public static final String INTERVAL_MS = "intervalMs";

    private static final NotificationSdk INSTANCE = new NotificationSdk();

    public static NotificationSdk getInstance() {
        return INSTANCE;
    }

    /**
     * Read once, when INSTANCE is built on first use of this class. Later game activities are not
     * picked up, and every alarm and PendingIntent uses this activity as context.
     */
    private final Activity mActivity = BRMSdk.getInstance().getGameActivity();

    public void setNotification(BRMSdkInfo sdkInfo) {
        AlarmManager alarmManager = (AlarmManager) mActivity.getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent(mActivity, BRMNotificationManager.class);
        // Broadcasts skip packages in the stopped state by default. This flag lets the alarm reach
        // the receiver even then.
        intent.setFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
        intent.putExtra(TICKER, sdkInfo.getString(TICKER));
        intent.putExtra(TITLE, sdkInfo.getString(TITLE));
        intent.putExtra(MESSAGE, sdkInfo.getString(MESSAGE));
        // The id doubles as the PendingIntent request code below. A second schedule call with the
        // same id replaces the first alarm instead of adding one.
        int id = sdkInfo.getInt(ID);
        intent.putExtra(ID, id);

        intent.putExtra(COLOR, sdkInfo.getInt(COLOR));
        intent.putExtra(SOUND, sdkInfo.getBoolean(SOUND));
        intent.putExtra(VIBRATE, sdkInfo.getBoolean(VIBRATE));
        intent.putExtra(LIGHT, sdkInfo.getBoolean(LIGHT));
        intent.putExtra(LARGE_ICON, sdkInfo.getString(LARGE_ICON));
        intent.putExtra(SMALL_ICON, sdkInfo.getString(SMALL_ICON));

        long delayedTime = sdkInfo.getLong(DELAY_MS);
        int mode = sdkInfo.getInt(MODE);
        // RTC_WAKEUP uses wall-clock time: delayMs 60000 fires about one minute after this call
        // and wakes the device if needed.
        long time = System.currentTimeMillis() + delayedTime;
        // FLAG_UPDATE_CURRENT overwrites the extras of an existing PendingIntent for this id, so a
        // rescheduled alarm shows the new text.
        PendingIntent pi = PendingIntent.getBroadcast(mActivity, id, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        // Mode 2 is exact even in Doze, mode 1 is exact, and any other value is inexact. Below
        // Android 6.0, set is used for every mode.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (mode == 2) {
                alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, time, pi);
            } else if (mode == 1) {
                alarmManager.setExact(AlarmManager.RTC_WAKEUP, time, pi);
            } else {
                alarmManager.set(AlarmManager.RTC_WAKEUP, time, pi);
            }
        } else {
            alarmManager.set(AlarmManager.RTC_WAKEUP, time, pi);
        }
    }

    public void setRepeatNotification(BRMSdkInfo sdkInfo) {
        AlarmManager alarmManager = (AlarmManager) mActivity.getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent(mActivity, BRMNotificationManager.class);
        intent.setFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
        intent.putExtra(TICKER, sdkInfo.getString(TICKER));
        intent.putExtra(TITLE, sdkInfo.getString(TITLE));
        intent.putExtra(MESSAGE, sdkInfo.getString(MESSAGE));
        int id = sdkInfo.getInt(ID);
        intent.putExtra(ID, id);

        intent.putExtra(COLOR, sdkInfo.getInt(COLOR));
        intent.putExtra(SOUND, sdkInfo.getBoolean(SOUND));
        intent.putExtra(VIBRATE, sdkInfo.getBoolean(VIBRATE));
        intent.putExtra(LIGHT, sdkInfo.getBoolean(LIGHT));
        intent.putExtra(LARGE_ICON, sdkInfo.getString(LARGE_ICON));
        intent.putExtra(SMALL_ICON, sdkInfo.getString(SMALL_ICON));

        long delayedTime = sdkInfo.getLong(DELAY_MS);
        // The interval is in milliseconds: delayMs 0 with intervalMs 86400000 fires now and then
        // about once a day. From Android 4.4, setRepeating delivery is inexact.
        long interval = sdkInfo.getLong(INTERVAL_MS);

        long time = System.currentTimeMillis() + delayedTime;

        // This uses the same request code and flags as setNotification. A one-shot and a repeating
        // alarm with the same id therefore replace each other.
        PendingIntent pi = PendingIntent.getBroadcast(mActivity, id, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, time, interval, pi);
    }

    public void cancelNotification(BRMSdkInfo sdkInfo) {
        AlarmManager alarmManager = (AlarmManager) mActivity.getSystemService(Context.ALARM_SERVICE);
        // The alarm is found by the component, the request code (the id) and the immutable flag
        // it was set with. Extras do not take part in the match, so a bare intent is enough.
        Intent intent = new Intent(mActivity, BRMNotificationManager.class);
        // FLAG_NO_CREATE returns null when no matching PendingIntent exists, so cancelling an
        // unknown id does nothing.
        PendingIntent pi = PendingIntent.getBroadcast(mActivity, sdkInfo.getInt(ID), intent, PendingIntent.FLAG_NO_CREATE | PendingIntent.FLAG_IMMUTABLE);
        if (pi != null) {
            alarmManager.cancel(pi);
            // Cancelling the PendingIntent itself as well means a later lookup for this id finds
            // nothing until it is scheduled again.
            pi.cancel();
        }
    }

    public void cancelAllNotification() {
        NotificationManager notificationManager = (NotificationManager) mActivity.getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
        // This removes only notifications already shown. Alarms still pending will still fire and
        // post theirs.
        notificationManager.cancelAll();
    }


}
