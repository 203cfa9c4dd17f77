/*
 * Keeps remote key=value settings in a Properties set loaded from a private file at init.
 * afterInit fetches a newer copy in the background and only writes the file, so fetched values
 * appear after the next init. Lookups fall back to a default or a string resource.
 */
package cn.zenrevik.tingshuelder.util;

import android.content.Context;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.util.Properties;

import cn.zenrevik.tingshuelder.app.AppEnvironment;
import cn.zenrevik.tingshuelder.net.ServerTimeFetcher;

/**
 * 远程配置：服务器下发的 key=value 配置，保存后在下次启动时生效
 */
public class ResourceUtil {
	private static final String LOG_TAG = "ResourceUtil";
	private static final String FILE_NAME = "remote_config";

	private static Context appContext;
	private static Properties values = new Properties();

	/**
	 * 读取上次获取的配置
	 */
	public static void init(Context context) {
		appContext = context.getApplicationContext();
		// Loading into a new set and swapping at the end means readers see either the old set or
		// the complete new one. A missing file leaves the set empty.
		Properties loaded = new Properties();
		try (InputStreamReader in = new InputStreamReader(context.openFileInput(FILE_NAME), "UTF-8")) {
			loaded.load(in);
		} catch (IOException e) {
			Logger.info(LOG_TAG, "no fetched config yet");
		}
		values = loaded;
	}

	/**
	 * @return 获取的配置值，没有时为字符串资源的值
	 */
	public static String getConfigValue(String key, int resId) {
		String value = values.getProperty(key);
		// appContext is set by init, so this needs init to have run first.
		return value != null ? value : appContext.getString(resId);
	}

	/**
	 * @return 获取的配置值，没有时为 def
	 */
	public static String getString(String key, String def) {
		return values.getProperty(key, def);
	}

	/**
	 * 在后台获取配置并保存，下次启动时使用
	 */
	public static void afterInit(Context context) {
		final Context app = context.getApplicationContext();
		ThreadPool.execute(TaskPriority.NET, () -> {
			String text = ServerTimeFetcher.fetch(AppEnvironment.getConfigUrl());
			// An empty reply, which a failed fetch also returns, keeps the previous file. Example:
			// a reply "a=1" becomes the file, and after the next init getString("a", "x") returns
			// "1".
			if (TextUtils.isEmpty(text)) {
				return;
			}
			try (OutputStream out = app.openFileOutput(FILE_NAME, Context.MODE_PRIVATE)) {
				out.write(text.getBytes("UTF-8"));
			} catch (IOException e) {
				Logger.error(e);
			}
		});
	}
}
