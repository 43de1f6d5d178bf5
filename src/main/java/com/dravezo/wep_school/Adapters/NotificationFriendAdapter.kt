/*
 * Shows one row per friend request, with the user's name, an image loaded by Glide, and confirm
 * and delete buttons. Both buttons send the clicked view's id and the row's UserThisApp to the
 * same OnRequestFriendClickListener, so the listener can tell the two actions apart by id. The
 * list starts empty and is filled only through setArrayUser, which redraws every row.
 */
package com.dravezo.wep_school.Adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView

import com.dravezo.wep_school.Encapsulation.User.UserThisApp
import com.dravezo.wep_school.MyInterface.OnRequestFriendClickListener
import com.dravezo.wep_school.R
import com.bumptech.glide.Glide

import de.hdodenhof.circleimageview.CircleImageView

class NotificationFriendAdapter(
    private var context: Context,
    fragment: Fragment
) :
    RecyclerView.Adapter<NotificationFriendAdapter.MyViewHolder>() {
    private var arrayUser = ArrayList<UserThisApp>()
    private var onRequestFriendClickListener: OnRequestFriendClickListener

    /**
     * The fragment must implement OnRequestFriendClickListener, or this cast throws when the
     * adapter is constructed.
     */
    init {
        onRequestFriendClickListener = fragment as OnRequestFriendClickListener
    }

    inner class MyViewHolder(val view: View) : RecyclerView.ViewHolder(view) {
        val userName: TextView = view.findViewById<TextView>(R.id.name_challenge_request_friend)!!
        val userImage: CircleImageView = view.findViewById<CircleImageView>(R.id.image_request_friend)!!
        val btnDeleteRequestFriend: TextView = view.findViewById<TextView>(R.id.btn_delete_request_friend)!!
        val btnConfirmRequestFriend: TextView = view.findViewById<TextView>(R.id.btn_confirm_request_friend)!!
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        // The row is inflated with the context given to the constructor and with no parent view.
        val view = LayoutInflater.from(context)
            .inflate(R.layout.view_request_friend, null)
        return MyViewHolder(view)
    }

    override fun getItemCount(): Int {
        return arrayUser.size
    }

    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
        val user = arrayUser[position]
        holder.userName.text = user.name


        Glide.with(context).load(user.image)
            .into(holder.userImage)

        holder.btnConfirmRequestFriend.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                // The position is captured when the row is bound, but the user is read from the
                // list at click time, so the user sent is whichever one is at that index in the
                // list current at the click.
                onRequestFriendClickListener.onClick(v?.id!!,arrayUser[position])
            }
        })

        holder.btnDeleteRequestFriend.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                onRequestFriendClickListener.onClick(v?.id!!,arrayUser[position])
            }
        })
    }
    /**
     * The list passed in is stored as it is, not copied, and every row is redrawn; later edits to
     * the same list appear only after another notify call.
     */
    fun setArrayUser(arrayUser:ArrayList<UserThisApp>){
        this.arrayUser = arrayUser
        notifyDataSetChanged()
    }
}
