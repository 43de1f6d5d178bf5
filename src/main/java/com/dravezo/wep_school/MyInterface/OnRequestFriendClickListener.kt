/*
 * Callback that receives an integer id together with a user, as part of a friend request.
 */
package com.dravezo.wep_school.MyInterface

import com.dravezo.wep_school.Encapsulation.User.UserThisApp

interface OnRequestFriendClickListener {
    fun onClick(id:Int, user:UserThisApp)
}
