/*
 * Keeps one shared handler that is rebound to the newest screen on each getInstance. init fetches
 * the AudioManager and routes hardware volume keys to the music stream, and release drops both
 * references.
 */
package cn.zenrevik.tingshuelder.core;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;

/**
 * 音量键：调节音乐音量，显示系统音量条
 */
public class VolumeKeyHandler {
	private static VolumeKeyHandler instance;

	private Activity activity;
	private AudioManager audioManager;

	/**
	 * @return 共用的实例，绑定到最新的界面
	 */
	public static VolumeKeyHandler getInstance(Activity activity) {
		if (instance == null) {
			instance = new VolumeKeyHandler();
		}
		instance.activity = activity;
		return instance;
	}

	/**
	 * Must run before adjustVolume, which otherwise dereferences a null audioManager; getInstance
	 * alone does not fetch it.
	 */
	public void init() {
		audioManager = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
		activity.setVolumeControlStream(AudioManager.STREAM_MUSIC);
	}

	public void adjustVolume(boolean up) {
		// Each call moves the music stream one step and shows the system volume bar, e.g. 5 to 6
		// and back to 5 in the key test.
		audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC,
				up ? AudioManager.ADJUST_RAISE : AudioManager.ADJUST_LOWER, AudioManager.FLAG_SHOW_UI);
	}

	public void release() {
		audioManager = null;
		activity = null;
	}
}
