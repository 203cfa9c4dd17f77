/*
 * Points the platform's media-button routing at MediaBtnReceiver by component name through the
 * activity's AudioManager; the receiver's own flag still decides whether a key is taken.
 */
package cn.zenrevik.tingshuelder.media;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.media.AudioManager;

/**
 * 把 MediaBtnReceiver 登记为应用的媒体按键接收者
 */
public class MediaSessionManager {
	public static void init(Activity activity) {
		AudioManager audioManager = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
		audioManager.registerMediaButtonEventReceiver(new ComponentName(activity, MediaBtnReceiver.class));
	}
}
