/*
 * Registers itself for every activity's lifecycle in the constructor. Each time an activity
 * starts, it shows the held app-open ad unless isShowingAd is set; otherwise it asks for an ad to
 * load, so the ad shows on a later start.
 */
package net.melsalia.cardroom;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.appopen.AppOpenAd;

/**
 * Loads an app-open ad and shows it when one of the app's activities starts.
 */
public class AppOpenManager implements Application.ActivityLifecycleCallbacks {
	static boolean isShowingAd = false;
	AppOpenAd appOpenAd = null;
	long loadTime = 0;
	private final MelsaliaApplication application;

	public AppOpenManager(MelsaliaApplication application) {
		this.application = application;
		application.registerActivityLifecycleCallbacks(this);
	}

	public void fetchAd() {
		// At most one ad is held: nothing is requested while appOpenAd is set. The load callback
		// is given this manager.
		if (appOpenAd != null)
			return;
		AppOpenAd.load(application, "YOUR_APP_OPEN_AD_UNIT_ID", new AdRequest.Builder().build(),
				AppOpenAd.APP_OPEN_AD_ORIENTATION_LANDSCAPE, new AppOpenLoadCallback(this));
	}

	@Override
	public void onActivityStarted(Activity activity) {
		if (!isShowingAd && appOpenAd != null) {
			// The content callback is attached just before each showing, so it receives that
			// showing's events.
			appOpenAd.setFullScreenContentCallback(new AppOpenAdCallback(this));
			appOpenAd.show(activity);
		} else {
			fetchAd();
		}
	}

	@Override
	public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
	}

	@Override
	public void onActivityResumed(Activity activity) {
	}

	@Override
	public void onActivityPaused(Activity activity) {
	}

	@Override
	public void onActivityStopped(Activity activity) {
	}

	@Override
	public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
	}

	@Override
	public void onActivityDestroyed(Activity activity) {
	}
}
