/*
 * Builds server endpoint URLs by appending a fixed path to the app_server string resource, which
 * each call rereads through MainActivity.Instance, so that field must already be set.
 */
package cn.zenrevik.tingshuelder.app;

import cn.zenrevik.tingshuelder.R;
import cn.zenrevik.tingshuelder.view.MainActivity;

/**
 * 应用服务器的地址，取自字符串资源 app_server
 */
public class AppEnvironment {
	private static String server() {
		return MainActivity.Instance.getString(R.string.app_server);
	}

	public static String getServerTimeUrl() {
		return server() + "/time";
	}

	public static String getConfigUrl() {
		return server() + "/config";
	}
}
