package com.dravezo.wep_school

import android.app.Activity
import android.app.Application
import android.content.ContentProvider
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Looper
import android.view.View

import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.auth.GoogleAuthProvider

import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowMediaPlayer

import java.time.Duration

/**
 * Plays the parts of the device and of Google's sign-in screen for the tests.
 */
object Host {
    private var startedApp: Application? = null

    /** Each test gets a new Application: its process starts as the system would start it. */
    private fun startProcess() {
        val app = RuntimeEnvironment.getApplication()
        if (app === startedApp) return
        startedApp = app
        // the device can play the app's sounds
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo(100, 0) }
        // the system creates the manifest's content providers when the app's process starts
        app.packageManager.getPackageInfo(app.packageName, PackageManager.GET_PROVIDERS).providers?.forEach {
            @Suppress("UNCHECKED_CAST")
            Robolectric.setupContentProvider(Class.forName(it.name) as Class<ContentProvider>, it.authority)
        }
    }

    fun idle(seconds: Long = 0) {
        startProcess()
        if (seconds > 0) shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds))
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** Opens [type] and keeps its controller, so a test can stop, restart or turn the screen. */
    fun <T : Activity> open(type: Class<T>, intent: android.content.Intent? = null): ActivityController<T> {
        startProcess()
        return Robolectric.buildActivity(type, intent).setup().also { idle() }
    }

    fun <T : Activity> start(type: Class<T>, intent: android.content.Intent? = null): T = open(type, intent).get()

    /** Opens the activity that [from] started last, as the system would. */
    @Suppress("UNCHECKED_CAST")
    fun <T : Activity> follow(from: Activity): T {
        val intent = shadowOf(from).nextStartedActivity
        return start(Class.forName(intent.component!!.className) as Class<T>, intent)
    }

    fun account(name: String, id: String = name) =
        GoogleSignInAccount("token-$id", "$id@mail.example", name, Uri.parse("https://img.example/$id.png"))

    /** Signs [name] in as Google's sign-in screen and Firebase would; [id] tells accounts apart. */
    fun signIn(name: String, id: String = name): String {
        GoogleSignIn.getSignedInAccountFromIntent(account(name, id).toResultIntent())
        FirebaseAuth.getInstance().signInWithCredential(GoogleAuthProvider.getCredential("token-$id", null))
        idle()
        return FirebaseAuth.getInstance().uid!!
    }

    /** Lays [view] out on a tall screen, so lists bind every row. */
    fun layout(view: View) {
        view.measure(
            View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY)
        )
        view.layout(0, 0, 1080, 20000)
    }
}
