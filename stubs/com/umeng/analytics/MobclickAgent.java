// Stand-in for the analytics service's agent: it only logs the session events that the app reports.
// The served SDK (com.umeng.umsdk:analytics 8.0.0 with common 2.0.0) has these calls, but its
// classes fail the JVM's bytecode check under Robolectric.
package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

public class MobclickAgent {
	private static final String TAG = "Analytics";

	/** The session is paused. */
	public static void onPause(Context context) {
		Log.i(TAG, "session paused: " + context.getPackageName());
	}

	/** The session is resumed. */
	public static void onResume(Context context) {
		Log.i(TAG, "session resumed: " + context.getPackageName());
	}
}
