/*
 * Holds a friend request: the requester's id and profile, a new-notification flag, and a date that
 * defaults to construction time.
 */
package com.dravezo.wep_school.Encapsulation.User

import java.util.Date

data class UserRequestFriend(
    val uidFriendRequest: String = "",
    val userThisApp: UserThisApp = UserThisApp(),
    val newNotification:Boolean = true,
    val date: Date = Date(System.currentTimeMillis())
)
