/*
 * Calls NotificationPublisher.onReceive directly with an intent carrying title, text and id
 * extras. The result is checked through the shadow NotificationManager: the channel, the texts,
 * and a content intent that opens GameActivity with the id passed on. A null intent must post
 * nothing.
 */
package com.quanevo

import android.app.Notification
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import com.quanevo.bfg.placeholder.GameActivity
import com.quanevo.bfg.placeholder.notifications.NotificationPublisher
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class NotificationPublisherTest {
    private val context: Context = RuntimeEnvironment.getApplication()
    private val notifications = shadowOf(context.getSystemService(NotificationManager::class.java))

    private fun deliver(title: String, text: String, id: String) =
        NotificationPublisher().onReceive(context, Intent(context, NotificationPublisher::class.java)
            .putExtra(NotificationPublisher.NOTIFICATION_TITLE, title)
            .putExtra(NotificationPublisher.NOTIFICATION_TEXT, text)
            .putExtra(NotificationPublisher.NOTIFICATION_ID, id))

    @Test
    fun postsNotificationThatOpensTheGameAndReplacesTheLastOne() {
        deliver("First", "first text", "1")
        // The ids differ ("1" and "42"), but only one notification is expected to remain, so the
        // second delivery replaces the first.
        deliver("Come back", "Your daily reward is waiting", "42")

        val notification = notifications.allNotifications.single()
        assertEquals("main_channel", notification.channelId)
        assertEquals("Come back", notification.extras.getString(Notification.EXTRA_TITLE))
        assertEquals("Your daily reward is waiting", notification.extras.getString(Notification.EXTRA_TEXT))
        // savedIntent is the intent inside the PendingIntent, so the test can check which activity
        // it opens and which id it carries.
        val opened = shadowOf(notification.contentIntent).savedIntent
        assertEquals(GameActivity::class.java.name, opened.component!!.className)
        assertEquals("42", opened.getStringExtra(NotificationPublisher.NOTIFICATION_ID))
    }

    @Test
    fun nullIntentPostsNothing() {
        // A null intent must be accepted without throwing and leave no notification.
        NotificationPublisher().onReceive(context, null)

        assertEquals(0, notifications.allNotifications.size)
    }
}
