/*
 * Starts the app through the package's launch intent, as a launcher does, and follows it to the
 * first screen after the splash. Back pressed right after create must not finish the splash; after
 * Host.idle(2), its three icons are fully opaque and it has started MainActivity. The started
 * intent then opens the levels screen, whose visible titles must equal the HTML level array; they
 * and the selected language text are printed.
 */
package com.dravezo.wep_school

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.dravezo.wep_school.Activities.MainActivity

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * Starts the app the way a launcher does and prints the screen that shows after the splash.
 */
@RunWith(RobolectricTestRunner::class)
class AppStartTest {

    @Test
    fun theSplashIgnoresBackAnimatesItsIconsThenOpensTheHtmlLevels() {
        val context = RuntimeEnvironment.getApplication()
        // The !! fails the test at once if the manifest declares no launcher activity.
        val launch = context.packageManager.getLaunchIntentForPackage(context.packageName)!!
        // Class.forName gives a wildcard class, so it is cast to Activity for buildActivity.
        @Suppress("UNCHECKED_CAST")
        val splashClass = Class.forName(launch.component!!.className) as Class<Activity>
        Host.idle()
        val controller = Robolectric.buildActivity(splashClass, launch).create()
        val splash = controller.get()
        splash.onBackPressed()
        // Back is ignored, so the splash is not finishing.
        assertFalse(splash.isFinishing)
        controller.start().resume().visible()
        Host.idle(2)
        listOf(R.id.image_html, R.id.image_css, R.id.image_java_script).forEach {
            // Full alpha shows that each icon's animation has run to its end.
            assertEquals(1f, splash.findViewById<View>(it).alpha)
        }

        val next: Intent = shadowOf(splash).nextStartedActivity
        val main = Host.start(MainActivity::class.java, next)
        val levels = main.findViewById<RecyclerView>(R.id.recycler_view_level)
        Host.layout(levels)
        // mapNotNull skips laid-out rows that lack the title view.
        val titles = (0 until levels.childCount).mapNotNull {
            levels.getChildAt(it).findViewById<TextView>(R.id.text_show_level)?.text?.toString()
        }
        println("Screen: ${main.javaClass.simpleName} (${main.findViewById<TextView>(R.id.text_languge_selected).text})")
        titles.forEachIndexed { index, title -> println("  ${index + 1}. $title") }

        assertEquals(MainActivity::class.java.name, next.component!!.className)
        // The levels screen opens on the HTML levels, listed in the array's order.
        assertEquals(context.resources.getStringArray(R.array.array_learn_html).toList(), titles)
    }
}
