/*
 * Holds the connected and Wi-Fi flags in volatile statics so any thread can read them. As a
 * connectivity receiver, it hands each change broadcast to the thread pool at NET priority instead
 * of working on the main thread.
 */
package cn.zenrevik.tingshuelder.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 网络状态，及网络变化广播的接收者
 */
public class NetworkStateUtil extends BroadcastReceiver {
	/**
	 * 是否联网
	 */
	public static volatile boolean isConnected = false;
	/**
	 * 是否 Wi-Fi
	 */
	public static volatile boolean isWifi = false;

	/**
	 * 按当前活动网络刷新状态
	 */
	public static void update(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		isConnected = info != null && info.isConnected();
		// isConnected being true implies info is non-null, so the short-circuit guards getType;
		// Wi-Fi is always false when not connected.
		isWifi = isConnected && info.getType() == ConnectivityManager.TYPE_WIFI;
	}

	public static boolean isNetworkAvailable() {
		return isConnected;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		ThreadPool.execute(TaskPriority.NET, new NetworkChangeRunnable(this, context));
	}
}
