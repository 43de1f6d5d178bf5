/*
 * A Groupie list row that inflates the native ad card layout. On every bind it hands the row's
 * root view to the object that MyAds.getAds returns.
 */
package com.dravezo.wep_school.RecyclerView

import android.content.Context
import android.view.ViewGroup

import androidx.appcompat.app.AppCompatActivity

import com.dravezo.anasmugally.MyAds
import com.dravezo.wep_school.R
import com.xwray.groupie.kotlinandroidextensions.GroupieViewHolder
import com.xwray.groupie.kotlinandroidextensions.Item

class ItemAds(private val context: Context) : Item() {

    override fun bind(viewHolder: GroupieViewHolder, position: Int) {
        // The context must really be an AppCompatActivity or this cast throws. The row's root view
        // must also be a ViewGroup for the next call.
        val ads = MyAds.getAds(context as AppCompatActivity)
        ads.addNativeAdToView(viewHolder.itemView as ViewGroup)
    }

    override fun getLayout(): Int {
        return R.layout.view_ads_native_card_view
    }
}
