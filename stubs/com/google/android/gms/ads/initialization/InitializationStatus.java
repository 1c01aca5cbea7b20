/* Stand-in for the ad service: it serves no ad. */
package com.google.android.gms.ads.initialization;

/**
 * Declares no getAdapterStatusMap, which the library's interface has.
 */
public interface InitializationStatus {
}
