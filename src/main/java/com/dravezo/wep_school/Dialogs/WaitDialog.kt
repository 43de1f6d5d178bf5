/*
 * Shows a waiting message over a transparent background and closes itself after timeWait
 * milliseconds. Before closing, it shows a no-response toast and calls onTimeEnd. onViewCreated
 * posts the timeout on a Handler, and dismiss removes it, so a dialog closed in time never fires
 * the callback. getDialog defaults to 20000 ms, while the constructor defaults to 1000000.
 */
package com.dravezo.wep_school.Dialogs

import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.widget.Toast
import androidx.fragment.app.DialogFragment
import com.dravezo.wep_school.MyInterface.OnTimeWaitEndListener
import com.dravezo.wep_school.R

class WaitDialog(
	private val textTitle: String = "الرجاء الانتظار",
	private val isCancel: Boolean = false,
	private val timeWait: Long = 1000000,
	private val onTimeEnd: OnTimeWaitEndListener? = null,
) : DialogFragment() {

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		// Back press closes the dialog only when isCancel is true.
		isCancelable = isCancel
	}

	override fun onCreateView(
		inflater: LayoutInflater,
		container: ViewGroup?,
		savedInstanceState: Bundle?
	): View? {
		return inflater.inflate(R.layout.view_wait_sign_in, container, false)
	}

	private lateinit var timeoutHandler: Handler
	private lateinit var timeoutRunnable: Runnable
	override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
		super.onViewCreated(view, savedInstanceState)
		dialog!!.window!!.setBackgroundDrawableResource(android.R.color.transparent)
		requireView().findViewById<TextView>(R.id.text_description_wait).text = textTitle
		timeoutHandler = Handler()
		timeoutRunnable = Runnable() {
			Toast.makeText(context!!, "لا استجابة", Toast.LENGTH_LONG).show()
			onTimeEnd?.onTimeWaitEnd()
			dismiss()
		}
		timeoutHandler.postDelayed(timeoutRunnable, timeWait)
	}

	/**
	 * Removing the pending runnable keeps onTimeEnd from running after an earlier dismiss. Both
	 * lateinit fields are set in onViewCreated, so this relies on the view having been created.
	 */
	override fun dismiss() {
		super.dismiss()
		timeoutHandler.removeCallbacks(timeoutRunnable)
	}

	companion object {
		private var dialogWait: WaitDialog? = null
		fun getDialog(
			onTimeEnd: OnTimeWaitEndListener? = null,
			timeWait: Long = 20000,
			textTitle: String = "الرجاء الانتظار",
			isCancelable: Boolean = false,
		): WaitDialog {
			if (dialogWait == null || dialogWait!!.isDetached)
				dialogWait = WaitDialog(textTitle, isCancelable, timeWait, onTimeEnd)

			return WaitDialog(textTitle, isCancelable, timeWait, onTimeEnd)
		}
	}
}
