package com.dravezo.anasmugally.MyInterface

interface OnCompleteShowOpenAd {
    /**
     * Called when the open-app ad that was shown over this screen closes.
     */
    fun onDismissOpenAppAd()
}
