/*
 * Runs one launch of MainActivity against StubServer and prints what the screen shows. The
 * update.version system property, when given, becomes the package's newest version, so a run can
 * bring up the update snackbar. Without it the server answers 404 and nothing is offered. settle
 * lets the token and version requests finish before anything is read. Then the printout lists the
 * token, the helper text, the three button labels, any snackbar with its action, and the latest
 * dialog's message.
 */
package com.zalroria.magnet

import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.zalroria.magnet.databinding.ActivityMainBinding
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowChoreographer
import org.robolectric.shadows.ShadowDialog
import stub.StubServer

/**
 * The app's start (README): Robolectric creates App from the manifest and launches MainActivity,
 * with the stand-in server answering; prints what the screen shows. Not part of the test run.
 */
@RunWith(RobolectricTestRunner::class)
class Start {
    @Test
    fun start() {
        StubServer.start()
        // Paused for the same reason as in MainActivityTest, so Material's animations can't keep
        // the main looper busy during settle.
        ShadowChoreographer.setPaused(true)
        // Only set when the property is present; otherwise versions keeps whatever it already
        // holds.
        System.getProperty("update.version")?.let { StubServer.versions[RuntimeEnvironment.getApplication().packageName] = it }
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        settle()
        val screen = ActivityMainBinding.bind(activity.findViewById<ViewGroup>(android.R.id.content).getChildAt(0))
        println("App: ${activity.application.javaClass.name}")
        println("Token field: ${screen.editTextToken.text}")
        println("Helper text: ${screen.textHelperText.helperText}")
        listOf(screen.buttonShowOtherSmallIcon, screen.buttonShowUgent, screen.buttonReplyable).forEach { println("Button: ${it.text}") }
        // Prints only when a snackbar is showing, together with the text of its action button.
        activity.findViewById<TextView>(R.id.snackbar_text)?.let { println("Snackbar: ${it.text} [${activity.findViewById<TextView>(R.id.snackbar_action).text}]") }
        (ShadowDialog.getLatestDialog() as AlertDialog?)?.let { println("Dialog: ${it.findViewById<TextView>(android.R.id.message)?.text}") }
    }
}
