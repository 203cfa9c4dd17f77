/*
 * Static key-value access to the private "config" preferences file, reached through
 * MainActivity.Instance, which must be set. Each put uses commit, which writes to disk before
 * returning, so a value stored while saving state is there for the next read.
 */
package cn.zenrevik.tingshuelder.util;

import android.content.Context;
import android.content.SharedPreferences;

import cn.zenrevik.tingshuelder.view.MainActivity;

/**
 * 应用的配置存储，每次写入立即保存
 */
public class ConfigStore {
	private static final String FILE_NAME = "config";

	private static SharedPreferences store() {
		return MainActivity.Instance.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
	}

	public static String getString(String key, String def) {
		return store().getString(key, def);
	}

	public static void putString(String key, String value) {
		store().edit().putString(key, value).commit();
	}

	public static int getInt(String key, int def) {
		return store().getInt(key, def);
	}

	public static void putInt(String key, int value) {
		store().edit().putInt(key, value).commit();
	}

	public static boolean getBoolean(String key, boolean def) {
		return store().getBoolean(key, def);
	}

	public static void putBoolean(String key, boolean value) {
		store().edit().putBoolean(key, value).commit();
	}
}
