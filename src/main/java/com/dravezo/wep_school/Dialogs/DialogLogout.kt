package com.dravezo.wep_school.Dialogs

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.DialogFragment

import com.dravezo.wep_school.R

/**
 * Asks whether to sign out. The confirm button (btn_logout) goes to the host activity's onClick,
 * which signs out and dismisses this dialog.
 */
class DialogLogout : DialogFragment() {

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.dialog_logout, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<View>(R.id.btn_logout).setOnClickListener(activity as View.OnClickListener)
        view.findViewById<View>(R.id.btn_cancel_logout).setOnClickListener { dismiss() }
    }
}
