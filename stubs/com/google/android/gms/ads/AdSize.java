/* Stand-in for the ad service: it serves no ad. */
package com.google.android.gms.ads;

public class AdSize {
	/**
	 * Has no width or height here; the library's BANNER is 320 by 50 dp.
	 */
	public static final AdSize BANNER = new AdSize();
}
