/*
 * Receives the Google Mobile Ads initialization-complete callback. The callback ignores the status
 * and changes no state, although the activity reference is kept.
 */
package net.melsalia.cardroom;

import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

final class AdInitListener implements OnInitializationCompleteListener {
    final ChuDaDiActivity activity;

    AdInitListener(ChuDaDiActivity activity) {
        this.activity = activity;
    }
    @Override
    public void onInitializationComplete(InitializationStatus initializationStatus) {
    }
}
