/*
 * Callback that receives the title text and the description text of a question.
 */
package com.dravezo.wep_school.MyInterface

interface OnClickButtonSendQuestionListener {
        fun onClick(textTitle:String,textDescription:String)
}
