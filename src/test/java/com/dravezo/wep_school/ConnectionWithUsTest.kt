/*
 * Drives the contact form that the main screen's panel opens. It checks that a signed-in user's
 * name is filled in, and that name, title and message are each checked before anything is sent. A
 * valid form opens an email chooser wrapping a send intent and then finishes, and tagged views
 * open their social targets. open() follows the intent MainActivity really started, so the form
 * runs with that intent. Each fill() call is one full submit attempt.
 */
package com.dravezo.wep_school

import android.content.Intent
import android.view.View
import android.widget.EditText

import com.dravezo.wep_school.Activities.ConnectionWithUs
import com.dravezo.wep_school.Activities.MainActivity
import com.google.firebase.auth.FirebaseAuth

import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ConnectionWithUsTest {

    /**
     * Clicks the panel entry on a fresh MainActivity, then starts whatever activity that click
     * queued, with the same intent.
     */
    private fun open(): ConnectionWithUs {
        val main = Host.start(MainActivity::class.java)
        main.findViewById<View>(R.id.lay_connection_with_us).performClick()
        return Host.follow(main)
    }

    /**
     * Sets all three fields before clicking, so each click validates the whole form as it now
     * stands.
     */
    private fun ConnectionWithUs.fill(name: String, title: String, message: String) {
        findViewById<EditText>(R.id.text_input_name).setText(name)
        findViewById<EditText>(R.id.text_title_message).setText(title)
        findViewById<EditText>(R.id.text_message).setText(message)
        findViewById<View>(R.id.btn_send_to_email).performClick()
    }

    @Test
    fun aSignedInUsersNameIsFilledInAndAValidMessageOpensAnEmailChooser() {
        // Signing in must come before open(), since the name is read when the form is created.
        Host.signIn("Yousef Ali")
        val form = open()
        assertEquals("Yousef Ali", form.findViewById<EditText>(R.id.text_input_name).text.toString())

        form.fill("Yousef Ali", "سؤال عن الدروس", "أريد أن أعرف متى تضاف دروس جديدة")
        // nextStartedActivity pops the queue of started intents, so each read consumes one start.
        val chooser = shadowOf(form).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        @Suppress("DEPRECATION")
        val email = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SEND, email.action)
        // The subject is a fixed prefix, the name, " :", a newline, then the title.
        assertEquals("رسالة من Yousef Ali :\nسؤال عن الدروس", email.getStringExtra(Intent.EXTRA_SUBJECT))
        assertTrue(form.isFinishing)
    }

    @Test
    fun eachFieldIsCheckedInTurnWithAnErrorOnTheField() {
        FirebaseAuth.getInstance().signOut()
        val form = open()
        val name = form.findViewById<EditText>(R.id.text_input_name)
        val title = form.findViewById<EditText>(R.id.text_title_message)
        val message = form.findViewById<EditText>(R.id.text_message)

        // The limits traced here: a 5-character name is rejected and 6 passes, a 6-character title
        // is rejected and 7 passes, and a 20-character message is rejected and 21 passes.
        form.fill("Samir", "1234567", "x".repeat(21))
        assertTrue(name.error != null && title.error == null)
        // Errors are cleared by hand so that the next assertion sees only the error set by the
        // next submit.
        name.error = null
        form.fill("Samira", "123456", "x".repeat(21))
        assertTrue(title.error != null && message.error == null)
        title.error = null
        form.fill("Samira", "1234567", "x".repeat(20))
        assertTrue(message.error != null)
        // A rejected field starts nothing, so the queue is empty.
        assertNull(shadowOf(form).nextStartedActivity)
        form.fill("Samira", "1234567", "x".repeat(21))
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(form).nextStartedActivity.action)
    }

    @Test
    fun theSocialLinksOpenByTag() {
        val form = open()
        // findViewWithTag searches the whole window, and the view's tag alone picks the target
        // that is opened.
        form.window.decorView.findViewWithTag<View>("twitter").performClick()
        assertEquals("https://twitter.com/FirstDeveloper", shadowOf(form).nextStartedActivity.dataString)
        form.window.decorView.findViewWithTag<View>("email").performClick()
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(form).nextStartedActivity.action)
    }
}
