/*
 * Holds one friend entry: their profile, the last message, its time (construction time by default)
 * and a count of new messages starting at 1.
 */
package com.dravezo.wep_school.Encapsulation.User

import java.util.Date

data class UserFriend(
    val uid: String? = "",
    val userThisApp: UserThisApp? = UserThisApp(),
    var lastMessage: String? = "",
    var date: Date? = Date(System.currentTimeMillis()),
    val countNewMessage:Int = 1
)
