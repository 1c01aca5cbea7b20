/*
 * Receives the outcome of an app-open ad load. On success it stores the ad and the current time in
 * epoch milliseconds on the shared AppOpenManager; a failed load changes nothing.
 */
package net.melsalia.cardroom;

import android.util.Log;

import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.appopen.AppOpenAd;

import java.util.Date;

final class AppOpenLoadCallback extends AppOpenAd.AppOpenAdLoadCallback {
    final AppOpenManager manager;

    AppOpenLoadCallback(AppOpenManager manager) {
        super();
        this.manager = manager;
    }

    /**
     * A failed load leaves the manager's previous ad and load time as they were.
     */
    @Override
    public final void onAppOpenAdFailedToLoad(LoadAdError error) {
    }

    @Override
    public final void onAppOpenAdLoaded(AppOpenAd ad) {
        this.manager.appOpenAd = ad;
        this.manager.loadTime = (new Date()).getTime();
        Log.i("123", "onAppOpenAdLoaded:\u9354\u72ba\u6d47\u93b4\u612c\u59db============== ");
    }
}
