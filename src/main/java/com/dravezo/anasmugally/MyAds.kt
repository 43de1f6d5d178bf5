/*
 * Manages Google Mobile Ads formats through one shared instance per process: banner, interstitial,
 * rewarded, rewarded interstitial, native and app-open ads. Callers reach it through getAds, which
 * rebinds myAct to the calling activity, or through getAdsApplication, which registers for
 * activity and process lifecycle events so that app-open ads can appear when the app comes to the
 * foreground. Every full-screen format except app-open follows one cycle: a guarded load method, a
 * load callback that stores the ad and attaches a FullScreenContentCallback, and a display
 * callback that clears the stored ad and starts the next load. The interstitial and app-open paths
 * share state: isShowingAdInterstitial blocks the app-open ad, and isShowingAdOpenApp blocks the
 * interstitial. Outside the app-open path, loads and shows dereference myAct with !!, so getAds
 * must have bound an activity first.
 */
package com.dravezo.anasmugally

import android.app.Activity
import android.app.Application
import android.os.Build
import android.os.Bundle
import android.util.DisplayMetrics
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.RatingBar
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import androidx.lifecycle.ProcessLifecycleOwner

import com.dravezo.anasmugally.MyInterface.OnCompleteShowOpenAd
import com.dravezo.anasmugally.MyInterface.OnCompleteShowRewardedAdListener
import com.dravezo.anasmugally.MyInterface.OnCompleteShowRewardedInterstitialAdListener
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.AdLoader
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.MobileAds
import com.google.android.gms.ads.OnUserEarnedRewardListener
import com.google.android.gms.ads.VideoOptions
import com.google.android.gms.ads.appopen.AppOpenAd
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback
import com.google.android.gms.ads.nativead.NativeAd
import com.google.android.gms.ads.nativead.NativeAdOptions
import com.google.android.gms.ads.nativead.NativeAdView
import com.google.android.gms.ads.rewarded.RewardItem
import com.google.android.gms.ads.rewarded.RewardedAd
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback
import com.google.android.gms.ads.rewardedinterstitial.RewardedInterstitialAd
import com.google.android.gms.ads.rewardedinterstitial.RewardedInterstitialAdLoadCallback

import java.util.Date
import java.util.HashMap

class MyAds : LifecycleObserver,Application.ActivityLifecycleCallbacks{
    /**
     * Reached only through getAds; unlike the Application constructor it registers no lifecycle
     * callbacks, so an instance built here gets no onStart calls and no currentActivity updates.
     */
    private constructor(activity: AppCompatActivity?) {
        myAct =activity
    }

    /**
     * Sixty thousand milliseconds; createInterstitialAd adds it to the current time to set the
     * deadline after which loadInterstitialAd starts another load even while one is still pending.
     */
    private val ONE_MINITUS_IN_MILLIS=60000  // one minute
    private  var BANNER_ID="YOUR_BANNER_AD_UNIT_ID"
    private  var INTERSTITIAL_ID="YOUR_INTERSTITIAL_AD_UNIT_ID"
    private  var REWARDED_INTERSTITIAL_ID="YOUR_REWARDED_INTERSTITIAL_AD_UNIT_ID"
    private  var REWARDED_ID="YOUR_REWARDED_AD_UNIT_ID"
    private  var NAITVE_ID="YOUR_NATIVE_AD_UNIT_ID"
    private val OPEN_AP_ID = "YOUR_APP_OPEN_AD_UNIT_ID"
    private var mInterstitialAd: InterstitialAd?=null
    private var mRewardedAd: RewardedAd? = null
    private var mRewardedInterstitialAd:RewardedInterstitialAd?=null
    private var mapRewardedInterstitialAd:HashMap<String,Int>?=null
    /**
     * True from the start of a load until that load fails or the loaded ad is displayed; together
     * with mInterstitialAd it stops duplicate requests.
     */
    private var isLoadedOrLoadingInterstitialAd=false
    private var isShowingAdInterstitial=false
    private var isLoadedOrLoadingRewardedAd=false
    /**
     * Set when the user earns the rewarded interstitial reward; the dismiss callback reads it to
     * decide whether to report an unfinished view, then clears it.
     */
    internal var rewardedInterstitialAdShowToEnd =false
    private var isLoadedOrLoadingRewardedInterstitialAd=false
    /**
     * Deadline in epoch milliseconds for a pending interstitial load, or 0 once a load has
     * succeeded.
     */
    private var timeWaitLoadInterstitialAd :Long=0
    /**
     * Per-key countdowns for showInterstitialAd, created lazily; each key counts its own calls
     * independently of the others.
     */
    var mapInterstitialAd:HashMap<String,Int>?=null
    private var dialogWait: DialogWait?=null
    /**
     * Activity used to load and show ads and to build toasts and dialogs; getAds replaces it on
     * every call, so it refers to the most recent caller.
     */
    var myAct:AppCompatActivity? = null
    private var currentNativeAd: NativeAd? = null

    /** Open App */
    private var myApplication: Application? = null
     private var appOpenAd: AppOpenAd? = null
    private var loadCallback: AppOpenAd.AppOpenAdLoadCallback? = null
    /**
     * Foreground activity as reported by the activity lifecycle callbacks; the app-open ad is
     * shown on it, not on myAct.
     */
    private var currentActivity: Activity? = null
    /**
     * Epoch milliseconds at which the current app-open ad finished loading, used by the four-hour
     * freshness check.
     */
    private var loadTime: Long = 0
    /**
     * True between the app-open ad's showed and dismissed callbacks; while it is set,
     * showInterstitialAd does not show.
     */
    var isShowingAdOpenApp = false
    /** The activity whose open app ad was dismissed; a later load does not show on it straight away. */
    private var openAdDismissedOn: AppCompatActivity? = null
    /**
     * Taken from myAct when a rewarded interstitial dialog opens; both the reward listener and the
     * dismiss callback report through it.
     */
    internal var showRIComplete:OnCompleteShowRewardedInterstitialAdListener?=null



    constructor(myApplication: Application?) {
        this.myApplication=myApplication
        // We need an Application reference to watch Activity events:
        this.myApplication!!.registerActivityLifecycleCallbacks(this)
        // Set up an OnLifecycleObserver to respond to app foreground events:
        val lifecycle = ProcessLifecycleOwner.get().lifecycle
        // Observing the process lifecycle makes onStart run when the app as a whole comes to the
        // foreground, not once for each activity.
        lifecycle.addObserver(this)
    }

    companion object {

        private const val SHOW_ADS_OPEN_APP = 1


        /**
         * Shared instance for the process; whichever of getAds or getAdsApplication runs first
         * decides which constructor builds it.
         */
        private var adsAdmob : MyAds? = null
        // counts down on each start; the open app ad is shown while it is at or below zero
        var COUNTER_OPEN_APP=-1
        /** Returns the shared instance bound to the given activity. */
        @JvmStatic
        fun getAds(activity: AppCompatActivity?): MyAds {
            if (adsAdmob ==null){
                // MobileAds.initialize runs only when the instance is first created; the empty
                // lambda ignores the initialization status.
                MobileAds.initialize(activity) { }
                adsAdmob = MyAds(activity)
            }else{
                // A later call only rebinds the activity, so ads already loaded for an earlier
                // activity stay available to the new one.
                adsAdmob!!.myAct=activity
            }
            return adsAdmob!!
        }


        /** Returns the shared instance created for the application, used for the open app ad. */
        @JvmStatic
        fun getAdsApplication(application: Application): MyAds {
            // If getAds built the instance first, it is returned unchanged and the lifecycle
            // registration done by the Application constructor does not happen for it.
            if (adsAdmob ==null){
                MobileAds.initialize(application) { }
                adsAdmob = MyAds(application)
            }
            return adsAdmob!!
        }
    }

    /**
     * Overwrites five ad unit IDs; OPEN_AP_ID is a val and keeps its value.
     */
    private fun setTestAds(){
        BANNER_ID="ca-app-pub-3940256099942544/6300978111"
        INTERSTITIAL_ID="ca-app-pub-3940256099942544/1033173712"
        REWARDED_INTERSTITIAL_ID="ca-app-pub-3940256099942544/5354046379"
        REWARDED_ID="ca-app-pub-3940256099942544/5224354917"
        NAITVE_ID="ca-app-pub-3940256099942544/2247696110"
    }

     /** The key selects which countdown is used; the ad is shown once that
      *  countdown reaches zero, and the countdown is then reset to spaceBetweenAds.
    */
    fun showInterstitialAd(key: String,spaceBetweenAds: Int,isShow: Boolean =false): Boolean {
        if (mapInterstitialAd ==null) mapInterstitialAd= HashMap()
        // The first call for a key stores 0, and later calls decrement it, including calls with
        // isShow set. Example with spaceBetweenAds 3: call one stores 0, shows and resets the
        // count to 3; calls two to four drop it to 2, 1 and 0, so call four shows again.
        mapInterstitialAd!![key]=(if(mapInterstitialAd!![key] ==null) 0 else mapInterstitialAd!![key]!! -1)
        // isShow skips the countdown and leaves the key's count unchanged. If an open-app ad is
        // showing, or no ad is loaded, this falls through to a load. The count has already dropped
        // to 0 or below, so the next call shows.
        if (mInterstitialAd!=null && (mapInterstitialAd!![key]!! <=0 || isShow)) {
            // mInterstitialAd stays set here; it is cleared only in onAdShowedFullScreenContent,
            // which also starts the next load.
            if (!isShowingAdOpenApp) {
                mInterstitialAd?.show(myAct!!)
                if (!isShow)
                mapInterstitialAd!![key]=spaceBetweenAds
                return true
            }
        }
        // Reached whenever nothing was shown; loadInterstitialAd decides whether a new request is
        // needed, so repeated calls do not pile up requests.
        loadInterstitialAd()
        return false
    }


    fun loadInterstitialAd(): MyAds {
           // Because && binds tighter than ||, a load starts either when no ad is held and none is
           // loading, or when a pending load has passed its one-minute deadline, whatever the
           // first part says.
           if (mInterstitialAd==null && !isLoadedOrLoadingInterstitialAd ||
                 (timeWaitLoadInterstitialAd!=0L && timeWaitLoadInterstitialAd < System.currentTimeMillis()))
               createInterstitialAd()
           return this
    }


    /** create Interstitial Ad*/
    private fun createInterstitialAd() {
        // mapInterstitialAd is created on first use, here or in showInterstitialAd.
        if (mapInterstitialAd ==null) mapInterstitialAd= HashMap()
        // The flag and the deadline are set before the request, so calls made while it is in
        // flight are filtered out by loadInterstitialAd.
        isLoadedOrLoadingInterstitialAd=true
        timeWaitLoadInterstitialAd=System.currentTimeMillis() + ONE_MINITUS_IN_MILLIS
        val adRequest = AdRequest.Builder().build()

        InterstitialAd.load(myAct!!,INTERSTITIAL_ID,adRequest,object : InterstitialAdLoadCallback(){

            // On failure the flag is cleared but the deadline is kept; the next loadInterstitialAd
            // call retries through the first condition in any case.
            override fun onAdFailedToLoad(adError: LoadAdError) {
                mInterstitialAd = null
                isLoadedOrLoadingInterstitialAd=false
            }

            override fun onAdLoaded(interstitialAd: InterstitialAd) {
                mInterstitialAd = interstitialAd
                addDisplayListenerToInterstitialAd()
                // Clearing the deadline stops the timeout branch from starting another load while
                // an ad is already held.
                timeWaitLoadInterstitialAd=0
            }
        })
    }

    /**
     * Must run after mInterstitialAd is assigned, since it dereferences it with !!.
     */
    private fun addDisplayListenerToInterstitialAd() {
        mInterstitialAd!!.fullScreenContentCallback = object: FullScreenContentCallback(){
            override fun onAdDismissedFullScreenContent() {
                isShowingAdInterstitial=false
            }
            // Shows a toast with the error message; the ad and the flags are left as they are, so
            // the same ad is offered again on a later call.
            override fun onAdFailedToShowFullScreenContent(adError: AdError?) {
                Toast.makeText(myAct!!, "فشل عرض الإعلان : ${adError?.message}", Toast.LENGTH_LONG).show()
            }
            // Clearing the ad and starting a new load at display time lets the next ad load while
            // this one is on screen; isShowingAdInterstitial meanwhile keeps the app-open ad from
            // showing over it.
            override fun onAdShowedFullScreenContent() {
                isShowingAdInterstitial=true
                 mInterstitialAd = null
                isLoadedOrLoadingInterstitialAd=false
                createInterstitialAd()
            }
        }
    }


    /**
     * With an ad loaded it is shown at once; otherwise the user waits on a dialog while
     * createRewardedAd(true) loads one, and that load callback calls this method again to show it.
     */
    fun showRewardedAdIfIsFree(){
        if (mRewardedAd !=null)
            mRewardedAd!!.show(myAct!!,object: OnUserEarnedRewardListener{
                override fun onUserEarnedReward(rewardItem: RewardItem) {
                    Toast.makeText(myAct,"تهانينا لقد حصلت على مكافأتك",Toast.LENGTH_LONG).show()
                    // The reward is reported only when the bound activity implements
                    // OnCompleteShowRewardedAdListener; other activities get the toast alone.
                    if (myAct!! is OnCompleteShowRewardedAdListener)
                        (myAct as OnCompleteShowRewardedAdListener).onCompleteShowRewardedAd()
                }
            })
        else
            getRewardedAdsToShowFromUse()
    }




    /** load Rewarded Ad */
    fun loadRewardedAd():MyAds{
        // Same guard as the interstitial loader but with no deadline: a load starts only when no
        // ad is held and none is pending.
        if (mRewardedAd ==null && !isLoadedOrLoadingRewardedAd)
            createRewardedAd()
        return this
    }

    /**
     * fromUser marks a load the user is waiting on; only then is the wait dialog dismissed and
     * either an error toast shown or the ad shown as soon as it arrives.
     */
    private fun createRewardedAd(fromUser: Boolean =false) {
        isLoadedOrLoadingRewardedAd=true
        val adRequest = AdRequest.Builder().build()
        RewardedAd.load(myAct!!,REWARDED_ID,adRequest ,object : RewardedAdLoadCallback(){

            override fun onAdFailedToLoad(loadAdError: LoadAdError) {
                if(fromUser) {
                    dialogWait?.dismiss()
                    Toast.makeText(
                        myAct!!,
                        "فشل تحميل الإعلان ${loadAdError.message}",
                        Toast.LENGTH_LONG
                    ).show()
                }
                mRewardedAd = null
                isLoadedOrLoadingRewardedAd=false
            }

            override fun onAdLoaded(rewardedAd: RewardedAd) {
                mRewardedAd = rewardedAd
                // The listener is attached before the user-requested show, because
                // showRewardedAdIfIsFree finds mRewardedAd set and shows it immediately.
                addDisplayListenerToRewardedAd()
                 if(fromUser) {
                     dialogWait?.dismiss()
                     showRewardedAdIfIsFree()
                 }
            }
        })
    }

    private fun addDisplayListenerToRewardedAd() {
        mRewardedAd!!.fullScreenContentCallback = object: FullScreenContentCallback(){
            override fun onAdFailedToShowFullScreenContent(adError: AdError?) {
                // Shows the error_show_ads toast; the ad is kept, so a later call can try it
                // again.
                Toast.makeText(myAct,myAct!!.getString(R.string.error_show_ads),Toast.LENGTH_LONG).show()
            }

            // Clearing the ad and reloading at display time keeps one rewarded ad ready for the
            // next request.
            override fun onAdShowedFullScreenContent() {
                mRewardedAd = null
                isLoadedOrLoadingRewardedAd=true
                createRewardedAd()
            }

            override fun onAdDismissedFullScreenContent() {}
        }
    }

    private fun getRewardedAdsToShowFromUse() {
        // The dialog is shown on myAct's support fragment manager and stays open until
        // createRewardedAd(true) reports success or failure.
        dialogWait=DialogWait.getDialog()
        dialogWait!!.show(myAct!!.supportFragmentManager,null)
        Toast.makeText(myAct!!,myAct!!.getString(R.string.please_wait),Toast.LENGTH_LONG).show()
        createRewardedAd(true)
    }


    fun showRewardedInterstitialAdIfIsFree(textTitle:String, textBody:String): Boolean {
        // With no ad loaded this returns false, shows nothing and does not start a load;
        // loadRewardedInterstitialAd has to do that.
        if (mRewardedInterstitialAd == null)
            return false
        // myAct must implement OnCompleteShowRewardedInterstitialAdListener; otherwise an
        // Exception is thrown before any dialog opens.
        if (myAct!! is OnCompleteShowRewardedInterstitialAdListener)
            showRIComplete=myAct as OnCompleteShowRewardedInterstitialAdListener
        else {
            throw Exception("implement OnCompleteShowRewardedInterstitialAdListener")
        }
            val dialogRewardedInterstitialAd=
                    DialogRewardedInterstitialAd.getDialog(textTitle, textBody,object: View.OnClickListener{
                        override fun onClick(view: View?) {
                            // Only the show button opens the ad; any other click reports false
                            // straight away without showing it.
                            if (R.id.btn_show_rewarded_interstitial_ad== view!!.id)
                                mRewardedInterstitialAd!!.show(myAct!!,object:OnUserEarnedRewardListener{
                                    override fun onUserEarnedReward(rewardItem: RewardItem) {
                                        // The flag tells the later dismiss callback that true was
                                        // already reported, so a completed view yields one result
                                        // for the listener.
                                        rewardedInterstitialAdShowToEnd = true
                                        showRIComplete!!.onCompleteShowRIAd(true)
                                    }
                                } )
                            else
                                showRIComplete!!.onCompleteShowRIAd(false)


                        }
                    })
            // The dialog decides whether the ad is shown; true is returned as soon as the dialog
            // opens, before the user chooses.
            dialogRewardedInterstitialAd.show(myAct!!.supportFragmentManager,null)


        return true
    }


    fun loadRewardedInterstitialAd():MyAds{
        if (mRewardedInterstitialAd==null && !isLoadedOrLoadingRewardedInterstitialAd)
            createRewardedInterstitialAd()
        return this
    }

    private fun createRewardedInterstitialAd() {
        if (mapRewardedInterstitialAd ==null) mapRewardedInterstitialAd= HashMap()
        val adRequest = AdRequest.Builder().build()
        // No deadline here: only this flag and the held ad gate new requests.
        isLoadedOrLoadingRewardedInterstitialAd=true

        RewardedInterstitialAd.load(myAct!!,REWARDED_INTERSTITIAL_ID,adRequest,object :
            RewardedInterstitialAdLoadCallback(){

            override fun onAdFailedToLoad(adError: LoadAdError) {
                mRewardedInterstitialAd = null
                isLoadedOrLoadingRewardedInterstitialAd=false
            }

            override fun onAdLoaded(rewardedInterstitialAd: RewardedInterstitialAd) {
                mRewardedInterstitialAd = rewardedInterstitialAd
                addDisplayListenerToInterstitialRewardedAd()
            }
        })
    }

    private fun addDisplayListenerToInterstitialRewardedAd() {
        mRewardedInterstitialAd!!.fullScreenContentCallback = object: FullScreenContentCallback(){
            override fun onAdDismissedFullScreenContent() {
                // Dismissal without an earned reward reports false; after a reward the flag is
                // reset instead, so the next view starts clean.
                if (!rewardedInterstitialAdShowToEnd)
                    showRIComplete!!.onCompleteShowRIAd(false)
                else rewardedInterstitialAdShowToEnd =false
            }
            override fun onAdFailedToShowFullScreenContent(adError: AdError?) {
                Toast.makeText(myAct!!, "فشل عرض الإعلان : ${adError?.message}", Toast.LENGTH_LONG).show()

            }
            // Same pattern as the other formats: clear the ad, reset the flag and start loading
            // the next one while this one is displayed.
            override fun onAdShowedFullScreenContent() {
                mRewardedInterstitialAd = null
                isLoadedOrLoadingRewardedInterstitialAd=false
                createRewardedInterstitialAd()
            }
        }
    }

    /** Creates a banner ad view sized for the container and loads it */
    fun getAdView(container: ViewGroup): View {

        // The view is returned before the request finishes; loadAd fills it asynchronously.
        val adView = AdView(myAct!!)
        adView.adUnitId = BANNER_ID
        // The size has to be set before loadAd, since an AdView cannot load without one.
        adView.adSize = getSize(container)
         adView.loadAd(AdRequest.Builder().build())
        return adView
    }

    private fun getSize(container: ViewGroup): AdSize {
        // Determine the screen width (less decorations) to use for the ad width.
        val display = myAct!!.windowManager.defaultDisplay
        val outMetrics = DisplayMetrics()
        display.getMetrics(outMetrics)

        val density = outMetrics.density

        var adWidthPixels = container.width.toFloat()
        // If the ad hasn't been laid out, default to the full screen width.
        if (adWidthPixels == 0f) {
            adWidthPixels = outMetrics.widthPixels.toFloat()
        }

        // Pixels are divided by density to get dp; a 1080-pixel-wide container at density 2.75
        // gives 392 dp, and an unmeasured container falls back to the screen width.
        val adWidth = (adWidthPixels / density).toInt()

        // Get adaptive ad size and return for setting on the ad view.
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(myAct!!, adWidth)
    }


    //Native Ads
    /////////////////////////////////////////////////////////////////////////

    private fun populateUnifiedNativeAdView(nativeAd: NativeAd, adView: NativeAdView) {
        // Set the media view.
        adView.mediaView = adView.findViewById(R.id.ad_media)
        // Set other ad assets.
        adView.headlineView = adView.findViewById(R.id.ad_headline)
        // Each asset view is looked up by ID in the ad_unified layout and cast below without
        // checks, so the layout must contain every one with the matching widget type.
        adView.bodyView = adView.findViewById(R.id.ad_body)
        adView.callToActionView = adView.findViewById(R.id.ad_call_to_action)
        adView.iconView = adView.findViewById(R.id.ad_app_icon)
        adView.priceView = adView.findViewById(R.id.ad_price)
        adView.starRatingView = adView.findViewById(R.id.ad_stars)
        adView.storeView = adView.findViewById(R.id.ad_store)
        adView.advertiserView = adView.findViewById(R.id.ad_advertiser)
        // The headline and mediaContent are set without checks.
        (adView.headlineView as TextView).text = nativeAd.headline
        adView.mediaView.setMediaContent(nativeAd.mediaContent)
        // The remaining assets may be missing, so each is checked before it is displayed.
        if (nativeAd.body == null) {
            // Body, call to action, stars and advertiser use INVISIBLE, which keeps their space in
            // the layout; icon, price and store use GONE, which collapses it.
            adView.bodyView.visibility = View.INVISIBLE
        } else {
            adView.bodyView.visibility = View.VISIBLE
            (adView.bodyView as TextView).text = nativeAd.body
        }
        if (nativeAd.callToAction == null) {
            adView.callToActionView.visibility = View.INVISIBLE
        } else {
            adView.callToActionView.visibility = View.VISIBLE
            (adView.callToActionView as Button).text = nativeAd.callToAction
        }
        if (nativeAd.icon == null) {
            adView.iconView.visibility = View.GONE
        } else {
            (adView.iconView as ImageView).setImageDrawable(nativeAd.icon.drawable)
            adView.iconView.visibility = View.VISIBLE
        }
        if (nativeAd.price == null) {
            adView.priceView.visibility = View.GONE
        } else {
            adView.priceView.visibility = View.VISIBLE
            (adView.priceView as TextView).text = nativeAd.price
        }
        if (nativeAd.store == null) {
            adView.storeView.visibility = View.GONE
        } else {
            adView.storeView.visibility = View.VISIBLE
            (adView.storeView as TextView).text = nativeAd.store
        }
        if (nativeAd.starRating == null) {
            adView.starRatingView.visibility = View.INVISIBLE
        } else {
            (adView.starRatingView as RatingBar).rating = nativeAd.starRating!!.toFloat()
            adView.starRatingView.visibility = View.VISIBLE
        }
        if (nativeAd.advertiser == null) {
            adView.advertiserView.visibility = View.INVISIBLE
        } else {
            (adView.advertiserView as TextView).text = nativeAd.advertiser
            adView.advertiserView.visibility = View.VISIBLE
        }
        // This method tells the Google Mobile Ads SDK that you have finished populating your
        // native ad view with this native ad.
        adView.setNativeAd(nativeAd)
    }


    /**
     * Each call issues a fresh native request; when an ad arrives it is inflated and replaces
     * whatever ad_frame held.
     */
    fun addNativeAdToView(ad_frame: ViewGroup): MyAds {
        val builder = AdLoader.Builder(myAct!!, NAITVE_ID)

        builder.forNativeAd { ad ->
            val isDestroyed = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                myAct!!.isDestroyed
            } else {
                false
            }
            if (isDestroyed || myAct!!.isFinishing || myAct!!.isChangingConfigurations) {
                // An ad arriving for an activity that is going away is destroyed at once instead
                // of being placed in its views.
                ad.destroy()
            } else {
                // Only one native ad is retained; the previous one is destroyed before the new one
                // takes its place, even if it was shown in a different frame.
                currentNativeAd?.destroy()
                currentNativeAd = ad
                val adView = myAct!!.layoutInflater
                        .inflate(R.layout.ad_unified, null) as NativeAdView
                populateUnifiedNativeAdView(ad, adView)
                // The frame is made visible only once an ad arrives; after a failed load it keeps
                // whatever visibility the caller gave it.
                ad_frame.visibility = View.VISIBLE
                ad_frame.removeAllViews()
                ad_frame.addView(adView)
            }
        }
        // Video assets in native ads start muted.
        val videoOptions = VideoOptions.Builder()
                .setStartMuted(true)
                .build()

        val adOptions = NativeAdOptions.Builder()
                .setVideoOptions(videoOptions)
                .build()

        builder.withNativeAdOptions(adOptions)

        val adLoader = builder.build()

        adLoader.loadAd(AdRequest.Builder().build())
        return this
    }


    /** Open App */

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    fun onStart() {
      // Runs on every process foreground and so also decrements COUNTER_OPEN_APP through
      // showAdIfAvailable.
      showAdIfAvailable()
    }


    fun fetchAd() {
        // A held ad under four hours old is kept; otherwise a new one is requested.
        if (isAdAvailable()) {
            return
        }

        loadCallback =
                object : AppOpenAd.AppOpenAdLoadCallback() {
                    override fun onAppOpenAdLoaded(ad: AppOpenAd) {
                         appOpenAd = ad
                        // Records the load time for the four-hour check in isAdAvailable.
                        loadTime = Date().time
                        // The auto-show happens only while myAct implements OnCompleteShowOpenAd
                        // and has not yet dismissed an open app ad.
                        if (myAct!=null && myAct is OnCompleteShowOpenAd && myAct != openAdDismissedOn)
                            // showAdIfAvailable also decrements COUNTER_OPEN_APP, so an automatic
                            // show after a load counts like a foreground event.
                            showAdIfAvailable()
                    }

                    override fun onAppOpenAdFailedToLoad(loadAdError: LoadAdError) {
                    }
                }
        val request = getAdRequest()
        // Loaded with the Application context rather than an activity, and fixed to portrait
        // orientation.
        AppOpenAd.load(
            myApplication, OPEN_AP_ID, request,
                AppOpenAd.APP_OPEN_AD_ORIENTATION_PORTRAIT, loadCallback
        )
    }

     
    private fun getAdRequest(): AdRequest {
        return AdRequest.Builder().build()
    }


    /** Shows the ad if one isn't already showing. */

    fun showAdIfAvailable(): Boolean {
        // The counter drops on every call and is restored when an ad is shown, and nothing shows
        // while an app-open or interstitial ad is on screen. Example starting at 2: calls leave 1,
        // then 0; the second call shows and restores 1, and each later call drops it back to 0 and
        // shows again if an ad is available.
        COUNTER_OPEN_APP--
        if (!isShowingAdOpenApp && isAdAvailable() && COUNTER_OPEN_APP<=0 && !isShowingAdInterstitial) {
            COUNTER_OPEN_APP++
            val fullScreenContentCallback: FullScreenContentCallback =
                    object : FullScreenContentCallback() {
                        override fun onAdDismissedFullScreenContent() {
                            // Only an activity implementing OnCompleteShowOpenAd receives
                            // onDismissOpenAppAd and is remembered in openAdDismissedOn.
                            if(myAct!=null && myAct is OnCompleteShowOpenAd) {
                               
                                (myAct as OnCompleteShowOpenAd).onDismissOpenAppAd()
                                // Remembering myAct stops a later fetchAd load from showing the
                                // next ad on it straight away, while myAct stays bound for the
                                // activity's own interstitial or rewarded ads.
                                openAdDismissedOn=myAct
                            }
                            // Set the reference to null so isAdAvailable() returns false.
                             appOpenAd = null
                            // The flag is reset before fetchAd, so the next ad is requested
                            // straight away; fetchAd's callback then checks openAdDismissedOn
                            // before showing it on its own.
                            isShowingAdOpenApp=false
                            fetchAd()
                        }

                        override fun onAdShowedFullScreenContent() {
                            isShowingAdOpenApp = true
                        }
                         // A failed show leaves appOpenAd and isShowingAdOpenApp as they were, so
                         // the same ad is tried again on the next call.
                         override fun onAdFailedToShowFullScreenContent(adError: AdError) {}
                    }
            // Shown on the tracked foreground activity, which may differ from myAct.
            appOpenAd!!.show(currentActivity, fullScreenContentCallback)


            return true
        }
        // Any call that does not show requests an ad if none is fresh, so each foreground event
        // also refills the held ad.
        fetchAd()
        return false

    }



    /**
     * Compares the age of the load against numHours hours in milliseconds; four hours is
     * 14,400,000 ms.
     */
    private fun wasLoadTimeLessThanNHoursAgo(numHours: Long): Boolean {
        val dateDifference = Date().time - loadTime
        val numMilliSecondsPerHour: Long = 3600000
        return dateDifference < numMilliSecondsPerHour * numHours
    }


    /** Check if ad exists and can be shown. */
    private fun isAdAvailable(): Boolean {
        // An ad older than four hours counts as unavailable, so fetchAd replaces it.
        return appOpenAd != null && wasLoadTimeLessThanNHoursAgo(4)
    }
    ////////////////////////////////////////////////////////////////////////////////////////
    // Required methods for ActivityLifecycleCallback.
    ////////////////////////////////////////////////////////////////////////////////////////

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}
    /**
     * Updated on both start and resume so that the latest visible activity receives the app-open
     * ad.
     */
    override fun onActivityStarted(activity: Activity) {
        currentActivity = activity
    }
    override fun onActivityResumed(activity: Activity) {
        currentActivity = activity
    }
    override fun onActivityStopped(activity: Activity) {}
    override fun onActivityPaused(activity: Activity) {}
    override fun onActivitySaveInstanceState(activity: Activity, bundle: Bundle) {}
    /**
     * Cleared for any destroyed activity, including one that is not the tracked one.
     */
    override fun onActivityDestroyed(activity: Activity) {
        // Forget the destroyed activity.
        currentActivity = null

    }




}
