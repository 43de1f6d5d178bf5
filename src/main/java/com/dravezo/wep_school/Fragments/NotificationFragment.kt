/*
 * Shows the signed-in user's incoming friend requests and lets them accept or reject each one.
 * onStart opens a wait dialog and attaches a Firestore snapshot listener to the user's
 * "canFriends" subcollection, newest first. Each snapshot refills the adapter and then clears the
 * newNotification flag on requests still flagged. The adapter calls back into onClick: rejecting
 * deletes the request document, while accepting chains two friend writes and that delete through
 * callbacks, so each step runs only after the previous one succeeded. onViewCreated must run
 * before onStart so the adapter and ownerDevice exist when snapshots and clicks arrive.
 */
package com.dravezo.wep_school.Fragments

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView

import com.dravezo.wep_school.Activities.SplashScreen
import com.dravezo.wep_school.Adapters.NotificationFriendAdapter
import com.dravezo.wep_school.Dialogs.WaitDialog
import com.dravezo.wep_school.Encapsulation.User.UserFriend
import com.dravezo.wep_school.Encapsulation.User.UserRequestFriend
import com.dravezo.wep_school.Encapsulation.User.UserThisApp
import com.dravezo.wep_school.MyInterface.OnRequestFriendClickListener
import com.dravezo.wep_school.R
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.firestore.CollectionReference
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.firestore.ListenerRegistration
import com.google.firebase.firestore.Query

/**
 * Instances are created through getFragment(); the public constructor lets the system recreate it.
 */
class NotificationFragment : Fragment(),  OnRequestFriendClickListener{
    private  val fireAuth : FirebaseAuth by lazy {  FirebaseAuth.getInstance()   }
    private val fireStore : FirebaseFirestore by lazy {    FirebaseFirestore.getInstance() }
    private lateinit var waitDialogWithMessage:WaitDialog
    private lateinit var notificationFriendAdapter: NotificationFriendAdapter
    private lateinit var waitDialog: Dialog
    private lateinit var ownerDevice: UserThisApp
    private var requestFriendRegistration: ListenerRegistration? = null



    /**
     * Each user document here holds a "hisFriends" subcollection for accepted friends and, per the
     * next method, a "canFriends" subcollection for pending requests.
     */
    private fun getFireCollectionReferenceFriendUser() = fireStore.collection("userFriends")

    /**
     * A null uid becomes the text "null" through Kotlin's nullable toString, so the path is still
     * built when nobody is signed in.
     */
    fun getFireCollectionReferenceRequestFriend() :  CollectionReference = fireStore
        .collection("userFriends")
        .document(fireAuth.uid.toString())
        .collection("canFriends")


    companion object{
        fun getFragment():NotificationFragment{
            return NotificationFragment()
        }
    }


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_notification, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        SplashScreen.changeLayoutDirection(context!!,view.rootView as ViewGroup)
        notificationFriendAdapter= NotificationFriendAdapter(context!!,this)
        // ownerDevice supplies "my" uid for the friend writes, while the request collection is
        // keyed by fireAuth.uid, so the two ids come from different sources.
        ownerDevice=SplashScreen.getUser(context!!)


        view.findViewById<RecyclerView>(R.id.rec_request_friend).adapter=notificationFriendAdapter
    }


   override fun onStart() {
        super.onStart()
       // This dialog is dismissed by the first snapshot or error the listener delivers.
       waitDialogWithMessage = WaitDialog.getDialog(null, 20000L, "جار جلب البيانات")
       waitDialogWithMessage.show(fragmentManager!!,null)
        getUserAndSetToAdapter()

    }

    override fun onStop() {
        super.onStop()
        // onStart listens again.
        requestFriendRegistration?.remove()
    }

    private fun getUserAndSetToAdapter() {
        // The registration is kept so onStop can detach it; Firestore calls this listener once
        // with the current data and again on every later change.
        requestFriendRegistration = getFireCollectionReferenceRequestFriend().orderBy("date", Query.Direction.DESCENDING).addSnapshotListener { value, error ->
            waitDialogWithMessage.dismiss()
            if (error!=null){
                Toast.makeText(context!!,error.toString(),Toast.LENGTH_LONG).show()
                return@addSnapshotListener
            }

            // The list is rebuilt from scratch on every snapshot, so the adapter always gets the
            // full current set, or an empty list when no requests remain.
            val arrUserThisApp:ArrayList<UserThisApp> = ArrayList()

            // Only the embedded userThisApp of each UserRequestFriend reaches the adapter.
            value!!.documents.forEach {
                it.toObject(UserRequestFriend::class.java)!!
                    .apply { arrUserThisApp.add(userThisApp) }
            }

            notificationFriendAdapter.setArrayUser(arrUserThisApp)
            // The flag updates made here change documents and so trigger another snapshot; that
            // pass finds no flagged documents, sends no updates, and the cycle stops.
            updateAllRequestFriendToWatched()

        }
    }

    private fun updateAllRequestFriendToWatched() {

        // A one-time read, not a listener, picks only documents whose flag is still true.
        getFireCollectionReferenceRequestFriend()
            .whereEqualTo("newNotification",true).get()
            .addOnCompleteListener {
                if (it.exception!=null){
                    Toast.makeText(context!!,it.exception!!.message,Toast.LENGTH_LONG).show()
                    return@addOnCompleteListener
                }

                // One update is sent per document without waiting for its result.
                it.result!!.documents.forEach {
                    getFireCollectionReferenceRequestFriend()
                        .document(it.id)
                        .update("newNotification",false)

                }

            }

    }

    override fun onClick(clickID: Int, userThisApp: UserThisApp) {

        // clickID is the id of the button tapped in the adapter row, and userThisApp is the
        // requester shown in that row.
        when(clickID){
            R.id.btn_delete_request_friend ->{
                // The field is reassigned on every click, and the completion listener dismisses
                // whatever dialog the field holds at that moment.
                waitDialog = SplashScreen.getWaitDialog(context!!).apply { show() }

                getFireCollectionReferenceRequestFriend()
                    .document(userThisApp.uid)
                    .delete()
                    .addOnCompleteListener{
                        waitDialog.dismiss()

                        if (it.exception!=null){
                            Toast.makeText(context!!,it.exception.toString(),Toast.LENGTH_LONG).show()
                            return@addOnCompleteListener
                        }

                        Toast.makeText(context!!,"تم",Toast.LENGTH_LONG).show()

                    }

            }

            R.id.btn_confirm_request_friend ->{
                waitDialog = SplashScreen.getWaitDialog (context!!).apply { show() }
                // The steps run in this order: add them to my friends, add me to theirs, then
                // delete the request. If either write fails, its helper dismisses the dialog and
                // the chain stops, so the request stays listed. If the second write fails, the
                // first one is not undone.
                addFriendInMe(userThisApp){friend->

                    addMeInFriend(friend) { addedFriend ->
                        getFireCollectionReferenceRequestFriend().document(addedFriend.uid).delete()
                            .addOnCompleteListener {
                                waitDialog.dismiss()
                                if (it.exception != null) {
                                    Toast.makeText(context!!, it.exception!!.message, Toast.LENGTH_LONG)
                                        .show()
                                    return@addOnCompleteListener
                                }

                                Toast.makeText(
                                    context!!,
                                    "تم اضافة  ${addedFriend.name} الى قائمة الاصدقاء",
                                    Toast.LENGTH_LONG
                                ).show()
                            }
                    }
                }

            }
        }

    }



    /**
     * Writes the requester into my "hisFriends", keyed by their uid, as a UserFriend with their
     * uid, profile and a starter message. The callback runs only on success; on failure this
     * method dismisses waitDialog itself.
     */
    private fun addFriendInMe(
        userThisApp: UserThisApp,
        function: (UserThisApp) -> Unit
    ) {

        getFireCollectionReferenceFriendUser()
            .document(ownerDevice.uid)
            .collection("hisFriends")
            .document(userThisApp.uid)
            .set(UserFriend(userThisApp.uid,userThisApp,"ابدا محادثة مع صديقك الجديد"))
            .addOnCompleteListener  taskMyFriend@{

                if (it.exception!=null){
                    waitDialog.dismiss()
                    Toast.makeText(context!!,it.exception!!.message!!,Toast.LENGTH_LONG).show()
                    return@taskMyFriend
                }

                function(userThisApp)

            }

    }

    /**
     * Mirror of addFriendInMe. Stores me in the other user's "hisFriends", keyed by my uid, and
     * calls back only on success.
     */
    fun addMeInFriend(
            userThisApp: UserThisApp,
            function: (UserThisApp) -> Unit
    ) {
        // set replaces any existing document with the same id, so accepting the same user twice
        // still leaves a single entry.
        getFireCollectionReferenceFriendUser()
                .document(userThisApp.uid)
                .collection("hisFriends")
                .document(ownerDevice.uid)
                .set(
                        UserFriend(ownerDevice.uid,ownerDevice, "ابدا محادثة مع صديقك الجديد")
                )
                .addOnCompleteListener  taskHisFriend@{

                    if (it.exception!=null){
                        waitDialog.dismiss()
                        Toast.makeText(context!!,it.exception!!.message!!,Toast.LENGTH_LONG).show()
                        return@taskHisFriend
                    }

                    function(userThisApp)

                }


    }


}
