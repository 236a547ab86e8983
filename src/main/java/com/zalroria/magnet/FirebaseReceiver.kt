package com.zalroria.magnet

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.media.RingtoneManager
import android.os.Build
import android.util.Log
import androidx.core.app.NotificationCompat
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage

/**
 * Receive firebase message and send notification.
 */
class FirebaseReceiver : FirebaseMessagingService() {

    var mSharedPreferences: SharedPreferences? = null

    /**
     * Called when message is received.
     *
     * @param remoteMessage Object representing the message received from Firebase Cloud Messaging.
     */
    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        mSharedPreferences = getSharedPreferences(SHARED_PREFERENCES_NAME, Context.MODE_PRIVATE)

        // A data-only message carries no notification payload and shows nothing.
        remoteMessage.notification?.run {
            // Message Notification Body
            sendNotification(title ?: "", body ?: "")
        }
    }

    override fun onNewToken(token: String) {
        Log.d(packageName, "Refreshed token: $token")
        sendRegistrationToServer(token)
    }

    /**
     * Create and show a simple notification containing the received FCM message.
     *
     * @param messageBody FCM message body received.
     */
    private fun sendNotification(title: String, messageBody: String) {
        // CLEAR_TOP reuses a running MainActivity and finishes any activities above it.
        val intent = Intent(this, MainActivity::class.java).apply {
            addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        }
        // With request code 0 and FLAG_ONE_SHOT, this pending intent can fire only once.
        // FLAG_IMMUTABLE is required when targeting Android 12 and later.
        val pendingIntent = PendingIntent.getActivity(this, 0, intent,
                PendingIntent.FLAG_ONE_SHOT or PendingIntent.FLAG_IMMUTABLE)
        // The channel id is the package name, and the channel created below must use the same id.
        val channelId = packageName
        val defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)
        val notificationBuilder = NotificationCompat.Builder(this, channelId)
                .setSmallIcon(R.drawable.ic_fcm_test)
                .setContentTitle(title)
                .setContentText(messageBody)
                .setAutoCancel(true)
                .setSound(defaultSoundUri)
                .setContentIntent(pendingIntent)

        val notificationManager = getSystemService(NOTIFICATION_SERVICE) as NotificationManager

        // Since android Oreo notification channel is needed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Recreating an existing channel keeps its user-set importance, so running this on
            // every message does not reset user settings.
            val channel = NotificationChannel(channelId,
                    "Notification",
                    NotificationManager.IMPORTANCE_HIGH)
            notificationManager.createNotificationChannel(channel)
        }

        // A fixed ID of 0 means each new message replaces the previous notification rather than
        // stacking.
        notificationManager.notify(0 /* ID of notification */, notificationBuilder.build())
    }

    private fun sendRegistrationToServer(token: String) {}

    companion object {
        private const val SHARED_PREFERENCES_NAME = "FlutterSharedPreferences"
    }
}
