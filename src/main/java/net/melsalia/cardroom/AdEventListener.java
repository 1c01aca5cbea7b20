/*
 * Passes interstitial ad lifecycle events from the Google Mobile Ads listener to the activity and
 * logs each one. Only closing and loading change activity state.
 */
package net.melsalia.cardroom;

import android.util.Log;

import com.google.android.gms.ads.AdListener;

final class AdEventListener extends AdListener {
    final ChuDaDiActivity activity;
    AdEventListener(ChuDaDiActivity activity)
    {
        this.activity = activity;
    }
    @Override
    public void onAdClosed() {
        Log.v("123", "onAdClosed");
        // When the user closes the ad, control goes back to the activity through newgg.
        activity.newgg();
    }
    @Override
    public void onAdFailedToLoad(int errorCode) {
        Log.v("123", "onAdFailedToLoad");
    }
    @Override
    public void onAdLeftApplication() {
        Log.v("123", "onAdLeftApplication");
    }
    @Override
    public void onAdLoaded() {
        Log.v("123", "onAdLoaded");
        // The flag is raised as soon as an ad finishes loading, before it has been shown.
        activity.adClosed = true;
    }
    @Override
    public void onAdOpened() {
        Log.v("123", "onAdOpened");
    }
}
