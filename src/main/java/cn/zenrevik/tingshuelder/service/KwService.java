/*
 * Background service whose static running flag follows its lifetime: it is set in onCreate and
 * cleared in onDestroy. ensureRunning starts the service from the current screen only while the
 * flag is false and a screen exists.
 */
package cn.zenrevik.tingshuelder.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import cn.zenrevik.tingshuelder.view.MainActivity;

/**
 * 应用的后台服务
 */
public class KwService extends Service {
	private static volatile boolean running;

	/**
	 * 服务未运行时，从当前界面启动它
	 */
	public static void ensureRunning() {
		MainActivity activity = MainActivity.Instance;
		if (!running && activity != null) {
			activity.startService(new Intent(activity, KwService.class));
		}
	}

	@Override
	public void onCreate() {
		super.onCreate();
		running = true;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// START_STICKY asks the system to recreate the service after its process is killed.
		return START_STICKY;
	}

	@Override
	public void onDestroy() {
		running = false;
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		// Returning null means clients cannot bind; the service runs only as a started service.
		return null;
	}
}
