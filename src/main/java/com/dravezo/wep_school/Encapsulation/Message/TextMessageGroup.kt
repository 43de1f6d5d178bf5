/*
 * Holds one group chat message, taking sender id, name and photo URL from the signed-in Firebase
 * user by default.
 */
package com.dravezo.wep_school.Encapsulation.Message

import com.google.firebase.auth.FirebaseAuth
import java.util.Date

/**
 * Omitting sender fields requires a signed-in user, since currentUser!! throws otherwise.
 */
data class TextMessageGroup(
    val text: String = "",
    val senderId: String =FirebaseAuth.getInstance().currentUser!!.uid,
    val senderName: String = FirebaseAuth.getInstance().currentUser!!.displayName.toString(),
    val sendImage:String = FirebaseAuth.getInstance().currentUser!!.photoUrl.toString(),
    val dateServer: Date = Date(),
    var messageState: Int = 1)
