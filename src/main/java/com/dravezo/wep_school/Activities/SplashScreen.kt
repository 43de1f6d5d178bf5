/*
 * Shows a splash screen that animates three images, each with a pop sound, and then opens
 * MainActivity. onCreate starts loading an interstitial ad, turns on database disk persistence,
 * lays the screen out right-to-left, starts the animation and schedules myRunnable for 2000 ms
 * later. When that runnable fires it opens the app only if no open-app ad is showing; otherwise
 * onDismissOpenAppAd cancels the runnable and opens the app when the ad closes. The companion
 * object holds preference and database key names and numeric limits, along with static helpers for
 * network state, status bar styling, a wait dialog, layout direction, the current user and pair
 * ids.
 */
package com.dravezo.wep_school.Activities

import android.app.ActivityManager
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.media.MediaPlayer
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.util.DisplayMetrics
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.animation.AnimationUtils
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity

import com.dravezo.anasmugally.MyAds
import com.dravezo.anasmugally.MyInterface.OnCompleteShowOpenAd
import com.dravezo.wep_school.Encapsulation.User.UserThisApp
import com.dravezo.wep_school.R
import com.google.android.gms.ads.AdSize
import com.google.android.gms.auth.api.signin.GoogleSignInClient
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import com.google.firebase.auth.AuthResult
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.auth.GoogleAuthProvider
import com.google.firebase.database.FirebaseDatabase

import java.util.Arrays

/**
 * Implements OnCompleteShowOpenAd so that onDismissOpenAppAd can be invoked when an open-app ad is
 * dismissed.
 */
class SplashScreen : AppCompatActivity(), OnCompleteShowOpenAd {
    /**
     * Created lazily so `this` refers to the built activity. The ad check runs when the runnable
     * fires, not when it is posted; if an ad is showing at that moment, nothing happens here and
     * opening the app is left to onDismissOpenAppAd.
     */
    private val myRunnable: Runnable by lazy {
        Runnable {
            if (!MyAds.getAds(this).isShowingAdOpenApp)
                openApp()
        }
    }
    private val arrayView = ArrayList<View>()
    /**
     * Assigned in onCreate; onDismissOpenAppAd reads it, so that callback arriving before onCreate
     * would throw UninitializedPropertyAccessException.
     */
    private lateinit var handler: Handler
    private val RC_SIGN_IN = 1
    private var googleSignInClient: GoogleSignInClient? = null
    private val fireAuth: FirebaseAuth by lazy { FirebaseAuth.getInstance() }
    /**
     * name and userName are filled only by a successful firebaseAuthWithGoogle.
     */
    var name = ""
    var userName = ""
    /**
     * Assigned in firebaseAuthWithGoogle before the sign-in request, so the failure branch can
     * dismiss it.
     */
    private lateinit var waitDialog: Dialog
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        //load Ad
        MyAds.getAds(this).loadInterstitialAd()
        try {
            // Persistence can only be enabled before the database instance is first used; a later
            // call throws. Swallowing the exception keeps a re-created activity from crashing.
            FirebaseDatabase.getInstance().setPersistenceEnabled(true)
        } catch (_: Exception) {

        }
        setContentView(R.layout.activity_splash_screen)
        changeDecor(window)
        window.statusBarColor = resources.getColor(R.color.colorPrimaryDarkNavigationView)
        //change direction view
        changeLayoutDirection(this, findViewById(android.R.id.content))
        startAnimation()
        handler = Handler()
        handler.postDelayed(myRunnable, 2000)//open the app after 2 sec unless an open-app ad is showing
    }

    /**
     * Called from both myRunnable and onDismissOpenAppAd. finish() removes the splash so Back from
     * MainActivity cannot return to it.
     */
    internal fun openApp() {
        val intent = Intent(this, MainActivity::class.java)
        startActivity(intent)
        overridePendingTransition(R.anim.anim_null, R.anim.anim_hide)
        finish()
    }

    private fun startAnimation() {
        arrayView.add(findViewById(R.id.image_html))
        arrayView.add(findViewById(R.id.image_css))
        arrayView.add(findViewById(R.id.image_java_script))
        // step is raised before each use, so the three images start at 200, 300 and 400 ms. Each
        // animation lasts 200 ms, so the last one ends at 600 ms.
        var step: Long = 100
        for (view in arrayView) {
            step += 100
            view.animate().alpha(1f).rotation(360f).scaleX(1f).scaleY(1f).setStartDelay(step)
                .setDuration(200)
            // The sound gets the same delay as the animation, so each pop lines up with the start
            // of its image's animation.
            playSound(step)
        }

        // Fires at 1000 ms, after all three property animations have ended. It then reveals the
        // text and runs XML view animations on top of the final state.
        Handler().postDelayed({
            val textView: TextView = findViewById(R.id.text_splash_screen)
            textView.visibility = View.VISIBLE
            for (view in arrayView) {
                view.startAnimation(
                    AnimationUtils.loadAnimation(
                        this,
                        R.anim.anim_move_from_old_place_to_place
                    )
                )
            }
            findViewById<TextView>(R.id.text_splash_screen).startAnimation(
                AnimationUtils.loadAnimation(
                    this,
                    R.anim.anim_move_from_bottom_to_place_for_fb
                )
            )
        }, 1000)
    }

    /**
     * Each call starts its own background thread, which sleeps for `time` ms and then plays the
     * sound. The completion listener releases the player, so nothing needs to hold a reference to
     * it.
     */
    private fun playSound(time: Long) {
        val thread = Thread {
            Thread.sleep(time)
            val mp = MediaPlayer.create(this, R.raw.sound_pop)
            mp.setOnCompletionListener { it.release() }
            mp.start()
        }
        thread.start()
    }

    /**
     * Exchanges a Google ID token for a Firebase sign-in. A wait dialog (not cancelable by
     * default) is shown first, and on failure the exception text is shown in a Toast and the
     * dialog is closed. userName is the email part before "@" as is, so a local part like "ali.k"
     * stays "ali.k" here, while getUser turns it into "ali_k".
     */
    private fun firebaseAuthWithGoogle(idToken: String) {
        val credential = GoogleAuthProvider.getCredential(idToken, null)
        waitDialog = getWaitDialog(this)
        waitDialog.show()
        fireAuth.signInWithCredential(credential)
            .addOnCompleteListener(object : OnCompleteListener<AuthResult> {
                override fun onComplete(task: Task<AuthResult>) {
                    if (task.isSuccessful) {
                        // The !! operators require a signed-in user with a display name and an
                        // email; a null in any of them throws inside the listener.
                        val firebaseUser = fireAuth.currentUser!!
                        name = firebaseUser.displayName!!
                        val email = firebaseUser.email!!
                        userName = email.substringBefore("@")

                        startActivity(Intent(this@SplashScreen, MainActivity::class.java))
                    } else {
                        Toast.makeText(this@SplashScreen, task.exception.toString(), Toast.LENGTH_LONG).show()
                        waitDialog.dismiss()
                    }
                }
            })

    }

    /**
     * Removing the pending runnable matters if the ad closes before the 2 s delay. Otherwise the
     * runnable would fire later, find no ad showing and start MainActivity a second time.
     */
    override fun onDismissOpenAppAd() {
        handler.removeCallbacks(myRunnable)
        openApp()
    }

    /**
     * The empty body ignores Back, so the user cannot leave during the animation or the ad wait.
     */
    override fun onBackPressed() {}

    companion object {
        const val SHARED_PREFERENCES_LIKE = "like"

        const val SHARED_PREFERENCES_NAME = "challenge_app"
        const val EXTRA_READ = "read"
        const val EXTRA_POSITION = "position"
        const val KEY_DOCUMENT_NAME_CHALLENGE_FREE_NOW = "nameDocChallengeNowFree"
        const val PATH_CHALLENGE_SEARCH_FIREBASE = "challengeFinder"
        const val PATH_CHALLENGE_FIREBASE = "challengeUser"
        const val PATH_KEY_US_CHATS_FIREBASE = "usChat"
        const val PATH_KEY_HIS_FRIENDS_FIREBASE = "hisFriends"
        const val PATH_USERS_FIREBASE = "users"
        const val PATH_KEY_EXIT_CHALLENGE = "exitChallenge"
        const val PATH_KEY_START_PLAY = "startPlay"
        const val PATH_CHAT_FIREBASE = "chat"
        const val PATH_USER_FRIENDS_FIREBASE = "userFriends"
        const val KEY_NAME = "name"
        const val KEY_USER_NAME = "userName"
        const val KEY_PATH_COUNTRY = "pathCountry"
        const val KEY_COUNTRY_PATH_FIREBASE = "countryPath"
        const val KEY_UID_FIREBASE = "uid"
        const val KEY_NAME_FIREBASE = "name"
        const val KEY_USER_NAME_FIREBASE = "userName"
        const val KEY_IMAGE_USER_FIREBASE = "image"
        const val KEY_IS_PUT_ME_IN_USERS = "isPutMeInUsers"
        const val KEY_IMAGE_USER = "userImage"
        const val DEFAULT_PLUS_OR_MINCE_WHEN_END_CHALLENGE_ONLINE = 5
        @JvmField
        val COUNT_SHOW_ADS_EXIT_EDITOR_AND_CHAT_AND_ADD_FREIND = 6
        const val KEY_COUNT_ENTER_ACT_EDITOR_AND_CHAT_AND_ADD_FREIND = "count_enter_editor_act"
        const val COUNT_LIKE = "count"
        const val NOT_LIKE = "notLike"
        const val COUNT_SHOW_ADS_EXIT_LEVEL = 3
        const val KEY_COUNT_ENTER_ACT_READ = "count_read_about_mohamed"
        const val COUNT_SHOW_ADS_EXIT_READ = 3
        const val PATH_KEY_MESSAGE = "message"
        const val PATH_KEY_QUESTION_FIREBASE = "question"
        const val PATH_KEY_DEGREE_AND_NUMBER_QUESTION = "degreeAndNumberQuestion"
        const val PATH_KEY_CHALLENGE_NOW_FREE = "challengeNowFree"
        const val PATH_KEY_CAN_BE_FRIEND = "canFriends"
        const val PATH_KEY_ANSWER = "answer"
        const val PATH_GROUP_CHAT = "groupChat"
        const val KEY_QUESTION_FIREBASE = "questions"
        const val KEY_TOKEN_FIREBASE = "token"
        const val EXTRA_TRY_FIND_CHALLENGE = "tryFindChallenge"
        const val KEY_LAST_MESSAGE_FIREBASE = "lastMessage"
        const val NAME_SHARED_LEVEL = "level_app"
        const val KEY_OPEN_LEVEL = "sum"
        const val KEY_IMAGE_FIREBASE = "image"
        const val EXTRA_ID_ITEM_MENU = "extra_drawable"
        const val EXTRA_TIME = "extra_time"
        const val EXTRA_GET_FROM_NOTIFICATION = "fromNotification"
        const val EXTRA_IS_DEVICE_QUESTION_PUTTING = "device_putting_question"
        const val EXTRA_TYPE = "type_read"
        const val EXTRA_CHALLENGES_OR_FRIEND = "extra_challenges_or_friend"
        val SPACE_BETWEEN_ADS_USER = 5
        val SPACE_BETWEEN_ADS_USER_FRIEND = 6
        const val SPACE_BETWEEN_ADS = 10
        const val DEFAULT_DEGREE_FOR_APP = 20f
        const val KEY_DEGREE = "degree"
        const val KEY_OPEN_CHAT = "open_chat"
        const val KEY_SHOW_TOAST_LEVEL_QUESTION_SHOW = "show_toast_level_question_show"
        const val KEY_SHOW_TOAST_ASK_ABOUT_MOHAMED = "show_toast_ask_about_mohamed"
        const val KEY_FIRST_OPEN = "first_open"
        const val KEY_ARRAY_QUESTION = "array_question"
        const val EXTRA_CAHLLENGE = "extraCountry"
        const val KEY_READ_ALL = "read_all"


        /**
         * Returns true only when the active network reports a Wi-Fi or cellular transport. If the
         * capabilities lookup gives null, result stays false. A network with only another
         * transport, such as ethernet, also gives false.
         */
        fun checkNetworkState(context: Context): Boolean {
            val cm = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager

            var result = false
            cm.getNetworkCapabilities(cm.activeNetwork)?.let { networkCapabilities ->
                result = when {
                    networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) -> true
                    networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) -> true
                    else -> false
                }
            }
            return result
        }

        fun changeDecor(window: Window) {
            // On API 23+, assigning the flag turns on dark status bar icons and replaces any other
            // systemUiVisibility flags already set on the decor view.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                val decor = window.decorView
                decor.systemUiVisibility = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
            } else {
                window.statusBarColor = Color.BLACK
            }

        }

        /**
         * True if any running process whose name equals the package name has foreground
         * importance. A process with a suffixed name, such as "pkg:remote", never matches.
         */
        fun isForeground(context: Context): Boolean {
            val am = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
            val infos = am.runningAppProcesses
            val name: String? = context.packageName

            for (e in infos) {
                if (ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND == e.importance && name == e.processName) {
                    return true
                }
            }
            return false

        }

        /**
         * The transparent window background leaves only the view_wait layout visible. With the
         * default isCancelable = false, Back and outside touches do not close it, so the caller
         * must call dismiss().
         */
        fun getWaitDialog(context: Context, isCancelable: Boolean = false): Dialog {
            val dialog = Dialog(context)
            dialog.window!!.setBackgroundDrawableResource(android.R.color.transparent)
            val layoutInflater = dialog.layoutInflater
            val view = layoutInflater.inflate(R.layout.view_wait, null)
            dialog.setCancelable(isCancelable)
            dialog.setContentView(view)
            return dialog
        }

        fun changeLayoutDirection(context: Context, viewGroup: ViewGroup?) {
                loopView(context, viewGroup)
        }

        /**
         * Sets RTL on the group, then recurses into every child that is a ViewGroup. Leaf views
         * are not set directly and follow their parent's direction by inheritance. A null view
         * throws at the !!.
         */
        private fun loopView(context: Context, view: ViewGroup?) {
            view!!.layoutDirection = View.LAYOUT_DIRECTION_RTL
            for (i in 0 until view.childCount) {
                val v = view.getChildAt(i)
                if (v is ViewGroup) {
                    v.layoutDirection = View.LAYOUT_DIRECTION_RTL
                    loopView(context, v)
                }
            }

        }

        /**
         * Builds the user from the current FirebaseAuth account, which must exist and have an
         * email, or the !! throws. A missing photo or display name becomes the text "null" through
         * toString(). The username is the email part before "@" with dots replaced, e.g. "ali.k"
         * becomes "ali_k", which keeps it valid as a Realtime Database key, where "." is not
         * allowed.
         */
        fun getUser(context: Context): UserThisApp {
            val preferences = context.getSharedPreferences(
                SHARED_PREFERENCES_NAME,
                Context.MODE_PRIVATE
            )
            val uid = FirebaseAuth.getInstance().currentUser!!.uid
            val imageUser = FirebaseAuth.getInstance().currentUser!!.photoUrl.toString()
            val name = FirebaseAuth.getInstance().currentUser!!.displayName.toString()
            val userName =
                FirebaseAuth.getInstance().currentUser!!.email!!.split("@")[0].replace(".", "_")
            val user =
                UserThisApp(
                    "",
                    uid,
                    imageUser,
                    name,
                    userName
                )
            return user
        }

        /**
         * Gives the same id whatever the argument order by sorting the two strings first:
         * sortId("b", "a") and sortId("a", "b") both return "a_With_b".
         */
        fun sortId(s1: String, s2: String): String {
            val arrayIds = arrayOfNulls<String>(2)
            for (i in arrayIds.indices)
                arrayIds[i] = ""

            arrayIds[0] = s1
            arrayIds[1] = s2

            Arrays.sort(arrayIds)
            return arrayIds[0] + "_With_" + arrayIds[1]
        }

        /**
         * The adaptive banner API expects its width in dp. The container's pixel width is used,
         * falling back to the screen width when the container has not been laid out yet (width 0).
         * For example, 1080 px at density 2.75 gives 392.7, which is truncated to 392 dp.
         */
        private fun getSize(activity: AppCompatActivity, container: ViewGroup): AdSize {
            val display = activity.windowManager.defaultDisplay

            val outMetrics = DisplayMetrics()
            display.getMetrics(outMetrics)

            val density = outMetrics.density

            var adWidthPixels = container.width.toFloat()
            if (adWidthPixels == 0F)
                adWidthPixels = outMetrics.widthPixels.toFloat()
            val adWidth = (adWidthPixels / density).toInt()
            return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(activity, adWidth)
        }

        val KEY_QUESTION = "question"
        val KEY_ANSWER_ONE = "oneAnswer"
        val KEY_ANSWER_TWO = "twoAnswer"
        val KEY_ANSWER_THREE = "threeAnswer"
        val KEY_ANSWER_FOUR = "fourAnswer"
        val KEY_CURRENT_ANSWER = "currentAnswer"
        const val KEY_USER_THIS_APP_FIREBASE = "userThisApp"
        val KEY_TIMESTAMP_FIREBASE = "timestamp"
        val KEY_DATE_SERVER_FIREBASE = "dateServer"
        val KEY_DATE_FIREBASE = "date"
        val KEY_DATE_FIREBASE_DATABASE = "d"
        val KEY_MESSAGE_STATE = "messageState"

        val KEY_COUNT_NEW_MESSAGE_FIREBASE = "countNewMessage"
        val KEY_IS_NEW_MESSAGE_FIREBASE = "newMessage"
        val URI_THIS_APPLICATION =
            "https://play.google.com/store/apps/details?id=com.example.rasul_allah"
        val URI_MY_APPLICATION =
            "https://play.google.com/store/apps/developer?id=Sample+Developer"

        val kEY_MESSAGE_SENDER_ID = "senderId"
        val kEY_MESSAGE_TEXT = "text"

        val URI_IMAGE_GROUP =
            "https://firebasestorage.googleapis.com/v0/b/YOUR_PROJECT_ID.appspot.com/o/profile.png?alt=media&token=YOUR_STORAGE_TOKEN"

        //ForChallennge
        val SHOW_ADS_COUNT_4_ANSWER = 4
        val COUNT_DEGREE_FOR_PLAY_ONLINE = 30f
        val KEY_COUNT_TRY_PLAY_MULT_PLAYER = "count_try_play_mult_player"
        val KEY_COUNT_TRY_PLAY = "count_try_play"
        val KEY_COUNT_ENTER_THIS_ACT = "count_enter_this_act"
        val COUNT_DEGREE_FOR_HELP = 20
        val KEY_PLAY_SOUND = "play_sound"
        val SHARED_PREFERENCES_NAME_SOUND = "shared_preferences_name"
        val KEY_TYPE_ANSWER = "typeAnswer"
        val EXTRA_TIME_STAMP = "randomValue"
        val DEFAULT_WAIT_TIME = 30000L
    }
}
