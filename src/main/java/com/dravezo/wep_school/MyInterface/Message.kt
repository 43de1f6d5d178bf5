/*
 * Declares the read-only fields of a chat message: text, sender and recipient ids, type, two
 * timestamps and a state.
 */
package com.dravezo.wep_school.MyInterface

import java.util.Date

interface Message {
    val text : String
    val senderId : String
    val type : String
    val date : Date
    val dateServer : Date
    val messageState : Int
    val recipientId : String
}
