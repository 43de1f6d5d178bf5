/*
 * A Groupie row for one message in a one-to-one chat, laid out according to the asSender flag. It
 * sets the text and the 12-hour time from date. When asSender is set, it uses the plain friend
 * bubble and hides the avatar. Otherwise it loads imageFriend into a visible avatar and uses the
 * background without the left radius. In both cases it writes the margins straight into the
 * bubble's existing layout params.
 */
package com.dravezo.wep_school.RecyclerView

import android.content.Context
import android.text.format.DateFormat
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.dravezo.wep_school.Encapsulation.Message.TextMessage
import com.dravezo.wep_school.R
import com.bumptech.glide.Glide
import com.xwray.groupie.kotlinandroidextensions.GroupieViewHolder
import com.xwray.groupie.kotlinandroidextensions.Item

import de.hdodenhof.circleimageview.CircleImageView

class ItemFriendMessage(private val context: Context, override val message: TextMessage, private val imageFriend: String, override val asSender: Boolean) : Item(),
    FriendThisApp {
    override fun bind(viewHolder: GroupieViewHolder, position: Int) {

        viewHolder.containerView.findViewById<TextView>(R.id.text_show_message).text = message.text
        viewHolder.containerView.findViewById<TextView>(R.id.text_show_date).text = DateFormat.format("hh:mm a",message.date)
        // The bubble's parent must be a RelativeLayout or this cast throws. The params object is
        // changed in place, not reassigned.
        val param = viewHolder.containerView.findViewById<ConstraintLayout>(R.id.lay1).layoutParams as RelativeLayout.LayoutParams

        if (asSender){
            viewHolder.containerView.findViewById<ConstraintLayout>(R.id.lay1).setBackgroundResource(R.drawable.bg_message_chat_friend)
            viewHolder.containerView.findViewById<CircleImageView>(R.id.image_friend).visibility = View.GONE
            // These margins are raw pixel values, not dp: 20 px top and 110 px start when asSender
            // is set, against 0 and 5 in the other branch.
            param.topMargin = 20
            param.marginStart = 110

        }else{
            param.topMargin = 0
            param.marginStart = 5
            val imageView = viewHolder.containerView.findViewById<CircleImageView>(R.id.image_friend)

            imageView.visibility = View.VISIBLE
            // A failed load falls back to the ic_user drawable.
            Glide.with(imageView.context).load(imageFriend).error(R.drawable.ic_user).into(imageView)
            viewHolder.containerView.findViewById<ConstraintLayout>(R.id.lay1).setBackgroundResource(R.drawable.bg_message_chat_without_radius_left_friend)
        }

    }

    override fun getLayout(): Int {
        return R.layout.view_message_chat_friend
    }
}
