/*
 * Callback with no arguments that signals the end of a wait.
 */
package com.dravezo.wep_school.MyInterface

interface OnTimeWaitEndListener {
    fun onTimeWaitEnd()
}
