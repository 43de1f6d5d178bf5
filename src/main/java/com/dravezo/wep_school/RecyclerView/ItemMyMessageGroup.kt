/*
 * A group chat row for the current user's own message. It uses the same status icon mapping and
 * background choice as ItemMyMessage, but takes the time from the TextMessageGroup's dateServer.
 * It inflates the same view_message_chat_me layout, so both row types bind the same view ids.
 * message is a public val, so code holding the item can read it.
 */
package com.dravezo.wep_school.RecyclerView

import android.content.Context
import android.text.format.DateFormat
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.dravezo.wep_school.Encapsulation.Message.TextMessageGroup
import com.dravezo.wep_school.R
import com.xwray.groupie.kotlinandroidextensions.GroupieViewHolder
import com.xwray.groupie.kotlinandroidextensions.Item

class ItemMyMessageGroup(private val context: Context, val message: TextMessageGroup, private val asSender: Boolean) : Item() {

    override fun bind(viewHolder: GroupieViewHolder, position: Int) {

        val messageState = message.messageState

        // state icon: 0 waiting, 1 sending, 2 delivered, otherwise read
        viewHolder.containerView.findViewById<ImageView>(R.id.image_message_sending).setImageResource(
            when (messageState) {
                // Any state other than 0, 1 or 2 falls through to the read icon, so a state of 5
                // shows ic_message_is_reading.
                0 -> R.drawable.ic_message_is_wait_sending2
                1 -> R.drawable.ic_message_is_sneding
                2 -> R.drawable.ic_message_is_download
                else -> R.drawable.ic_message_is_reading
            }
        )

        viewHolder.containerView.findViewById<TextView>(R.id.text_show_message).text = message.text
        // The time comes from dateServer, formatted like 09:30 PM, while ItemMyMessage uses date
        // instead.
        viewHolder.containerView.findViewById<TextView>(R.id.text_show_date).text = DateFormat.format("hh:mm a",message.dateServer)

        if (asSender){
            // Setting a background in both branches keeps a reused row from showing the previous
            // item's bubble shape.
            viewHolder.containerView.findViewById<ConstraintLayout>(R.id.lay1).setBackgroundResource(R.drawable.bg_message_chat_me)
        } else {
            viewHolder.containerView.findViewById<ConstraintLayout>(R.id.lay1).setBackgroundResource(R.drawable.bg_message_chat_without_radius_right_me)
        }

    }


    override fun getLayout(): Int {
        return R.layout.view_message_chat_me
    }
}
