/*
 * A Groupie row for one conversation in the friends list, built from a UserFriend. It shows the
 * friend's name, avatar, last message, time and unread count. Clicks go to the hosting context,
 * which must implement OnItemFriendClickListener. userFriend is a mutable var, so the owner can
 * replace the data and bind the row again.
 */
package com.dravezo.wep_school.RecyclerView

import android.content.Context
import android.text.format.DateFormat
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import com.dravezo.wep_school.Encapsulation.User.UserFriend
import com.dravezo.wep_school.MyInterface.OnItemFriendClickListener
import com.dravezo.wep_school.R
import com.bumptech.glide.Glide
import com.xwray.groupie.kotlinandroidextensions.GroupieViewHolder
import com.xwray.groupie.kotlinandroidextensions.Item

import de.hdodenhof.circleimageview.CircleImageView

class ItemFriend(private val context: Context, var userFriend: UserFriend = UserFriend()) : Item() {
    override fun bind(viewHolder: GroupieViewHolder, position: Int) {
        val userThisApp = userFriend.userThisApp
        // The click handler captures userThisApp as it was at bind time. The cast throws if the
        // context does not implement OnItemFriendClickListener.
        viewHolder.containerView.findViewById<LinearLayout>(R.id.parent_user_friend).setOnClickListener {
            (context as OnItemFriendClickListener).onClick(userThisApp!!)
        }
        // When date is null, this method does not set the time text.
        if (userFriend.date != null ){
            // "hh:mm a" gives 12-hour time with an AM/PM marker, so 14:05 shows as 02:05 PM.
            viewHolder.containerView.findViewById<TextView>(R.id.text_show_time_friends).text = DateFormat.format("hh:mm a",userFriend.date)
        }
        // userThisApp must be non-null here, or the !! throws NullPointerException.
        viewHolder.containerView.findViewById<TextView>(R.id.text_name_user_friends).text = userThisApp!!.name
        viewHolder.containerView.findViewById<TextView>(R.id.text_last_message_friends).text = userFriend.lastMessage


        // An empty image string skips Glide and shows the default ic_user. A failed Glide load
        // also falls back to ic_user.
        if (userFriend.userThisApp!!.image.isNotEmpty()){
            Glide.with(context).load(userFriend.userThisApp!!.image)
                .error(R.drawable.ic_user).into(viewHolder.containerView.findViewById<CircleImageView>(R.id.image_user_friends))
        }else{
            viewHolder.containerView.findViewById<CircleImageView>(R.id.image_user_friends).setImageResource(R.drawable.ic_user)
        }


        val countNewMessage = userFriend.countNewMessage
        // The unread badge is hidden when the count is zero. Otherwise it shows the number, so a
        // count of 3 displays "3".
        if (countNewMessage == 0){
            viewHolder.containerView.findViewById<TextView>(R.id.text_count_new_message).visibility = View.GONE
        }else{
            viewHolder.containerView.findViewById<TextView>(R.id.text_count_new_message).visibility = View.VISIBLE
            viewHolder.containerView.findViewById<TextView>(R.id.text_count_new_message).text = countNewMessage.toString()
        }

    }

    override fun getLayout(): Int {
        return R.layout.view_user_friend
    }
}
