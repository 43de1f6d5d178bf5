/*
 * A Groupie row for one message in a group chat. It shows the sender's name, the text and the time
 * taken from dateServer. The asSender flag picks one of two looks. One is the plain friend bubble
 * with the avatar and name hidden. The other shows the name, an avatar loaded from sendImage, and
 * the background without a left radius. Each branch sets the same margins, visibilities and
 * background, so a reused view takes the right values either way.
 */
package com.dravezo.wep_school.RecyclerView

import android.content.Context
import android.text.format.DateFormat
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.dravezo.wep_school.Encapsulation.Message.TextMessageGroup
import com.dravezo.wep_school.R
import com.bumptech.glide.Glide
import com.xwray.groupie.kotlinandroidextensions.GroupieViewHolder
import com.xwray.groupie.kotlinandroidextensions.Item

import de.hdodenhof.circleimageview.CircleImageView

class ItemFriendMessageGroup(private val context: Context, private val message: TextMessageGroup,
                             private val asSender: Boolean
) : Item() {
    override fun bind(viewHolder: GroupieViewHolder, position: Int) {

        viewHolder.containerView.findViewById<TextView>(R.id.text_name_sender_message).text =
            message.senderName
        viewHolder.containerView.findViewById<TextView>(R.id.text_show_message).text = message.text
        // The time comes from dateServer, while ItemFriendMessage uses date.
        viewHolder.containerView.findViewById<TextView>(R.id.text_show_date).text = DateFormat.format("hh:mm a",message.dateServer)
        // The cast needs the bubble's parent to be a RelativeLayout. The margins below change this
        // params object in place.
        val param = viewHolder.containerView.findViewById<ConstraintLayout>(R.id.lay1).layoutParams as RelativeLayout.LayoutParams

        if (asSender){
            viewHolder.containerView.findViewById<ConstraintLayout>(R.id.lay1).setBackgroundResource(R.drawable.bg_message_chat_friend)
            viewHolder.containerView.findViewById<CircleImageView>(R.id.image_friend).visibility = View.GONE
            viewHolder.containerView.findViewById<TextView>(R.id.text_name_sender_message).visibility = View.GONE
            // The margins are in pixels: 30 top and 110 start for asSender, against 0 and 5
            // otherwise. The top gap is 10 px larger than in the one-to-one row.
            param.topMargin = 30
            param.marginStart = 110
        }else{
            param.topMargin = 0
            param.marginStart = 5
            viewHolder.containerView.findViewById<CircleImageView>(R.id.image_friend).visibility = View.VISIBLE
            // This load sets no error drawable, unlike the avatar load in ItemFriendMessage.
            Glide.with(viewHolder.containerView.findViewById<CircleImageView>(R.id.image_friend).context).load(message.sendImage).into(viewHolder.containerView.findViewById<CircleImageView>(R.id.image_friend))
            viewHolder.containerView.findViewById<TextView>(R.id.text_name_sender_message).visibility = View.VISIBLE
            viewHolder.containerView.findViewById<ConstraintLayout>(R.id.lay1).setBackgroundResource(R.drawable.bg_message_chat_without_radius_left_friend)
        }

    }

    override fun getLayout(): Int {
        return R.layout.view_message_chat_group
    }
}
