/*
 * Stand-in for the view accessors that the kotlin-android-extensions plugin generates for
 * layout/activity_chat.xml: one property per view id, looked up on the activity by id on every
 * read.
 */
package kotlinx.android.synthetic.main.activity_chat

import android.app.Activity
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.dravezo.wep_school.R
import com.google.android.material.appbar.AppBarLayout

import de.hdodenhof.circleimageview.CircleImageView

import hani.momanii.supernova_emoji_library.Helper.EmojiconEditText

val Activity.app_1: AppBarLayout get() = findViewById(R.id.app_1)
val Activity.rec_messages: RecyclerView get() = findViewById(R.id.rec_messages)
val Activity.lay_back_act: LinearLayout get() = findViewById(R.id.lay_back_act)
val Activity.btn_send_message: ImageView get() = findViewById(R.id.btn_send_message)
val Activity.image_emoji: ImageView get() = findViewById(R.id.image_emoji)
val Activity.layout_parent: RelativeLayout get() = findViewById(R.id.layout_parent)
val Activity.text_enter_message: EmojiconEditText get() = findViewById(R.id.text_enter_message)
val Activity.image_friend: CircleImageView get() = findViewById(R.id.image_friend)
val Activity.name_friend: TextView get() = findViewById(R.id.name_friend)
