/*
 * Lets the one-to-one chat rows (ItemFriendMessage and ItemMyMessage) expose their message and
 * their asSender flag.
 */
package com.dravezo.wep_school.RecyclerView

import com.dravezo.wep_school.Encapsulation.Message.TextMessage

interface FriendThisApp {
    val message: TextMessage
    val asSender : Boolean
}
