/*
 * Exercises MainActivity's level list with its inline native ad and scroll hint, language
 * switching from the panel and the bottom bar, and back handling. It also covers opening a lesson
 * and the live code editor, Google sign-in through the activity-result flow into Firebase and
 * Firestore, sign-out, and tagged links. Each test reaches the activity through the lazy main.
 * Before reading rows, the helpers lay the list out on Host's tall screen so that every row is
 * bound.
 */
package com.dravezo.wep_school

import android.app.Activity
import android.content.Intent
import android.util.Base64
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.EditText
import android.widget.ImageButton
import android.widget.TextView

import androidx.appcompat.widget.Toolbar
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView

import com.dravezo.wep_school.Activities.AboutDevelopers
import com.dravezo.wep_school.Activities.CoddingEditor
import com.dravezo.wep_school.Activities.MainActivity
import com.dravezo.wep_school.Activities.ReadAboutWeb
import com.google.android.gms.ads.nativead.NativeAdView
import com.google.android.material.appbar.CollapsingToolbarLayout
import com.google.android.material.bottomappbar.BottomAppBar
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.firestore.FirebaseFirestore

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {

    /**
     * Started on first use; JUnit creates a new test instance per test, so each test gets its own
     * activity.
     */
    private val main by lazy { Host.start(MainActivity::class.java) }
    private val levels get() = main.findViewById<RecyclerView>(R.id.recycler_view_level)

    /**
     * Only level rows have text_show_level; mapNotNull drops the ad row, so the result lines up
     * with the string array.
     */
    private fun titles(): List<String> {
        Host.layout(levels)
        return (0 until levels.childCount).mapNotNull {
            levels.getChildAt(it).findViewById<TextView>(R.id.text_show_level)?.text?.toString()
        }
    }

    private fun array(id: Int) = main.resources.getStringArray(id).toList()

    /**
     * The card's tag holds "true" while the panel is closed. Any other tag makes toBoolean()
     * false, which reads as open.
     */
    private fun panelOpen() = !(main.findViewById<CardView>(R.id.card_view).tag.toString().toBoolean())

    /**
     * The toolbar's navigation button is its first ImageButton child, and clicking it opens the
     * panel.
     */
    private fun openPanel() {
        val toolbar = main.findViewById<Toolbar>(R.id.toolbar)
        (0 until toolbar.childCount).map { toolbar.getChildAt(it) }.first { it is ImageButton }.performClick()
    }

    /**
     * Depth-first search of the view tree for any view of the given type.
     */
    private fun contains(view: View, type: Class<*>): Boolean =
        type.isInstance(view) || view is ViewGroup && (0 until view.childCount).any { contains(view.getChildAt(it), type) }

    @Test
    fun listsTheHtmlLevelsWithANativeAdAfterTenAndAHintUntilTheFirstScroll() {
        Host.layout(levels)
        assertEquals(array(R.array.array_learn_html), titles())
        // One extra adapter item beyond the levels: the ad row.
        assertEquals(array(R.array.array_learn_html).size + 1, levels.adapter!!.itemCount)
        // Position 10 holds the ad, so it follows the ten levels at positions 0 to 9.
        assertTrue(contains(levels.findViewHolderForAdapterPosition(10)!!.itemView, NativeAdView::class.java))
        val hint = main.findViewById<TextView>(R.id.text_help)
        assertEquals(View.VISIBLE, hint.visibility)

        // A smooth scroll runs on the main looper. idle(1) advances it one second so the scroll
        // happens and the hint is hidden.
        levels.smoothScrollBy(0, 400)
        Host.idle(1)
        assertEquals(View.GONE, hint.visibility)
    }

    @Test
    fun thePanelAndTheBottomBarSwitchTheLanguage() {
        openPanel()
        assertTrue(panelOpen())
        main.findViewById<View>(R.id.css).performClick()
        assertFalse(panelOpen())
        assertEquals(array(R.array.array_learn_css), titles())
        // The panel entry's second child is its label, and the selected-language text copies it.
        val cssName = (main.findViewById<ViewGroup>(R.id.css).getChildAt(1) as TextView).text
        assertEquals(cssName, main.findViewById<TextView>(R.id.text_languge_selected).text)

        // performIdentifierAction fires the menu item as a tap on it would.
        main.findViewById<BottomAppBar>(R.id.bottom_nav_bar).menu.performIdentifierAction(R.id.javaScript, 0)
        assertEquals(array(R.array.array_learn_javascript), titles())
        val jsName = (main.findViewById<ViewGroup>(R.id.javaScript).getChildAt(1) as TextView).text
        assertEquals(jsName, main.findViewById<TextView>(R.id.text_languge_selected).text)
    }

    @Test
    fun backClosesThePanelBeforeLeaving() {
        openPanel()
        // The first back press only closes the open panel; the second one finishes the activity.
        main.onBackPressed()
        assertFalse(panelOpen())
        assertFalse(main.isFinishing)
        main.onBackPressed()
        assertTrue(main.isFinishing)
    }

    @Test
    fun aLevelPastTheAdOpensItsLessonAndTheLessonOpensTheEditor() {
        Host.layout(levels)
        // Adapter position 11 sits past the ad, so it maps to array index 10: position minus one.
        levels.findViewHolderForAdapterPosition(11)!!.itemView.performClick()
        val read: ReadAboutWeb = Host.follow(main)

        val title = array(R.array.array_learn_html)[10]
        assertEquals(title, read.findViewById<CollapsingToolbarLayout>(R.id.tool_bar_title).title)
        val url = shadowOf(read.findViewById<WebView>(R.id.web_view)).lastLoadedUrl
        // Lessons load from assets as web/<language>/<zero-based index>.html.
        assertEquals("file:///android_asset/web/html/10.html", url)
        assertTrue(read.assets.open("web/html/10.html").bufferedReader().readText().contains(title))
        // Drawables are compared by the resource they were created from, since the two are
        // separate objects.
        assertEquals(
            shadowOf(main.getDrawable(R.drawable.ic_htmll)).createdFromResId,
            shadowOf(read.findViewById<android.widget.ImageView>(R.id.read_type).drawable).createdFromResId
        )

        read.findViewById<View>(R.id.fb_code).performClick()
        assertEquals(CoddingEditor::class.java.name, shadowOf(read).nextStartedActivity.component!!.className)
    }

    @Test
    fun everyLevelOfEveryLanguageHasALessonPage() {
        // Every title of every language must appear in the asset page of the same index, so arrays
        // and files stay aligned.
        for ((language, id) in listOf("html" to R.array.array_learn_html, "css" to R.array.array_learn_css,
            "javascript" to R.array.array_learn_javascript)) {
            array(id).forEachIndexed { index, title ->
                assertTrue(main.assets.open("web/$language/$index.html").bufferedReader().readText().contains(title))
            }
        }
    }

    @Test
    fun theEditorShowsItsPageLiveAndReRendersOnEachEdit() {
        main.findViewById<View>(R.id.fb_editor).performClick()
        val editor: CoddingEditor = Host.follow(main)
        val web = shadowOf(editor.findViewById<WebView>(R.id.web_apply))
        // Decodes the data last passed to loadData and asserts it was sent as base64.
        fun page() = String(Base64.decode(web.lastLoadData.data, Base64.DEFAULT)).also { assertEquals("base64", web.lastLoadData.encoding) }
        assertTrue(page().contains("<body>"))

        // The text includes "%" and non-ASCII characters, which base64 carries unchanged; the page
        // must equal the text exactly, with nothing wrapped around it.
        editor.findViewById<EditText>(R.id.text_input_code_to_apply).setText("<h1 style=\"color:#0a0\">100% مرحبا</h1>")
        assertEquals("<h1 style=\"color:#0a0\">100% مرحبا</h1>", page())
    }

    /** Signed out, taps [button] and answers the Google sign-in screen that it opens. */
    private fun answerSignIn(button: Int, resultCode: Int, data: Intent?) {
        // Signing out first makes the button open the sign-in screen instead of its signed-in
        // action.
        FirebaseAuth.getInstance().signOut()
        main.findViewById<View>(button).performClick()
        Host.idle()
        // Answers the intent that was started for a result, as the sign-in screen would, then
        // idles so the Firebase tasks finish.
        shadowOf(main).receiveResult(shadowOf(main).nextStartedActivityForResult.intent, resultCode, data)
        Host.idle()
    }

    @Test
    fun signsInWithGoogleThenFirebaseSavesTheUserAndSignsOut() {
        answerSignIn(R.id.user_image, Activity.RESULT_OK, Host.account("Sara").toResultIntent())

        val uid = FirebaseAuth.getInstance().uid!!
        var saved: Map<String, Any>? = null
        // The listener only runs when the main looper idles on the next line.
        FirebaseFirestore.getInstance().collection("users").document(uid).get().addOnSuccessListener { saved = it.data }
        Host.idle()
        // Both the stored name and userName are the account's display name.
        assertEquals("Sara", saved!!["name"])
        assertEquals("Sara", saved!!["userName"])
        assertEquals("Sara", main.findViewById<TextView>(R.id.textName).text.toString())
        assertEquals(View.VISIBLE, main.findViewById<View>(R.id.btn_logout).visibility)

        main.findViewById<View>(R.id.textName).performClick()
        Host.idle()
        // Tapping the name shows a dialog fragment, which is the last fragment added.
        val dialog = main.supportFragmentManager.fragments.last() as androidx.fragment.app.DialogFragment
        dialog.requireView().findViewById<View>(R.id.btn_logout).performClick()
        Host.idle()
        assertNull(FirebaseAuth.getInstance().currentUser)
        assertEquals(View.GONE, main.findViewById<View>(R.id.btn_logout).visibility)
    }

    @Test
    fun aFailedSignInShowsAToast() {
        // A cancelled result with no data leaves no user and shows a toast whose text starts with
        // "error".
        answerSignIn(R.id.fb_use_app_internet, Activity.RESULT_CANCELED, null)
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("error"))
        assertNull(FirebaseAuth.getInstance().currentUser)
    }

    @Test
    fun theDevelopersScreenAndThePanelLinksOpenByTag() {
        main.findViewById<View>(R.id.lay_about_devs).performClick()
        val about: AboutDevelopers = Host.follow(main)
        about.window.decorView.findViewWithTag<View>("telegram").performClick()
        assertEquals(Intent.ACTION_VIEW, shadowOf(about).nextStartedActivity.action)

        main.window.decorView.findViewWithTag<View>("facebook").performClick()
        assertEquals("https://www.facebook.com/example-page", shadowOf(main).nextStartedActivity.dataString)
        // A tag that neither screen knows makes clickMyAccount start nothing on either one.
        val unknown = View(main).apply { tag = "instagram" }
        main.clickMyAccount(unknown)
        about.clickMyAccount(unknown)
        assertNull(shadowOf(main).nextStartedActivity)
        assertNull(shadowOf(about).nextStartedActivity)
    }
}
