/*
 * Shows the about-developers screen and turns taps into outside intents. Most account handlers
 * pass a fixed array of links to clickConnection, which picks one by the tapped view's tag and
 * opens it with ACTION_VIEW. One handler builds its own WhatsApp, Telegram and email intents
 * instead. Any failure to launch is caught and reported with a short toast, so the screen does not
 * crash.
 */
package com.dravezo.wep_school.Activities

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity

import com.dravezo.wep_school.R

/**
 * The public handlers each take the tapped View, and that view's tag selects which link or intent
 * is used.
 */
class AboutDevelopers : AppCompatActivity(), View.OnClickListener {
    private var startAnimation1 = false
    private var startAnimation2 = false
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_about_developers)
        // Tints the status bar of this activity's window to the navigation view colour.
        window.statusBarColor = resources.getColor(R.color.colorPrimaryDarkNavigationView)
    }

    /**
     * Opens the contact form and then backs out of this screen. Pressing back in the form
     * therefore returns to whatever was shown before this activity, not to this screen.
     */
    override fun onClick(v: View) {
        val intent = Intent(this, ConnectionWithUs::class.java)
        startActivity(intent)
        onBackPressed()
    }

    /**
     * Each account handler only supplies its three links, in facebook, telegram, twitter order;
     * choosing and launching one happens in clickConnection.
     */
    fun clickMyAccount(view: View) {
        clickConnection(view, arrayOf("https://www.facebook.com/first.developer",
                "https://t.me/FirstDeveloper",
                "https://twitter.com/FirstDeveloper"))
    }

    /**
     * Opens the website in whatever app handles the link. If no app does, startActivity throws and
     * a toast is shown instead.
     */
    fun clickMyWebSit(view: View) {
        try {
            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("https://www.school-site.example")))
        } catch (e: Exception) {
            Toast.makeText(this, "الرجاء التأكد من وجود برنامج مناسب", Toast.LENGTH_SHORT).show()
        }
    }

    fun clickYounisAccount(view: View) {
        clickConnection(view, arrayOf("https://www.facebook.com/second.developer",
                "https://t.me/SecondDeveloper",
                "https://twitter.com/SecondDeveloper"))
    }

    fun clickHamzaAccount(view: View) {
        clickConnection(view, arrayOf("https://www.facebook.com/profile.php?id=100000000000001",
                "https://t.me/ThirdDeveloper", ""))
    }

    fun clickOurAccount(view: View) {
        clickConnection(view, arrayOf("https://www.facebook.com/dev_team",
                "https://t.me/dev_team",
                "https://twitter.com/dev_team"))
    }

    // strings holds the facebook, telegram and twitter links, in that order
    private fun clickConnection(view: View, strings: Array<String>) {
        // Dispatches on the tag set on the tapped view: a tag of "twitter" opens strings[2], for
        // example. A tag that matches none of the three branches falls through the when, and
        // nothing happens.
        when (view.tag.toString()) {
            "facebook" -> try {
                // startActivity throws ActivityNotFoundException when no installed app can view
                // the link. The catch turns that into a toast.
                startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(strings[0])))
            } catch (e: Exception) {
                Toast.makeText(this,
                        "الرجاء التأكد من تثبيت facebook على جهازك",
                        Toast.LENGTH_SHORT).show()
            }
            "telegram" -> try {
                startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(strings[1])))
            } catch (e: Exception) {
                Toast.makeText(this,
                        "الرجاء التأكد من تثبيت telegram على جهازك",
                        Toast.LENGTH_SHORT).show()
            }
            "twitter" -> try {
                startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(strings[2])))
            } catch (e: Exception) {
                Toast.makeText(this,
                        "الرجاء التأكد من تثبيت twitter على جهازك",
                        Toast.LENGTH_SHORT).show()
            }
        }
    }

    /**
     * This account builds its intents here rather than in clickConnection. Index 0 is a WhatsApp
     * link, 1 is a Telegram link, and 2 is an email address rather than a URL.
     */
    fun clickAmgadAccount(view: View) {
        val strings: Array<String> = arrayOf("https://wa.me/000000000000",
                "https://t.me/FourthDeveloper",
                "fourth.developer@mail.example")
        // Any tag other than the three listed reaches the else branch, which writes an email to a
        // different fixed address instead of doing nothing.
        when (view.tag.toString()) {
            "whatsapp" -> try {
                startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(strings[0])))
            } catch (e: Exception) {
                Toast.makeText(this, "الرجاء التأكد من تثبيت facebook على جهازك", Toast.LENGTH_SHORT).show()
            }
            "telegram" -> try {
                startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(strings[1])))
            } catch (e: Exception) {
                Toast.makeText(this, "الرجاء التأكد من تثبيت telegram على جهازك", Toast.LENGTH_SHORT).show()
            }
            "gmail" -> try {
                val gmailIntent = Intent(Intent.ACTION_SEND)
                // The message/rfc822 type limits the chooser to apps that send mail. EXTRA_EMAIL
                // is wrapped in an array because it takes a list of recipients.
                gmailIntent.type = "message/rfc822"
                gmailIntent.putExtra(Intent.EXTRA_EMAIL, arrayOf(strings[2]))
                // createChooser always shows a picker instead of going straight to a saved default
                // app.
                startActivity(Intent.createChooser(gmailIntent, "email to"))
            } catch (e: Exception) {
                Toast.makeText(this, "الرجاء التأكد من وجود تطبيق لاجراء العملية", Toast.LENGTH_SHORT).show()
            }
            else -> try {
                val gmailIntent = Intent(Intent.ACTION_SEND)
                gmailIntent.type = "message/rfc822"
                gmailIntent.putExtra(Intent.EXTRA_EMAIL, arrayOf("first.developer@mail.example"))
                startActivity(Intent.createChooser(gmailIntent, "email to"))
            } catch (e: Exception) {
                Toast.makeText(this, "الرجاء التأكد من وجود تطبيق لاجراء العملية", Toast.LENGTH_SHORT).show()
            }
        }
    }

}
