/*
 * Singleton wrapper around the system NotificationManager that posts notifications in two ways.
 * showNotification builds a notification with sound and auto-cancel and posts it under a
 * caller-chosen id. buildNotification followed by postNotification creates one and posts it under
 * a random id. The manager field is package-visible so CancelNotificationTask can cancel through
 * it.
 */
package com.ralvaro.makeup.push;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.diu.makeup.R;

public class NotificationHelper {
    /**
     * The result lies between 1073741823 and 2147483646, so it is always positive and random ids
     * rarely collide with one another.
     */
    public static int generateNotificationId() {
        return (int) (1073741823 + 1073741824 * Math.random());
    }

    private static Object lock = new byte[1];
    private static NotificationHelper instance;

    /**
     * Only the first call's context is used; later calls return the same instance whatever context
     * they pass.
     */
    public static NotificationHelper getInstance(Context context) {
        if (instance == null) {
            synchronized (lock) {
                if (instance == null) {
                    instance = new NotificationHelper(context);
                }
            }
        }
        return instance;
    }

    private Context context;
    NotificationManager notificationManager;
    private PendingIntent pendingIntent = null;
    private CancelNotificationTask cancelTask;

    private NotificationHelper(Context context) {
        // Keeping the application context means the singleton does not hold on to a caller's
        // activity.
        this.context = context.getApplicationContext();
        notificationManager = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);
        pendingIntent = PendingIntent.getBroadcast(this.context, 0, new Intent(), 0);
        cancelTask = new CancelNotificationTask(this);

    }

    /**
     * promp is both the initial ticker text and the content title, and title then overwrites the
     * ticker. Without FLAG_AUTO_CANCEL the notification stays after a tap. The LED blinks 2 s on
     * and 2 s off.
     */
    public Notification buildNotification(String title, String promp, String content,PendingIntent p) {
        int icon = R.drawable.ic_notification;
        Notification notification = new Notification(icon,  promp, System.currentTimeMillis());
        notification.setLatestEventInfo(context, promp,
                content, p);
        notification.flags = Notification.FLAG_SHOW_LIGHTS;
        notification.tickerText = title;
        notification.ledARGB = 0xff00ffff;// 设置灯光
        notification.ledOffMS = 2000;
        notification.ledOnMS = 2000;
        return notification;
    }
    public void showNotification(int Id, String title, String content, Intent intent) {

        // This mutates the caller's intent. With request code 1 and FLAG_UPDATE_CURRENT, intents
        // that match by filterEquals share one PendingIntent whose extras are replaced, so older
        // notifications open with the newest extras.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 1,intent,
                PendingIntent.FLAG_UPDATE_CURRENT);
        Notification notification = new Notification(R.drawable.ic_notification,
                title, System.currentTimeMillis());
        notification.setLatestEventInfo(context, title, content, pendingIntent);
        notification.flags = Notification.FLAG_AUTO_CANCEL | Notification.FLAG_SHOW_LIGHTS;
        notification.ledARGB = 0xff00ffff;// 设置灯光
        notification.ledOffMS = 2000;
        notification.ledOnMS = 2000;
        notification.defaults = Notification.DEFAULT_SOUND;
        notificationManager.notify(Id, notification);
    }
    public void postNotification(Notification notification) {

        notificationManager.notify(generateNotificationId(), notification);
    }

}
