package com.dravezo.wep_school.Activities.Chats

import android.content.SharedPreferences
import android.os.Bundle
import android.os.CountDownTimer
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView

import com.dravezo.anasmugally.MyAds
import com.dravezo.wep_school.Activities.SplashScreen
import com.dravezo.wep_school.Activities.SplashScreen.Companion.KEY_COUNT_NEW_MESSAGE_FIREBASE
import com.dravezo.wep_school.Activities.SplashScreen.Companion.KEY_DATE_FIREBASE
import com.dravezo.wep_school.Activities.SplashScreen.Companion.KEY_DATE_SERVER_FIREBASE
import com.dravezo.wep_school.Activities.SplashScreen.Companion.KEY_MESSAGE_STATE
import com.dravezo.wep_school.Encapsulation.Message.TextMessage
import com.dravezo.wep_school.Encapsulation.User.UserThisApp
import com.dravezo.wep_school.R
import com.dravezo.wep_school.RecyclerView.ItemFriendMessage
import com.dravezo.wep_school.RecyclerView.ItemMyMessage
import com.bumptech.glide.Glide
import com.google.android.material.appbar.AppBarLayout
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.firestore.CollectionReference
import com.google.firebase.firestore.FieldValue
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.firestore.ListenerRegistration
import com.google.firebase.firestore.Query
import com.google.firebase.firestore.SetOptions
import com.xwray.groupie.GroupAdapter
import com.xwray.groupie.GroupieViewHolder
import com.xwray.groupie.Section
import com.xwray.groupie.kotlinandroidextensions.Item

import de.hdodenhof.circleimageview.CircleImageView

import hani.momanii.supernova_emoji_library.Actions.EmojIconActions
import hani.momanii.supernova_emoji_library.Helper.EmojiconEditText

import java.util.Date

class ChatToFriend : AppCompatActivity(), View.OnClickListener {
    //----------------------------------------------------------------------------------------------
    private var items: MutableList<Item>? = null
    private var timer: CountDownTimer? = null
    private var iAmSetOp = false
    private var lastText: String? = null
    private var countMyNewMessage = 0
    private var lastDate: Date? = null
    private val fireAuth: FirebaseAuth by lazy {
        FirebaseAuth.getInstance()
    }
    private val fireStore: FirebaseFirestore by lazy {
        FirebaseFirestore.getInstance()
    }
    private lateinit var userFriend: UserThisApp
    private lateinit var userOwnerDevice: UserThisApp
    private var iAmIsAct = false
    var sharedPreferences: SharedPreferences? = null
    var sharedPreferencesEditor: SharedPreferences.Editor? = null
    private var documentFreeChallengeRegistration: ListenerRegistration? = null
    private var documentStartChallengeRegistration: ListenerRegistration? = null
    private var messagesRegistration: ListenerRegistration? = null

    //----------------------------------------------------------------------------------------------
    private val fireCollectionReferenceChatBetweenFriend: CollectionReference
        get() {
            val uIdUser1 = fireAuth.uid.toString()
            val uIdUser2 = userFriend.uid

            val docId = SplashScreen.sortId(uIdUser1, uIdUser2)
            val fireCollectionReferenceUsChat = fireStore.collection("chat/$docId/usChat")
            return fireCollectionReferenceUsChat
        }

    private val fireCollectionReferenceFriendUser: CollectionReference
        get() {
            return fireStore.collection("userFriends")
        }


    private val fireCollectionReferenceMyFriendUser: CollectionReference
        get() {
            val uIdUser1 = fireAuth.uid.toString()
            return fireStore.collection("userFriends/$uIdUser1/hisFriends")
        }

    //----------------------------------------------------------------------------------------------
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_chat)

        SplashScreen.changeLayoutDirection(this, findViewById(android.R.id.content))
        //add ads to activity
        findViewById<AppBarLayout>(R.id.app_1)
            .addView(MyAds.getAds(this).getAdView(findViewById(R.id.app_1)))

        userOwnerDevice = SplashScreen.getUser(this)

        userFriend = (savedInstanceState?.getSerializable("extra_challenges_or_friend")
            ?: intent.getSerializableExtra("extra_challenges_or_friend")) as UserThisApp
        intent.removeExtra("extra_challenges_or_friend")

        putFriendDetails()

        inflateSharedPreferences()

        getAndPutShowAds()

        findViewById<LinearLayout>(R.id.lay_back_act).setOnClickListener(this)
        findViewById<ImageView>(R.id.btn_send_message).setOnClickListener(this)
        findViewById<ImageView>(R.id.image_emoji).setOnClickListener(this)

    }

    override fun onStart() {
        super.onStart()
        iAmIsAct = true
        getMessage(this::inlizRecycler)
    }

    override fun onStop() {
        super.onStop()
        // onStart listens again.
        messagesRegistration?.remove()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // The extra is gone from the intent, so a recreated screen reads the friend from here.
        outState.putSerializable("extra_challenges_or_friend", userFriend)
    }

    override fun onPause() {
        super.onPause()
        iAmIsAct = false
        documentFreeChallengeRegistration?.remove()
        documentStartChallengeRegistration?.remove()
        if (items != null) {
            if (items!!.size > 0)
            // the newest message is mine, so update the last message of my user in my friends list
                if (items!![0] is ItemMyMessage
                    && lastText != null
                    && lastDate != null
                ) {
                    saveLastMessageAndDate(fireAuth.uid.toString(), userFriend.uid, -1)
                }
        }

    }

    //----------------------------------------------------------------------------------------------
    private fun inlizRecycler(items: List<Item>) {
        val recViewMessage = findViewById<RecyclerView>(R.id.rec_messages)
        val groupAdapter = GroupAdapter<GroupieViewHolder>()
        val section = Section(items)
        groupAdapter.add(section)
        recViewMessage.setAdapter(groupAdapter)

        findViewById<RecyclerView>(R.id.rec_messages).adapter!!.notifyDataSetChanged()
    }


    private fun getMessage(function: (List<Item>) -> Unit) {
        messagesRegistration = fireCollectionReferenceChatBetweenFriend
            .orderBy(KEY_DATE_SERVER_FIREBASE, Query.Direction.DESCENDING)
            .addSnapshotListener { messagesSnapShot, e ->
                if (e == null) {
                    items = mutableListOf()
                    val messagesAsDocuments = messagesSnapShot!!.documents

                    val lastPositionMessage = messagesAsDocuments.size - 1
                    var positionMessage = 0
                    val arrayPath = ArrayList<String>()
                    for (positionDataOfMessage in messagesAsDocuments) {
                        val nextPositionMessage = positionMessage + 1
                        var nextMessage: TextMessage? = null
                        if (positionMessage < lastPositionMessage)
                            nextMessage = messagesAsDocuments[nextPositionMessage]
                                .toObject(TextMessage::class.java)!!

                        val message = positionDataOfMessage.toObject(TextMessage::class.java)!!

                        if (positionDataOfMessage.metadata.hasPendingWrites()) {
                            message.messageState = 0
                        }

                        val loadUser =
                            nextMessage != null && nextMessage.senderId == message.senderId
                        if (message.senderId == fireAuth.uid.toString()) {

                            items!!.add(
                                ItemMyMessage(
                                    this,
                                    message,
                                    loadUser
                                )
                            )
                        } else {
                            if (message.messageState == 1 || message.messageState == 2 && iAmIsAct) { //sent or i'm not read
                                arrayPath.add(positionDataOfMessage.id)
                            }


                            val image = userFriend.image
                            items!!.add(
                                ItemFriendMessage(
                                    this,
                                    message, image, loadUser
                                )
                            )
                        }
                        positionMessage = nextPositionMessage
                    }
                    function(items!!)
                    if (iAmIsAct) {
                        // set message state to read state
                        setIReadYourMessage(arrayPath, 3)
                        listenerToMyNewMessage()
                    } else
                    // set message state to receive state
                        setIReadYourMessage(arrayPath, 2)
                }
            }
    }

    private fun setIReadYourMessage(arrayPath: ArrayList<String>, state: Int) {
        val countPaths = arrayPath.size
        if (countPaths > 0) {
            fireCollectionReferenceChatBetweenFriend
                .document(arrayPath[countPaths - 1])
                .update(KEY_MESSAGE_STATE, state)
                .addOnCompleteListener {
                    arrayPath.removeAt(countPaths - 1)
                    setIReadYourMessage(arrayPath, state)
                }
        }
    }

    private fun listenerToMyNewMessage() {

        fireCollectionReferenceMyFriendUser.document(userFriend.uid)
            .update(
                KEY_COUNT_NEW_MESSAGE_FIREBASE,
                0
            )
    }

    private fun putFriendDetails() {
        Glide.with(this).load(userFriend.image).into(findViewById<CircleImageView>(R.id.image_friend))
        findViewById<TextView>(R.id.name_friend).text = userFriend.name
    }

    private fun getAndPutShowAds() {
        var countOfEditOpen = sharedPreferences!!.getInt("count_enter_editor_act", 0)
        sharedPreferencesEditor!!.putInt("count_enter_editor_act", ++countOfEditOpen).apply()
    }

    private fun inflateSharedPreferences() {
        sharedPreferences =
            this.getSharedPreferences("challenge_app", MODE_PRIVATE)
        sharedPreferencesEditor = sharedPreferences!!.edit()
    }

    override fun onClick(v: View?) {
        when (v!!.id) {
            R.id.lay_back_act -> {
                finish()
            }
            R.id.btn_send_message -> {
                val message = findViewById<EmojiconEditText>(R.id.text_enter_message)
                    .text
                    .trim()
                    .toString()
                if (message.isNotEmpty()) {
                    findViewById<EmojiconEditText>(R.id.text_enter_message).setText("")
                    val messageDate = Date(System.currentTimeMillis())

                    fireCollectionReferenceChatBetweenFriend
                        .document()
                        .set(
                            TextMessage(
                                message,
                                userFriend.uid,
                                userOwnerDevice.uid,
                                "text",
                                messageDate
                            )
                        )
                        .addOnSuccessListener {
                            ++countMyNewMessage
                            this@ChatToFriend
                                .setCountMessageMyFriendNotReadItsAndLastDetailsLastMessaage()

                            try {
                                for (pos in items!!.indices.reversed()) {
                                    val itemPosition = items!![pos]
                                    if (itemPosition is ItemMyMessage) {
                                        if (itemPosition.message.date == messageDate) {
                                            if (itemPosition.message.messageState == 0) {
                                                itemPosition.message.messageState = 1
                                                findViewById<RecyclerView>(R.id.rec_messages).adapter!!.notifyDataSetChanged()
                                                break
                                            }
                                        }
                                    }
                                }
                            } catch (e: Exception) {
                            }

                        }
                    iAmSetOp = true
                    this@ChatToFriend.lastText = message
                    this@ChatToFriend.lastDate = messageDate
                }

            }
            R.id.image_emoji -> {
                val popup =
                    EmojIconActions(
                        this,
                        findViewById<RelativeLayout>(R.id.layout_parent),
                        findViewById<EmojiconEditText>(R.id.text_enter_message),
                        findViewById<ImageView>(R.id.image_emoji),
                        "#03A9F4",
                        "#ffffff",
                        "#ffffff"
                    );
                popup.setIconsIds(R.drawable.ic_keyboard, R.drawable.ic_face);
                popup.setUseSystemEmoji(true)
                popup.ShowEmojIcon();

                // hide the soft keyboard while the emoji popup is shown
                window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN)

                findViewById<EmojiconEditText>(R.id.text_enter_message).requestFocus()
                findViewById<ImageView>(R.id.image_emoji).setImageResource(R.drawable.ic_keyboard)
            }
        }
    }

    private fun createTimer() {
        timer?.cancel()
        timer = object : CountDownTimer(5000, 5000) {
            override fun onTick(millisUntilFinished: Long) {
            }

            override fun onFinish() {
                this@ChatToFriend.timer = null
                setCountMessageMyFriendNotReadItsAndLastDetailsLastMessaage()
            }
        }.start()
    }

    //update lastMessage, date and count Of Message Not Read Its of (my user in his arrayFriends)
    private fun saveLastMessageAndDate(uId1: String, uId2: String, countMessageNotRead: Int) {
        val map = if (countMessageNotRead == -1) mapOf(
            "lastMessage" to lastText,
            KEY_DATE_FIREBASE to lastDate,
            KEY_DATE_SERVER_FIREBASE to FieldValue.serverTimestamp()
        ) else mapOf(
            "lastMessage" to lastText,
            KEY_DATE_FIREBASE to lastDate,
            KEY_COUNT_NEW_MESSAGE_FIREBASE to countMessageNotRead,
            KEY_DATE_SERVER_FIREBASE to FieldValue.serverTimestamp()
        )
        fireCollectionReferenceFriendUser.document(uId1).collection("hisFriends").document(uId2)
            .set(map, SetOptions.merge())
    }

    //get & set count of message not read, date & last message on (my user in his arrayFriend)
    private fun setCountMessageMyFriendNotReadItsAndLastDetailsLastMessaage() {
        val uIdUser1 = fireAuth.uid.toString()
        val uIdUser2 = userFriend.uid
        fireCollectionReferenceFriendUser.document(uIdUser2).collection("hisFriends")
            .document(uIdUser1)
            .get()
            .addOnSuccessListener {
                var countMessage = (it[KEY_COUNT_NEW_MESSAGE_FIREBASE] ?: "").toString()
                if (countMessage.isEmpty()) countMessage = "0"

                //update last Msg, last date and count (my user in his arrayFriends)
                saveLastMessageAndDate(
                    uIdUser2,
                    uIdUser1,
                    countMessage.toInt() + countMyNewMessage
                )

                // set count on zero
                countMyNewMessage = 0
            }
    }

    //----------------------------------------------------------------------------------------------
}
