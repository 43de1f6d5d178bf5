/*
 * Holds one app user's token, id, image, name and user name, each defaulting to empty; it is
 * Serializable.
 */
package com.dravezo.wep_school.Encapsulation.User

import java.io.Serializable

data class UserThisApp(
    var token:String = "",
    var uid:String = "",
    var image: String = "",
    var name: String = "",
    var userName:String = "",
):Serializable
