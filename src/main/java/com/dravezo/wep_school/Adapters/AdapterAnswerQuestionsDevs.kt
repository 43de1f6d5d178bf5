/*
 * Shows a list of ReplyQuestionsDev items in a RecyclerView, one view_answer row per item. The
 * constructor copies the given list, onCreateViewHolder inflates a row and saves the parent's
 * context, and onBindViewHolder copies one item's fields into the row's text views and loads its
 * image with Glide using that saved context.
 */
package com.dravezo.wep_school.Adapters

import android.annotation.SuppressLint
import android.content.Context
import android.text.format.DateFormat
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.dravezo.wep_school.Encapsulation.ReplyQuestionsDev
import com.dravezo.wep_school.R
import com.bumptech.glide.Glide

import de.hdodenhof.circleimageview.CircleImageView

class AdapterAnswerQuestionsDevs(array: ArrayList<ReplyQuestionsDev>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private val array = ArrayList<ReplyQuestionsDev>()
    /**
     * Set in onCreateViewHolder and read with !! in onBindViewHolder; RecyclerView creates a
     * holder before binding it, so it is set by then.
     */
    private var context: Context? = null

    init {
        // Copies the element references into the adapter's own list, so later adds or removals in
        // the caller's list change neither the rows nor getItemCount.
        this.array.addAll(array)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        context = parent.context
        val view = LayoutInflater.from(parent.context).inflate(R.layout.view_answer, parent, false)
        return QuestionDevsViewHolder(view)
    }

    override fun getItemCount(): Int {
        return array.size
    }

    @SuppressLint("SetTextI18n")
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // onCreateViewHolder only ever returns QuestionDevsViewHolder, so this cast holds for
        // every position.
        holder as QuestionDevsViewHolder
        val data: ReplyQuestionsDev = array[position]
        holder.textNameUser!!.text = data.n
        holder.textUserName!!.text = data.uN
        holder.textAnswerQuestion!!.text = data.tS
        // Formats the same timestamp twice to get a two-line label: year-month-day first, then a
        // 12-hour time with an AM/PM marker.
        holder.textDate!!.text = "${DateFormat.format("yyyy-MM-dd", data.d)}\n${DateFormat.format("hh:mm a", data.d)}"

        Glide.with(context!!)
            .load(data.i)
            .into(holder.imageUser!!)
    }

    class QuestionDevsViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        var view: View? = null
        var textAnswerQuestion: TextView? = null
        var imageUser: ImageView? = null
        var textNameUser: TextView? = null
        var textUserName: TextView? = null
        var textDate: TextView? = null

        /**
         * Finds the five child views once per inflated row so each bind only sets values; the
         * image is found as CircleImageView but kept as an ImageView.
         */
        init {
            this.imageUser = view.findViewById<CircleImageView>(R.id.image_user_put_answer)
            this.textNameUser = view.findViewById(R.id.text_name_user_put_answer)
            this.textUserName = view.findViewById(R.id.text_user_name_put_answer)
            this.textDate = view.findViewById(R.id.text_show_time_put_answer)
            this.textAnswerQuestion = view.findViewById(R.id.text_answer)
            this.view = view
        }
    }
}
