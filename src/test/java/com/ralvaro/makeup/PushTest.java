/*
 * Checks push and update handling in the app: init registers with the push client using the stored
 * uid as alias and subscribes the broadcast topic, a broadcast payload becomes notification 7000
 * or, when delivered clicked, opens MainActivity, an empty payload produces nothing, and a
 * finished APK download opens the package installer and leaves one notification. Messages enter
 * through MiPushClient.deliver, and what the app sent to the client is read from its static
 * lastAlias and lastTopic fields. Each test idles the main looper before asserting, since the
 * handling is posted there.
 */
package com.ralvaro.makeup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.DownloadManager;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.ralvaro.makeup.push.MiPushReceiver;
import com.xiaomi.mipush.sdk.MiPushClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class PushTest {

    /**
     * The content field holds a second JSON document as a string, hence the double escaping; its
     * title is what the notification shows.
     */
    private static final String BROADCAST =
            "{\"type\":100,\"content\":\"{\\\"title\\\":\\\"新发型\\\",\\\"description\\\":\\\"来看看\\\"}\"}";

    @Test
    public void registrationSetsTheUserAliasAndSubscribesTheTopic() {
        Application app = RuntimeEnvironment.getApplication();
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("pref_uid", "u7").commit();
        // Both fields are cleared first so a value left by an earlier test cannot satisfy the
        // asserts.
        MiPushClient.lastAlias = null;
        MiPushClient.lastTopic = null;
        ((MakeUpApp) app).initXiaomiPush(app);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("u7", MiPushClient.lastAlias);
        assertEquals(MiPushReceiver.TOPIC_BROADCAST, MiPushClient.lastTopic);
    }

    @Test
    public void broadcastNotifiesOrOpensTheMainScreen() {
        Application app = RuntimeEnvironment.getApplication();
        // With the last argument false the payload becomes notification 7000 and starts no
        // activity; with true, as below, it starts MainActivity instead.
        MiPushClient.deliver(app, BROADCAST, false);
        shadowOf(Looper.getMainLooper()).idle();
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertNotNull(shadowOf(nm).getNotification(7000));
        assertEquals("新发型", shadowOf(shadowOf(nm).getNotification(7000)).getContentTitle());
        assertNull(shadowOf(app).getNextStartedActivity());

        MiPushClient.deliver(app, BROADCAST, true);
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals("com.ralvaro.makeup.activity.MainActivity", started.getComponent().getClassName());
    }

    @Test
    public void emptyPushIsDropped() {
        Application app = RuntimeEnvironment.getApplication();
        // An empty payload is dropped without posting any notification.
        MiPushClient.deliver(app, "", false);
        shadowOf(Looper.getMainLooper()).idle();
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(0, shadowOf(nm).size());
    }

    @Test
    public void finishedApkDownloadNotifiesAndStartsTheInstaller() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // A small file at the download destination gives the installer intent a real file to point
        // at.
        File apk = new File(app.getExternalFilesDir(null), "dbn.apk");
        FileOutputStream out = new FileOutputStream(apk);
        out.write(new byte[] {'P', 'K'});
        out.close();
        DownloadManager dm = (DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);
        // Robolectric numbers downloads from 0; the receiver (like a device) takes ids from 1
        dm.enqueue(new DownloadManager.Request(Uri.parse("http://127.0.0.1/other.apk")));
        // Only this second download is the app's; the earlier one is queued for the numbering
        // difference described above.
        long id = dm.enqueue(new DownloadManager.Request(Uri.parse("http://127.0.0.1/dbn.apk"))
                .setDestinationInExternalFilesDir(app, null, "dbn.apk"));
        shadowOf(shadowOf(dm).getRequest(id)).setStatus(DownloadManager.STATUS_SUCCESSFUL);

        // The completion broadcast carries the download id, and the receiver acts on it only after
        // the request is marked successful.
        app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE)
                .putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
        shadowOf(Looper.getMainLooper()).idle();
        Intent installer = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, installer.getAction());
        assertEquals(Uri.fromFile(apk), installer.getData());
        assertEquals("application/vnd.android.package-archive", installer.getType());
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(1, shadowOf(nm).size());
    }
}
