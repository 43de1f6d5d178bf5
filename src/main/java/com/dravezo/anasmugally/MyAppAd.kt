package com.dravezo.anasmugally

/**
 * One promoted app; timestamp orders the ads, newest first.
 */
data class MyAppAd(
    val timestamp: Long,
    val nameApp: String,
    val decApp: String,
    val urlApp: String,
    val urlImageApp: String
)
