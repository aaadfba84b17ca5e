/*
 * Receives the alarm broadcasts that NotificationSdk schedules and turns each one into a posted
 * notification. onReceive reads the text, icon names, color, sound, vibration, light and id
 * extras. It then builds a tap intent and configures a NotificationCompat builder before posting
 * under the id. The tap intent opens the splash activity when that class can be loaded and
 * otherwise the game activity's class. Any exception while building or posting is printed and
 * swallowed, so a faulty notification is dropped rather than crashing the receiver.
 */
package com.dormevo.sdk.notification;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.dormevo.sdk.BRMSdk;
import com.dormevo.sdk.util.BRMLog;

/**
 * 本地推送通知管理类
 */
public class BRMNotificationManager extends BroadcastReceiver {
    private static final String TAG = "BRM.NotificationManager";

    public static final String CHANNEL_ID = "channel_dmm_1";

    public static final String CHANNEL_NAME = "channel_dmm";

    @Override
    public void onReceive(Context context, Intent intent) {
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        String ticker = intent.getStringExtra(NotificationSdk.TICKER);
        String title = intent.getStringExtra(NotificationSdk.TITLE);
        String message = intent.getStringExtra(NotificationSdk.MESSAGE);
        String smallIcon = intent.getStringExtra(NotificationSdk.SMALL_ICON);
        String largeIcon = intent.getStringExtra(NotificationSdk.LARGE_ICON);
        // Missing extras fall back to 0 or false. An intent without an id is therefore posted as
        // id 0 and replaces whatever notification already uses 0.
        int color = intent.getIntExtra(NotificationSdk.COLOR, 0);
        boolean sound = intent.getBooleanExtra(NotificationSdk.SOUND, false);
        boolean vibrate = intent.getBooleanExtra(NotificationSdk.VIBRATE, false);
        boolean light = intent.getBooleanExtra(NotificationSdk.LIGHT, false);
        int id = intent.getIntExtra(NotificationSdk.ID, 0);
        BRMLog.d(TAG, "onReceive:" + System.currentTimeMillis() + ",id:" + id);

        Class<?> cls = null;
        // The class is looked up by name, so this receiver does not depend on the splash activity
        // at compile time. A ClassNotFoundException only leaves cls null, which selects the
        // fallback below.
        try {
            cls = Class.forName("com.dormevo.sdk.activity.BRMSplashActivity");
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        try {
            Intent splashIntent;
            if (cls != null) {
                splashIntent = new Intent(context, cls);
            } else {
                // The fallback needs BRMSdk to still hold a game activity. If getGameActivity
                // returns null, the NullPointerException lands in the catch at the end and nothing
                // is posted.
                splashIntent = new Intent(context, BRMSdk.getInstance().getGameActivity().getClass());
            }

            // Request code 0 with no extras, so every notification shares one tap PendingIntent.
            // Android 12 and later reject a PendingIntent that is marked neither mutable nor
            // immutable.
            PendingIntent intentSplash = PendingIntent.getActivity(context, 0, splashIntent, PendingIntent.FLAG_MUTABLE);

            NotificationCompat.Builder builder;
            // From Android 8.0 every notification must name a channel. Creating the channel with
            // the same id on each receive does not add a second channel.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                NotificationChannel channel = new NotificationChannel(CHANNEL_ID, CHANNEL_NAME, NotificationManager.IMPORTANCE_HIGH);
                notificationManager.createNotificationChannel(channel);
                builder = new NotificationCompat.Builder(context, CHANNEL_ID);
            } else {
                // Versions before 8.0 have no channels, so the builder is made without a channel
                // id.
                builder = new NotificationCompat.Builder(context);
            }

            // The message is used twice: as the one-line collapsed text and as the BigTextStyle
            // body, so long messages can be read in full when expanded.
            builder.setContentIntent(intentSplash)
                    .setWhen(System.currentTimeMillis())
                    .setAutoCancel(true)
                    .setStyle(new NotificationCompat.BigTextStyle().bigText(message))
                    .setContentTitle(title)
                    .setContentText(message);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // With a missing color extra this sets 0.
                builder.setColor(color);
            }
            if (ticker != null && ticker.length() > 0) {
                builder.setTicker(ticker);
            }

            Resources resources = context.getResources();
            // Android refuses to post a notification that has no valid small icon, so the app's
            // icon stands in when the extra is missing or names no drawable.
            builder.setSmallIcon(context.getApplicationInfo().icon);
            // getIdentifier looks the name up among this package's drawables and returns 0 when
            // none matches. In that case the app icon set above stays.
            if (smallIcon != null && smallIcon.length() > 0) {
                int smallIconId = resources.getIdentifier(smallIcon, "drawable", context.getPackageName());
                if (smallIconId != 0) {
                    builder.setSmallIcon(smallIconId);
                } else {
                    BRMLog.d(TAG, "cannot find small icon: " + smallIcon);
                }
            }

            if (largeIcon != null && largeIcon.length() > 0) {
                int largeIconId = resources.getIdentifier(largeIcon, "drawable", context.getPackageName());
                if (largeIconId != 0) {
                    // A large icon must be a Bitmap rather than a resource id, so the drawable is
                    // decoded here. When no drawable matches, no large icon is set.
                    Bitmap icon = BitmapFactory.decodeResource(resources, largeIconId);
                    builder.setLargeIcon(icon);
                } else {
                    BRMLog.d(TAG, "cannot find large icon:" + largeIcon);
                }
            }

            // On Android 8.0 and later the channel's settings govern sound, vibration and lights,
            // and these builder calls have no effect there.
            if (sound) {
                Uri uri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
                builder.setSound(uri);
            }

            if (vibrate) {
                // Pattern: wait 500 ms, then vibrate 500 ms.
                long[] vibrates = new long[]{500, 500};
                builder.setVibrate(vibrates);
            }

            if (light) {
                // Green light (ARGB 0xff00ff00), on for 3000 ms and off for 3000 ms.
                builder.setLights(0xff00ff00, 3000, 3000);
            }

            // Posting again under the same id replaces a notification already shown with that id.
            notificationManager.notify(id, builder.build());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
