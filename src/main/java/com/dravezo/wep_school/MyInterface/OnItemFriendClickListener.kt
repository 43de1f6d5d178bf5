/*
 * Callback for a friend row click; ItemFriend casts its context to this type and passes the
 * friend's user.
 */
package com.dravezo.wep_school.MyInterface

import com.dravezo.wep_school.Encapsulation.User.UserThisApp

interface OnItemFriendClickListener {
    fun onClick(user: UserThisApp?)
}
