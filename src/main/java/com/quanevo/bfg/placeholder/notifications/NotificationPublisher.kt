/*
 * Broadcast receiver that turns an incoming intent into a user notification. It reads title, text
 * and id extras under the companion's key constants, creates the channel on API 26+, and builds a
 * notification whose tap opens GameActivity with the id passed back as an extra. Posting always
 * uses platform id 0, so a new notification replaces the one before it. Errors while building or
 * posting are swallowed.
 */
package com.quanevo.bfg.placeholder.notifications

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Build
import androidx.core.app.NotificationCompat
import com.quanevo.bfg.placeholder.GameActivity
import com.quanevo.cc5.R

class NotificationPublisher : BroadcastReceiver() {

    override fun onReceive(context: Context?, intent: Intent?) {

        // With no context or intent there is nothing to post, so it returns early.
        if (context == null || intent == null)
            return

        val notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        val channelName = context.packageName + " notification"
        val channelDescription = "Notifications from " + context.packageName

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Called on every broadcast; recreating a channel with an existing id does not add a
            // duplicate.
            val notificationChannel = NotificationChannel(CHANNEL_ID, channelName, NotificationManager.IMPORTANCE_DEFAULT)
            notificationChannel.description = channelDescription
            notificationManager.createNotificationChannel(notificationChannel)
        }

        val notificationTitle = intent.getStringExtra(NOTIFICATION_TITLE)
        val notificationText = intent.getStringExtra(NOTIFICATION_TEXT)
        // getStringExtra gives null when the extra is missing or not a String, and that null is
        // forwarded to GameActivity.
        val notificationId = intent.getStringExtra(NOTIFICATION_ID)

        // Define how app responds to notification click
        val mainActivityIntent = Intent(context, GameActivity::class.java)
        mainActivityIntent.action = Intent.ACTION_MAIN
        // SINGLE_TOP delivers the tap to an existing top GameActivity through onNewIntent instead
        // of stacking a new instance.
        mainActivityIntent.flags = Intent.FLAG_ACTIVITY_SINGLE_TOP
        mainActivityIntent.putExtra(NOTIFICATION_ID, notificationId)

        try {
            // IMMUTABLE is chosen on API 23+, UPDATE_CURRENT on older systems; the current time
            // cut to an Int serves as the request code, so separate broadcasts usually get
            // separate PendingIntents.
            val pendingIntentFlags = if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) PendingIntent.FLAG_IMMUTABLE else PendingIntent.FLAG_UPDATE_CURRENT
            // Pass it to the content intent of the notification
            val pendingIntent =
                PendingIntent.getActivity(context, System.currentTimeMillis().toInt(), mainActivityIntent,
                    pendingIntentFlags)

            // Build the notification
            val notification = NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setAutoCancel(true)
                .setContentTitle(notificationTitle)
                .setContentText(notificationText)
                .setContentIntent(pendingIntent)
                .build()

            notificationManager.notify(0, notification) // make each ID unique to create more than one
        } catch (ignore: Exception) {
        }
    }

    companion object staticFields {
        /**
         * Extra keys that senders must use when building the broadcast intent.
         */
        const val NOTIFICATION_ID = "NOTIFICATION_ID"
        const val NOTIFICATION_TEXT = "NOTIFICATION_TEXT"
        const val NOTIFICATION_TITLE = "NOTIFICATION_TITLE"
        /**
         * Shared by channel creation and the builder so both refer to the same channel.
         */
        const val CHANNEL_ID = "main_channel"
    }
}
