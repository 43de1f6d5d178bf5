package com.google.android.gms.ads.initialization;

/** Stand-in for Google Mobile Ads' InitializationStatus: handed to the listener once MobileAds.initialize has finished. */
public final class InitializationStatus {
    public InitializationStatus() {
    }
}
