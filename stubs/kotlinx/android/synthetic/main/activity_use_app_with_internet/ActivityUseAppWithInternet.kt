/*
 * Stand-in for the view accessors that the kotlin-android-extensions plugin generates for
 * layout/activity_use_app_with_internet.xml: one property per view id, looked up on the activity
 * by id on every read.
 */
package kotlinx.android.synthetic.main.activity_use_app_with_internet

import android.app.Activity
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.dravezo.wep_school.R
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.floatingactionbutton.FloatingActionButton

val Activity.fb_operators: FloatingActionButton get() = findViewById(R.id.fb_operators)
val Activity.text_title: TextView get() = findViewById(R.id.text_title)
val Activity.rec_items_internet: RecyclerView get() = findViewById(R.id.rec_items_internet)
val Activity.lay_notification: LinearLayout get() = findViewById(R.id.lay_notification)
val Activity.text_count_notification: TextView get() = findViewById(R.id.text_count_notification)
val Activity.frame_layout_two: FrameLayout get() = findViewById(R.id.frame_layout_two)
val Activity.bottom_nav: BottomNavigationView get() = findViewById(R.id.bottom_nav)
