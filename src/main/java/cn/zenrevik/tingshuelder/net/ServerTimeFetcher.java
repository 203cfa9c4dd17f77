/*
 * Performs a plain HTTP GET with 10-second connect and read timeouts and returns the trimmed UTF-8
 * body. Any failure is logged and gives an empty string, the same result as an empty reply.
 */
package cn.zenrevik.tingshuelder.net;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import cn.zenrevik.tingshuelder.util.Logger;
import cn.zenrevik.tingshuelder.util.TextUtils;

/**
 * 从服务器获取文本
 */
public class ServerTimeFetcher {
	private static final int TIMEOUT_MS = 10000;

	/**
	 * HTTP GET
	 * 
	 * @return 去掉首尾空白的应答文本，失败时为空串
	 */
	public static String fetch(String url) {
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(TIMEOUT_MS);
			conn.setReadTimeout(TIMEOUT_MS);
			try (InputStream in = conn.getInputStream()) {
				// HttpURLConnection throws here for 4xx and 5xx statuses, so those replies also
				// end in the catch and return empty.
				return new String(in.readAllBytes(), "UTF-8").trim();
			} finally {
				conn.disconnect();
			}
		} catch (Exception e) {
			Logger.error("ServerTimeFetcher", url + ": " + e);
			return TextUtils.Empty;
		}
	}
}
