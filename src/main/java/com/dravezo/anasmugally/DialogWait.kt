/*
 * A dialog fragment that only inflates the wait layout and cannot be cancelled by the user;
 * getDialog returns a new instance each call.
 */
package com.dravezo.anasmugally

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.DialogFragment

/**
 * Shown while an ad that the user asked for loads; the caller dismisses it.
 */
class DialogWait : DialogFragment() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Back presses and taps outside do not close it, so it stays until code calls dismiss.
        isCancelable = false
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.dialog_wait, container, false)
    }

    companion object {
        @JvmStatic
        fun getDialog(): DialogWait {
            return DialogWait()
        }
    }
}
