package com.dravezo.anasmugally.MyInterface

interface OnCompleteShowRewardedAdListener {
    /**
     * Called when the user has earned the reward of a rewarded ad.
     */
    fun onCompleteShowRewardedAd()
}
