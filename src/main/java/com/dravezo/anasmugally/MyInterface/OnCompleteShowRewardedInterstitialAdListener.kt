package com.dravezo.anasmugally.MyInterface

interface OnCompleteShowRewardedInterstitialAdListener {
    /**
     * isRewarded is true when the ad was watched to its reward, false when it was declined or
     * closed early.
     */
    fun onCompleteShowRIAd(isRewarded: Boolean)
}
