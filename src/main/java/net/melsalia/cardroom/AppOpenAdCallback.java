/*
 * Tracks the full-screen app-open ad for AppOpenManager. The static isShowingAd flag is raised
 * when the ad appears and cleared on dismissal; at that point the shown ad is dropped and a new
 * one is fetched.
 */
package net.melsalia.cardroom;

import android.util.Log;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;

final class AppOpenAdCallback extends FullScreenContentCallback {
    final AppOpenManager appOpenManager;

    AppOpenAdCallback(AppOpenManager appOpenManager) {
        this.appOpenManager = appOpenManager;
    }
    @Override
    public void onAdDismissedFullScreenContent() {
        // The reference is cleared first, so the manager holds no already-shown ad while fetchAd
        // loads the next one.
        appOpenManager.appOpenAd = null;
        AppOpenManager.isShowingAd = false;
        appOpenManager.fetchAd();
        Log.d("123", "Will onAdDismissedFullScreenContent ad.");
    }

    @Override
    public void onAdFailedToShowFullScreenContent(AdError adError) {

    }

    @Override
    public void onAdShowedFullScreenContent() {
        AppOpenManager.isShowingAd = true;
        Log.d("123", "Will onAdShowedFullScreenContent ad.");
    }


}
