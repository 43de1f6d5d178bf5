/*
 * Shows a bundled HTML lesson in a WebView under a collapsing toolbar titled from the launching
 * intent. onCreate prepares the window, layout direction, action bar and ad view, opens the
 * "challenge_app" preferences, then lets setContent choose the lesson folder and icon from the
 * "extra_drawable" extra and load the page numbered by "position". A floating button opens
 * CoddingEditor with a slide-up animation.
 */
package com.dravezo.wep_school.Activities

import android.content.Intent
import android.content.SharedPreferences
import android.graphics.Typeface
import android.os.Bundle
import android.webkit.WebView
import android.widget.ImageView

import androidx.appcompat.app.AppCompatActivity

import com.dravezo.anasmugally.OperatorWithMyAppAd
import com.dravezo.wep_school.R
import com.google.android.material.appbar.CollapsingToolbarLayout
import com.google.android.material.floatingactionbutton.FloatingActionButton

class ReadAboutWeb : AppCompatActivity() {

    var sharedPreferencesEditor: SharedPreferences.Editor? = null
    var sharedPreferences: SharedPreferences? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        window.statusBarColor =
            resources.getColor(R.color.colorPrimaryDarkNavigationView)

        setContentView(R.layout.activity_read_about_web)
        SplashScreen.changeLayoutDirection(this, findViewById(android.R.id.content))

        setSupportActionBar(findViewById(R.id.toolbar))

        OperatorWithMyAppAd.getInstance(this).setAdToViewGroup(findViewById(R.id.my_app_ad))

        inflateSharedPreferences()
        // Runs after setContentView, because it looks up the icon and WebView in the inflated
        // layout.
        setContent()

        findViewById<CollapsingToolbarLayout>(R.id.tool_bar_title).also {
            // getStringExtra returns null when the "read" extra is absent, leaving the toolbar
            // without a title.
            it.title = intent.getStringExtra("read")

            // One asset font is applied to both the expanded and collapsed titles.
            val font = Typeface.createFromAsset(it.context.assets, "fonts/font_ar.ttf")
            it.setExpandedTitleTextAppearance(R.style.ExpandedAppBar)
            it.setCollapsedTitleTextAppearance(R.style.CollapsedAppBar)
            it.collapsedTitleTypeface = font
            it.expandedTitleTypeface = font
        }

        findViewById<FloatingActionButton>(R.id.fb_code).setOnClickListener {
            startActivity(Intent(this, CoddingEditor::class.java))
            // Called right after startActivity so the slide animations apply to this transition.
            overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up)
        }
    }

    private fun setContent() {
        // The extra is compared with three view ids; any other value leaves the icon unchanged and
        // gives an empty folder name, so the path becomes "web//N.html".
        val languageName = when (intent.getIntExtra("extra_drawable", R.drawable.ic_htmll)) {
            R.id.html -> {
                findViewById<ImageView>(R.id.read_type).setImageResource(R.drawable.ic_htmll)
                "html"
            }
            R.id.css -> {
                findViewById<ImageView>(R.id.read_type).setImageResource(R.drawable.ic_cssl)
                "css"
            }
            R.id.javaScript -> {
                findViewById<ImageView>(R.id.read_type).setImageResource(R.drawable.ic_javascriptl)
                "javascript"
            }
            else -> ""
        }

        findViewById<WebView>(R.id.web_view).also {
            it.settings.javaScriptCanOpenWindowsAutomatically = true
        }

        findViewById<WebView>(R.id.web_view).also {
            it.settings.javaScriptEnabled = true
        }

        findViewById<WebView>(R.id.web_view).loadUrl(
            "file:///android_asset/web/" +
                    languageName + "/" + intent.getIntExtra("position", 0) + ".html"
        )
    }

    private fun inflateSharedPreferences() {
        sharedPreferences = getSharedPreferences("challenge_app", MODE_PRIVATE)
        sharedPreferencesEditor = sharedPreferences!!.edit()
    }

    companion object {
        val SIZE_TEXT: String = "size_text"
    }
}
