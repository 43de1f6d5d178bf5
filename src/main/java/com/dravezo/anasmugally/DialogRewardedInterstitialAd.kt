/*
 * A dialog fragment that fills its title and body from the strings passed to getDialog and reports
 * a tap on either of its two buttons to one listener. onViewCreated wraps that listener, so every
 * tap first dismisses the dialog and then hands the tapped button view to the caller, who reads
 * its id to tell show from cancel.
 */
package com.dravezo.anasmugally

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.fragment.app.DialogFragment

/**
 * Offers a rewarded interstitial ad. Both buttons report to the listener, which tells them apart by
 * id, and close the dialog.
 */
class DialogRewardedInterstitialAd private constructor(
    private val textTitle: String,
    private val textBody: String,
    private val onClickListener: View.OnClickListener
) : DialogFragment() {

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.dialog_rewarded_interstitial_ad, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<TextView>(R.id.text_title_rewarded_interstitial_ad).text = textTitle
        view.findViewById<TextView>(R.id.text_body_rewarded_interstitial_ad).text = textBody
        // One wrapper serves both buttons, so the dialog closes whichever is pressed, and the
        // listener runs only after dismiss has been requested.
        val onClick = View.OnClickListener {
            dismiss()
            onClickListener.onClick(it)
        }
        view.findViewById<View>(R.id.btn_show_rewarded_interstitial_ad).setOnClickListener(onClick)
        view.findViewById<View>(R.id.btn_cancel_rewarded_interstitial_ad).setOnClickListener(onClick)
    }

    companion object {
        @JvmStatic
        fun getDialog(
            textTitle: String,
            textBody: String,
            onClickListener: View.OnClickListener
        ): DialogRewardedInterstitialAd {
            // The constructor is private, so this factory is the only way to build the dialog with
            // its texts and listener.
            return DialogRewardedInterstitialAd(textTitle, textBody, onClickListener)
        }
    }
}
