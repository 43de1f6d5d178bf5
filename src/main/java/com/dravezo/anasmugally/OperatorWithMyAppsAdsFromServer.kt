/*
 * Fetches app ads from the server copy of one Firestore document in the "ads" collection and
 * stores them in myAdsArray for OperatorWithMyAppAd to rotate through. requestAd sets
 * tryGetAdsFromServer at the start and clears it only on failure, so the ad getter asks again only
 * after a failed request. Each document field holds one ad keyed by a number; entries that parse
 * are kept unless they link to this app, then ordered by timestamp, newest first.
 */
package com.dravezo.anasmugally

import android.content.Context

import com.google.firebase.firestore.Source

import java.util.Locale

class OperatorWithMyAppsAdsFromServer {

    var myAdsArray: ArrayList<MyAppAd>? = null
    /**
     * After a successful but empty load this stays true while myAdsArray stays null, so the getter
     * does not request again.
     */
    var tryGetAdsFromServer = false
    private val KEY_AD = "ads"

    fun requestAd(context: Context) {
        tryGetAdsFromServer = true
        val ar = "ar"
        val currentLocale = Locale.getDefault().language

        val reference = FirebaseConfig.getInstance(context)
            .firebaseFirestore.collection(KEY_AD)

        // Every branch yields "ar", so the same document is read for any locale.
        reference
            .document(
                when (currentLocale) {
                    "ar" -> {
                        ar
                    }
                    "sk" -> {
                        ar
                    }
                    else -> {
                        ar
                    }
                }
            )
            .get(Source.SERVER)
            .addOnCompleteListener {
                // Clearing both lets the next ad read start a new request.
                if (it.exception != null) {
                    myAdsArray = null
                    tryGetAdsFromServer = false
                } else {
                    val listAds = arrayListOf<MyAppAd>()
                    // Null when the document does not exist, which leaves the list empty.
                    val map = it.result.data
                    if (map != null) {
                        for (item in map) {
                            val value = item.value
                            value as Map<String, *>
                            // A missing key throws NoSuchElementException and a non-numeric field
                            // key throws NumberFormatException; either way only that entry is
                            // skipped.
                            try {
                                val urlApp = value.getValue("urlApp").toString()
                                val packageName = context.packageName
                                // Skip the ad for this app itself
                                if (!urlApp.contains(packageName)) {
                                    listAds.add(
                                        MyAppAd(
                                            item.key.toLong(),
                                            value.getValue("nameApp").toString(),
                                            value.getValue("decApp").toString(),
                                            urlApp,
                                            value.getValue("urlImageApp").toString()
                                        )
                                    )
                                }
                            } catch (e: Exception) {
                            }
                        }
                    }
                    // An empty result leaves myAdsArray as it was, null or the earlier list.
                    if (listAds.size != 0) {
                        // Newest ads first
                        for (i1 in listAds.indices) {
                            // Exchange sort, descending: timestamps [3, 9, 5] become [9, 3, 5]
                            // after i1 = 0 and [9, 5, 3] after i1 = 1.
                            for (i2 in i1 + 1 until listAds.size) {
                                if (listAds[i1].timestamp < listAds[i2].timestamp) {
                                    // The also call swaps the two slots without a temporary
                                    // variable.
                                    listAds[i1] = listAds[i2].also { listAds[i2] = listAds[i1] }
                                }
                            }
                        }
                        myAdsArray = listAds
                    }
                }
            }
    }
}
