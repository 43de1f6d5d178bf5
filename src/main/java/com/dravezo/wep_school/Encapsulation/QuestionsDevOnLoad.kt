/*
 * Mutable record with a default for every field: when omitted, d is the current epoch milliseconds
 * and arrayReply is an empty but nullable list of ReplyQuestionsDev.
 */
package com.dravezo.wep_school.Encapsulation

data class QuestionsDevOnLoad(

    var p: String = "",
    var u: String = "",
    var n: String = "",
    var uN: String = "",
    var i: String = "",
    var tT: String = "",
    var tD: String = "",
    var d: Long = System.currentTimeMillis(),
    val arrayReply: ArrayList<ReplyQuestionsDev>? = ArrayList()
)
