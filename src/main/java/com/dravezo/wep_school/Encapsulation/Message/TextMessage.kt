/*
 * Holds one text message as a Message, with the sender defaulting to the current Firebase uid and
 * both dates to creation time.
 */
package com.dravezo.wep_school.Encapsulation.Message

import com.dravezo.wep_school.MyInterface.Message
import com.google.firebase.auth.FirebaseAuth
import java.util.Date

 /**
  * Defaults on every parameter give a no-argument constructor.
  */
 data class TextMessage(
    override val text: String = "",
    override val recipientId: String = "",
    override val senderId: String = FirebaseAuth.getInstance().uid.toString(),
    override val type: String = "text",
    override val date: Date = Date(),
    override val dateServer: Date = Date(),
    override var messageState: Int = 1)
:Message
