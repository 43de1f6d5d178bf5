package com.dravezo.wep_school

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.dravezo.wep_school.Activities.MainActivity

import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

import java.time.Duration

/**
 * Starts the app the way a launcher does and prints the screen that shows after the splash.
 */
@RunWith(RobolectricTestRunner::class)
class AppStartTest {

    @Test
    fun launcherOpensTheHtmlLevelsAfterTheSplash() {
        val context = RuntimeEnvironment.getApplication()
        val launch = context.packageManager.getLaunchIntentForPackage(context.packageName)!!
        @Suppress("UNCHECKED_CAST")
        val splashClass = Class.forName(launch.component!!.className) as Class<Activity>
        val splash = Robolectric.buildActivity(splashClass, launch).setup().get()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))

        val next: Intent = shadowOf(splash).nextStartedActivity
        val main = Robolectric.buildActivity(MainActivity::class.java, next).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        val levels = main.findViewById<RecyclerView>(R.id.recycler_view_level)
        levels.measure(0, 0)
        levels.layout(0, 0, 1080, 20000)
        val titles = (0 until levels.childCount).mapNotNull {
            levels.getChildAt(it).findViewById<TextView>(R.id.text_show_level)?.text?.toString()
        }
        println("Screen: ${main.javaClass.simpleName} (${main.findViewById<TextView>(R.id.text_languge_selected).text})")
        titles.forEachIndexed { index, title -> println("  ${index + 1}. $title") }

        assertEquals(MainActivity::class.java.name, next.component!!.className)
        assertEquals(context.resources.getStringArray(R.array.array_learn_html).toList(), titles)
    }
}
