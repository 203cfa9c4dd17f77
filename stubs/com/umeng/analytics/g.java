// Stand-in for the analytics service, which this build does not have: it only logs the session
// events that the app reports.
package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

public class g {
	private static final String TAG = "Analytics";

	/** The session is paused. */
	public static void a(Context context) {
		Log.i(TAG, "session paused: " + context.getPackageName());
	}

	/** The session is resumed. */
	public static void b(Context context) {
		Log.i(TAG, "session resumed: " + context.getPackageName());
	}
}
