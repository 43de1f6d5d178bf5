/*
 * Keeps one shared ad picker that hands out, in turn, the app ads loaded by
 * OperatorWithMyAppsAdsFromServer, shows them in a given view and counts clicks in Firebase
 * Realtime Database. The first getInstance call creates the picker and the loader and starts the
 * first request. Each later call returns the same picker. setAdToViewGroup reads the rotating ad
 * getter, fills the view or hides it when nothing is loaded yet, and a click records a count
 * before opening the ad's link.
 */
package com.dravezo.anasmugally

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.bumptech.glide.Glide

class OperatorWithMyAppAd private constructor(private val context: Context) {

    companion object {
        /**
         * Shared by every caller for the life of the process; the loader below is created together
         * with it.
         */
        private var instance: OperatorWithMyAppAd? = null
        private var operatorWithMyAppsAds: OperatorWithMyAppsAdsFromServer? = null

        @JvmStatic
        fun getInstance(context: Context): OperatorWithMyAppAd {
            if (instance == null) {
                // The context from the first call is kept for good; contexts passed later are
                // ignored.
                instance = OperatorWithMyAppAd(context)
                operatorWithMyAppsAds = OperatorWithMyAppsAdsFromServer()
                operatorWithMyAppsAds!!.requestAd(context)
            }
            return instance!!
        }
    }

    /**
     * Starts at -1 so the first read returns element 0.
     */
    private var index = -1

    // Cycles through the loaded ads; asks the server again if nothing is loaded and no request is running
    private val ad
        get() : MyAppAd? {
            return if (operatorWithMyAppsAds!!.myAdsArray == null) {
                if (!operatorWithMyAppsAds!!.tryGetAdsFromServer) {
                    operatorWithMyAppsAds!!.requestAd(context)
                }
                null
            } else {
                // With 3 ads the index goes -1 → 0, 1, 2, then back to 0; if the list is swapped
                // for a shorter one, any index at or past its last slot also wraps to 0.
                index =
                    if (index < operatorWithMyAppsAds!!.myAdsArray!!.size - 1)
                        index + 1
                    else
                        0
                return operatorWithMyAppsAds!!.myAdsArray!![index]
            }
        }

    fun setAdToViewGroup(viewAd: View?) {
        // A null view throws here, before any ad is consumed.
        viewAd!!
        // Each call advances the rotation, so every bind shows the next ad.
        val ad = ad
        if (ad != null) {
            viewAd.visibility = View.VISIBLE
            Glide.with(viewAd.context).load(ad.urlImageApp).into(viewAd.findViewById<ImageView>(R.id.image_ad))
            viewAd.findViewById<TextView>(R.id.text_title_ad).text = ad.nameApp
            viewAd.findViewById<TextView>(R.id.text_description_ad).text = ad.decApp
            viewAd.findViewById<View>(R.id.close_ad).setOnClickListener {
                viewAd.visibility = View.GONE
            }
            viewAd.setOnClickListener {
                // The count is sent before the link opens.
                plusCountDownloadApp(ad.nameApp)
                viewAd.context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(ad.urlApp)))
            }
        } else {
            viewAd.visibility = View.GONE
        }
    }

    internal fun plusCountDownloadApp(nameApp: String) {
        try {
            val firebaseDatabase = FirebaseConfig.getInstance(context).firebaseDatabase

            // For package "com.dravezo.anasmugally" the last segment is "anasmugally", so the path
            // is "anasmugally/<nameApp>".
            val packageName = context.packageName.split(".")
            val reference =
                firebaseDatabase.getReference(packageName[packageName.size - 1] + "/" + nameApp)

            // Reads the node, then overwrites it with a map holding only the new count.
            reference.get().addOnSuccessListener {
                try {
                    if (it.hasChildren()) {
                        // If "count" is missing or not numeric, toLong throws, the catch swallows
                        // it and the node stays as it was.
                        val count = it.child("count").value.toString().toLong()
                        reference.setValue(mapOf("count" to count + 1))
                    } else {
                        // A node with no children is the first click for this ad.
                        reference.setValue(mapOf("count" to 1L))
                    }
                } catch (e: Exception) {

                }
            }
        } catch (e: java.lang.Exception) {
        }
    }
}
