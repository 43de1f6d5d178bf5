/*
 * Shows a list that mixes question rows with ready-made ad views, choosing the row type from the
 * position alone. The caller's list must hold a QuestionsDevOnLoad at question positions and a
 * ViewGroup at ad positions, because binding casts each item to match its view type. Each question
 * row has a reply section that opens and closes; the arrow button's rotation is the only record of
 * whether it is open. The reply button appears only on questions whose uN differs from the
 * userName of the user returned by SplashScreen.getUser.
 */
package com.dravezo.wep_school.Adapters

import android.content.Context
import android.text.format.DateFormat
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView

import com.dravezo.wep_school.Activities.SplashScreen
import com.dravezo.wep_school.Dialogs.BottomDialogReplyQuestionDev
import com.dravezo.wep_school.Encapsulation.QuestionsDevOnLoad
import com.dravezo.wep_school.Encapsulation.ReplyQuestionsDev
import com.dravezo.wep_school.R
import com.bumptech.glide.Glide

import de.hdodenhof.circleimageview.CircleImageView

/**
 * The items are copied into a private list, so later changes to the caller's list are not shown
 * and no method here adds or removes items.
 */
class AdapterQuestionsDevs(array: ArrayList<Any>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private val array = ArrayList<Any>()
    /**
     * getItemViewType returns these two values and onCreateViewHolder picks a layout from them;
     * any value other than DATA_VIEW_TYPE gets the ad layout.
     */
    private var DATA_VIEW_TYPE: Int = 0
    private val NATIVE_EXPRESS_AD_VIEW_TYPE = 1
    private val spaceBetweenAds = 5
    private var context: Context? = null

    init {
        this.array.addAll(array)
    }

    class AdsViewHolder(view: View?) : RecyclerView.ViewHolder(view!!) {
    }


    class QuestionDevsViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        var textNameUser: TextView? = view.findViewById<TextView>(R.id.text_name_user_put_questions)
        var textUserName: TextView? = view.findViewById<TextView>(R.id.text_user_name_put_questions)
        var textTitleQuestion: TextView? = view.findViewById<TextView>(R.id.text_title_question)
        var imageUser: ImageView? = view.findViewById<CircleImageView>(R.id.image_user_put_questions)
        var textDate: TextView? = view.findViewById<TextView>(R.id.text_show_time_put_questions)
        var textCountReply: TextView? = view.findViewById<TextView>(R.id.text_count_reply)
        var textAddReply: TextView? = view.findViewById<TextView>(R.id.btn_reply_question)
        var textDescriptionQuestion: TextView? = view.findViewById<TextView>(R.id.text_description_question)
        var relativeLayout: RelativeLayout? = view.findViewById<RelativeLayout>(R.id.lay_answer_question)
        var layCollapseOrUncollapse: ImageButton? = view.findViewById<ImageButton>(R.id.btn_collapse_or_uncollapse)
        var recyclerViewReplyQuestionDev: RecyclerView? = view.findViewById<RecyclerView>(R.id.rec_reply_answer)
        var view: View? = view
    }

    /**
     * The parent's context is kept here because onBindViewHolder passes it to Glide, so a holder
     * must be created before any bind.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        context = parent.context
        if (viewType == DATA_VIEW_TYPE) {
            val view =
                LayoutInflater.from(parent.context)
                    .inflate(R.layout.view_question_user, parent, false)
            return QuestionDevsViewHolder(view)
        } else {
            val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.view_ads_native_card_view, parent, false)
            return AdsViewHolder(view)
        }

    }

    override fun getItemCount(): Int {
        return this.array.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {

        // A recycled row may still carry the toggle listener from a question that had replies;
        // clearing it stops a row with no replies from opening.
        holder.itemView.setOnClickListener(null)
        when (getItemViewType(position)) {
            DATA_VIEW_TYPE -> {
                val myHolder = holder as QuestionDevsViewHolder

                // This cast throws if the item at a question position is not a QuestionsDevOnLoad,
                // and the next line throws if its arrayReply is null.
                val questionsDevOnLoad = array[position] as QuestionsDevOnLoad
                val arrayReply = questionsDevOnLoad.arrayReply!!
                myHolder.textNameUser!!.text = questionsDevOnLoad.n
                myHolder.textUserName!!.text = questionsDevOnLoad.uN
                myHolder.textTitleQuestion!!.text = questionsDevOnLoad.tT
                myHolder.textDescriptionQuestion!!.text = questionsDevOnLoad.tD

                // Date on the first line, time on the second; a question's d is stored negative
                myHolder.textDate!!.text = "${DateFormat.format(
                        "yyyy-MM-dd", -questionsDevOnLoad.d)}\n${DateFormat.format(
                        "hh:mm a", -questionsDevOnLoad.d)}"

                val requestBuilder = Glide.with(context!!).load(questionsDevOnLoad.i)
                requestBuilder.into(myHolder.imageUser!!)


                // A recycled holder may still show another question's replies, so it starts closed.
                clickCollapseAllReply(myHolder)
                // Rotation 0 means closed and 180 means open; resetting it here matches the
                // collapse done just above.
                myHolder.layCollapseOrUncollapse!!.rotation = 0f
                if (arrayReply.size > 0) {
                    myHolder.layCollapseOrUncollapse!!.visibility = View.VISIBLE
                    myHolder.textCountReply!!.text = "عدد الردود " + "${arrayReply.size}"
                    // Tapping the row or the arrow runs the same toggle, and both read the arrow's
                    // rotation, so they never disagree about the state.
                    myHolder.view!!.setOnClickListener(object : View.OnClickListener {
                        override fun onClick(v: View?) {
                            clickCollapseOrUncollaps(myHolder, arrayReply)
                        }
                    })
                    myHolder.layCollapseOrUncollapse!!.setOnClickListener(object :
                            View.OnClickListener {
                        override fun onClick(v: View?) {
                            clickCollapseOrUncollaps(myHolder, arrayReply)
                        }
                    })
                } else {
                    // INVISIBLE keeps the arrow's space in the layout, and no toggle is attached,
                    // so this row stays closed.
                    myHolder.layCollapseOrUncollapse!!.visibility = View.INVISIBLE
                    myHolder.textCountReply!!.text = "لا يوجد اي رد !"
                }

                val textAddReply = myHolder.textAddReply!!
                val userNameUser = questionsDevOnLoad.uN
                val userNameMe = SplashScreen.getUser(textAddReply.context!!).userName

                // The listener is set only in this branch; in the else branch the button is
                // hidden, so a listener left from an earlier bind cannot be tapped.
                if (userNameUser != userNameMe) {
                    textAddReply.setOnClickListener(object : View.OnClickListener {
                        override fun onClick(v: View?) {
                            val questionsDev = BottomDialogReplyQuestionDev.getDialog(questionsDevOnLoad.p)
                            // The cast requires the row's context to be an AppCompatActivity; any
                            // other context throws a ClassCastException on click.
                            questionsDev.show((textAddReply.context as AppCompatActivity).supportFragmentManager,null)
                        }
                    })
                    textAddReply.visibility = View.VISIBLE
                } else {
                    textAddReply.visibility = View.INVISIBLE
                }
            }


            else -> {
                val adHolder = holder as AdsViewHolder
                val layParent = adHolder.itemView as ViewGroup
                // Ad positions must hold a ViewGroup, or this cast throws.
                val adView = array[position] as ViewGroup

                if (layParent.childCount > 0) {
                    layParent.removeAllViews()
                }

                // A view may have only one parent, and addView throws if it already has one, so
                // the ad is first removed from any row it was shown in before.
                if (adView.parent != null) {
                    (adView.parent as ViewGroup).removeView(adView)
                }

                layParent.addView(adView)
            }
        }
    }

    /**
     * The arrow's rotation decides the action: at 0 the replies open and it turns to 180; at any
     * other value they close and it goes back to 0.
     */
    private fun clickCollapseOrUncollaps(
        myHolder: QuestionDevsViewHolder,
        arrayReply: ArrayList<ReplyQuestionsDev>
    ) {
        if (myHolder.layCollapseOrUncollapse!!.rotation == 0f) {
            clickShowAllReply(myHolder, arrayReply)
            myHolder.layCollapseOrUncollapse!!.rotation = 180f
        } else {
            clickCollapseAllReply(myHolder)
            myHolder.layCollapseOrUncollapse!!.rotation = 0f
        }
    }

    /**
     * Removing the adapter drops the reply rows, and a height of 0 hides the reply section.
     */
    private fun clickCollapseAllReply(
        myHolder: QuestionDevsViewHolder
    ) {
        myHolder.recyclerViewReplyQuestionDev!!.adapter = null
        val params = myHolder.relativeLayout!!.layoutParams
        params.height = 0

    }


    /**
     * A new reply adapter is made each time the section opens, so it always shows the current
     * contents of arrayReply.
     */
    private fun clickShowAllReply(
        myHolder: QuestionDevsViewHolder,
        arrayReply: ArrayList<ReplyQuestionsDev>
    ) {
        val adapterAnswerQuestionsDevs = AdapterAnswerQuestionsDevs(arrayReply)
        myHolder.recyclerViewReplyQuestionDev!!.adapter = adapterAnswerQuestionsDevs

        /// Here We Expand Layout By LayoutParams
        val params = myHolder.relativeLayout!!.layoutParams
        params.height = RelativeLayout.LayoutParams.WRAP_CONTENT
    }


    /**
     * Position 0 is always a question; after that, every multiple of
     * SplashScreen.SPACE_BETWEEN_ADS is an ad. With a spacing of 5, positions 5, 10 and 15 are ads
     * and all the others are questions.
     */
    override fun getItemViewType(position: Int): Int {
        return if (position == 0) {
            DATA_VIEW_TYPE
        } else if (position % SplashScreen.SPACE_BETWEEN_ADS == 0)
            NATIVE_EXPRESS_AD_VIEW_TYPE
        else
            DATA_VIEW_TYPE
    }
}
