package com.google.android.gms.ads;

/** Stand-in for Google Mobile Ads' AdError: a message describing why an ad could not be loaded or shown. */
public class AdError {
    private final String message;

    public AdError(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
