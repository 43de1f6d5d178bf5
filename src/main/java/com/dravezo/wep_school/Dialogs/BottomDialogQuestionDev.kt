/*
 * Shows a bottom sheet that cannot be cancelled, where the user writes a question title and a
 * description. A counter shows 50 minus the title's length. The send button calls checkEditText,
 * which stores both fields and marks errors. Only when it returns true does the sheet dismiss and
 * pass the two strings to the hosting context through OnClickButtonSendQuestionListener.
 */
package com.dravezo.wep_school.Dialogs

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import com.dravezo.anasmugally.OperatorWithMyAppAd
import com.dravezo.wep_school.MyInterface.OnClickButtonSendQuestionListener
import com.dravezo.wep_school.R
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout

/**
 * Built through getDialog; the public constructor lets the system recreate it. Implements
 * TextWatcher so it can track the title field's length itself.
 */
class BottomDialogQuestionDev :
	BottomSheetDialogFragment(), TextWatcher {

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		// Back press and outside touches do not close the sheet. Only the cancel button or a valid
		// send dismisses it.
		isCancelable = false

	}

	override fun onCreateView(
		inflater: LayoutInflater,
		container: ViewGroup?,
		savedInstanceState: Bundle?
	): View? {
		return inflater.inflate(
			R.layout.fragment_bottom_dialog_question_dev,
			container,
			false
		)
	}


	private lateinit var textTitle: String
	private lateinit var textDescription: String
	override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
		super.onViewCreated(view, savedInstanceState)
		OperatorWithMyAppAd.getInstance(context!!).setAdToViewGroup(view.findViewById(R.id.my_app_ad))
		requireView().findViewById<Button>(R.id.btn_send_questions).setOnClickListener {
			if (checkEditText()) {

				// The host context must implement OnClickButtonSendQuestionListener, or this cast
				// throws. The strings passed are the ones checkEditText has just stored.
				dismiss()
				(context as OnClickButtonSendQuestionListener).onClick(
					textTitle, textDescription
				)
			}
		}
		requireView().findViewById<TextView>(R.id.btn_cancel).setOnClickListener {
			dismiss()
		}
		// Only the title field is watched, so the counter follows the title alone.
		requireView().findViewById<TextInputEditText>(R.id.input_text_title)
			.addTextChangedListener(this)


	}

	/**
	 * Checks the title before the description and stops at the first failure. A 19-character title
	 * returns false before the description is tested. A field that passes has its error cleared.
	 * Both lateinit strings are assigned before any return.
	 */
	private fun checkEditText(): Boolean {

		textTitle = requireView().findViewById<TextInputEditText>(R.id.input_text_title)
			.text.toString()
		textDescription = requireView().findViewById<TextInputEditText>(R.id.input_text_description)
			.text.toString()
		if (textTitle.length < 20) {
			requireView().findViewById<TextInputLayout>(R.id.lay_input_text_title)
				.error = "الرجاء كتابة عنوان مشكلتك بمالا يقل عن 20 حرف"
			return false
		} else {
			requireView().findViewById<TextInputLayout>(R.id.lay_input_text_title)
				.error = null
		}
		if (textDescription.length < 70) {
			requireView().findViewById<TextInputLayout>(R.id.lay_input_text_description)
				.error = "الرجاء وصف مشكلتك بمالا يقل عن 70 حرف"
			return false
		} else {
			requireView().findViewById<TextInputLayout>(R.id.lay_input_text_description)
				.error = null
		}

		return true
	}

	override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
		val text = requireView().findViewById<TextInputEditText>(R.id.input_text_title).text.toString()
		// Shows the remaining characters out of 50. A 12-character title shows 38, and anything
		// over 50 gives a negative number, since nothing here caps the length.
		requireView().findViewById<TextView>(R.id.text_show_count_free).text =
			(50 - (text.length)).toString()
	}

	override fun afterTextChanged(s: Editable?) {
	}

	override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
	}

	companion object {
		fun getDialog(
		): BottomDialogQuestionDev {
			return BottomDialogQuestionDev()
		}
	}
}
