package com.mitavel.android.utils.notification

import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Intent
import android.widget.RemoteViews
import androidx.core.app.NotificationCompat
import com.onesignal.NotificationExtenderService
import com.onesignal.OSNotificationReceivedResult
import com.mitavel.android.R
import com.mitavel.android.ui.activity.MainActivity

/**
 * Replaces OneSignal's default display with a custom layout and also opens MainActivity as soon as
 * a notification arrives.
 */
class OneSignalNotificationExtender : NotificationExtenderService() {
    override fun onNotificationProcessing(notification: OSNotificationReceivedResult?): Boolean {

        val overrideSettings = NotificationExtenderService.OverrideSettings()

        val intent = Intent(applicationContext, MainActivity::class.java)
        // If MainActivity is already in the stack, activities above it are cleared and that
        // instance gets the intent instead of a new one being created. NEW_TASK is required
        // because the activity is started from this service.
        intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP or
                Intent.FLAG_ACTIVITY_NEW_TASK

        val rowView =
            RemoteViews(packageName, R.layout.row_notification_simple)
        // A null payload or title gives null text, which shows as an empty view.
        rowView.setTextViewText(R.id.tvNotificationTitle, notification?.payload?.title)
        rowView.setTextViewText(R.id.tvNotificationDesc, notification?.payload?.body)

        // Request code 0 with no flags returns any matching existing PendingIntent rather than
        // creating a new one.
        val pendingIntent = PendingIntent.getActivity(
            applicationContext,
            0,
            intent,
            0
        )

        val notificationManager = getSystemService(NOTIFICATION_SERVICE) as NotificationManager

        val mBuilder =
            NotificationCompat.Builder(applicationContext, "0")
        mBuilder.setCustomContentView(rowView)
            .setContentIntent(pendingIntent)
            .setSmallIcon(R.mipmap.ic_launcher)

        // The prepared builder replaces the one supplied by OneSignal.
        overrideSettings.extender = NotificationCompat.Extender { _ -> mBuilder }

        // Returning true stops OneSignal from displaying its own notification.
        displayNotification(overrideSettings)
        startActivity(intent)
        return true
    }
}
