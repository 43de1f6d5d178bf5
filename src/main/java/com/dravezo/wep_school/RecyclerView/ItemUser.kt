/*
 * Groupie list row for one UserThisApp: bind fills the view_user layout with the user's picture,
 * name and user name, and passes that same user to the listener when the add-friend icon is
 * tapped.
 */
package com.dravezo.wep_school.RecyclerView

import android.content.Context
import android.widget.ImageView
import android.widget.TextView
import com.dravezo.wep_school.Encapsulation.User.UserThisApp
import com.dravezo.wep_school.MyInterface.OnItemFriendClickListener
import com.dravezo.wep_school.R
import com.bumptech.glide.Glide
import com.xwray.groupie.kotlinandroidextensions.GroupieViewHolder
import com.xwray.groupie.kotlinandroidextensions.Item
import de.hdodenhof.circleimageview.CircleImageView

class ItemUser(
    private val context: Context,
    private val userThisApp: UserThisApp = UserThisApp(),
    private val onItemFriendClickListener: OnItemFriendClickListener
) : Item() {

    override fun getLayout(): Int {
        return R.layout.view_user
    }

    override fun bind(viewHolder: GroupieViewHolder, position: Int) {
        // Glide loads the image asynchronously through the given context, and every view here is
        // looked up again with findViewById on each bind.
        Glide.with(context).load(userThisApp.image)
            .into(viewHolder.containerView.findViewById<CircleImageView>(R.id.image_user))

        viewHolder.containerView.findViewById<TextView>(R.id.text_name_user).text = userThisApp.name
        viewHolder.containerView.findViewById<TextView>(R.id.text_user_name_user).text = userThisApp.userName

        // The click listener is set again on each bind, so a recycled row reports only the user it
        // currently shows.
        viewHolder.containerView.findViewById<ImageView>(R.id.image_add_friend).setOnClickListener {
            onItemFriendClickListener.onClick(userThisApp)
        }
    }
}
