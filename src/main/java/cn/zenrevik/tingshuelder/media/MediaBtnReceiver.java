/*
 * Handles media-button broadcasts only while a process-wide flag says the receiver is registered.
 * In that case it logs the key event and, for an ordered broadcast, stops delivery to later
 * receivers.
 */
package cn.zenrevik.tingshuelder.media;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;

import cn.zenrevik.tingshuelder.util.Logger;

/**
 * 媒体按键的接收者：注册期间，媒体按键归本应用，有序广播不再传给优先级更低的接收者
 */
public class MediaBtnReceiver extends BroadcastReceiver {
	private static final String TAG = "MediaBtnReceiver";

	/**
	 * 是否已注册；与注册一样只在本进程内有效
	 */
	private static volatile boolean registered;

	public static void setRegistered(Context context, boolean value) {
		registered = value;
	}

	public static boolean isRegistered(Context context) {
		return registered;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// Once the flag is cleared, a delivered broadcast passes through untouched, so other
		// receivers of the same ordered broadcast still get it.
		if (!isRegistered(context) || !Intent.ACTION_MEDIA_BUTTON.equals(intent.getAction())) {
			return;
		}
		// Null when the intent carries no key event; the log line then prints null.
		KeyEvent event = intent.getParcelableExtra(Intent.EXTRA_KEY_EVENT);
		Logger.info(TAG, "media button: " + event);
		if (isOrderedBroadcast()) {
			abortBroadcast();
		}
	}
}
