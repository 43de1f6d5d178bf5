/*
 * Shows a bottom sheet that cannot be cancelled, where the user writes a reply of at least 30
 * characters to one question and stores it in Firebase Realtime Database. The question key from
 * getDialog's arguments fixes the reference questions/<key>. Each valid send writes a
 * ReplyQuestionsDev, built from the stored user and the reply text, under a new child key. A wait
 * dialog covers the write, and the sheet closes only when the write succeeds.
 */
package com.dravezo.wep_school.Dialogs

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import android.widget.Toast
import com.dravezo.anasmugally.OperatorWithMyAppAd
import com.dravezo.wep_school.Activities.SplashScreen
import com.dravezo.wep_school.Encapsulation.ReplyQuestionsDev
import com.dravezo.wep_school.R
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.google.android.material.textfield.TextInputEditText
import com.google.firebase.database.DatabaseReference
import com.google.firebase.database.FirebaseDatabase

/**
 * Built through getDialog, which keeps pathQuestionDev in the arguments, so the system can recreate
 * it. pathQuestionDev names the child of "questions" that replies are added under.
 */
class BottomDialogReplyQuestionDev : BottomSheetDialogFragment() {
	/**
	 * Read from the arguments on every access, and throws if the fragment was not built through
	 * getDialog.
	 */
	private val pathQuestionDev: String get() = requireArguments().getString("pathQuestionDev")!!

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		isCancelable = false

	}

	override fun onCreateView(
		inflater: LayoutInflater,
		container: ViewGroup?,
		savedInstanceState: Bundle?
	): View? {
		return inflater.inflate(
			R.layout.fragment_bottom_dialog_answer_dev,
			container,
			false
		)
	}

	private lateinit var textSolveProblem: String
	lateinit var waitDialog: Dialog

	private val firebaseDatabase: FirebaseDatabase get() = FirebaseDatabase.getInstance()
	/**
	 * Lazy so that the arguments are read on first use, after the bundle is attached. The same
	 * reference serves every later send.
	 */
	private val questionsDatabaseReference: DatabaseReference by lazy {
		firebaseDatabase.getReference("questions")
			.child(pathQuestionDev)
	}

	override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
		super.onViewCreated(view, savedInstanceState)
		OperatorWithMyAppAd.getInstance(context!!).setAdToViewGroup(view.findViewById(R.id.my_app_ad))
		requireView().findViewById<Button>(R.id.btn_send_questions).setOnClickListener {
			if (checkEditText()) {

				waitDialog = SplashScreen.getWaitDialog(context!!)
				waitDialog.show()
				val user = SplashScreen.getUser(context!!)
				// push().key creates a unique child name on the client, so repeated sends add
				// separate replies rather than overwrite one.
				questionsDatabaseReference
					.child(
						questionsDatabaseReference.push().key.toString()
					)
					.setValue(ReplyQuestionsDev(user.name, user.userName, user.image, textSolveProblem))
					.addOnCompleteListener {
						waitDialog.dismiss()
						// On failure the sheet stays open with the typed text so the user can send
						// again. The toast shows the exception's message.
						if (!it.isSuccessful) {
							Toast.makeText(context!!, "فشل : ${it.exception!!.message}", Toast.LENGTH_LONG)
								.show()
							return@addOnCompleteListener
						}
						Toast.makeText(context!!, "تم ارسال ردك بنجاح", Toast.LENGTH_LONG).show()
						dismiss()
					}
			}
		}
		requireView().findViewById<TextView>(R.id.btn_cancel).setOnClickListener {
			dismiss()
		}
	}

	private fun checkEditText(): Boolean {

		textSolveProblem = requireView().findViewById<TextInputEditText>(R.id.input_text_solve_problem)
			.text.toString()
		// A 29-character reply fails and a 30-character one passes. The error is shown on the text
		// field itself rather than on a TextInputLayout.
		if (textSolveProblem.length < 30) {
			requireView().findViewById<TextInputEditText>(R.id.input_text_solve_problem)
				.error = "الرجاء ارسال حل للمشكلة بمالا يقل عن 30 حرف"
			return false
		}

		return true
	}

	companion object {
		fun getDialog(
			pathQuestionDev: String
		): BottomDialogReplyQuestionDev {
			return BottomDialogReplyQuestionDev().apply {
				arguments = Bundle().apply { putString("pathQuestionDev", pathQuestionDev) }
			}
		}
	}
}
