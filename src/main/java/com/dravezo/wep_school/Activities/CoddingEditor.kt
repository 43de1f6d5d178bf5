/*
 * Runs a live HTML playground: an EditText holds the markup, and every change re-renders it in a
 * WebView. Setup order matters here. The text watcher is attached before the starter template is
 * set, so the first render happens at once. The preferences must also be opened before the visit
 * counter is touched. Each opening of the screen adds one to a counter kept in the challenge_app
 * preferences.
 */
package com.dravezo.wep_school.Activities

import android.content.SharedPreferences
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.util.Base64
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.EditText

import androidx.appcompat.app.AppCompatActivity

import com.dravezo.wep_school.R

class CoddingEditor : AppCompatActivity(), TextWatcher {

    /**
     * Both fields stay null until inflateSharedPreferences runs, and the !! calls in
     * getAndPutShowAds depend on that order.
     */
    var sharedPreferences: SharedPreferences? = null
    var sharedPreferencesEditor: SharedPreferences.Editor? = null
    /**
     * This is the starter page; the selection offsets in onCreate are computed from this exact
     * string.
     */
    val code: String = "<html>\n" +
            "<head>\n</head>\n" +
            "<body>\n\n" +
            "إن الله وملائكته يصلون على النبي يآأيها الذين آمنو صلو عليه وسلموا تسليما \n\n" +
            "</body>\n" +
            "</html>"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_codeing_editor)
        SplashScreen.changeLayoutDirection(this, findViewById<ViewGroup>(android.R.id
                .content))
        val settings = findViewById<WebView>(R.id.web_apply).settings
        // JavaScript is enabled so that scripts typed into the markup also run in the preview.
        settings.javaScriptEnabled = true


        // The listener is registered before setText, so setting the template fires onTextChanged
        // and the preview shows it without a keystroke.
        findViewById<EditText>(R.id.text_input_code_to_apply).addTextChangedListener(this)
        findViewById<EditText>(R.id.text_input_code_to_apply).setText(code)
        // select the text between "<body>\n\n" and "\n\n</body>"
        findViewById<EditText>(R.id.text_input_code_to_apply).setSelection((code.indexOf("<body>") + 6) + 2, code.indexOf("</body>") - 2)

        // With the body text selected and the field focused, the first typed character replaces
        // the sample line.
        findViewById<EditText>(R.id.text_input_code_to_apply).requestFocus()

        inflateSharedPreferences()
        getAndPutShowAds()
    }

    private fun getAndPutShowAds() {
        // Reads 0 on the first visit, so the pre-increment stores 1; the second visit stores 2,
        // and so on. apply() writes the value in the background.
        var countEnterEditorAct = sharedPreferences!!.getInt("count_enter_editor_act",0)
        sharedPreferencesEditor!!.putInt("count_enter_editor_act",++countEnterEditorAct).apply()
    }

    private fun inflateSharedPreferences() {
        sharedPreferences = getSharedPreferences("challenge_app", MODE_PRIVATE)
        sharedPreferencesEditor = sharedPreferences!!.edit()
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

        // Each keystroke reloads the whole buffer as the page, so the preview always matches the
        // full text, not just the edit.
        // Base64 keeps characters such as # and % as typed.
        findViewById<WebView>(R.id.web_apply).loadData(Base64.encodeToString(s.toString().toByteArray(), Base64.NO_PADDING), null, "base64")
    }

    override fun afterTextChanged(s: Editable?) {

    }

}
