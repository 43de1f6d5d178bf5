/*
 * Callback that receives the integer position of a clicked level view.
 */
package com.dravezo.wep_school.MyInterface

interface OnClickViewLevelListener {
    fun onClick(position:Int)
}
