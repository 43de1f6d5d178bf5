/*
 * Seeds the Realtime Database "questions" node before each test with six questions by another
 * user, one of which has a reply. It then checks the question list on UseAppWithInternet: the
 * newest five, their dates and reply counts, and replies that expand and collapse, including after
 * row recycling. It also checks the ask and reply sheets, which enforce length limits, survive
 * recreation and write to the database. Times are stored negated, so ascending order lists the
 * newest first. stored() reads a path back after idling.
 */
package com.dravezo.wep_school

import android.text.format.DateFormat
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.dravezo.wep_school.Activities.UseAppWithInternet
import com.dravezo.wep_school.Dialogs.BottomDialogQuestionDev
import com.dravezo.wep_school.Dialogs.BottomDialogReplyQuestionDev
import com.dravezo.wep_school.Encapsulation.QuestionsDevBeforeLoad
import com.dravezo.wep_school.Encapsulation.ReplyQuestionsDev
import com.google.android.material.textfield.TextInputLayout
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.FirebaseDatabase

import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class QuestionsTest {
    private val now = System.currentTimeMillis()
    private val questions = FirebaseDatabase.getInstance().getReference("questions")

    @Before
    fun sixQuestionsOfOthersAndOneReply() {
        Host.signIn("Omar")
        for (i in 1..6) {
            questions.child("question$i")
                .setValue(QuestionsDevBeforeLoad("other", "Lina", "Lina", "", "title $i", "desc", -(now - (6 - i) * 60000L)))
        }
        // The reply is one hour older than now.
        questions.child("question6").child("reply-first").setValue(ReplyQuestionsDev("Sami", "Sami", "", "answer", now - 3600000))
        Host.idle()
    }

    private fun rows(screen: UseAppWithInternet): List<View> {
        val list = screen.findViewById<RecyclerView>(R.id.rec_items_internet)
        Host.layout(list)
        return (0 until list.childCount).map { list.getChildAt(it) }
    }

    private fun View.text(id: Int) = findViewById<TextView>(id).text.toString()

    /**
     * The shown format: a date, a newline, then a 12-hour time with AM/PM.
     */
    private fun dateLine(time: Long) = "${DateFormat.format("yyyy-MM-dd", time)}\n${DateFormat.format("hh:mm a", time)}"

    private fun stored(path: String): DataSnapshot {
        var snapshot: DataSnapshot? = null
        // The listener runs during idle(); the !! fails if the read did not complete.
        FirebaseDatabase.getInstance().getReference(path).get().addOnSuccessListener { snapshot = it }
        Host.idle()
        return snapshot!!
    }

    @Test
    fun theNewestFiveQuestionsShowWithTheirDatesAndRepliesThatExpandAndCollapse() {
        val screen = Host.start(UseAppWithInternet::class.java)
        val rows = rows(screen)
        // Only five rows appear, newest first; question1, the oldest, is left out.
        assertEquals((6 downTo 2).map { "title $it" }, rows.map { it.text(R.id.text_title_question) })
        val first = rows[0]
        assertEquals(dateLine(now), first.text(R.id.text_show_time_put_questions))
        assertEquals("عدد الردود 1", first.text(R.id.text_count_reply))

        first.findViewById<View>(R.id.btn_collapse_or_uncollapse).performClick()
        val replies = first.findViewById<RecyclerView>(R.id.rec_reply_answer)
        // Expanded, the answer area wraps its content.
        assertEquals(ViewGroup.LayoutParams.WRAP_CONTENT, first.findViewById<View>(R.id.lay_answer_question).layoutParams.height)
        Host.layout(replies)
        assertEquals("answer", replies.getChildAt(0).text(R.id.text_answer))
        assertEquals(dateLine(now - 3600000), replies.getChildAt(0).text(R.id.text_show_time_put_answer))

        first.findViewById<View>(R.id.btn_collapse_or_uncollapse).performClick()
        // Collapsing drops the replies adapter and sets the height to 0.
        assertNull(replies.adapter)
        assertEquals(0, first.findViewById<View>(R.id.lay_answer_question).layoutParams.height)

        // an open row recycled for a question without replies shows it closed
        first.findViewById<View>(R.id.btn_collapse_or_uncollapse).performClick()
        val list = screen.findViewById<RecyclerView>(R.id.rec_items_internet)
        // Rebinds the open holder to position 1, question5, which has no replies.
        list.adapter!!.bindViewHolder(list.getChildViewHolder(first), 1)
        assertNull(replies.adapter)
        assertEquals(0, first.findViewById<View>(R.id.lay_answer_question).layoutParams.height)
    }

    @Test
    fun askingChecksTheLengthsThenPushesTheQuestionIntoTheList() {
        val tab = Host.open(UseAppWithInternet::class.java)
        tab.get().findViewById<View>(R.id.fb_operators).performClick()
        Host.idle()
        // recreate() rebuilds the activity, and the fragment manager restores the sheet, so
        // exactly one is found.
        tab.recreate() // the sheet comes back after the device turns
        Host.idle()
        val screen = tab.get()
        val dialog = screen.supportFragmentManager.fragments.filterIsInstance<BottomDialogQuestionDev>().single()
        val view = dialog.requireView()
        val title = view.findViewById<EditText>(R.id.input_text_title)
        val description = view.findViewById<EditText>(R.id.input_text_description)

        title.setText("x".repeat(12))
        // The counter shows 50 minus the title's length: 12 characters leave 38.
        assertEquals("38", view.text(R.id.text_show_count_free))
        title.setText("t".repeat(19))
        description.setText("d".repeat(70))
        view.findViewById<View>(R.id.btn_send_questions).performClick()
        // A 19-character title is rejected.
        assertNotNull(view.findViewById<TextInputLayout>(R.id.lay_input_text_title).error)
        // 22 characters pass for the title, but a 69-character description is rejected; 70 passes.
        title.setText("How do I center a div?")
        description.setText("d".repeat(69))
        view.findViewById<View>(R.id.btn_send_questions).performClick()
        assertNull(view.findViewById<TextInputLayout>(R.id.lay_input_text_title).error)
        assertNotNull(view.findViewById<TextInputLayout>(R.id.lay_input_text_description).error)

        description.setText("d".repeat(70))
        view.findViewById<View>(R.id.btn_send_questions).performClick()
        Host.idle()
        assertTrue(dialog.isRemoving || !dialog.isAdded)
        // The pushed question is found by its tT field, and uN holds the signed-in user's name.
        val pushed = stored("questions").children.single { it.child("tT").value == "How do I center a div?" }
        assertEquals("Omar", pushed.child("uN").value)
        assertEquals("How do I center a div?", rows(screen)[0].text(R.id.text_title_question))
    }

    @Test
    fun replyingChecksTheLengthAndAddsTheReplyButNotOnOnesOwnQuestion() {
        // Stored at -(now + 1000), below every seeded value, so this question lists first.
        questions.child("question0").setValue(QuestionsDevBeforeLoad("me", "Omar", "Omar", "", "mine", "desc", -(now + 1000)))
        Host.idle()
        val tab = Host.open(UseAppWithInternet::class.java)
        val rows = rows(tab.get())
        assertEquals("mine", rows[0].text(R.id.text_title_question))
        // The reply button is hidden on a question by the signed-in user.
        assertEquals(View.INVISIBLE, rows[0].findViewById<View>(R.id.btn_reply_question).visibility)

        // Row 1 is question6, the newest question by another user.
        rows[1].findViewById<View>(R.id.btn_reply_question).performClick()
        Host.idle()
        tab.recreate() // the sheet comes back after the device turns, still for question6
        Host.idle()
        val screen = tab.get()
        val dialog = screen.supportFragmentManager.fragments.filterIsInstance<BottomDialogReplyQuestionDev>().single()
        val answer = dialog.requireView().findViewById<EditText>(R.id.input_text_solve_problem)
        // A 29-character answer is rejected, while the 31-character one below is accepted.
        answer.setText("a".repeat(29))
        dialog.requireView().findViewById<View>(R.id.btn_send_questions).performClick()
        Host.idle()
        assertNotNull(answer.error)
        // Replies are the children that have children of their own; only the seeded one exists.
        assertEquals(1, stored("questions/question6").children.count { it.hasChildren() })

        answer.setText("Use display flex on the parent.")
        dialog.requireView().findViewById<View>(R.id.btn_send_questions).performClick()
        Host.idle()
        val replies = stored("questions/question6").children.filter { it.hasChildren() }
        // Sorted by length because the push order of keys is not asserted.
        assertEquals(listOf("answer", "Use display flex on the parent."), replies.map { it.child("tS").value }.sortedBy { it.toString().length })
        assertEquals("عدد الردود 2", rows(screen)[1].text(R.id.text_count_reply))
    }
}
