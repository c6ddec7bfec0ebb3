/*
 * Runs UpdateService under Robolectric and checks the notifications it posts. These are new jokes
 * from the local server, an update notice when the saved server config names a newer version,
 * nothing again within two days, and nothing when offline or when started from the activity. run
 * builds the service and calls onCreate and onStartCommand, and posted waits until a notification
 * appears. settle gives a request that should not have been sent time to land before the list is
 * checked empty. Several tests also check that the service stops itself after its run.
 */
package com.obtatia.yomommajokes.ui.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.obtatia.data.Config;
import com.obtatia.yomommajokes.AppTestBase;
import com.obtatia.yomommajokes.ads.AppPrefs;
import com.obtatia.yomommajokes.ui.activity.HomeActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowNotificationManager;

import java.util.List;

public class UpdateServiceTest extends AppTestBase {

    private final Context context = RuntimeEnvironment.getApplication();
    private final NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    /**
     * The shadow records the notifications posted through this manager, which both posted and the
     * empty checks read.
     */
    private final ShadowNotificationManager notifications = shadowOf(manager);

    private UpdateService run(Intent intent) {
        // Flags 0 and start id 1 are passed to onStartCommand, as for a first start.
        return Robolectric.buildService(UpdateService.class, intent).create().startCommand(0, 1).get();
    }

    private List<Notification> posted() throws Exception {
        idleUntil(() -> !notifications.getAllNotifications().isEmpty());
        return notifications.getAllNotifications();
    }

    /** Gives a request that was wrongly sent the time to answer. */
    private static void settle() throws Exception {
        // Waits half a second for a background reply, then drains the main looper so any
        // notification it led to is posted before the check.
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void saveCurrentVersion(int version) {
        Config config = new Config();
        // Only settings.currentVersion is set; the saved config is what isAppUpToDate compares
        // against.
        config.settings.currentVersion = version;
        AppPrefs.getInstance().saveConfig(config);
    }

    @Test
    public void scheduledRunNotifiesOfTheServersNewJokes() throws Exception {
        startServer();
        // Launching HomeActivity schedules the update alarm.
        Robolectric.buildActivity(HomeActivity.class).setup();
        AlarmManager alarms = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // The intent saved in the alarm's PendingIntent is what would be delivered, so the service
        // runs just as when the alarm fires.
        Intent scheduled = shadowOf(shadowOf(alarms).getNextScheduledAlarm().operation).getSavedIntent();
        UpdateService service = run(scheduled);

        Notification notification = posted().get(0);
        // Stopping itself after posting leaves no service running between alarms.
        assertTrue(shadowOf(service).isStoppedBySelf());
        assertEquals("8 new jokes are waiting for you.", shadowOf(notification).getContentText().toString());
        Intent opens = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(HomeActivity.class.getName(), opens.getComponent().getClassName());
    }

    @Test
    public void newerAppVersionIsNotifiedInstead() throws Exception {
        startServer();
        // 11 is newer than the installed version, as the up-to-date test below shows, so the
        // update notice is posted instead of the new-jokes one.
        saveCurrentVersion(11);
        run(new Intent(context, UpdateService.class));

        Notification notification = posted().get(0);
        assertEquals("Update available", shadowOf(notification).getContentTitle().toString());
        assertEquals("market://details?id=com.obtatia.yomommajokes",
                shadowOf(notification.contentIntent).getSavedIntent().getDataString());
    }

    @Test
    public void appIsUpToDateUnlessTheServerNamesANewerVersion() {
        // The three answers fit an installed version code of 10: -1 and 10 count as up to date,
        // and 11 does not.
        saveCurrentVersion(-1);
        assertTrue(AppPrefs.getInstance().isAppUpToDate());
        saveCurrentVersion(10);
        assertTrue(AppPrefs.getInstance().isAppUpToDate());
        saveCurrentVersion(11);
        assertFalse(AppPrefs.getInstance().isAppUpToDate());
    }

    @Test
    public void noSecondNotificationWithinTwoDays() throws Exception {
        startServer();
        run(new Intent(context, UpdateService.class));
        posted();
        // Clearing the first notification means any later post would show up in an empty list.
        manager.cancelAll();
        // an update to announce, were it not for the two days
        saveCurrentVersion(11);
        run(new Intent(context, UpdateService.class));
        settle();
        assertTrue(notifications.getAllNotifications().isEmpty());
    }

    @Test
    public void nothingWithoutNetworkOrFromTheActivity() throws Exception {
        startServer();
        // The extra marks a start from the activity, and that run is expected to stop itself
        // without posting.
        UpdateService fromActivity = run(new Intent(context, UpdateService.class).putExtra("ARG_FROM_ACTIVITY", true));
        for (int type : new int[] {ConnectivityManager.TYPE_MOBILE, ConnectivityManager.TYPE_WIFI}) {
            // Both mobile and Wi-Fi are reported disconnected, so the next run finds no network.
            shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setNetworkInfo(type,
                    ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED, type, 0, true, NetworkInfo.State.DISCONNECTED));
        }
        UpdateService offline = run(new Intent(context, UpdateService.class));
        settle();
        assertTrue(notifications.getAllNotifications().isEmpty());
        assertTrue(shadowOf(fromActivity).isStoppedBySelf());
        assertTrue(shadowOf(offline).isStoppedBySelf());
    }
}
