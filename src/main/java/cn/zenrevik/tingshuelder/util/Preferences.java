/*
 * In-memory layer over the private "preferences" file. Puts go to a pending map, gets check that
 * map before the file, and commit moves every pending entry into the file with one editor commit.
 * All access is synchronized on the single instance.
 */
package cn.zenrevik.tingshuelder.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;
import java.util.Map;

import cn.zenrevik.tingshuelder.view.MainActivity;

/**
 * 设置存储：写入的值立即可读，commit() 时才写入存储
 */
public class Preferences {
	private static final String FILE_NAME = "preferences";
	private static final Preferences instance = new Preferences();

	/**
	 * 尚未写入存储的值
	 */
	private final Map<String, Object> pending = new HashMap<String, Object>();

	public static Preferences getInstance() {
		return instance;
	}

	private static SharedPreferences store() {
		return MainActivity.Instance.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
	}

	public synchronized String getString(String key, String def) {
		Object value = pending.get(key);
		// A pending value wins over the stored one. A key mapped to null counts as absent, so the
		// file value or def is returned.
		return value != null ? (String) value : store().getString(key, def);
	}

	public synchronized void putString(String key, String value) {
		pending.put(key, value);
	}

	public synchronized int getInt(String key, int def) {
		Object value = pending.get(key);
		return value != null ? (Integer) value : store().getInt(key, def);
	}

	public synchronized void putInt(String key, int value) {
		pending.put(key, value);
	}

	/**
	 * 把写入的值保存到存储
	 */
	public synchronized void commit() {
		SharedPreferences.Editor editor = store().edit();
		for (Map.Entry<String, Object> e : pending.entrySet()) {
			// Integer entries go in with putInt and all others as String. Example: putInt("n", 3)
			// then getInt("n", 0) gives 3 before commit; after commit the file holds 3 and pending
			// is empty.
			if (e.getValue() instanceof Integer) {
				editor.putInt(e.getKey(), (Integer) e.getValue());
			} else {
				editor.putString(e.getKey(), (String) e.getValue());
			}
		}
		editor.commit();
		pending.clear();
	}
}
