/*
 * A chat screen for one shared group conversation. onCreate loads the device user from
 * SplashScreen and a friend passed as a serialized extra, shows the friend's name, adds an ad view
 * and bumps a visit counter in preferences. While the screen is started, a Firestore snapshot
 * listener on "groupChat" rebuilds the shared items list and gives it to a fresh adapter, and
 * onStop removes that listener. Sending writes a new document stamped with the device time, and
 * the write's success callback marks the matching pending item in items as delivered.
 */
package com.dravezo.wep_school.Activities.Chats

import android.content.Context
import android.content.SharedPreferences
import android.os.Bundle
import android.view.View
import android.view.WindowManager

import androidx.appcompat.app.AppCompatActivity

import com.dravezo.anasmugally.MyAds
import com.dravezo.wep_school.Activities.SplashScreen
import com.dravezo.wep_school.Encapsulation.Message.TextMessageGroup
import com.dravezo.wep_school.Encapsulation.User.UserThisApp
import com.dravezo.wep_school.R
import com.dravezo.wep_school.RecyclerView.ItemFriendMessageGroup
import com.dravezo.wep_school.RecyclerView.ItemMyMessageGroup
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.firestore.CollectionReference
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.firestore.ListenerRegistration
import com.google.firebase.firestore.Query
import com.xwray.groupie.GroupAdapter
import com.xwray.groupie.GroupieViewHolder
import com.xwray.groupie.Section
import com.xwray.groupie.kotlinandroidextensions.Item

import hani.momanii.supernova_emoji_library.Actions.EmojIconActions

import java.util.Date

import kotlinx.android.synthetic.main.activity_chat.*

class ChatInGroup : AppCompatActivity(), View.OnClickListener {
    private val fireAuth by lazy { FirebaseAuth.getInstance() }
    private val fireStore by lazy { FirebaseFirestore.getInstance() }
    // Listener handles kept so onStop can detach them; the safe calls there allow a handle that
    // was never set.
    private var documentFreeChallengeRegistration: ListenerRegistration? = null
    private var messagesRegistration: ListenerRegistration? = null

    private var challengeIsFree = false
    private lateinit var userOwnerDevice: UserThisApp
    private lateinit var userFriend: UserThisApp
    // True only between onStart and onStop.
    private var iAmIsAct = false
    private var isMessageForMe = false
    // Shared by the snapshot listener, which clears and refills it, and the send callback, which
    // searches it; it must be created in onCreate before onStart attaches the listener.
    private lateinit var items: MutableList<Item>
    // Builds the path chat/{SplashScreen.sortId of own uid and friend uid}/usChat.
    private fun getFireCollectionReferenceChatBetweenFriend(): CollectionReference {
        return fireStore.collection("chat").document(
                SplashScreen.sortId(fireAuth.uid.toString(), userFriend.uid)).collection("usChat")
    }

    private fun getFireCollectionReferenceFriendUser(): CollectionReference {
        return fireStore.collection("userFriends")
    }

    private fun getFireCollectionReferenceMyFriendUser(): CollectionReference {
        return fireStore.collection("userFriends").document(
                fireAuth.uid.toString()).collection("hisFriends")
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_chat)
        SplashScreen.changeLayoutDirection(this, window.findViewById(android.R.id.content))

        val ads: MyAds = MyAds.getAds(this)
        app_1.addView(ads.getAdView(app_1))
        userOwnerDevice = SplashScreen.getUser(this)
        // The saved state is checked first because the intent extra is removed just below; if
        // neither holds a value, the cast throws.
        userFriend = (savedInstanceState?.getSerializable("extra_challenges_or_friend")
            ?: intent.getSerializableExtra("extra_challenges_or_friend")) as UserThisApp
        intent.removeExtra("extra_challenges_or_friend")
        // Must run before getAndPutShowAds, which dereferences the preferences with !!.
        inflateSharedPreferences()
        getAndPutShowAds()
        putFriendDetails()
        lay_back_act.setOnClickListener(this)
        btn_send_message.setOnClickListener(this)
        image_emoji.setOnClickListener(this)
        items = mutableListOf()

    }

    override fun onStart() {
        super.onStart()
        iAmIsAct = true
        // Runs on every snapshot, so each change to the collection redraws the whole list.
        getMessage {
            inlizRecycler(it)
        }
    }

    override fun onStop() {
        super.onStop()
        iAmIsAct = false
        documentFreeChallengeRegistration?.remove()
        messagesRegistration?.remove()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // The extra is gone from the intent, so a recreated screen reads the friend from here.
        outState.putSerializable("extra_challenges_or_friend", userFriend)
    }

    private fun inlizRecycler(items: List<Item>) {

        // A new adapter with one Section over the given list replaces the previous one on each
        // call.
        rec_messages.adapter = GroupAdapter<GroupieViewHolder>().apply { add(Section(items)) }
        rec_messages.adapter!!.notifyDataSetChanged()
    }

    private fun getAndPutShowAds() {
        // Reads the stored count, defaulting to 0, and writes it back plus one, so the first visit
        // stores 1.
        var countEnterEditorAct =
            sharedPreferences!!.getInt("count_enter_editor_act", 0)
        sharedPreferencesEditor!!.putInt(
            "count_enter_editor_act", ++countEnterEditorAct
        ).apply()
    }

    // Null until inflateSharedPreferences runs.
    var sharedPreferences: SharedPreferences? = null
    var sharedPreferencesEditor: SharedPreferences.Editor? = null
    private fun inflateSharedPreferences() {
        sharedPreferences =
            getSharedPreferences("challenge_app", Context.MODE_PRIVATE)
        sharedPreferencesEditor = sharedPreferences!!.edit()
    }

    private fun getMessage(callback: (items: List<Item>) -> Unit) {
        // Sorted newest first by the server date field, so index 0 is the most recent message.
        messagesRegistration = fireStore.collection("groupChat")
            .orderBy(SplashScreen.KEY_DATE_SERVER_FIREBASE, Query.Direction.DESCENDING)
            .addSnapshotListener { value, error ->
                if (error == null) {
                    items.clear()
                    val documents = value!!.documents
                    documents.forEachIndexed { index, queryDocumentSnapshot ->
                        // the following document in the list, compared to group messages of the same sender
                        var nextMessage: TextMessageGroup? = null
                        // The last document has no next one, so its isTextDual stays false. For
                        // senders A, A, B from newest to oldest, isTextDual is true, false, false.
                        if (index < documents.size - 1)
                            nextMessage = documents[index + 1].toObject(TextMessageGroup::class.java)!!
                        val message: TextMessageGroup = queryDocumentSnapshot.toObject(TextMessageGroup::class.java)!!
                        // A document written locally but not yet confirmed by the server is shown
                        // with state 0.
                        if (queryDocumentSnapshot.metadata.hasPendingWrites()) {
                            message.messageState = 0
                        }
                        val isTextDual = if (nextMessage == null) false else nextMessage.senderId == message.senderId
                        if (message.senderId == userOwnerDevice.uid) {
                            items.add(ItemMyMessageGroup(this, message, isTextDual))
                        } else {
                            items.add(ItemFriendMessageGroup(this, message, isTextDual))
                        }

                    }

                    // Passes the same list object that the send callback later searches and
                    // changes.
                    callback(items)
                }
            }
    }

    private fun putFriendDetails() {
        image_friend.setImageResource(R.drawable.ic_user)
        name_friend.text = userFriend.name
    }

    override fun onClick(v: View?) {
        // A null view throws here.
        when (v!!.id) {
            R.id.image_emoji -> {
                // A new emoji popup is built on every tap, tied to the parent layout, the input
                // field and the emoji icon.
                val emojIcon = EmojIconActions(
                    this, layout_parent, text_enter_message, image_emoji, "#03A9F4", "#ffffff", "#ffffff"
                )
                emojIcon.setIconsIds(R.drawable.ic_keyboard, R.drawable.ic_face)
                emojIcon.setUseSystemEmoji(true)
                emojIcon.ShowEmojIcon()
                window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN)
                text_enter_message.requestFocus()
                image_emoji.setImageResource(R.drawable.ic_keyboard)
            }
            R.id.btn_send_message -> {
                // Trimming first means whitespace-only input sends nothing.
                val entertext = text_enter_message.text.trim().toString()
                if (entertext.isNotEmpty()) {
                    text_enter_message.setText("")

                    // Kept so the success callback can find the item whose date equals this value.
                    val datetime = Date(System.currentTimeMillis())
                    // document() with no id creates a document with a generated id.
                    fireStore.collection("groupChat").document().set(
                        TextMessageGroup(
                            entertext,
                            userOwnerDevice.uid,
                            userOwnerDevice.name,
                            userOwnerDevice.image,
                            datetime
                        )
                    ).addOnSuccessListener {
                        // Any exception thrown while scanning or updating is caught and dropped.
                        try {
                            // mark the newest pending copy of the sent message as delivered
                            for (index in items.indices.reversed()) {
                                val item = items[index]
                                if (item is ItemMyMessageGroup && item.message.dateServer == datetime &&
                                    item.message.messageState == 0
                                ) {
                                    item.message.messageState = 1
                                    rec_messages.adapter!!.notifyDataSetChanged()
                                    break
                                }
                            }
                        } catch (e: Exception) {
                        }
                    }
                }
            }

            R.id.lay_back_act -> {
                // Closing the screen leads to onStop, which removes the listeners.
                finish()
            }
        }
    }
}
