/*
 * Turns incoming push data into a chat or friend-request notification, unless
 * SplashScreen.isForeground reports true. The data must carry the five sender keys. They are
 * packed into a UserThisApp whose userName serves as the notification channel id, and on API 26+
 * that channel is created before each notify. A message with "TEXT" is posted under id 1, so a new
 * one replaces the last. Friend requests take ids counting down from 1000000, so they stack.
 * Tapping opens UseAppWithInternet in a fresh task.
 */
package com.dravezo.wep_school

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build

import androidx.core.app.NotificationCompat

import com.dravezo.wep_school.Activities.SplashScreen
import com.dravezo.wep_school.Activities.UseAppWithInternet
import com.dravezo.wep_school.Encapsulation.User.UserThisApp
import com.bumptech.glide.Glide
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage

import kotlin.random.Random

class MyFirebaseMessagingService : FirebaseMessagingService() {

    /**
     * Per service instance; the count starts again at 1000000 whenever the service is recreated.
     */
    private var countForRequestFriend = 1000000
    /**
     * Filled in onCreate, before any message arrives; it holds the three icons that chat
     * notifications pick from.
     */
    private lateinit var array: ArrayList<Int>

    override fun onCreate() {
        super.onCreate()
        array = arrayListOf()
        array.add(R.drawable.ic_html_noti)
        array.add(R.drawable.ic_css_noti)
        array.add(R.drawable.ic_javascript_noti)
    }

    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        if (!SplashScreen.isForeground(this)) {
            val notificationManager =
                getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            val data = remoteMessage.data
            // A missing key throws at its !!, so no notification is posted for that message.
            val uThisApp = UserThisApp(
                data["TOKEN_SENDER"]!!,
                data["U_ID"]!!,
                data["IMAGE"]!!,
                data["NAME"]!!,
                data["USER_NAME"]!!
            )
            val message = data["TEXT"]
            // Must run before notify, since on API 26+ a notification posted to a channel id that
            // does not exist is not shown.
            createNotificationChannel(uThisApp, notificationManager)
            if (message != null) {
                notificationManager.notify(1, getNotification(uThisApp, message))
            } else {
                // Post-decrement: the first request uses 1000000, the next 999999.
                notificationManager.notify(countForRequestFriend--, getNotification(uThisApp))
            }

        }
    }

    private fun getNotification(user: UserThisApp, message: String? = null): Notification {
        // Create an explicit intent for an Activity in your app
        val intent = Intent(this, UseAppWithInternet::class.java).apply {
            // The tapped notification starts the activity in a new task and clears any task
            // already there.
            flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
            putExtra("fromNotification", true)
            if (message != null) {
                // The sender is attached only for chat messages; friend requests open without it.
                putExtra("extra_challenges_or_friend", user)
            }
        }

        // The request code is the current millis masked to 28 bits, so it stays a positive Int and
        // differs between calls. With FLAG_UPDATE_CURRENT a repeated code would overwrite the
        // extras of the earlier pending intent.
        val pendingIntent: PendingIntent = PendingIntent.getActivity(
            this, (System.currentTimeMillis() and 0xfffffff).toInt(), intent,
            PendingIntent.FLAG_UPDATE_CURRENT
        )

        // The channel id must match the one createNotificationChannel registers from the same
        // userName.
        val builder = NotificationCompat.Builder(this, user.userName)

        if (message != null) {
            builder
                .setSmallIcon(array[Random.nextInt(3)])
                .setContentTitle("${user.name} ${getString(R.string.new_message)}")
                .setContentText(message)
        } else {
            builder
                .setSmallIcon(R.drawable.icon_add)
                .setContentTitle(getString(R.string.have_new_request_friend))
                .setContentText("${user.name} ${getString(R.string.new_request_friend)}")
        }

        // Dismisses the notification when it is tapped.
        builder.setAutoCancel(true)
        // Messages arrive off the main thread, so the sender's image is awaited here and is on the
        // notification that build() makes; without an image there is no large icon.
        try {
            builder.setLargeIcon(Glide.with(baseContext).asBitmap().load(user.image).submit().get())
        } catch (e: Exception) {
        }
        builder.setContentIntent(pendingIntent)
        return builder.build()
    }

    private fun createNotificationChannel(user: UserThisApp, notificationManager: NotificationManager) {
        // Create the NotificationChannel, but only on API 26+ because
        // the NotificationChannel class is new and not in the support library
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val name = getString(R.string.channel_name)
            val descriptionText = getString(R.string.channel_description)
            val importance = NotificationManager.IMPORTANCE_DEFAULT
            // One channel per sender, all using the same name, description and default importance.
            val channel = NotificationChannel(user.userName, name, importance).apply {
                description = descriptionText
            }
            // Register the channel with the system
            notificationManager.createNotificationChannel(channel)
        }
    }
}
