/*
 * Stand-in for Google Mobile Ads' InterstitialAd: an ad service is not rebuilt. loadAd asks no
 * server and no ad ever loads, so the listener's onAdLoaded and show() never run.
 */
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void loadAd(AdRequest request) {
    }

    public void setAdListener(AdListener listener) {
    }

    public void show() {
    }
}
