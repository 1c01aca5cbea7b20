/* Stand-in for the ad service: it serves no ad. */
package com.google.android.gms.ads;

import android.content.Context;
import android.view.View;

/** A view that shows nothing. */
public class AdView extends View {
	public AdView(Context context) {
		super(context);
	}

	public void setAdUnitId(String id) {
	}

	public void setAdSize(AdSize size) {
	}

	/**
	 * Loads nothing and calls no listener, where the library's AdView fetches an ad.
	 */
	public void loadAd(AdRequest request) {
	}
}
