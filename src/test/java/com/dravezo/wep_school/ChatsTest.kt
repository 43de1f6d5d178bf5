/*
 * Robolectric tests of the chat features against Firestore: the chats tab list, finding friends
 * and sending requests, the requests panel, one-to-one chat and group chat. @Before signs in
 * through Host.signIn with the test's method name, so each test works under its own id in me.
 * Tests seed documents with doc, call Host.idle so writes and listeners run, open screens, read
 * rows only after Host.layout, and check stored data with read.
 */
package com.dravezo.wep_school

import android.app.Activity
import android.text.format.DateFormat
import android.view.View
import android.widget.EditText
import android.widget.GridView
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.widget.SearchView
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView

import com.dravezo.anasmugally.MyAds
import com.dravezo.wep_school.Activities.Chats.ChatInGroup
import com.dravezo.wep_school.Activities.Chats.ChatToFriend
import com.dravezo.wep_school.Activities.FindNewFriend
import com.dravezo.wep_school.Activities.SplashScreen
import com.dravezo.wep_school.Activities.UseAppWithInternet
import com.dravezo.wep_school.Encapsulation.Message.TextMessage
import com.dravezo.wep_school.Encapsulation.Message.TextMessageGroup
import com.dravezo.wep_school.Encapsulation.User.UserFriend
import com.dravezo.wep_school.Encapsulation.User.UserRequestFriend
import com.dravezo.wep_school.Encapsulation.User.UserThisApp
import com.dravezo.wep_school.Fragments.NotificationFragment
import com.google.android.gms.ads.MobileAds
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.firebase.firestore.DocumentReference
import com.google.firebase.firestore.FirebaseFirestore

import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TestName
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController

import java.util.Date

@RunWith(RobolectricTestRunner::class)
class ChatsTest {
    /**
     * One base time for the whole test, so seeded dates order and format predictably.
     */
    private val now = System.currentTimeMillis()
    private lateinit var me: String

    /**
     * Splits the path at its last slash: "userFriends/x/hisFriends/f1" becomes collection
     * "userFriends/x/hisFriends" and document "f1".
     */
    private fun doc(path: String): DocumentReference =
        FirebaseFirestore.getInstance().collection(path.substringBeforeLast('/')).document(path.substringAfterLast('/'))

    /**
     * Returns null when the document does not exist, since a missing document's snapshot has no
     * data, and also when the get has not completed by the end of the idle.
     */
    private fun read(path: String): Map<String, Any>? {
        var data: Map<String, Any>? = null
        doc(path).get().addOnSuccessListener { data = it.data }
        Host.idle()
        return data
    }

    private fun user(id: String, name: String) = UserThisApp("", id, "", name, name.lowercase())

    /**
     * Returns only the rows that are laid out at the moment.
     */
    private fun rows(list: RecyclerView): List<View> {
        Host.layout(list)
        return (0 until list.childCount).map { list.getChildAt(it) }
    }

    /**
     * Null when the row has no view with this id, as for the ad row in the chats list.
     */
    private fun View.text(id: Int): String? = findViewById<TextView>(id)?.text?.toString()

    /**
     * Set by chatsTab, so a test can drive the lifecycle of the tabbed screen.
     */
    private lateinit var tab: ActivityController<UseAppWithInternet>

    private fun chatsTab(): UseAppWithInternet {
        tab = Host.open(UseAppWithInternet::class.java)
        val screen = tab.get()
        // An interstitial is loaded here so that the ad check on returning from a chat has one to
        // show.
        MyAds.getAds(screen).loadInterstitialAd()
        screen.findViewById<BottomNavigationView>(R.id.bottom_nav).selectedItemId = R.id.item_chat
        Host.idle()
        return screen
    }

    @get:Rule
    val test = TestName()

    @Before
    fun signIn() {
        // The test's method name is passed along, so data written by one test stays under its own
        // id.
        me = Host.signIn("Omar", test.methodName)
    }

    /**
     * Chats tab: group row first, friends newest first with an ad row after six, and the requests
     * bar with its count.
     */
    @Test
    fun theChatsTabListsTheGroupThenFriendsNewestFirstWithAnAdAfterSixAndTheRequestsBar() {
        for (i in 1..7) {
            // Friend i's last message is i minutes old, so Friend 1 is the newest.
            doc("userFriends/$me/hisFriends/f$i").set(UserFriend("f$i", user("f$i", "Friend $i"), "hi $i", Date(now - i * 60000L), 0))
        }
        doc("groupChat/g2").set(TextMessageGroup("older", "f2", "Friend 2", "", Date(now - 5 * 3600000L)))
        // g1 is three hours old and g2 five, so g1 is the newer group message.
        doc("groupChat/g1").set(TextMessageGroup("hello group", "f1", "Friend 1", "", Date(now - 3 * 3600000L)))
        // One request still marked new, which the requests bar counts.
        doc("userFriends/$me/canFriends/f9").set(UserRequestFriend(me, user("f9", "Rami"), true, Date(now)))
        Host.idle()

        val screen = chatsTab()
        val rows = rows(screen.findViewById(R.id.rec_items_internet))
        // Rows: the group, Friends 1–5, an ad row with no name view (null), then Friends 6–7.
        assertEquals(
            listOf("تجمع مطوري الويب") + (1..5).map { "Friend $it" } + listOf(null) + (6..7).map { "Friend $it" },
            rows.map { it.text(R.id.text_name_user_friends) })
        assertEquals("hello group", rows[0].text(R.id.text_last_message_friends))
        // The group row shows the newest group message and its time in hh:mm a.
        assertEquals(DateFormat.format("hh:mm a", Date(now - 3 * 3600000L)).toString(),
            rows[0].text(R.id.text_show_time_friends))
        assertEquals(View.VISIBLE, screen.findViewById<View>(R.id.lay_notification).visibility)
        // The bar is visible, showing one new request.
        assertEquals("1", screen.findViewById<TextView>(R.id.text_count_notification).text.toString())

        rows[0].findViewById<View>(R.id.parent_user_friend).performClick()
        assertEquals(ChatInGroup::class.java.name, shadowOf(screen).nextStartedActivity.component!!.className)
        // The first friend row opens ChatToFriend with Friend 1 in the extra.
        rows[1].findViewById<View>(R.id.parent_user_friend).performClick()
        val chat = shadowOf(screen).nextStartedActivity
        assertEquals(ChatToFriend::class.java.name, chat.component!!.className)
        assertEquals("f1", (chat.getSerializableExtra("extra_challenges_or_friend") as UserThisApp).uid)

        // back from a chat when the visits reach a multiple of six, an interstitial shows
        screen.getSharedPreferences("challenge_app", 0).edit().putInt("count_enter_editor_act", 6).commit()
        // Delivering the chat's result is enough for one interstitial to show, with no idle
        // needed.
        val shown = MobileAds.fullScreenAdsShown
        shadowOf(screen).receiveResult(chat, Activity.RESULT_CANCELED, null)
        assertEquals(shown + 1, MobileAds.fullScreenAdsShown)
    }

    /**
     * Find-friends: listing other users, searching them and sending a request.
     */
    @Test
    fun findNewFriendListsOthersSearchesAndSendsARequest() {
        doc("users/$me").set(user(me, "Omar"))
        doc("users/u1").set(user("u1", "Hadi").apply { userName = "hadi_dev" })
        doc("users/u2").set(user("u2", "Nour"))
        doc("users/u3").set(user("u3", "Old Friend"))
        // Omar himself and Old Friend, already a friend, must not be listed.
        doc("userFriends/$me/hisFriends/u3").set(UserFriend("u3", user("u3", "Old Friend")))
        Host.idle()
        val screen = chatsTab()
        screen.findViewById<View>(R.id.fb_operators).performClick()
        // The activity is built by hand from the started intent, so the search runs before the
        // screen becomes visible.
        val opening = Robolectric.buildActivity(FindNewFriend::class.java, shadowOf(screen).nextStartedActivity)
        val find = opening.create().start().postCreate(null).resume().get()
        val search = find.findViewById<Toolbar>(R.id.tool_bar).menu.findItem(R.id.search_item).actionView as SearchView
        // typing and clearing while the users still load
        search.setQuery("N", false)
        search.setQuery("", false)
        opening.visible()
        Host.idle()
        val list = find.findViewById<RecyclerView>(R.id.rec_user)
        // Sorted, since the order of the two users is not asserted.
        assertEquals(listOf("Hadi", "Nour"), rows(list).map { it.text(R.id.text_name_user) }.sortedBy { it })

        search.setQuery("Nou", true)
        // "Nou" matches only Nour.
        assertEquals(listOf("Nour"), rows(list).map { it.text(R.id.text_name_user) })
        search.setQuery("hadi_dev", true)
        // "hadi_dev" is Hadi's user name, not his name, and still finds him.
        val hadi = rows(list).single()
        assertEquals("Hadi", hadi.text(R.id.text_name_user))

        hadi.findViewById<View>(R.id.image_add_friend).performClick()
        Host.idle()
        // The request is stored under the other user's canFriends with my id, marked new and
        // carrying my user.
        val request = read("userFriends/u1/canFriends/$me")!!
        assertEquals(true, request["newNotification"])
        assertEquals("Omar", (request["userThisApp"] as Map<*, *>)["name"])
    }

    /**
     * Requests panel: newest first, marked seen once shown, confirmed or deleted.
     */
    @Test
    fun friendRequestsShowNewestFirstAreMarkedSeenAndConfirmOrDelete() {
        doc("userFriends/$me/canFriends/rami").set(UserRequestFriend(me, user("rami", "Rami"), true, Date(now - 60000)))
        // Dana's request is newer than Rami's, so she is listed first.
        doc("userFriends/$me/canFriends/dana").set(UserRequestFriend(me, user("dana", "Dana"), true, Date(now)))
        Host.idle()
        val screen = chatsTab()
        screen.findViewById<View>(R.id.lay_notification).performClick()
        Host.idle()
        // The requests panel opens in frame_layout_two.
        assertEquals(View.VISIBLE, screen.findViewById<View>(R.id.frame_layout_two).visibility)
        val rows = rows(screen.findViewById(R.id.rec_request_friend))
        assertEquals(listOf("Dana", "Rami"), rows.map { it.text(R.id.name_challenge_request_friend) })
        // Showing the list marks requests as seen.
        assertEquals(false, read("userFriends/$me/canFriends/rami")!!["newNotification"])

        rows[0].findViewById<View>(R.id.btn_confirm_request_friend).performClick()
        Host.idle()
        // Confirming writes the friendship both ways and removes the request.
        assertEquals("Dana", ((read("userFriends/$me/hisFriends/dana")!!["userThisApp"]) as Map<*, *>)["name"])
        assertEquals("Omar", ((read("userFriends/dana/hisFriends/$me")!!["userThisApp"]) as Map<*, *>)["name"])
        assertNull(read("userFriends/$me/canFriends/dana"))

        // After Dana's row is removed, Rami's is the first; deleting it removes the request and
        // adds no friend.
        rows(screen.findViewById(R.id.rec_request_friend))[0].findViewById<View>(R.id.btn_delete_request_friend).performClick()
        Host.idle()
        assertNull(read("userFriends/$me/canFriends/rami"))
        assertNull(read("userFriends/$me/hisFriends/rami"))
        assertEquals(0, rows(screen.findViewById(R.id.rec_request_friend)).size)

        // away from the screen a new request stays new, until the list shows again
        tab.pause().stop()
        doc("userFriends/$me/canFriends/sami").set(UserRequestFriend(me, user("sami", "Sami"), true, Date(now)))
        Host.idle()
        assertEquals(true, read("userFriends/$me/canFriends/sami")!!["newNotification"])
        tab.restart().resume()
        Host.idle()
        // Returning to the screen marks the waiting request as seen.
        assertEquals(false, read("userFriends/$me/canFriends/sami")!!["newNotification"])
        tab.recreate() // the panel comes back after the device turns
        Host.idle()
        // The requests panel is still there after the recreate.
        assertTrue(tab.get().supportFragmentManager.fragments.any { it is NotificationFragment })
    }

    @Test
    fun aChatWithAFriendReadsSendsAndKeepsBothLastMessagesAndCounts() {
        // sortId gives both users the same chat id, whichever of them opens the chat.
        val chatPath = "chat/${SplashScreen.sortId(me, "lina")}/usChat"
        doc("$chatPath/m1").set(TextMessage("hi Omar", me, "lina", "text", Date(now - 60000), Date(now - 60000), 1))
        doc("$chatPath/m0").set(TextMessage("sent earlier", "lina", me, "text", Date(now - 120000), Date(now - 120000), 3))
        // My copy of the friendship counts 3 new messages; opening the chat resets it to 0.
        doc("userFriends/$me/hisFriends/lina").set(UserFriend("lina", user("lina", "Lina"), "hi Omar", Date(now), 3))
        doc("userFriends/lina/hisFriends/$me").set(UserFriend(me, user(me, "Omar"), "", Date(now), 2))
        Host.idle()
        val intent = android.content.Intent(RuntimeEnvironment.getApplication(), ChatToFriend::class.java)
            .putExtra("extra_challenges_or_friend", user("lina", "Lina"))
        val controller = Host.open(ChatToFriend::class.java, intent)
        controller.recreate() // the device turns
        Host.idle()
        val chat = controller.get()
        assertEquals("Lina", chat.findViewById<TextView>(R.id.name_friend).text.toString())
        val list = chat.findViewById<RecyclerView>(R.id.rec_messages)
        assertEquals(setOf("hi Omar", "sent earlier"), rows(list).map { it.text(R.id.text_show_message) }.toSet())
        // Opening the chat moves m1 from state 1 to 3.
        assertEquals(3L, read("$chatPath/m1")!!["messageState"])
        assertEquals(0L, read("userFriends/$me/hisFriends/lina")!!["countNewMessage"])

        chat.findViewById<EditText>(R.id.text_enter_message).setText("hello Lina")
        chat.findViewById<View>(R.id.btn_send_message).performClick()
        Host.idle()
        assertTrue(rows(list).any { it.text(R.id.text_show_message) == "hello Lina" })
        val his = read("userFriends/lina/hisFriends/$me")!!
        assertEquals("hello Lina", his["lastMessage"])
        // Sending updates Lina's copy at once: lastMessage set and countNewMessage from 2 to 3.
        assertEquals(3L, his["countNewMessage"])
        controller.pause()
        Host.idle()
        // After pause, my own copy also carries the sent text as lastMessage.
        assertEquals("hello Lina", read("userFriends/$me/hisFriends/lina")!!["lastMessage"])

        chat.findViewById<View>(R.id.image_emoji).performClick()
        val panel = shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow
        assertTrue(panel.isShowing)
        val group = panel.contentView as android.view.ViewGroup
        val emoji = (0 until group.childCount).map { group.getChildAt(it) }.filterIsInstance<GridView>().first()
        Host.layout(emoji)
        val first = emoji.getChildAt(0) as TextView
        emoji.performItemClick(first, 0, 0)
        // Picking the first emoji in the popup adds its text to the message field.
        assertTrue(chat.findViewById<EditText>(R.id.text_enter_message).text.toString().contains(first.text))

        // a friend whose list lacks me yet gets the count started
        doc("userFriends/lina/hisFriends/$me").delete()
        chat.findViewById<EditText>(R.id.text_enter_message).setText("again")
        chat.findViewById<View>(R.id.btn_send_message).performClick()
        Host.idle()
        // The recreated copy's count starts at 1.
        assertEquals(1L, read("userFriends/lina/hisFriends/$me")!!["countNewMessage"])

        // a stopped chat no longer marks Lina's messages
        controller.stop()
        doc("$chatPath/m2").set(TextMessage("are you there?", me, "lina", "text", Date(now), Date(now), 1))
        Host.idle()
        // m2 stays in state 1.
        assertEquals(1L, read("$chatPath/m2")!!["messageState"])
    }

    @Test
    fun myMessagesShowTheirStateIcons() {
        val chatPath = "chat/${SplashScreen.sortId(me, "lina")}/usChat"
        // Message states 1 to 3 are paired with the icon each must show.
        val states = listOf(1 to R.drawable.ic_message_is_sneding, 2 to R.drawable.ic_message_is_download, 3 to R.drawable.ic_message_is_reading)
        states.forEach { (state, _) ->
            doc("$chatPath/s$state").set(TextMessage("state $state", "lina", me, "text", Date(now + state), Date(now + state), state))
        }
        Host.idle()
        val intent = android.content.Intent(RuntimeEnvironment.getApplication(), ChatToFriend::class.java)
            .putExtra("extra_challenges_or_friend", user("lina", "Lina"))
        val chat = Host.start(ChatToFriend::class.java, intent)
        val icons = rows(chat.findViewById(R.id.rec_messages)).associate {
            it.text(R.id.text_show_message) to shadowOf(it.findViewById<ImageView>(R.id.image_message_sending).drawable).createdFromResId
        }
        // Each message, built with lina first and me second, shows the icon for its state.
        states.forEach { (state, icon) -> assertEquals(icon, icons["state $state"]) }
        // The ids are put in order, so "b" and "a" give "a_With_b", the same id as the reverse
        // order.
        assertEquals("a_With_b", SplashScreen.sortId("b", "a"))
        assertEquals(SplashScreen.sortId("a", "b"), SplashScreen.sortId("b", "a"))
    }

    @Test
    fun theGroupChatShowsAllMessagesAndSendsOne() {
        doc("groupChat/g1").set(TextMessageGroup("first", "f1", "Friend 1", "", Date(now - 2000)))
        doc("groupChat/g2").set(TextMessageGroup("second", "f2", "Friend 2", "", Date(now - 1000)))
        Host.idle()
        val intent = android.content.Intent(RuntimeEnvironment.getApplication(), ChatInGroup::class.java)
            .putExtra("extra_challenges_or_friend", UserThisApp("", "", "", "تجمع مطوري الويب", ""))
        val controller = Host.open(ChatInGroup::class.java, intent)
        controller.recreate() // the device turns
        Host.idle()
        val group = controller.get()
        val list = group.findViewById<RecyclerView>(R.id.rec_messages)
        // Group messages are listed newest first, each with its sender's name.
        assertEquals(listOf("second", "first"), rows(list).map { it.text(R.id.text_show_message) })
        assertEquals(listOf("Friend 2", "Friend 1"), rows(list).map { it.text(R.id.text_name_sender_message) })

        group.findViewById<EditText>(R.id.text_enter_message).setText("salam")
        group.findViewById<View>(R.id.btn_send_message).performClick()
        Host.idle()
        // The sent message goes to the top of the list.
        assertEquals(listOf("salam", "second", "first"), rows(list).map { it.text(R.id.text_show_message) })
        assertTrue(rows(list)[0].findViewById<View>(R.id.image_message_sending) != null)

        // a stopped group chat shows new messages once it starts again
        controller.pause().stop()
        doc("groupChat/g3").set(TextMessageGroup("later", "f1", "Friend 1", "", Date(now + 60000)))
        Host.idle()
        // While stopped, the list does not take the new message in; it still has three rows.
        assertEquals(3, rows(list).size)
        controller.restart().resume()
        Host.idle()
        assertEquals("later", rows(list)[0].text(R.id.text_show_message))
    }
}
