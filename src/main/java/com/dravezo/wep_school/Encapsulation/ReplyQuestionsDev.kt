/*
 * Mutable record with a default for every field; when omitted, d is the current epoch
 * milliseconds.
 */
package com.dravezo.wep_school.Encapsulation

data class ReplyQuestionsDev(
    var n: String = "",
    var uN: String= "",
    var i: String= "",
    var tS: String = "",
    var d: Long = System.currentTimeMillis()
)
