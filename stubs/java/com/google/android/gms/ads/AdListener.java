/*
 * Stand-in for Google Mobile Ads' AdListener. No ad loads, so onAdLoaded is never called.
 */
package com.google.android.gms.ads;

public class AdListener {

    public void onAdLoaded() {
    }
}
