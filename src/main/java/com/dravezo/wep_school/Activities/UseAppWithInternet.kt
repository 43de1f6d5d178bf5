/*
 * Shows one of two lists in a single RecyclerView, chosen by the bottom navigation. The chat tab
 * shows the user's friends from a live Firestore query, headed by a fixed group-chat entry and
 * mixed with ad items. The ask tab shows questions from a Realtime Database listener, mixed with
 * inflated native ad views. onCreate must set up shared preferences and the questions listener
 * before the first setSelectedBottomNav call, because that call attaches or removes the listener
 * with !!. The floating button's tag records the current tab, so one click handler can open either
 * the friend search or the question dialog. A second frame layout shows a notification fragment
 * over the list, and returning from child activities may show an interstitial ad based on a stored
 * counter.
 */
package com.dravezo.wep_school.Activities

import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.os.Bundle
import android.util.Log
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment

import com.dravezo.anasmugally.MyAds
import com.dravezo.wep_school.Activities.Chats.ChatInGroup
import com.dravezo.wep_school.Activities.Chats.ChatToFriend
import com.dravezo.wep_school.Activities.SplashScreen.Companion.COUNT_SHOW_ADS_EXIT_EDITOR_AND_CHAT_AND_ADD_FREIND
import com.dravezo.wep_school.Activities.SplashScreen.Companion.KEY_DATE_FIREBASE
import com.dravezo.wep_school.Activities.SplashScreen.Companion.KEY_DATE_FIREBASE_DATABASE
import com.dravezo.wep_school.Activities.SplashScreen.Companion.KEY_DATE_SERVER_FIREBASE
import com.dravezo.wep_school.Activities.SplashScreen.Companion.SPACE_BETWEEN_ADS
import com.dravezo.wep_school.Activities.SplashScreen.Companion.SPACE_BETWEEN_ADS_USER_FRIEND
import com.dravezo.wep_school.Activities.SplashScreen.Companion.changeLayoutDirection
import com.dravezo.wep_school.Activities.SplashScreen.Companion.getUser
import com.dravezo.wep_school.Adapters.AdapterQuestionsDevs
import com.dravezo.wep_school.Dialogs.BottomDialogQuestionDev
import com.dravezo.wep_school.Dialogs.WaitDialog
import com.dravezo.wep_school.Encapsulation.Message.TextMessage
import com.dravezo.wep_school.Encapsulation.QuestionsDevBeforeLoad
import com.dravezo.wep_school.Encapsulation.QuestionsDevOnLoad
import com.dravezo.wep_school.Encapsulation.ReplyQuestionsDev
import com.dravezo.wep_school.Encapsulation.User.UserFriend
import com.dravezo.wep_school.Encapsulation.User.UserThisApp
import com.dravezo.wep_school.Fragments.NotificationFragment
import com.dravezo.wep_school.MyInterface.OnClickButtonSendQuestionListener
import com.dravezo.wep_school.MyInterface.OnItemFriendClickListener
import com.dravezo.wep_school.R
import com.dravezo.wep_school.RecyclerView.ItemAds
import com.dravezo.wep_school.RecyclerView.ItemFriend
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.InterstitialAd
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.FirebaseDatabase
import com.google.firebase.database.ValueEventListener
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.firestore.ListenerRegistration
import com.google.firebase.firestore.Query
import com.xwray.groupie.GroupAdapter
import com.xwray.groupie.GroupieViewHolder
import com.xwray.groupie.Section
import com.xwray.groupie.kotlinandroidextensions.Item
import kotlinx.android.synthetic.main.activity_use_app_with_internet.*

import java.util.Date

class UseAppWithInternet : AppCompatActivity(), View.OnClickListener, OnItemFriendClickListener,
    OnClickButtonSendQuestionListener, BottomNavigationView.OnNavigationItemSelectedListener {

    /**
     * Created on first use and reused; its uid builds every per-user path below.
     */
    private val fireAuth by lazy {
        FirebaseAuth.getInstance()
    }
    private val fireStore by lazy {
        FirebaseFirestore.getInstance()
    }
    /**
     * A getter, so the instance is fetched again on each access instead of being stored.
     */
    private val firebaseDatabase
        get() = FirebaseDatabase.getInstance()
    /**
     * Points to userFriends/<uid>/canFriends; if no user is signed in, uid.toString() yields the
     * text "null" in the path.
     */
    private val fireCollectionReferenceRequestFriend
        get() = fireCollectionReferenceFriendUser.document(fireAuth.uid.toString())
            .collection("canFriends")
    private val fireCollectionReferenceUser
        get() = fireStore.collection("users").document(fireAuth.uid.toString())
            .collection("hisFriends")
    private val fireCollectionReferenceFriendUser
        get() = fireStore.collection("userFriends")
    /**
     * Source of the chat list: userFriends/<uid>/hisFriends, read by addFriendToRecycler.
     */
    private val fireCollectionReferenceMyFriendUser
        get() = fireStore.collection("userFriends").document(fireAuth.uid.toString())
            .collection("hisFriends")
    private val questionsDatabaseReference by lazy {
        firebaseDatabase.getReference("questions")
    }

    /**
     * Request code for private chats; group chats and the friend search share
     * RC_ADD_FRIEND_OR_CHAT, which stays 0.
     */
    private val RC_CHAT_TO_FRIEND = 2
    /**
     * Shared by the friend snapshot listener, ad insertion, the group last-message listener (which
     * writes into index 0) and sortItems.
     */
    private lateinit var items: MutableList<Item>
    private lateinit var adapterFriends: GroupAdapter<GroupieViewHolder>
    /**
     * Kept so onDestroy can stop the friend-list listener.
     */
    private var collectionReferenceListenerRegistration: ListenerRegistration? = null
    private var listenerLastMessageGroup: ListenerRegistration? = null
    private var RC_ADD_FRIEND_OR_CHAT = 0
    private lateinit var adapterQuestionsDevs: AdapterQuestionsDevs
    private lateinit var waitDialog: WaitDialog
    private var mInterstitialAd: InterstitialAd? = null
    /**
     * Holds QuestionsDevOnLoad entries and inflated ad Views side by side, hence the Any type.
     */
    private var arrayQuestion: ArrayList<Any>? = null
    private var questionsDatabaseListener: ValueEventListener? = null
    var sharedPreferences: SharedPreferences? = null
    var sharedPreferencesEditor: SharedPreferences.Editor? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_use_app_with_internet)
        // Runs right after the layout is set so the direction applies to the whole content view.
        changeLayoutDirection(this, findViewById(android.R.id.content))
        inflateSharedPreferencesAndListener()
        items = mutableListOf()
        adapterFriends = GroupAdapter()
        // Loading starts here so the ad may be ready by the time showAds runs after a child
        // activity returns.
        mInterstitialAd = InterstitialAd(this).apply { loadAd(AdRequest.Builder().build()) }
        fb_operators.setOnClickListener(this)
        bottom_nav.setOnNavigationItemSelectedListener(this)
        // Called directly rather than through the navigation listener, so the ask tab's title,
        // wait dialog and question load start here.
        setSelectedBottomNav(R.id.item_ask)
        // inlizRecyclerView runs after every friend snapshot, not only the first, so the adapter
        // is rebuilt each time the friend list changes.
        collectionReferenceListenerRegistration = addFriendToRecycler { inlizRecyclerView() }
        inlizLayNotification()
        checkStartActFromNotification()
    }

    /**
     * Stores the tab id on the floating button; onClick reads that tag to decide which screen to
     * open.
     */
    private fun setSelectedBottomNav(itemId: Int) {
        fb_operators.tag = itemId
        if (itemId == R.id.item_chat) {
            // Detaching stops later question snapshots from calling setAdapter, which would swap
            // the list back to questions while the chat tab is shown.
            questionsDatabaseReference.removeEventListener(questionsDatabaseListener!!)
            // Keeps the overlay title if the notification fragment set it; otherwise the chat
            // title is used.
            if (findViewById<TextView>(R.id.text_title).text != "طلبات الصداقة") text_title.text =
                "دردشة"
            rec_items_internet.adapter = adapterFriends
            inlizRecyclerView()
        } else {
            text_title.text = "اسأل او ساعد"
            // A new dialog is made each time; the questions listener dismisses it on data or on
            // error.
            waitDialog = WaitDialog.getDialog()
            waitDialog.show(supportFragmentManager, null)
            // Attaches the listener again on every visit to this tab; the database delivers the
            // current data at once, which replaces arrayQuestion.
            addQuestionsToArrayList()
        }
    }

    override fun onStart() {
        super.onStart()
    }

    /**
     * A launch from a notification carries a user to chat with; if the extra is missing or is not
     * a UserThisApp, the cast throws and the notification fragment opens instead.
     */
    private fun checkStartActFromNotification() {
        if (intent.getBooleanExtra("fromNotification", false)) {
            try {
                onClick(intent.getSerializableExtra("extra_challenges_or_friend") as UserThisApp)
            } catch (e: Exception) {
                setFragmentSecondary(NotificationFragment.getFragment())
            }
        }
    }

    private fun inflateSharedPreferencesAndListener() {
        sharedPreferences =
            getSharedPreferences("challenge_app", Context.MODE_PRIVATE)
        sharedPreferencesEditor = sharedPreferences!!.edit()
        // One listener object is reused, so removeEventListener with the same reference can detach
        // it later.
        questionsDatabaseListener = object : ValueEventListener {
            override fun onCancelled(error: DatabaseError) {
                Toast.makeText(
                    this@UseAppWithInternet,
                    "خطا : ${error.message}",
                    Toast.LENGTH_LONG
                ).show()
                waitDialog.dismiss()
            }

            // Rebuilds the whole question list on every change, then hands it to setAdapter, which
            // adds ad views.
            override fun onDataChange(snapshot: DataSnapshot) {
                waitDialog.dismiss()
                arrayQuestion = ArrayList()
                snapshot.children.forEach { data ->
                    val quesOnLoad = data.getValue(QuestionsDevOnLoad::class.java)!!
                    quesOnLoad.p = data.key.toString()
                    data.children.forEach {
                        // Only children that have their own children and a key longer than 5
                        // characters are read as replies; any that fail to map are skipped without
                        // notice.
                        if (it.hasChildren() && it.key!!.length > 5) try {
                            quesOnLoad.arrayReply!!.add(it.getValue(ReplyQuestionsDev::class.java)!!)
                        } catch (e: Exception) {
                        }
                    }
                    arrayQuestion!!.add(quesOnLoad)
                }
                setAdapter()
            }
        }
    }


    /**
     * Ordering by server date with limitToLast(1) returns only the newest group message, whose
     * text and date are copied into items[0], the group placeholder that addFriendToRecycler
     * always puts first.
     */
    private fun addListenerLastMessageGroup(): ListenerRegistration {
        return fireStore.collection("groupChat").orderBy(KEY_DATE_SERVER_FIREBASE).limitToLast(1)
            .addSnapshotListener { value, error ->
                if (error == null && value != null && value.documents.size > 0) {
                    val lastMessage = value.documents[0].toObject(TextMessage::class.java)!!
                    (items[0] as ItemFriend).userFriend.lastMessage = lastMessage.text
                    (items[0] as ItemFriend).userFriend.date = lastMessage.dateServer
                    adapterFriends.notifyDataSetChanged()
                }
            }
    }

    /**
     * The banner is hidden on error or when there are no pending requests; otherwise it becomes
     * clickable and the unread count is fetched again for each snapshot.
     */
    private fun inlizLayNotification() {
        fireCollectionReferenceRequestFriend.addSnapshotListener { value, error ->
            if (error != null) {
                lay_notification.visibility = View.GONE
                return@addSnapshotListener
            }
            if (value!!.documents.size == 0) {
                lay_notification.visibility = View.GONE
            } else {
                lay_notification.setOnClickListener(this)
                lay_notification.visibility = View.VISIBLE
                setCountNotification()
            }
        }
    }

    /**
     * One-off query counting requests flagged newNotification; failures leave the badge unchanged.
     */
    private fun setCountNotification() {
        fireCollectionReferenceRequestFriend.whereEqualTo("newNotification", true).get()
            .addOnCompleteListener {
                if (it.exception != null) return@addOnCompleteListener
                val newNotifications = it.result!!.documents.size
                // Zero shows an empty badge and the value is capped, so 42 shows "42" and 150
                // shows "99".
                text_count_notification.text = if (newNotifications == 0) ""
                else if (newNotifications < 99) newNotifications.toString() else "99"
            }
    }

    /**
     * Each snapshot rebuilds items from scratch: the group placeholder, then friends newest first,
     * then ad items, then the onLoaded callback. The group listener is then replaced so it writes
     * into the new items[0].
     */
    private fun addFriendToRecycler(onLoaded: () -> Unit) =
        fireCollectionReferenceMyFriendUser.orderBy(KEY_DATE_FIREBASE, Query.Direction.DESCENDING)
            .addSnapshotListener { querySnapshot, error ->
                if (error == null) {
                    items.clear()
                    items.add(
                        ItemFriend(
                            this,
                            UserFriend(
                                "",
                                UserThisApp("", "", "", "تجمع مطوري الويب", ""),
                                "",
                                null,
                                0,
                            )
                        )
                    )
                    querySnapshot!!.documents.forEach { document ->
                        val userFriend = document.toObject(UserFriend::class.java)!!
                        items.add(ItemFriend(this, userFriend))
                    }
                    addAdsToItems()
                    onLoaded()
                    // Removing the previous registration first keeps only one last-message
                    // listener alive across snapshots.
                    listenerLastMessageGroup?.remove()
                    listenerLastMessageGroup = addListenerLastMessageGroup()
                }
            }

    override fun onDestroy() {
        super.onDestroy()
        collectionReferenceListenerRegistration?.remove()
        listenerLastMessageGroup?.remove()
    }

    private fun addAdsToItems() {
        // the list grows while ads are inserted, so its size is read on every pass
        var index = SPACE_BETWEEN_ADS_USER_FRIEND
        // Example: with a spacing of 3 and 7 items, ads go in at 3 (size becomes 8) and at 6 (size
        // becomes 9), and the loop ends at 9.
        while (index < items.size) {
            items.add(index, ItemAds(this))
            index += SPACE_BETWEEN_ADS_USER_FRIEND
        }
    }

    /**
     * Replaces every group in the adapter with a single Section over the current items.
     */
    private fun inlizRecyclerView() {
        adapterFriends.clear()
        adapterFriends.add(Section(items))
        adapterFriends.notifyDataSetChanged()
    }

    /**
     * Besides the floating button, only the notification banner registers this listener, so any
     * other view id opens the notification fragment.
     */
    override fun onClick(v: View?) {
        if (v!!.id == R.id.fb_operators) {
            if (v.tag == R.id.item_chat) startActivityForResult(
                Intent(
                    this,
                    FindNewFriend::class.java
                ), RC_ADD_FRIEND_OR_CHAT
            )
            else BottomDialogQuestionDev.getDialog().show(supportFragmentManager, null)
            return
        }
        setFragmentSecondary(NotificationFragment.getFragment())
    }

    /**
     * Hides the list and the floating button and shows the fragment over them; onBackPressed
     * detects this state by the list being GONE.
     */
    private fun setFragmentSecondary(fragmentSecondary: Fragment) {
        text_title.text = "طلبات الصداقة"
        fb_operators.visibility = View.GONE
        rec_items_internet.visibility = View.GONE
        frame_layout_two.visibility = View.VISIBLE
        frame_layout_two.startAnimation(
            AnimationUtils.loadAnimation(
                this,
                R.anim.anim_fram_layout_two
            )
        )
        supportFragmentManager.beginTransaction().replace(R.id.frame_layout_two, fragmentSecondary)
            .commit()
    }

    /**
     * Back first closes the fragment overlay, then returns from the ask tab to the chat tab, and
     * only then leaves the activity.
     */
    override fun onBackPressed() {
        if (rec_items_internet.visibility == View.GONE) {
            text_title.text = "دردشة"
            fb_operators.visibility = View.VISIBLE
            rec_items_internet.visibility = View.VISIBLE
            frame_layout_two.visibility = View.GONE
        } else if (bottom_nav.selectedItemId != R.id.item_chat) {
            // Called directly as well as selecting the item, so the chat list is set up even if
            // the navigation listener does not fire.
            setSelectedBottomNav(R.id.item_chat)
            bottom_nav.selectedItemId = R.id.item_chat
        } else super.onBackPressed()
    }

    override fun onStop() {
        super.onStop()
        // Nothing in onStart adds the listener back; it is attached again only when the ask tab is
        // selected.
        questionsDatabaseReference.removeEventListener(questionsDatabaseListener!!)
    }

    override fun onClick(user: UserThisApp?) {
        // An empty userName marks the group entry, which opens the group chat; any other user
        // opens a private chat.
        if (user!!.userName.isEmpty()) startActivityForResult(
            Intent(this, ChatInGroup::class.java).putExtra(
                "extra_challenges_or_friend",
                user
            ), RC_ADD_FRIEND_OR_CHAT
        ) else startActivityForResult(
            Intent(this, ChatToFriend::class.java).putExtra(
                "extra_challenges_or_friend", user
            ), RC_CHAT_TO_FRIEND
        )
    }

    /**
     * Runs for every returning child activity. The stored counter defaults to 1, and an ad is
     * tried when it is a multiple of the interval; for example, a counter of 6 with an interval of
     * 3 shows one. This method only reads the counter.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (sharedPreferences!!.getInt(
                "count_enter_editor_act",
                1
            ) % (COUNT_SHOW_ADS_EXIT_EDITOR_AND_CHAT_AND_ADD_FREIND) == 0
        ) showAds()
    }

    /**
     * Expects the extras lastMessage, uid and a Date under KEY_DATE_FIREBASE; a missing date makes
     * the cast throw.
     */
    private fun editLastMessageAndSort(data: Intent) {
        val lastMessage = data.getStringExtra("lastMessage")
        val date = data.getSerializableExtra(KEY_DATE_FIREBASE) as Date
        val uid = data.getStringExtra("uid")

        items.forEach {
            // Every entry with a matching uid gets the new message and date; ads are skipped.
            val u = it as? ItemFriend ?: return@forEach
            if (u.userFriend.uid == uid) {
                u.userFriend.lastMessage = lastMessage
                u.userFriend.date = date
            }
            sortItems()
        }
    }

    /**
     * Compares Date values with <, which uses Date.compareTo.
     */
    private fun sortItems() {
        // Both loops start at 1, so the group entry at index 0 never moves. Ads keep their places,
        // and every friend entry must have a non-null date, or the !! throws.
        for (index in 1 until items.size) for (index2 in 1 until items.size) {
            val iniIt = items[index] as? ItemFriend ?: continue
            val tempIt = items[index2] as? ItemFriend ?: continue
            if (iniIt.userFriend.date!! < tempIt.userFriend.date!!) {
                val tmp = items[index]
                items[index] = items[index2]
                items[index2] = tmp
            }
        }
        adapterFriends.notifyDataSetChanged()
    }

    private fun showAds() {
        // If the ad is not ready, the counter is set one below the interval, one step short of its
        // next multiple.
        if (mInterstitialAd!!.isLoaded) mInterstitialAd!!.show()
        else sharedPreferencesEditor!!.putInt(
            "count_enter_editor_act",
            COUNT_SHOW_ADS_EXIT_EDITOR_AND_CHAT_AND_ADD_FREIND - 1
        ).apply()
    }

    private fun addQuestionsToArrayList() {
        // Only the first 5 questions by the date child are read, and this listener stays attached
        // until it is removed.
        questionsDatabaseReference.orderByChild(KEY_DATE_FIREBASE_DATABASE).limitToFirst(5)
            .addValueEventListener(questionsDatabaseListener!!)
    }

    private fun setAdapter() {
        // every 10th position gets a native ad view; the list grows as views are inserted
        var index = SPACE_BETWEEN_ADS
        while (index < arrayQuestion!!.size) {
            arrayQuestion!!.add(
                index,
                layoutInflater.inflate(R.layout.view_ads_native_card_view, null)
            )
            index += SPACE_BETWEEN_ADS
        }
        // Deferred until the view has processed pending work; only the view at the first ad
        // position is filled.
        rec_items_internet.post {
            loadNativeExpressAd(SPACE_BETWEEN_ADS)
        }
        // A new adapter is built each time because arrayQuestion is replaced on every snapshot.
        adapterQuestionsDevs = AdapterQuestionsDevs(arrayQuestion!!)
        rec_items_internet.adapter = adapterQuestionsDevs
        Log.d("listener", "ok${filesDir}")
    }

    private fun loadNativeExpressAd(index: Int) {
        // With fewer questions than the spacing, no ad view was inserted, so there is nothing to
        // fill.
        if (index >= arrayQuestion!!.size) return
        try {
            val nativeAds = MyAds.getAds(this)
            // The entry must be an inflated View; anything else throws, and the error is only
            // logged.
            nativeAds.addNativeAdToView(arrayQuestion!![index] as ViewGroup)
        } catch (e: java.lang.Exception) {
            Log.d("native ads", e.message.toString())
        }
    }

    /**
     * Called by the question dialog. push() makes a new unique key, and the wait dialog is
     * dismissed on success or failure.
     */
    override fun onClick(textTitle: String, textDescription: String) {
        waitDialog = WaitDialog.getDialog()
        waitDialog.show(supportFragmentManager, null)
        val user = getUser(this)
        val questionDev = QuestionsDevBeforeLoad(
            user.uid,
            user.name,
            user.userName,
            user.image,
            textTitle,
            textDescription
        )
        questionsDatabaseReference.child(questionsDatabaseReference.push().key.toString())
            .setValue(questionDev).addOnCompleteListener {
                waitDialog.dismiss()
                if (it.isSuccessful) Toast.makeText(
                    this,
                    "تم طرح سؤالك على المطورين العرب بنجاح",
                    Toast.LENGTH_LONG
                ).show()
                else Toast.makeText(
                    this,
                    "فشل : ${it.exception!!.message}",
                    Toast.LENGTH_LONG
                ).show()
            }
    }

    /**
     * Returning true marks the tapped item as selected.
     */
    override fun onNavigationItemSelected(item: MenuItem): Boolean {
        setSelectedBottomNav(item.itemId)
        return true
    }
}
