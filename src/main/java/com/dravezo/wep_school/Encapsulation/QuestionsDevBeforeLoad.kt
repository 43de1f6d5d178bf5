/*
 * Mutable record with a default for every field; when omitted, d is the negated current epoch
 * milliseconds, so it is negative.
 */
package com.dravezo.wep_school.Encapsulation

data class QuestionsDevBeforeLoad(
    var u : String = "",

    var n: String = "",
    var uN: String = "",
    var i: String = "",

    var tT: String = "",
    var tD: String = "",
    var d: Long = -System.currentTimeMillis()
)
