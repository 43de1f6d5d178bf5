/*
 * Shows other users who are not yet friends of the signed-in user, lets the user search them, and
 * sends friend requests. onCreate opens a wait dialog and sets up the search view. Each onStart
 * loads the user's friends from Firestore, and only then loads up to ten users, removes the
 * current user and existing friends, adds ad rows between them and binds the result to the
 * RecyclerView. arrayUser holds the filtered users that search runs over, and items holds the full
 * displayed list. Tapping a user writes a request document under that user's canFriends
 * collection, keyed by the current user's uid.
 */
package com.dravezo.wep_school.Activities

import android.content.Context
import android.content.SharedPreferences
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.SearchView
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView

import com.dravezo.anasmugally.MyAds
import com.dravezo.wep_school.Dialogs.WaitDialog
import com.dravezo.wep_school.Encapsulation.User.UserFriend
import com.dravezo.wep_school.Encapsulation.User.UserRequestFriend
import com.dravezo.wep_school.Encapsulation.User.UserThisApp
import com.dravezo.wep_school.MyInterface.OnItemFriendClickListener
import com.dravezo.wep_school.MyInterface.OnTimeWaitEndListener
import com.dravezo.wep_school.R
import com.dravezo.wep_school.RecyclerView.ItemAds
import com.dravezo.wep_school.RecyclerView.ItemUser
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.firestore.CollectionReference
import com.google.firebase.firestore.DocumentSnapshot
import com.google.firebase.firestore.FirebaseFirestore
import com.xwray.groupie.GroupAdapter
import com.xwray.groupie.GroupieViewHolder
import com.xwray.groupie.Section
import com.xwray.groupie.kotlinandroidextensions.Item

import java.util.Date

class FindNewFriend :AppCompatActivity(), SearchView.OnQueryTextListener
				, View.OnClickListener, OnItemFriendClickListener, OnTimeWaitEndListener {
	private lateinit var userOwnerDevice: UserThisApp
	private var notError = true
	private lateinit var arrayUser: ArrayList<UserThisApp>
	private lateinit var arrayFriend: ArrayList<UserThisApp>
	private lateinit var dialogWait: WaitDialog
	var sharedPreferences: SharedPreferences? = null
	var sharedPreferencesEditor: SharedPreferences.Editor? = null
	// Raised by one on each add-friend tap in tryShowAds, so it reads 0 after the first tap.
	private var countClickAddFriend = -1
	// Replaced by each getAllUsers result, ad rows included; it stays empty until the first load
	// completes.
	private var items: MutableList<Item> = ArrayList()

	private val fireAuth by lazy {
		FirebaseAuth.getInstance()
	}

	private val firestore by lazy {
		FirebaseFirestore.getInstance()
	}

	// Uses the same root collection as the own-friends path below, but onClick writes into the
	// tapped user's document under it.
	private fun getFireCollectionReferenceAddMeFriend(): CollectionReference {
		return firestore.collection("userFriends")
	}

	private fun getFireDocumentAllUsers(): CollectionReference {
		return firestore.collection("users")
	}

	// Builds the path userFriends/{current uid}/hisFriends, which holds one UserFriend document
	// per friend.
	private fun getFireCollectionReferenceMyFriendUser(): CollectionReference {
		return firestore.collection("userFriends")
			.document(fireAuth.uid.toString()).collection("hisFriends")
	}


	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		setContentView(R.layout.activity_find_new_friend)
		SplashScreen.changeLayoutDirection(this, findViewById(android.R.id.content))
		//this is contain UserThisApp
		userOwnerDevice = SplashScreen.getUser(this)
		showDialogWait()
		// This must run before getAndPutShowAds, which dereferences both preference fields with
		// !!.
		inflateSharedPreferences()
		getAndPutShowAds()
		arrayUser = ArrayList()
		arrayFriend = ArrayList()
		val toolbar = findViewById<Toolbar>(R.id.tool_bar)
		val menu = toolbar.menu
		val searchItem = menu.findItem(R.id.search_item)
		val searchView = searchItem.actionView as SearchView
		searchView.setOnQueryTextListener(this)
		// Any focus change on the search view sets the window to keep the soft keyboard visible.
		searchView.setOnFocusChangeListener { _, _ ->
			window.setSoftInputMode(
				WindowManager.LayoutParams
					.SOFT_INPUT_STATE_ALWAYS_VISIBLE
			)
		}
		searchView.requestFocus()
	}


	private fun getAndPutShowAds() {
		// Counts how many times this screen is created: the stored value is read, then the value
		// plus one is written back with apply.
		val countEnterEditorAct = sharedPreferences!!.getInt("count_enter_editor_act", 0)
		sharedPreferencesEditor!!.putInt("count_enter_editor_act", countEnterEditorAct + 1).apply()

	}

	private fun inflateSharedPreferences() {
		sharedPreferences = getSharedPreferences("challenge_app", Context.MODE_PRIVATE)
		sharedPreferencesEditor = sharedPreferences!!.edit()
	}

	override fun onStart() {
		super.onStart()
		// Running on every onStart means that returning to the screen reloads the friends and the
		// user list and rebuilds the adapter.
		getFriend()
	}

	private fun showDialogWait() {
		dialogWait = WaitDialog.getDialog(this, 1000 * 15.toLong())//15000
		dialogWait.show(supportFragmentManager, null)
	}

	// Friends must be loaded before getAllUsers runs, because isNotFriend filters users against
	// arrayFriend. A failed load sets notError and never reaches getAllUsers.
	private fun getFriend() {
		getFireCollectionReferenceMyFriendUser().get()
			.addOnCompleteListener {
				if (it.exception == null) {
					val allDocument = it.result!!.documents
					arrayFriend.clear()
					for (onUser in allDocument) {
						// Each friend document must map to a UserFriend with a non-null
						// userThisApp, or the !! throws.
						val userThisApp = onUser.toObject(UserFriend::class.java)!!.userThisApp!!
						arrayFriend.add(userThisApp)
					}
					getAllUsers()
				} else {
					dialogWait.dismiss()
					notError = false
					Toast.makeText(this, it.exception!!.message!!, Toast.LENGTH_LONG).show()
				}
			}
	}

	private fun getAllUsers() {
		// Only the first ten user documents are fetched, so the current user and friends are
		// removed from those ten and fewer than ten rows can appear.
		getFireDocumentAllUsers().limit(10).get().addOnCompleteListener {
			// Reset before the result is checked, so a failed load leaves items empty.
			items = ArrayList<Item>()
			if (it.exception == null) {
				val allDocument: MutableList<DocumentSnapshot> = it.result!!.documents
				arrayUser.clear()
				var userThisApp: UserThisApp
				for (onDocument in allDocument) {
					userThisApp = onDocument.toObject(UserThisApp::class.java)!!
					if (userThisApp.uid != fireAuth.uid.toString() && isNotFriend(userThisApp)) {
						arrayUser.add(userThisApp)
						items.add(ItemUser(this, userThisApp, this))
					}
				}
				addAdsToItems(items)
				inlizRecyclerView(items)
				dialogWait.dismiss()
			} else {
				Toast.makeText(this, it.exception!!.message!!, Toast.LENGTH_LONG).show()
				dialogWait.dismiss()
			}
		}
	}

	// Inserts an ad after each run of the spacing value. With a spacing of 3 and 7 users, ads go
	// in at index 3 (size 8) and then at index 6 (size 9), and the loop stops at 9.
	private fun addAdsToItems(items: MutableList<Item>) {
		// the list grows with every ad, so its size is read again on each pass
		var i = SplashScreen.SPACE_BETWEEN_ADS_USER
		while (i < items.size) {
			items.add(i, ItemAds(this))
			i += SplashScreen.SPACE_BETWEEN_ADS_USER
		}
	}

	// Matches by uid with a linear scan over arrayFriend, so each user costs one pass over the
	// friend list.
	private fun isNotFriend(user: UserThisApp): Boolean {
		var isNotFriend = true
		for (userThisApp in arrayFriend) {
			if (userThisApp.uid == user.uid) {
				isNotFriend = false
				break
			}
		}
		return isNotFriend
	}

	private fun inlizRecyclerView(items: MutableList<Item>) {
		val recyclerView = findViewById<RecyclerView>(R.id.rec_user)
		// A new adapter is built on each call, so search results and the restored list replace the
		// whole view rather than updating it.
		val groupAdapter = GroupAdapter<GroupieViewHolder>()
		groupAdapter.add(Section(items))
		recyclerView.adapter = groupAdapter

	}

	// Firestore set replaces any existing document, so tapping the same user again overwrites the
	// earlier request with a new date.
	override fun onClick(user: UserThisApp?) {
		// The dialog from the no-argument getDialog replaces the one opened in onCreate.
		dialogWait = WaitDialog.getDialog()
		tryShowAds()
		dialogWait.show(supportFragmentManager, null)
		getFireCollectionReferenceAddMeFriend()
			.document(user!!.uid)
			.collection("canFriends").document(fireAuth.uid.toString())
			.set(UserRequestFriend(user.uid, userOwnerDevice, true, Date(System.currentTimeMillis())))
			.addOnCompleteListener {
				dialogWait.dismiss()
				if (it.isSuccessful) {
					Toast.makeText(this, "تم", Toast.LENGTH_LONG).show()
				} else {
					Toast.makeText(this, "error :" + it.exception, Toast.LENGTH_LONG).show()
				}
			}
	}


	private fun tryShowAds() {
		countClickAddFriend++
		val mAds = MyAds.getAds(this@FindNewFriend)
		mAds.showInterstitialAd(
				javaClass.name,
				4
		)
	}

	override fun onClick(v: View?) {

	}

	override fun onTimeWaitEnd() {
		Toast.makeText(this, "خطا", Toast.LENGTH_LONG).show()
	}

	override fun onQueryTextSubmit(query: String?): Boolean {
		// Searches only the users already loaded. A name matches if it contains the query,
		// case-sensitive; a userName must equal the query exactly.
		if (query!!.isNotEmpty()) {
			val items = ArrayList<Item>()
			for (userThisApp in arrayUser) {
				if (userThisApp.name.contains(query) || userThisApp.userName == query) {
					items.add(ItemUser(this, userThisApp, this))
				}
			}
			addAdsToItems(items)
			inlizRecyclerView(items)
		}
		// Returning false leaves the default SearchView handling in place.
		return false
	}

	override fun onQueryTextChange(newText: String?): Boolean {
		// Clearing the query restores the full list that getAllUsers built, empty until then.
		if (newText!!.isEmpty()) {
			inlizRecyclerView(items)
		}
		return false
	}
}
