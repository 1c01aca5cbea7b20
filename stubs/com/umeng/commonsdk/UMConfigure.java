/* Stand-in for the analytics service: it sends nothing. */
package com.umeng.commonsdk;

import android.content.Context;

public class UMConfigure {
	public static void init(Context context, int deviceType, String pushSecret) {
	}
}
