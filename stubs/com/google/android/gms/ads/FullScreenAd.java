package com.google.android.gms.ads;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.rewarded.RewardItem;

/**
 * Part of the Google Mobile Ads stand-in: what the full-screen ads share. An ad shows once; its
 * callback hears showed, then the reward if there is one, then dismissed, all posted in that order.
 */
public abstract class FullScreenAd {
    private FullScreenContentCallback fullScreenContentCallback;
    private boolean shown;

    public FullScreenContentCallback getFullScreenContentCallback() {
        return fullScreenContentCallback;
    }

    public void setFullScreenContentCallback(FullScreenContentCallback callback) {
        this.fullScreenContentCallback = callback;
    }

    protected void present(OnUserEarnedRewardListener rewardListener) {
        FullScreenContentCallback callback = fullScreenContentCallback;
        Handler handler = new Handler(Looper.getMainLooper());
        if (shown) {
            if (callback != null) {
                handler.post(() -> callback.onAdFailedToShowFullScreenContent(
                        new AdError("The ad has already been shown.")));
            }
            return;
        }
        shown = true;
        MobileAds.fullScreenAdsShown++;
        if (callback != null) handler.post(callback::onAdShowedFullScreenContent);
        if (rewardListener != null) handler.post(() -> rewardListener.onUserEarnedReward(new RewardItem()));
        if (callback != null) handler.post(callback::onAdDismissedFullScreenContent);
    }
}
