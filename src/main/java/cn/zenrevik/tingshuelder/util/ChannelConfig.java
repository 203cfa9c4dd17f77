/*
 * Reads the release channel from the application's meta-data into a static string. If the package
 * lookup fails, the previous value stays, which is empty at start.
 */
package cn.zenrevik.tingshuelder.util;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;

/**
 * 发布渠道
 */
public class ChannelConfig {
	/**
	 * 清单中 UMENG_CHANNEL 的值
	 */
	public static String UMENG_CHANNEL_STR = TextUtils.Empty;

	public static void init(Activity activity) {
		try {
			UMENG_CHANNEL_STR = activity.getPackageManager().getApplicationInfo(activity.getPackageName(),
					PackageManager.GET_META_DATA).metaData.getString("UMENG_CHANNEL");
		} catch (NameNotFoundException e) {
			Logger.error(e);
		}
	}
}
