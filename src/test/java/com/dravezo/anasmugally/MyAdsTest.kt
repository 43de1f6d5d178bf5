/*
 * Robolectric tests of the ads library as the app's screens use it: chat banners, interstitials
 * counted per key, native ads in the levels list, the rewarded and rewarded-interstitial flows,
 * the open-app ad on foreground starts, and own-app promotion read from Firestore. Screens are
 * opened through Host, and the shows helper turns the global full-screen ad counter into a
 * per-action count. Tests that seed Firestore call Host.idle before opening a screen, so writes
 * and listeners have run by the time the screen reads.
 */
package com.dravezo.anasmugally

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView

import com.dravezo.anasmugally.MyInterface.OnCompleteShowRewardedAdListener
import com.dravezo.anasmugally.MyInterface.OnCompleteShowRewardedInterstitialAdListener
import com.dravezo.wep_school.Activities.Chats.ChatInGroup
import com.dravezo.wep_school.Activities.Chats.ChatToFriend
import com.dravezo.wep_school.Activities.FindNewFriend
import com.dravezo.wep_school.Activities.MainActivity
import com.dravezo.wep_school.Activities.ReadAboutWeb
import com.dravezo.wep_school.Activities.SplashScreen
import com.dravezo.wep_school.Encapsulation.User.UserThisApp
import com.dravezo.wep_school.Host
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.MobileAds
import com.google.android.gms.ads.nativead.NativeAdView
import com.google.firebase.database.FirebaseDatabase
import com.google.firebase.firestore.FirebaseFirestore

import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController

/** No screen of the app takes the rewarded ads' reports, so these do (Robolectric builds them without a manifest entry). */
open class AdScreen : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        // The theme is set before super.onCreate so that AppCompat already has the app theme when
        // it builds the window.
        setTheme(R.style.AppTheme)
        super.onCreate(savedInstanceState)
    }
}

class RewardScreen : AdScreen(), OnCompleteShowRewardedAdListener, OnCompleteShowRewardedInterstitialAdListener {
    /**
     * Holds, in order, "reward" for each rewarded-ad completion and the Boolean of each
     * rewarded-interstitial result, so a test can compare the whole sequence at once.
     */
    val reports = mutableListOf<Any>()
    override fun onCompleteShowRewardedAd() { reports += "reward" }
    override fun onCompleteShowRIAd(isRewarded: Boolean) { reports += isRewarded }
}

@RunWith(RobolectricTestRunner::class)
class MyAdsTest {
    /**
     * Every controller opened through screen goes here and is closed after the test; close removes
     * one that a test shuts early, so it is not closed twice.
     */
    private val screens = mutableListOf<ActivityController<*>>()

    @Before
    fun noOpenAppAdUnlessATestAsksForOne() {
        Host.idle()
        // A counter this high keeps the open-app ad from showing in ordinary tests; the open-ad
        // test sets its own values.
        MyAds.COUNTER_OPEN_APP = 1000
    }

    @After
    fun sendTheAppToTheBackground() {
        screens.forEach { it.close() }
        // Closing all screens and then idling lets the posted work of those closes run before the
        // next test starts.
        Host.idle(1)
    }

    private fun <T : Activity> screen(type: Class<T>, intent: Intent? = null) =
        Host.open(type, intent).also { screens += it }

    /**
     * open returns the activity itself, while screen returns the controller for tests that drive
     * the lifecycle; both record it for cleanup.
     */
    private fun <T : Activity> open(type: Class<T>, intent: Intent? = null): T = screen(type, intent).get()

    private fun close(screen: ActivityController<*>) { screen.close(); screens -= screen }

    /** Full-screen ads shown by [action] and what it posts. */
    private fun shows(action: () -> Unit): Int {
        // The count is the difference in the shared counter, taken after Host.idle, so ads shown
        // from posted callbacks are included: 4 before and 5 after gives 1.
        val before = MobileAds.fullScreenAdsShown
        action()
        Host.idle()
        return MobileAds.fullScreenAdsShown - before
    }

    @Test
    fun bothChatsShowAScreenWideBannerInTheirAppBar() {
        Host.signIn("Omar")
        for (type in listOf(ChatInGroup::class.java, ChatToFriend::class.java)) {
            val friend = UserThisApp("", "uid-friend", "", "Friend", "friend")
            val chat = open(type, Intent(RuntimeEnvironment.getApplication(), type).putExtra("extra_challenges_or_friend", friend))
            val bar = chat.findViewById<ViewGroup>(R.id.app_1)
            // single fails the test if the app bar holds no AdView or more than one.
            val banner = (0 until bar.childCount).map { bar.getChildAt(it) }.filterIsInstance<AdView>().single()
            assertTrue(banner.adUnitId.isNotEmpty() && banner.minimumHeight > 0)
            // The banner's ad size width, in dp, must equal screenWidthDp of the current
            // configuration.
            assertEquals(chat.resources.configuration.screenWidthDp, banner.adSize.width)
        }
    }

    @Test
    fun addingFriendsShowsAnInterstitialFirstThenEveryFourthTime() {
        Host.signIn("Rami")
        // One other user is seeded so the list has a row with an add button.
        FirebaseFirestore.getInstance().collection("users").document("uid-lina").set(UserThisApp("", "uid-lina", "", "Lina", "lina"))
        val find = open(FindNewFriend::class.java)
        MyAds.getAds(find).loadInterstitialAd() // as the splash does
        Host.idle()
        val users = find.findViewById<RecyclerView>(R.id.rec_user)
        // Laying out the list creates the row views, so child 0 exists.
        Host.layout(users)
        val add = users.getChildAt(0).findViewById<View>(R.id.image_add_friend)
        // Six clicks: the first shows an ad, the next three count without one, and the fifth shows
        // again, so after the first click the ad comes every fourth click.
        assertEquals(listOf(1, 0, 0, 0, 1, 0), List(6) { shows { add.performClick() } })
        MyAds.getAds(find).mapInterstitialAd = null // as in a process that the splash never started
        // In the sequence above, this seventh click would count without an ad; with the map
        // cleared it shows one, as the very first click did.
        assertEquals(1, shows { add.performClick() })
    }

    @Test
    fun eachKeyCountsOnItsOwnAndATurnWithoutALoadedAdWaitsForTheNext() {
        // loadInterstitialAd returns the same MyAds, so the chain keeps it in ads.
        val ads = MyAds.getAds(open(MainActivity::class.java)).loadInterstitialAd()
        Host.idle()
        fun call(key: String, isShow: Boolean = false) = shows { ads.showInterstitialAd(key, 3, isShow) }
        // With a count of 3, the first call for rules-a shows and the second counts down.
        assertEquals(listOf(1, 0), listOf(call("rules-a"), call("rules-a")))
        val before = MobileAds.fullScreenAdsShown
        assertTrue(ads.showInterstitialAd("rules-b", 3)) // b's first call shows while a counts down
        shadowOf(Looper.getMainLooper()).runOneTask() // the ad reports it showed: used up, the next one loading
        // c's first turn finds the ad already used by b, so it returns false and shows nothing.
        assertFalse(ads.showInterstitialAd("rules-c", 3))
        assertFalse(ads.showInterstitialAd("rules-d", 3, true)) // nothing loaded, nothing shown
        Host.idle()
        // Idling does not show c's or d's missed turns late; only b's ad has been counted.
        assertEquals(before + 1, MobileAds.fullScreenAdsShown)
        // The loaded replacement lets c's waiting turn show on this next call; the following call
        // passes isShow for rules-a and shows at once, inside its countdown.
        assertEquals(1, call("rules-c"))
        // isShow shows at once, in the middle of a's countdown
        assertEquals(1, call("rules-a", true))
    }

    @Test
    fun theLevelsListFillsItsAdFrameWithANativeAdAndReplacesIt() {
        val main = open(MainActivity::class.java)
        val levels = main.findViewById<RecyclerView>(R.id.recycler_view_level)
        Host.layout(levels)
        // The row at adapter position 10 holds the frame that the native ad view is placed in.
        val frame = (levels.findViewHolderForAdapterPosition(10)!!.itemView as ViewGroup).getChildAt(0) as ViewGroup
        val first = frame.getChildAt(0) as NativeAdView
        with(first) {
            // Each asset view of the native ad view must be the view with the matching layout id,
            // in this order.
            assertEquals(
                listOf(R.id.ad_headline, R.id.ad_body, R.id.ad_call_to_action, R.id.ad_app_icon, R.id.ad_price,
                    R.id.ad_stars, R.id.ad_store, R.id.ad_advertiser, R.id.ad_media),
                listOf(headlineView, bodyView, callToActionView, iconView, priceView, starRatingView, storeView,
                    advertiserView, mediaView).map { it.id })
        }
        // Hiding the frame first proves that addNativeAdToView makes it visible again.
        frame.visibility = View.GONE
        MyAds.getAds(main).addNativeAdToView(frame)
        Host.idle()
        assertEquals(View.VISIBLE, frame.visibility)
        val second = frame.getChildAt(0) as NativeAdView
        // The frame ends with exactly one child, a new view with an ad bound, and the ad it
        // replaced has been destroyed.
        assertTrue(frame.childCount == 1 && second !== first && second.nativeAd != null && first.nativeAd.isDestroyed)
    }

    @Test
    fun aRewardedAdShowsAtOnceWhenLoadedOrAfterAWaitDialogAndReportsTheReward() {
        val screen = open(RewardScreen::class.java)
        val ads = MyAds.getAds(screen)
        val fragments = screen.supportFragmentManager
        assertEquals(1, shows {
            ads.showRewardedAdIfIsFree() // nothing loaded yet
            fragments.executePendingTransactions()
            // With nothing loaded, the call puts up DialogWait and reports nothing yet; the reward
            // only arrives during the idle inside shows.
            assertTrue(fragments.fragments.filterIsInstance<DialogWait>().single().dialog!!.isShowing)
            assertEquals(0, screen.reports.size)
        })
        // Once the ad has loaded and shown, the wait dialog is gone and exactly one reward has
        // been reported.
        assertTrue(fragments.fragments.none { it is DialogWait })
        assertEquals(listOf<Any>("reward"), screen.reports)

        // Loading first and showing in the same chain still yields one show and one more reward,
        // with no wait dialog left afterwards.
        assertEquals(1, shows { ads.loadRewardedAd().showRewardedAdIfIsFree() })
        assertTrue(fragments.fragments.none { it is DialogWait })
        assertEquals(listOf<Any>("reward", "reward"), screen.reports)
    }

    @Test
    fun aRewardedInterstitialIsOfferedInADialogAndReportsTheChoiceOnce() {
        val screen = open(RewardScreen::class.java)
        val ads = MyAds.getAds(screen)
        // With no ad loaded, the offer is refused and no dialog appears.
        assertFalse(ads.showRewardedInterstitialAdIfIsFree("t", "b")) // nothing loaded yet
        ads.loadRewardedInterstitialAd()
        Host.idle()
        // Each offer must be accepted, must show the dialog with the given title and body, and
        // then clicks one button; the result is the number of ads that click shows.
        fun offer(button: Int) = shows {
            assertTrue(ads.showRewardedInterstitialAdIfIsFree("هدية", "شاهد إعلانا"))
            Host.idle()
            val view = screen.supportFragmentManager.fragments.filterIsInstance<DialogRewardedInterstitialAd>().single().requireView()
            assertEquals(listOf("هدية", "شاهد إعلانا"), listOf(R.id.text_title_rewarded_interstitial_ad,
                R.id.text_body_rewarded_interstitial_ad).map { view.findViewById<TextView>(it).text.toString() })
            view.findViewById<View>(button).performClick()
        }
        // The show button plays the ad and reports true.
        assertEquals(1, offer(R.id.btn_show_rewarded_interstitial_ad))
        assertEquals(listOf<Any>(true), screen.reports)
        // The cancel button shows no ad and reports false.
        assertEquals(0, offer(R.id.btn_cancel_rewarded_interstitial_ad))
        assertEquals(listOf<Any>(true, false), screen.reports)
        // Both choices dismissed their dialog, so none is left.
        assertTrue(screen.supportFragmentManager.fragments.none { it is DialogRewardedInterstitialAd })

        val plain = MyAds.getAds(open(AdScreen::class.java))
        // AdScreen implements neither listener interface, and the call throws there.
        assertThrows(Exception::class.java) { plain.showRewardedInterstitialAdIfIsFree("t", "b") }
    }

    @Test
    fun theOpenAdShowsOnForegroundStartsOnceTheCounterReachesZero() {
        // At -1 the open-app ad shows on the very first foreground start.
        MyAds.COUNTER_OPEN_APP = -1
        lateinit var splash: ActivityController<SplashScreen>
        // Starting the splash shows one ad; shadowOf then finds that it already started
        // MainActivity.
        assertEquals(1, shows { splash = screen(SplashScreen::class.java) })
        // the ad closed, and the splash opened the levels without waiting its 2 s
        assertEquals(MainActivity::class.java.name, shadowOf(splash.get()).nextStartedActivity.component!!.className)
        // the instance the splash holds still shows its interstitial
        assertEquals(1, shows { MyAds.getAdsApplication(RuntimeEnvironment.getApplication()).showInterstitialAd("held", 3) })
        // Closing the splash and idling puts the app in the background before the second part.
        close(splash)
        Host.idle(1)

        // From 3, neither the splash nor the first return to the foreground shows an ad; only the
        // second return does.
        MyAds.COUNTER_OPEN_APP = 3
        val before = MobileAds.fullScreenAdsShown
        splash = screen(SplashScreen::class.java)
        // The splash has not yet started the next screen; it waits first.
        assertNull(shadowOf(splash.get()).nextStartedActivity)
        // After Host.idle(2) the splash has started MainActivity.
        Host.idle(2)
        val next = shadowOf(splash.get()).nextStartedActivity
        assertEquals(MainActivity::class.java.name, next.component!!.className)
        // The levels screen is opened with the splash's own intent.
        val main = screen(MainActivity::class.java, next)
        close(splash)
        assertEquals(before, MobileAds.fullScreenAdsShown)
        assertEquals(listOf(0, 1), List(2) {
            // Each round stops the levels screen and idles before bringing it back; the list holds
            // the ads shown by each return.
            main.pause().stop()
            Host.idle(1)
            shows { main.restart().resume() } // from API 28 restart() starts the screen too
        })
    }

    @Test
    fun ownAppsArePromotedNewestFirstInTurnWithoutThisAppAndTapsAreCounted() {
        // Builds the stored fields of one promoted app; the store link carries the package id.
        fun app(name: String, id: String) = mapOf("nameApp" to name, "decApp" to "about $name",
            "urlApp" to "https://play.google.com/store/apps/details?id=$id", "urlImageApp" to "https://img.example/$name.png")
        // Keys are the timestamps that order the ads; the entry whose link names this app's own
        // package must never be promoted.
        FirebaseFirestore.getInstance().collection("ads").document("ar").set(mapOf("100" to app("Quiz", "com.example.quiz"),
            "300" to app("Notes", "com.example.notes"), "500" to app("Web School", "com.dravezo.wep_school")))
        Host.idle()
        // Four screens open in turn; each asks for one ad.
        val reads = List(4) { open(ReadAboutWeb::class.java) }
        val ads = reads.map { it.findViewById<View>(R.id.my_app_ad) }
        assertEquals(View.GONE, ads[0].visibility) // the ads arrive after the first screen asked for them
        // Screens two to four cycle newest first among the other apps: Notes (300), then Quiz
        // (100), then Notes again; the entry at 500 is skipped.
        assertEquals(listOf("Notes", "Quiz", "Notes"), ads.drop(1).map {
            val title = it.findViewById<TextView>(R.id.text_title_ad).text
            // Each shown ad is visible and carries the description stored with its title.
            assertEquals(View.VISIBLE to "about $title", it.visibility to it.findViewById<TextView>(R.id.text_description_ad).text.toString())
            title.toString()
        })

        // Each tap opens the app's link with ACTION_VIEW and raises count under wep_school/Notes
        // in the Realtime Database: 1 after the first tap, 2 after the second.
        for (count in 1L..2L) {
            ads[1].performClick()
            Host.idle()
            val opened = shadowOf(reads[1]).nextStartedActivity
            assertEquals(Intent.ACTION_VIEW to app("Notes", "com.example.notes")["urlApp"], opened.action to opened.dataString)
            var stored: Any? = null
            FirebaseDatabase.getInstance().getReference("wep_school/Notes").get().addOnSuccessListener { stored = it.value }
            Host.idle()
            assertEquals(mapOf("count" to count), stored)
        }
        // The close button hides only this screen's ad view.
        ads[2].findViewById<View>(R.id.close_ad).performClick()
        assertEquals(View.GONE, ads[2].visibility)
    }
}
