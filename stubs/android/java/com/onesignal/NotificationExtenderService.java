// Stand-in for the OneSignal Android SDK 3.x (com.onesignal), written for this project; not the vendor's code.
package com.onesignal;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;
import androidx.core.app.NotificationCompat;
import java.util.UUID;

/**
 * Receives each push as an Intent (see OneSignal.buildNotificationIntent), hands it to
 * onNotificationProcessing and, when the subclass neither handles nor displays it, shows a plain
 * notification itself. The intent is handled synchronously in onStartCommand.
 */
public abstract class NotificationExtenderService extends Service {

    private static final String DEFAULT_CHANNEL_ID = "onesignal_default";

    public static class OverrideSettings {
        public NotificationCompat.Extender extender;
    }

    private OSNotificationReceivedResult current;
    private boolean displayed;

    protected abstract boolean onNotificationProcessing(OSNotificationReceivedResult notification);

    /**
     * This stub handles the push synchronously on the main thread as the service starts, whereas
     * the real OneSignal service processes it on a background worker thread.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && OneSignal.isSubscribed()) {
            processIntent(intent);
        }
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    private void processIntent(Intent intent) {
        current = new OSNotificationReceivedResult(new OSNotificationPayload(
                intent.getStringExtra(OneSignal.EXTRA_TITLE), intent.getStringExtra(OneSignal.EXTRA_BODY)));
        displayed = false;
        boolean handled = onNotificationProcessing(current);
        boolean hiddenInFocus = OneSignal.displayOption() == OneSignal.OSInFocusDisplayOption.None
                && OneSignal.isAppInFocus();
        if (!handled && !displayed && !hiddenInFocus) {
            displayNotification(null);
        }
        current = null;
    }

    /** Posts the push being processed as a notification, passing the builder through settings.extender. */
    protected final void displayNotification(OverrideSettings settings) {
        if (current == null || displayed) {
            return;
        }
        displayed = true;
        NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(
                    DEFAULT_CHANNEL_ID, "Miscellaneous", NotificationManager.IMPORTANCE_DEFAULT));
        }
        int icon = getApplicationInfo().icon != 0 ? getApplicationInfo().icon : android.R.drawable.ic_dialog_info;
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, DEFAULT_CHANNEL_ID)
                .setContentTitle(current.payload.title)
                .setContentText(current.payload.body)
                .setSmallIcon(icon)
                .setAutoCancel(true);
        Intent launch = getPackageManager().getLaunchIntentForPackage(getPackageName());
        if (launch != null) {
            builder.setContentIntent(PendingIntent.getActivity(this, 0, launch, PendingIntent.FLAG_IMMUTABLE));
        }
        if (settings != null && settings.extender != null) {
            builder = settings.extender.extend(builder);
        }
        // Each post gets a fresh random id. The real OverrideSettings also has an
        // androidNotificationId for replacing an existing notification, which this stub lacks.
        manager.notify(UUID.randomUUID().hashCode(), builder.build());
    }
}
