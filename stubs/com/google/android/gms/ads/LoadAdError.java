package com.google.android.gms.ads;

/** Stand-in for Google Mobile Ads' LoadAdError: the error handed to a load callback. */
public class LoadAdError extends AdError {
    public LoadAdError(String message) {
        super(message);
    }
}
