/*
 * Feeds push payloads to MyFirebaseMessagingService. While the app's process is in the foreground,
 * no notification is posted. In the background, a payload with TEXT posts notification 1, whose
 * tap opens UseAppWithInternet, which forwards to the chat with the sender. A payload without TEXT
 * posts notification 1000000, which opens the friend-requests pane. appIn replaces the process
 * list that the ActivityManager shadow reports, so the service's foreground check sees the chosen
 * importance.
 */
package com.dravezo.wep_school

import android.app.ActivityManager
import android.app.Notification
import android.app.NotificationManager
import android.view.View
import android.widget.TextView

import com.dravezo.wep_school.Activities.Chats.ChatToFriend
import com.dravezo.wep_school.Activities.UseAppWithInternet
import com.dravezo.wep_school.Encapsulation.User.UserThisApp
import com.google.firebase.messaging.RemoteMessage

import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class MyFirebaseMessagingServiceTest {
    private val app = RuntimeEnvironment.getApplication()
    private val notifications = shadowOf(app.getSystemService(NotificationManager::class.java))

    private fun appIn(importance: Int) = shadowOf(app.getSystemService(ActivityManager::class.java)).setProcesses(
        listOf(ActivityManager.RunningAppProcessInfo().apply { processName = app.packageName; this.importance = importance }))

    /**
     * Reads the notification's title from its extras.
     */
    private fun Notification.title() = extras.getCharSequence(Notification.EXTRA_TITLE).toString()

    @Test
    fun aMessagePushOpensThatChatAndARequestPushOpensTheRequests() {
        Host.signIn("Omar")
        val service = Robolectric.setupService(MyFirebaseMessagingService::class.java)
        // Sender fields shared by every payload; adding TEXT turns one into a chat message.
        val sender = mapOf("TOKEN_SENDER" to "t", "U_ID" to "lina", "IMAGE" to "", "NAME" to "Lina", "USER_NAME" to "lina")
        appIn(ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND)
        service.onMessageReceived(RemoteMessage(sender + ("TEXT" to "hello")))
        // Foreground importance: the message is not shown as a notification.
        assertEquals(0, notifications.size())

        appIn(ActivityManager.RunningAppProcessInfo.IMPORTANCE_BACKGROUND)
        service.onMessageReceived(RemoteMessage(sender + ("TEXT" to "hello")))
        // Message notifications use id 1.
        val message = notifications.getNotification(1)
        assertEquals("Lina ${app.getString(R.string.new_message)}", message.title())
        // Starts the screen with the intent saved in the PendingIntent, as tapping the
        // notification would.
        val chats = Host.start(UseAppWithInternet::class.java, shadowOf(message.contentIntent).savedIntent)
        // The chats screen immediately starts the chat named in its intent.
        val chat = shadowOf(chats).nextStartedActivity
        assertEquals(ChatToFriend::class.java.name, chat.component!!.className)
        // The chat gets the sender as a serialized UserThisApp carrying the sender's uid.
        assertEquals("lina", (chat.getSerializableExtra("extra_challenges_or_friend") as UserThisApp).uid)
        // pushes arrive off the main thread; one whose sender has a picture shows it
        val picture = sender + ("IMAGE" to "android.resource://${app.packageName}/${R.drawable.ic_user}") + ("TEXT" to "look")
        // join() waits for the background delivery before asserting. It reuses id 1, so it
        // replaces the earlier notification, and the image URI points at a bundled drawable.
        Thread { service.onMessageReceived(RemoteMessage(picture)) }.apply { start(); join() }
        assertNotNull(notifications.getNotification(1).getLargeIcon())

        // No TEXT key: the payload is treated as a friend request.
        service.onMessageReceived(RemoteMessage(sender))
        val request = notifications.getNotification(1000000)
        assertEquals(app.getString(R.string.have_new_request_friend), request.title())
        val requests = Host.start(UseAppWithInternet::class.java, shadowOf(request.contentIntent).savedIntent)
        // The requests pane is shown and titled on start.
        assertEquals(View.VISIBLE, requests.findViewById<View>(R.id.frame_layout_two).visibility)
        assertEquals("طلبات الصداقة", requests.findViewById<TextView>(R.id.text_title).text.toString())
    }
}
