package com.jallatix.anteatrabajador

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Intent
import android.media.RingtoneManager
import android.os.Build
import android.util.Log

import androidx.core.app.NotificationCompat

import com.jallatix.anteatrabajador.BDLocal.SQLiteBD
import com.jallatix.anteatrabajador.Objetos.tokenGlobal
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage

class MyFirebaseMessagingService : FirebaseMessagingService() {
    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        Log.d(TAG, "From: " + remoteMessage.from)

        // A data-only message, or a notification with no body, shows nothing and opens nothing.
        val body = remoteMessage.notification?.body
        if (body != null) {
            sendNotification(body)

            // Open the main screen carrying the message text
            val intent = Intent(this, MainActivity::class.java)

            // NEW_TASK is needed because the activity is started from a service, not from an activity
            // context.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            intent.putExtra("message", body)
            startActivity(intent)
        }

        // Check if message contains a data payload.
        if (remoteMessage.data != null) {
            Log.d(TAG, "Message data payload: " + remoteMessage.data)
        }

        // Check if message contains a notification payload.
        if (remoteMessage.notification != null) {
            Log.d(TAG, "Message Notification Body: " + remoteMessage.notification!!.body)
        }
    }

    /**
     * The token is only kept on the device; nothing here sends it to a server.
     */
    override fun onNewToken(token: String) {
        Log.d(TAG, "Refreshed token: $token")

        sendRegistrationToServer(token)
    }

    private fun handleNow() {
        Log.d(TAG, "Short lived task is done.")
    }

    /**
     * Keeps the token globally and in the stored configuration, if there is one.
     *
     * @param token The new token.
     */
    private fun sendRegistrationToServer(token: String) {
        tokenGlobal = token
        val sqLiteBD = SQLiteBD(this, null, null, SQLiteBD.DATABASE_VERSION)
        val listadoConfiguracion = sqLiteBD.readConfiguracion("1")
        // When no configuration row exists yet, the token is kept only in the global value. It is
        // written to the database later, when the clause is accepted in MainActivity.
        if(listadoConfiguracion.size > 0) {
            val configuracion = listadoConfiguracion[0]
            configuracion.token = token
            sqLiteBD.updateConfiguracion(configuracion)
        }
    }

    /**
     * Create and show a simple notification containing the received FCM message.
     *
     * @param messageBody FCM message body received.
     */
    private fun sendNotification(messageBody: String) {
        val intent = Intent(this, MainActivity::class.java)
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        // Android 12 and later require a PendingIntent to state whether it is mutable; older
        // versions get only FLAG_ONE_SHOT.
        val flags = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S)
            PendingIntent.FLAG_ONE_SHOT or PendingIntent.FLAG_MUTABLE
        else
            PendingIntent.FLAG_ONE_SHOT
        // Request code 0 is reused every time, so each new pending intent takes the same slot as
        // the last one.
        val pendingIntent = PendingIntent.getActivity(this, 0, intent, flags)
        val channelId = "1"
        val defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)
        val notificationBuilder = NotificationCompat.Builder(this, channelId)
            .setSmallIcon(R.drawable.ic_adeantea)
            .setContentTitle("Información")
            .setContentText(messageBody)
            .setAutoCancel(true)
            .setSound(defaultSoundUri)
            .setContentIntent(pendingIntent)
        val notificationManager = getSystemService(NOTIFICATION_SERVICE) as NotificationManager

        // Since android Oreo notification channel is needed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val channel = NotificationChannel(
                channelId,
                "Channel human readable title",
                NotificationManager.IMPORTANCE_DEFAULT
            )
            notificationManager.createNotificationChannel(channel)
        }
        // Fixed id 0, so each new notification replaces the one before it.
        notificationManager.notify(0, notificationBuilder.build())
    }

    companion object {
        private const val TAG = "MyFirebaseMsgService"
    }
}
