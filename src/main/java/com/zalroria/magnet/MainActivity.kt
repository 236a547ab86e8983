/*
 * Runs a demo screen for Firebase Cloud Messaging and local notifications: it loads the device's
 * FCM token into a text field, lets the user POST that token to a server, and posts three kinds of
 * local notification through channels created at startup. onCreate inflates the binding, registers
 * the channels, handles a reply intent if one launched the activity, wires the buttons and starts
 * an update check. All three local notifications use id 0, so posting one replaces whichever of
 * them is showing. The reply notification relaunches this activity with a CHANNEL_REPLY intent,
 * and handleIntent reads the typed text back from that intent.
 */
package com.zalroria.magnet

import android.annotation.SuppressLint
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.media.RingtoneManager
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.view.Menu
import android.view.MenuItem
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.app.NotificationCompat
import androidx.core.app.RemoteInput
import androidx.core.graphics.drawable.toBitmap
import com.google.android.material.snackbar.Snackbar
import com.google.firebase.messaging.FirebaseMessaging
import com.zalroria.magnet.databinding.ActivityMainBinding
import miveren.hlibs.android.HContext
import miveren.hlibs.android.Web
import miveren.hlibs.android.activity.HMainActivity
import miveren.hlibs.android.dialog.InputDialog
import miveren.hlibs.android.update.GetUpdate
import miveren.hlibs.java.Callback

class MainActivity : HMainActivity() {

    /**
     * Set in onCreate before anything reads it; handleIntent and the click listeners depend on it
     * being inflated first.
     */
    private lateinit var bindingLayout: ActivityMainBinding

    // The activity result is not used
    var loginLauncher: ActivityResultLauncher<Intent> =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result -> result.resultCode }

    /**
     * Order matters here: the binding must exist before handleIntent shows a Snackbar on it, and
     * the channels must exist before any notification is posted.
     */
    @SuppressLint("SetTextI18n")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        bindingLayout = ActivityMainBinding.inflate(layoutInflater)
        // The permission result is ignored; if POST_NOTIFICATIONS is denied, the notify calls
        // below still run but nothing appears.
        setPermissions(arrayOf(android.Manifest.permission.POST_NOTIFICATIONS)) {}

        registerChannel()
        if (intent != null) handleIntent(intent)
        setContentView(bindingLayout.root)

        // The callback only fires when the token task succeeds, so on failure the field stays
        // empty and the send button reports that no token was found.
        getFireBaseToken {
            bindingLayout.editTextToken.setText(it ?: "")
            Log.w(packageName, "Firebase token received")
        }

        bindingLayout.textHelperText.setHelperText("Version: ${BuildConfig.VERSION_NAME}")
        bindingLayout.toolbar.setNavigationOnClickListener { finish() }
        bindingLayout.fabServerNotify.setOnClickListener {
            // A null Editable becomes "", so a missing or blank field takes the early-return
            // branch below.
            val firebaseToken = (bindingLayout.editTextToken.text ?: "").toString()
            if (firebaseToken == "") {
                InputDialog.Show(this, "There no firebase token found!")
                return@setOnClickListener
            }
            // The button stays hidden while the request is in flight so it can't be pressed twice,
            // and the POST callback shows it again whatever the outcome.
            hideView(bindingLayout.fabServerNotify)
            // The body is an array of key/value pairs, here a single pair with key "device" and
            // the token as its value; a non-null response is treated as success.
            Web(App.notiTools).POST(
                arrayOf(
                    arrayOf("device", firebaseToken)
                )
            ) {
                showView(bindingLayout.fabServerNotify)
                InputDialog.Show(this, if (it != null) "Payload sent successfully! Notification will show after 6s!" else "Payload could not be sent!")
            }
        }
        bindingLayout.buttonShowOtherSmallIcon.setOnClickListener { showNotificationWithSmallIcons() }
        bindingLayout.buttonShowUgent.setOnClickListener { toggleUgentNotification() }
        bindingLayout.buttonReplyable.setOnClickListener { showReplyAble() }
        // Clears the toolbar title so only the layout's own views show.
        title = ""
        checkUpdate()
    }

    private fun handleIntent(intent: Intent) {
        // Only intents whose action is CHANNEL_REPLY are handled; a null action becomes "" and is
        // skipped.
        if ((intent.action ?: "") == CHANNEL_REPLY) {
            // Results are null when the intent carries no RemoteInput bundle, and the run block is
            // then skipped.
            RemoteInput.getResultsFromIntent(intent)?.run {
                // The text is looked up under CHANNEL_REPLY, the same key the RemoteInput is built
                // with in showReplyAble.
                val message = getCharSequence(CHANNEL_REPLY).toString()
                Snackbar.make(bindingLayout.layoutMain, message, Snackbar.LENGTH_LONG).show()
            }
        }
    }

    @SuppressLint("RemoteViewLayout")
    private fun showReplyAble() {
        val notificationManager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        val notificationId = 0
        val defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)

        // Reply action
        val remoteInput = RemoteInput.Builder(CHANNEL_REPLY).setLabel("Reply").build()
        // Tapping Reply starts a fresh MainActivity in a cleared task, so onCreate runs again and
        // passes this intent to handleIntent.
        val replyIntent = Intent(
            this,
            MainActivity::class.java
        ).also { it.action = CHANNEL_REPLY }.also { it.putExtra("notificationId", notificationId) }
            .also {
                it.flags = Intent.FLAG_ACTIVITY_NEW_TASK or
                        Intent.FLAG_ACTIVITY_CLEAR_TASK
            }
        // FLAG_MUTABLE lets the system add the typed reply to the intent; FLAG_ONE_SHOT makes the
        // PendingIntent usable only once.
        val replyPendingIntent =
            PendingIntent.getActivity(this, 0, replyIntent, PendingIntent.FLAG_ONE_SHOT or PendingIntent.FLAG_MUTABLE)
        val reply = NotificationCompat.Action.Builder(
            R.drawable.ic_notification_reply,
            "REPLY",
            replyPendingIntent
        )
            .addRemoteInput(remoteInput)
            .setAllowGeneratedReplies(true)
            .build()

        val notificationBuilder =
            NotificationCompat.Builder(this, CHANNEL_REPLY)
                .setSmallIcon(R.drawable.ic_notification_reply)
                .setContentTitle("Reply notification")
                .setContentText("this is body")
                .setAutoCancel(true)
                .setOngoing(false)
                .setLargeIcon(HContext.DrawableCompat(this, R.drawable.ic_notification_reply)?.toBitmap())
                .setSound(defaultSoundUri)
                .addAction(reply)

        // Id 0 is shared with the other two notifications, so this replaces any of them that is
        // showing.
        notificationManager.notify(notificationId, notificationBuilder.build())

    }

    /**
     * Flips between posting and cancelling an ongoing notification, using the companion flag
     * isShowUgent to remember which state it is in.
     */
    @SuppressLint("SetTextI18n")
    private fun toggleUgentNotification() {
        val notificationManager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        val notificationId = 0

        // The flag lives in the companion object, so it keeps its value across recreated instances
        // of this activity for the life of the process.
        if (isShowUgent) {
            // Hide ugent
            notificationManager.cancel(notificationId)
            bindingLayout.buttonShowUgent.text = "Ongoing Notification"
        } else {
            // show ugent
            val pendingIntent = PendingIntent.getActivity(
                this,
                0,
                Intent(this, MainActivity::class.java).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP),
                PendingIntent.FLAG_ONE_SHOT or PendingIntent.FLAG_MUTABLE
            )
            val defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)
            // setOngoing(true) with setAutoCancel(false) keeps the notification from being swiped
            // away or dismissed by a tap, so this method's cancel branch is how it gets removed.
            val notificationBuilder = NotificationCompat.Builder(this, CHANNEL_UGENT)
                .setSmallIcon(R.drawable.ic_notification_ugent)
                .setContentTitle("Ongoing notify")
                .setContentText("this is body ongoing")
                .setAutoCancel(false)
                .setOngoing(true)
                .setLargeIcon(HContext.DrawableCompat(this, R.drawable.ic_notification_ugent)?.toBitmap())
                .setSound(defaultSoundUri)
                .setContentIntent(pendingIntent)
            notificationManager.notify(notificationId, notificationBuilder.build())
            bindingLayout.buttonShowUgent.text = "Cancel Notification"
        }

        // Flipped after either branch, so each click alternates post and cancel.
        isShowUgent = !isShowUgent
    }

    /**
     * Channels exist only from Android O, so below that the channel ids passed to the builders
     * have no effect. Creating a channel whose id already exists does not reset its importance, so
     * calling this on every onCreate is harmless.
     */
    private fun registerChannel() {
        // Get an instance of the NotificationManager service
        val mNotificationManager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

        // Android Oreo notification channel
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // The default channel's id is the package name and its name comes from a string
            // resource; the other three use their constant as both id and name.
            mNotificationManager.createNotificationChannel(
                NotificationChannel(
                    packageName,
                    getString(R.string.default_channel),
                    NotificationManager.IMPORTANCE_HIGH
                )
            )
            mNotificationManager.createNotificationChannel(
                NotificationChannel(
                    CHANNEL_CUSTOM_SMALL_ICON,
                    CHANNEL_CUSTOM_SMALL_ICON,
                    NotificationManager.IMPORTANCE_HIGH
                )
            )

            mNotificationManager.createNotificationChannel(
                NotificationChannel(
                    CHANNEL_UGENT,
                    CHANNEL_UGENT,
                    NotificationManager.IMPORTANCE_HIGH
                )
            )

            mNotificationManager.createNotificationChannel(
                NotificationChannel(
                    CHANNEL_REPLY,
                    CHANNEL_REPLY,
                    NotificationManager.IMPORTANCE_HIGH
                )
            )
        }
    }

    /**
     * Posts a plain notification that uses a custom small icon; tapping it reopens MainActivity
     * with FLAG_ACTIVITY_CLEAR_TOP.
     */
    private fun showNotificationWithSmallIcons() {
        val mNotificationManager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        val pendingIntent = PendingIntent.getActivity(
            this,
            0,
            Intent(this, MainActivity::class.java).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP),
            PendingIntent.FLAG_ONE_SHOT or PendingIntent.FLAG_MUTABLE
        )
        val notificationId = 0
        val defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)

        val notificationBuilder = NotificationCompat.Builder(this, CHANNEL_CUSTOM_SMALL_ICON)
            .setSmallIcon(R.drawable.ic_custom_notification_small)
            .setContentTitle("Test notification")
            .setContentText("this is body")
            .setAutoCancel(true)
            .setSound(defaultSoundUri)
            .setContentIntent(pendingIntent)
        mNotificationManager.notify(notificationId, notificationBuilder.build())
    }

    private fun checkUpdate() {
        // The same GetUpdate instance is kept so the Snackbar action can read its version and show
        // its dialog later.
        val update = GetUpdate.Build()
        update.updateCheck(this) { haveNewUpdate, _ ->
            if (haveNewUpdate) {
                // LENGTH_INDEFINITE keeps the message up until the user acts on it; tapping the
                // body dismisses it, and the action opens the update dialog.
                Snackbar
                    .make(
                        bindingLayout.layoutMain,
                        "Bản cập nhật mới ${
                            getString(R.string.app_name)}(${update.getUpdateVersion()})",
                        Snackbar.LENGTH_INDEFINITE
                    )
                    .also { snackbar ->
                        snackbar.view.setOnClickListener {
                            snackbar.dismiss()
                        }
                        snackbar.setAction("Cập nhật") {
                            update.show(
                                this,
                                getString(R.string.app_name),
                                update.getUpdateVersion()
                            )
                        }
                        snackbar.show()
                    }
            }
        }
    }

    /**
     * Failures are only logged, by both the complete and failure listeners, and the callback is
     * not invoked; a null result is passed on as "".
     */
    private fun getFireBaseToken(callback: Callback<String>) {
        FirebaseMessaging.getInstance().token
            .addOnCompleteListener { task ->
                if (!task.isSuccessful) {
                    Log.w(packageName, "${task.exception}")
                    return@addOnCompleteListener
                }

                // Get new FCM registration token
                val token = task.result
                callback.onResult(token ?: "")
            }.addOnFailureListener {
                it.printStackTrace()
            }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // Inflate the menu; this adds items to the action bar if it is present.
        menuInflater.inflate(R.menu.menu_main, menu)
        // Returning true makes the inflated menu visible.
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml.
        when (item.itemId) {
            // Any other item falls through, and the method still reports it as handled by
            // returning true.
            android.R.id.home -> finish()
        }
        return true
    }

    companion object {
        /**
         * These strings serve both as channel ids and, for CHANNEL_REPLY, as the intent action and
         * the RemoteInput key.
         */
        const val CHANNEL_CUSTOM_SMALL_ICON = "CHANNEL_CUSTOM_SMALL_ICON"
        var isShowUgent = false
        const val CHANNEL_UGENT = "CHANNEL_UGENT"
        const val CHANNEL_REPLY = "CHANNEL_REPLY"
    }
}
