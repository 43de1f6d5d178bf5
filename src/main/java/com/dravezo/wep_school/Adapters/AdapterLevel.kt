/*
 * Shows a mixed list of level labels and ad views in a RecyclerView. getItemViewType picks the
 * type from the position alone, and onCreateViewHolder inflates the matching layout for it.
 * onBindViewHolder either fills a level row with its String, the shared drawable and a click
 * callback, or moves the list's ViewGroup into an ad card. The caller must put ViewGroups exactly
 * at the ad positions and Strings everywhere else.
 */
package com.dravezo.wep_school.Adapters

import android.content.Context
import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.RecyclerView

import com.dravezo.wep_school.Activities.SplashScreen
import com.dravezo.wep_school.MyInterface.OnClickViewLevelListener
import com.dravezo.wep_school.R

/**
 * The one drawable is set on every level row; the listener is told which position was clicked.
 */
class AdapterLevel(array: ArrayList<Any>, onClickViewLevelListener: OnClickViewLevelListener, private var drawable: Drawable) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private val array = ArrayList<Any>()
    private var context: Context? = null

    private val NATIVE_EXPRESS_AD_VIEW_TYPE: Int = 1

    /**
     * Level rows use 0; onCreateViewHolder treats any other type as an ad.
     */
    private var DATA_VIEW_TYPE: Int = 0

    private val spaceBetweenAds: Int = 5

    private var onClickViewLevelListener: OnClickViewLevelListener? = onClickViewLevelListener

    init {
        this.array.addAll(array)
    }
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        this.context = parent.context
        return when (viewType) {
            this.DATA_VIEW_TYPE -> {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.view_show_level, parent, false)
                LevelViewHolder(view)
            }
            else -> {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.view_ads_native_card_view, parent, false)
                AdsViewHolder(view)
            }
        }

    }

    override fun getItemCount(): Int {
        return array.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // holder.view is the same object as itemView, so for level rows the listener set below
        // replaces this one; ad rows are left with none.
        holder.itemView.setOnClickListener(null)

        if (getItemViewType(position) == DATA_VIEW_TYPE) {
            holder as LevelViewHolder
            holder.textShowLevel!!.text = array[position] as String
            holder.imageParent!!.setImageDrawable(drawable)
            holder.view!!.setOnClickListener {
                // The callback receives the position captured when this row was bound, not one
                // read at click time.
                onClickViewLevelListener!!.onClick(position)
            }
        } else {
            val adHolder = holder as AdsViewHolder
            val adCardView = adHolder.itemView as ViewGroup
            val adView = array[position] as ViewGroup

            // A recycled card may still hold the ad from its earlier position, so it is emptied
            // and then holds only this position's ad.
            if (adCardView.childCount > 0) {
                adCardView.removeAllViews()
            }
            // A view can have only one parent and addView throws if it already has one, so the ad
            // is first taken out of the card or layout that showed it before.
            if (adView.parent != null) {
                (adView.parent as ViewGroup).removeView(adView)
            }
            adCardView.addView(adView)


        }


    }

    /**
     * Child views are looked up once per inflated row; imageParent is found as AppCompatImageView
     * but kept as an ImageView.
     */
    class LevelViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        var imageParent:ImageView? = null
        var textShowLevel:TextView? = null
        var view:View? = null
        init {
            this.imageParent = view.findViewById<AppCompatImageView>(R.id.image_parent_view)
            this.textShowLevel = view.findViewById(R.id.text_show_level)
            this.view = view
        }
    }
    /**
     * Has no fields of its own; onBindViewHolder casts its itemView to ViewGroup and places the ad
     * inside it, and a null view fails at once at !!.
     */
    class AdsViewHolder(view: View?) : RecyclerView.ViewHolder(view!!)
    /**
     * Determines the view type for the given position.
     */
    override fun getItemViewType(position: Int): Int {
        /**
         * Example: if SPACE_BETWEEN_ADS were 3, positions 0, 1, 2, 4 and 5 would be level rows and
         * positions 3 and 6 ads.
         */
        if (position == 0) {
            return DATA_VIEW_TYPE
        }
        /**
         * Positions 10, 20, 30 and so on show ads. Position 0 needs its own check
         * because 0 % 10 == 0. The item at an ad index must be a ViewGroup and every other item a
         * String, or the casts in onBindViewHolder throw.
         */
        return if (position % SplashScreen.SPACE_BETWEEN_ADS == 0) NATIVE_EXPRESS_AD_VIEW_TYPE else DATA_VIEW_TYPE
    }
}
