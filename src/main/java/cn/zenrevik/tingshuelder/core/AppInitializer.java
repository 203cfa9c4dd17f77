/*
 * Registers one connectivity receiver per application context, then reads the current network
 * state at once so the state flags are valid before any change broadcast arrives.
 */
package cn.zenrevik.tingshuelder.core;

import android.app.Activity;
import android.content.Context;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import cn.zenrevik.tingshuelder.util.NetworkStateUtil;

/**
 * 启动时的初始化：注册网络变化的接收者，读取当前网络状态
 */
public class AppInitializer {
	/**
	 * 已注册接收者的应用上下文
	 */
	private static Context registeredContext;

	public static void init(Activity activity) {
		Context app = activity.getApplicationContext();
		// A later init from a new screen with the same application context skips registering, so
		// each change reaches one receiver.
		if (registeredContext != app) {
			app.registerReceiver(new NetworkStateUtil(), new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
			registeredContext = app;
		}
		NetworkStateUtil.update(app);
	}
}
