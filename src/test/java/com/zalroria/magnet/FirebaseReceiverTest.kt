/*
 * Tests FirebaseReceiver by sending intents through FirebaseMessagingService.onStartCommand, which
 * dispatches on the action. MESSAGING_EVENT with "title" or "body" extras carries a notification
 * payload. Other extras alone give a message with none. NEW_TOKEN hands over the "token" extra.
 * The assertions read the notification manager's shadow and the log.
 */
package com.zalroria.magnet

import android.app.Notification
import android.app.NotificationManager
import android.content.Intent
import com.google.firebase.messaging.FirebaseMessagingService
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
class FirebaseReceiverTest {
    private val app = RuntimeEnvironment.getApplication()

    // As the host delivers a push or a new token: an intent to the service.
    private fun deliver(intent: Intent) {
        // startCommand with flags 0 and startId 1 runs onStartCommand, which hands the message or
        // token to the subclass and then stops the service.
        Robolectric.buildService(FirebaseReceiver::class.java, intent).create().startCommand(0, 1)
    }

    @Test
    fun aPushBecomesANotificationThatOpensMainActivity() {
        deliver(Intent(FirebaseMessagingService.MESSAGING_EVENT).putExtra("title", "Hello").putExtra("body", "From the server"))
        val notification = shadowOf(app.getSystemService(NotificationManager::class.java)).allNotifications.single()
        // The push is expected on the channel named after the package.
        assertEquals(app.packageName, notification.channelId)
        assertEquals(R.drawable.ic_fcm_test, notification.smallIcon.resId)
        assertEquals("Hello", notification.extras.getString(Notification.EXTRA_TITLE))
        assertEquals("From the server", notification.extras.getString(Notification.EXTRA_TEXT))
        assertEquals(MainActivity::class.java.name, shadowOf(notification.contentIntent).savedIntent.component!!.className)
    }

    @Test
    fun aDataOnlyPushShowsNothing() {
        // With neither "title" nor "body" among the extras, getNotification returns null, so
        // nothing may be posted.
        deliver(Intent(FirebaseMessagingService.MESSAGING_EVENT).putExtra("score", "3"))
        assertTrue(shadowOf(app.getSystemService(NotificationManager::class.java)).allNotifications.isEmpty())
    }

    @Test
    fun aNewTokenIsLogged() {
        deliver(Intent(FirebaseMessagingService.NEW_TOKEN).putExtra("token", "fresh-token"))
        // Matches the exact message, logged under the package name as tag.
        assertTrue(ShadowLog.getLogsForTag(app.packageName).any { it.msg == "Refreshed token: fresh-token" })
    }
}
