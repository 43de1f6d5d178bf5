/*
 * A Groupie row for a message the current user sent in a one-to-one chat. It maps messageState to
 * a status icon and sets the text and the 12-hour time from date. It then picks the bubble
 * background by asSender: the plain background when set, the one without the right radius
 * otherwise. Unlike the friend rows, it changes no margins or visibility.
 */
package com.dravezo.wep_school.RecyclerView

import android.content.Context
import android.text.format.DateFormat
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.dravezo.wep_school.Encapsulation.Message.TextMessage
import com.dravezo.wep_school.R
import com.xwray.groupie.kotlinandroidextensions.GroupieViewHolder
import com.xwray.groupie.kotlinandroidextensions.Item

class ItemMyMessage(private val context: Context, override val message: TextMessage, override val asSender: Boolean) : Item(),
    FriendThisApp {

    override fun bind(viewHolder: GroupieViewHolder, position: Int) {

        val messageState = message.messageState

        // state icon: 0 waiting, 1 sending, 2 delivered, otherwise read
        viewHolder.containerView.findViewById<ImageView>(R.id.image_message_sending).setImageResource(
            when (messageState) {
                // Any state outside 0 to 2, negative values included, shows the read icon. For
                // example, both 3 and -1 display ic_message_is_reading.
                0 -> R.drawable.ic_message_is_wait_sending2
                1 -> R.drawable.ic_message_is_sneding
                2 -> R.drawable.ic_message_is_download
                else -> R.drawable.ic_message_is_reading
            }
        )

        viewHolder.containerView.findViewById<TextView>(R.id.text_show_message).text = message.text
        viewHolder.containerView.findViewById<TextView>(R.id.text_show_date).text = DateFormat.format("hh:mm a",message.date)

        if (asSender){
            // Both branches set a background, so a reused view never keeps the other branch's
            // drawable.
            viewHolder.containerView.findViewById<ConstraintLayout>(R.id.lay1).setBackgroundResource(R.drawable.bg_message_chat_me)
        } else {
            viewHolder.containerView.findViewById<ConstraintLayout>(R.id.lay1).setBackgroundResource(R.drawable.bg_message_chat_without_radius_right_me)
        }

    }


    override fun getLayout(): Int {
        return R.layout.view_message_chat_me
    }
}
