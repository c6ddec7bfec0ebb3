/*
 * Checks the Fresh feed in the background and posts a notification: an app-update prompt when the
 * app is not up to date, otherwise a count of new jokes if the refresh found any. onStartCommand
 * first initializes the AppPrefs, JokesApiClient and JokeRepository singletons, because the later
 * getInstance and currentInstance calls, including those in the refresh callbacks, depend on them.
 * The refresh result arrives in a listener, whose two callbacks both close the repository and stop
 * the service. showUpdateNotification picks the intent and text by type and always posts under the
 * same id.
 */
package com.obtatia.yomommajokes.ui.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;

import com.obtatia.yomommajokes.R;
import com.obtatia.yomommajokes.ads.AppPrefs;
import com.obtatia.yomommajokes.ads.AppUtils;
import com.obtatia.yomommajokes.ads.JokeRepository;
import com.obtatia.yomommajokes.api.JokesApiClient;
import com.obtatia.yomommajokes.ui.activity.HomeActivity;
import com.obtatia.yomommajokes.ui.update.FeedSort;

/**
 * Started service that refreshes the Fresh feed, posts at most one notification, then stops
 * itself. START_NOT_STICKY means the system does not restart it after killing it.
 */
public class UpdateService extends Service {

    /**
     * Types passed to showUpdateNotification; any other value leaves its intent null, so nothing
     * is posted.
     */
    private static final int NOTIFICATION_TYPE_UPDATE_APP = 1;
    private static final int NOTIFICATION_TYPE_NEW_JOKES = 2;
    /**
     * One fixed id for every notify call, so a new notification replaces any earlier one from this
     * service.
     */
    private static final int NOTIFICATION_ID = 1;

    @Override
    public IBinder onBind(Intent intent) {
        // The service is only started, never bound; returning null refuses binding.
        return null;
    }

    @Override
    public int onStartCommand(final Intent intent, int flags, int startId) {
        try {

            // These initializations must run before the getInstance and currentInstance calls
            // below and in the callbacks.
            AppPrefs.initialize(getApplicationContext());
            JokesApiClient.getInstance(getApplicationContext());
            JokeRepository.getInstance(getApplicationContext());

            // Stops without refreshing when offline, when prefs say no notification is due, or
            // when the start intent carries ARG_FROM_ACTIVITY true; a null intent does not cause a
            // skip.
            if (!AppUtils.isNetworkAvailable(this) || !AppPrefs.getInstance().shouldShowNotification() ||
                    (intent != null && intent.getBooleanExtra("ARG_FROM_ACTIVITY", false))) {
                stopSelf();
                return START_NOT_STICKY;
            }

            // Recorded before the refresh starts, so it is recorded even when the refresh then
            // fails or finds nothing new.
            AppPrefs.getInstance().markNotificationShown();
            JokeRepository.currentInstance().refresh(FeedSort.SortMode.Fresh, new JokeRepository.RefreshListener() {
                @Override
                public void onRefreshed(FeedSort.SortMode mode, int count, int newItems) {
                    try {
                        // The update prompt takes priority: with an outdated app and newItems 5,
                        // only the update notification is shown and the jokes count is dropped.
                        if (!AppPrefs.getInstance().isAppUpToDate()) {
                            showUpdateNotification(NOTIFICATION_TYPE_UPDATE_APP, 0);
                        } else if (newItems > 0) {
                            showUpdateNotification(NOTIFICATION_TYPE_NEW_JOKES, newItems);
                        }
                    } catch (Exception e) {
                    } finally {
                        // In finally, so the repository is closed even if building the
                        // notification throws.
                        JokeRepository.currentInstance().close();
                    }
                    stopSelf();
                }

                @Override
                public void onRefreshFailed(FeedSort.SortMode mode, String message) {
                    JokeRepository.currentInstance().close();
                    stopSelf();
                }
            });

        } catch(Exception e) {
            // Any exception while initializing or starting the refresh stops the service at once.
            stopSelf();
        }

        return START_NOT_STICKY;
    }

    /**
     * Returns without notifying when the type is unknown or a resolved title or message is empty.
     */
    private void showUpdateNotification(int type, int newItems) {

        NotificationManager notificationManager = (NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);

        Intent intent = null;
        String title = "";
        String message = "";

        if(type == NOTIFICATION_TYPE_UPDATE_APP) {
            // Opens this package's store listing through its package name.
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName()));
            title = getString(R.string.notification_update_app_title);
            message = getString(R.string.notification_update_app_content);
        }

        else if(type == NOTIFICATION_TYPE_NEW_JOKES) {
            intent = new Intent(UpdateService.this, HomeActivity.class);
            title = getString(R.string.notification_update_data_title);
            // The string resource is formatted with newItems as its argument.
            message = getString(R.string.notification_update_data_content, newItems);
        }

        if(intent == null || title.length() == 0 || message.length() == 0) {
            return;
        }

        Notification notification = new NotificationCompat.Builder(this)
                .setAutoCancel(true)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle(title)
                .setContentText(message)
                .setAutoCancel(true)
                .setContentIntent(PendingIntent.getActivity(this, 0, intent, 0)).build();

        notificationManager.notify(NOTIFICATION_ID, notification);

        // The default notification sound is played separately after posting, and any failure here
        // is ignored so it cannot undo the notification.
        try {
            Ringtone r = RingtoneManager.getRingtone(this, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
            r.play();
        } catch (Exception e) {
        }
    }

    @Override
    public void onDestroy() {

    }
}
