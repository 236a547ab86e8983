/*
 * Robolectric tests of MainActivity: its launch state, the token upload, the update offer and its
 * three kinds of notification. Before each test, StubServer starts (start returns at once after
 * the first time), stored versions are cleared and the choreographer is paused. open builds the
 * activity, then runs settle so that Web requests finish and their callbacks run. It then binds
 * the layout. The helpers read the snackbar text, the latest dialog's message and the activity a
 * notification opens.
 */
package com.zalroria.magnet

import android.Manifest
import android.app.Notification
import android.app.NotificationManager
import android.app.RemoteInput
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.PopupMenu
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.google.firebase.messaging.FirebaseMessaging
import com.zalroria.magnet.databinding.ActivityMainBinding
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowChoreographer
import org.robolectric.shadows.ShadowDialog
import stub.StubServer

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    private lateinit var activity: MainActivity
    private lateinit var screen: ActivityMainBinding
    private val notifications get() = shadowOf(activity.getSystemService(NotificationManager::class.java)).allNotifications

    @Before
    fun server() {
        StubServer.start()
        // With no stored version the server answers 404 to /version, so each test decides for
        // itself whether an update is offered.
        StubServer.versions.clear()
        // Static, so it would carry over from a test that leaves an ongoing notification shown;
        // resetting it starts each test with the flag false.
        MainActivity.isShowUgent = false
        // Frames run only as the clock moves, so Material's animations can't keep the looper busy.
        ShadowChoreographer.setPaused(true)
    }

    /**
     * A null intent gives the default launch. setup runs the activity through creation to a
     * visible, resumed state before settle.
     */
    private fun open(intent: Intent? = null) {
        activity = Robolectric.buildActivity(MainActivity::class.java, intent).setup().get()
        settle()
        // The first child of the content view is the root of the inflated main layout.
        screen = ActivityMainBinding.bind(activity.findViewById<ViewGroup>(android.R.id.content).getChildAt(0))
    }

    /**
     * Null when no snackbar is on screen.
     */
    private fun snackbar() = activity.findViewById<TextView>(R.id.snackbar_text)?.text?.toString()

    /**
     * Throws if the latest dialog is not an AlertDialog or has no message view.
     */
    private fun dialog() = (ShadowDialog.getLatestDialog() as AlertDialog).findViewById<TextView>(android.R.id.message)!!.text.toString()

    private fun Notification.opensMainActivity() = shadowOf(contentIntent).savedIntent.component!!.className == MainActivity::class.java.name

    @Test
    fun opensWithTokenChannelsAndPermissionRequest() {
        open()
        assertEquals(FirebaseMessaging.getInstance().token.result, screen.editTextToken.text.toString())
        assertEquals("Version: 1.1.32", screen.textHelperText.helperText)
        // Exactly these four channels: one named after the package, plus the small-icon, ongoing
        // and reply channels.
        assertEquals(setOf(activity.packageName, MainActivity.CHANNEL_CUSTOM_SMALL_ICON, MainActivity.CHANNEL_UGENT, MainActivity.CHANNEL_REPLY),
            activity.getSystemService(NotificationManager::class.java).notificationChannels.map { it.id }.toSet())
        assertTrue(shadowOf(activity).lastRequestedPermission.requestedPermissions.contains(Manifest.permission.POST_NOTIFICATIONS))
        assertTrue(activity.onCreateOptionsMenu(PopupMenu(activity, screen.toolbar).menu))
        (0 until screen.toolbar.childCount).map(screen.toolbar::getChildAt).first { it is ImageButton }.performClick()
        assertTrue(activity.isFinishing)
    }

    @Test
    fun sendsTheTokenToTheServer() {
        open()
        screen.fabServerNotify.performClick()
        settle()
        // The server's latest device must be the token shown in the field.
        assertEquals(screen.editTextToken.text.toString(), StubServer.devices.last())
        assertEquals(View.VISIBLE, screen.fabServerNotify.visibility)
        assertEquals("Payload sent successfully! Notification will show after 6s!", dialog())

        // With the field emptied, nothing is POSTed: the device count stays the same and a dialog
        // explains why.
        val sent = StubServer.devices.size
        screen.editTextToken.setText("")
        screen.fabServerNotify.performClick()
        settle()
        assertEquals("There no firebase token found!", dialog())
        assertEquals(sent, StubServer.devices.size)
    }

    @Test
    fun offersANewerVersion() {
        // 1.1.100 is newer than 1.1.32 though it sorts lower as text.
        StubServer.versions[RuntimeEnvironment.getApplication().packageName] = "1.1.100"
        open()
        // The snackbar ends with the offered version in parentheses.
        assertEquals("Bản cập nhật mới FCM Test(1.1.100)", snackbar())
        activity.findViewById<View>(R.id.snackbar_action).performClick()
        settle()
        assertEquals("Version 1.1.100 is available.", dialog())

        open()
        (activity.findViewById<View>(R.id.snackbar_text).parent.parent as View).performClick()
        settle()
        assertNull(snackbar())
    }

    @Test
    fun sameVersionIsNotOffered() {
        // An equal version is not newer, so no snackbar appears.
        StubServer.versions[RuntimeEnvironment.getApplication().packageName] = "1.1.32"
        open()
        assertNull(snackbar())
    }

    @Test
    fun postsTheSmallIconAndOngoingNotifications() {
        open()
        screen.buttonShowOtherSmallIcon.performClick()
        val small = notifications.single()
        assertEquals(MainActivity.CHANNEL_CUSTOM_SMALL_ICON, small.channelId)
        assertEquals(R.drawable.ic_custom_notification_small, small.smallIcon.resId)
        assertEquals("Test notification", small.extras.getString(Notification.EXTRA_TITLE))
        assertTrue(small.opensMainActivity())

        screen.buttonShowUgent.performClick()
        // A single notification is left after the second button: the ongoing one.
        val ongoing = notifications.single()
        assertEquals(MainActivity.CHANNEL_UGENT, ongoing.channelId)
        assertEquals("Ongoing notify", ongoing.extras.getString(Notification.EXTRA_TITLE))
        assertTrue(ongoing.flags and Notification.FLAG_ONGOING_EVENT != 0)
        assertEquals("Cancel Notification", screen.buttonShowUgent.text)
        // A second click cancels the ongoing notification and restores the button's label.
        screen.buttonShowUgent.performClick()
        assertTrue(notifications.isEmpty())
        assertEquals("Ongoing Notification", screen.buttonShowUgent.text)
    }

    @Test
    fun aReplyOpensMainActivityWithTheReply() {
        open()
        screen.buttonReplyable.performClick()
        val notification = notifications.single()
        assertEquals(MainActivity.CHANNEL_REPLY, notification.channelId)
        assertEquals("Reply notification", notification.extras.getString(Notification.EXTRA_TITLE))
        val reply = notification.actions.single()
        assertEquals("REPLY", reply.title)

        // What Android starts when a reply is typed into the action.
        val intent = shadowOf(reply.actionIntent).savedIntent
        // The reply is stored under the CHANNEL_REPLY key, which is the key the activity reads the
        // reply back from.
        RemoteInput.addResultsToIntent(reply.remoteInputs, intent, Bundle().apply { putCharSequence(MainActivity.CHANNEL_REPLY, "on my way") })
        open(intent)
        assertEquals("on my way", snackbar())

        // A plain VIEW intent carries no remote input, so no snackbar appears.
        open(Intent(Intent.ACTION_VIEW))
        assertNull(snackbar())
    }
}
