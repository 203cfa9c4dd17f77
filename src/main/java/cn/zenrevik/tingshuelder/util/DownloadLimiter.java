/*
 * Keeps a download count in Preferences and says whether it has reached a configured limit.
 * loadConfig reads the on/off flag and the limit, trying ResourceUtil first and then ConfigStore.
 * isDownloadLimited compares the stored count with the limit. When the count is at the limit, it
 * first syncs the server time. recordServerTime resets the count to zero whenever the recorded day
 * is later than the last mark day, so a new day can lift the limit. The default limit of 300 and
 * limitOpen false apply until loadConfig runs.
 */
package cn.zenrevik.tingshuelder.util;

import cn.zenrevik.tingshuelder.app.AppEnvironment;
import cn.zenrevik.tingshuelder.net.ServerTimeFetcher;

public class DownloadLimiter {

	private static final String LOG_TAG = "KwLimitUtils";

	private static final String LIMIT_OPEN_KEY = "IsOpenDloadLimit";
	private static final String LIMIT_COUNT_KEY = "Dload_Limit_Count";

	public static String SETTING_KEY_SERVER_TIME = "setting_key_server_time";
	public static String SETTING_KEY_DLOAD_MARK_TIME = "setting_key_mark_time";
	public static String SETTING_KEY_DLOAD_COUNT = "setting_key_dload_count";

	private static int DEFAULT_LIMIT_COUNT = 300;

	private static DownloadLimiter instance = null;

	private boolean limitOpen = false;
	private int limitCount = DEFAULT_LIMIT_COUNT;

	/**
	 * 读取循环下载下载限制的相关设置
	 * 
	 * @param key
	 *            配置项名称
	 * @return 配置值
	 */
	private String readConfig(String key) {
		// The resource value wins, and ConfigStore is read only when the resource value is empty.
		String v = ResourceUtil.getString(key, TextUtils.Empty);
		if (TextUtils.isEmpty(v)) {
			v = ConfigStore.getString(key, TextUtils.Empty);
		}
		return v;
	}

	/**
	 * 记录网络时间
	 * 
	 * @param nowDateTime
	 *            本次记录的时间
	 */
	private void recordServerTime(DateTime nowDateTime) {
		// 保存的时间如果上次记录的比本次保存的时间早， 则清零下载计数,同时保存
		if (nowDateTime != null) {
			boolean isToClearCount = false;
			String lastsubmitTime = Preferences.getInstance().getString(SETTING_KEY_DLOAD_MARK_TIME, TextUtils.Empty);
			Logger.info(LOG_TAG, "上一次记录时间:" + lastsubmitTime);
			if (!TextUtils.isEmpty(lastsubmitTime)) {
				DateTime lastDateTime = new DateTime(lastsubmitTime);
				// 计算日期大小
				int nowDateValue = 1;
				// The defaults make nowDateValue larger than lastDateValue. If either parse
				// throws, nowDateValue is set to 1 and lastDateValue is still 0, so a bad date
				// also clears the count.
				int lastDateValue = 0;
				try {
					nowDateValue = Integer.parseInt(nowDateTime.format("yyyyMMdd"));
					lastDateValue = Integer.parseInt(lastDateTime.format("yyyyMMdd"));
				} catch (Throwable e) {
					nowDateValue = 1;
				}
				// Only a strictly later day clears the count. The same day, or an earlier one
				// reached through a negative offset, keeps it.
				if (nowDateValue > lastDateValue) {
					isToClearCount = true;
				}
			} else {
				// With no earlier mark, the first recorded time starts the count from zero.
				isToClearCount = true;
			}
			if (isToClearCount) {
				Logger.info(LOG_TAG, "存储 上一次记录时间同时清零:" + nowDateTime.toDateTimeString());
				Preferences.getInstance().putString(SETTING_KEY_DLOAD_MARK_TIME, nowDateTime.toDateTimeString());
				Preferences.getInstance().putInt(SETTING_KEY_DLOAD_COUNT, 0);
				Preferences.getInstance().commit();
			}

			Logger.info(LOG_TAG, "存储 系统时间:" + nowDateTime.toDateTimeString());
			// The server time is stored on every call, whether or not the count was cleared.
			Preferences.getInstance().putString(SETTING_KEY_SERVER_TIME, nowDateTime.toDateTimeString());
		}
	}

	public static DownloadLimiter getInstance() {
		if (instance == null) {
			instance = new DownloadLimiter();
		}
		return instance;
	}

	/**
	 * 增加下载次数
	 * 
	 * @param cnt
	 *            增加的次数
	 */
	public void addDownloadCount(int cnt) {
		// cnt is added as given. For example, a stored 5 with cnt 1 becomes 6.
		int dloadcount = Preferences.getInstance().getInt(SETTING_KEY_DLOAD_COUNT, 0);
		Preferences.getInstance().putInt(SETTING_KEY_DLOAD_COUNT, dloadcount + cnt);
		Logger.info(LOG_TAG, "当前下载计数:" + dloadcount);
		Logger.info(LOG_TAG, "更新下载计数:" + (dloadcount + cnt));
	}

	/**
	 * 是否限制下载
	 * 
	 * @return 是否已达到下载限制
	 */
	public boolean isDownloadLimited() {
		boolean isDlLimited = false;
		// With the limit off, this returns false whatever the count is.
		if (limitOpen) { // 如果该功能开启的话，那么检测次数
			// 如果发现下载计数超过阀值，同步服务器时间后再检测
			int dcount = Preferences.getInstance().getInt(SETTING_KEY_DLOAD_COUNT, 0);
			Logger.info(LOG_TAG, "isDlLimited_count:" + dcount);
			Logger.info(LOG_TAG, "isDlLimited_Limitecount:" + limitCount);
			// The server is contacted only once the limit is reached. The sync may clear the count
			// if the day has changed.
			if (dcount >= limitCount) {
				syncServerTime();
			}
			// The count is read again because syncServerTime may have reset it. For example, a
			// count of 300 at limit 300 is no longer limited once a new day resets it to 0.
			if (Preferences.getInstance().getInt(SETTING_KEY_DLOAD_COUNT, 0) >= limitCount) {
				isDlLimited = true;
			}
		}
		return isDlLimited;
	}

	/**
	 * 获取限制的下载次数
	 * 
	 * @return 限制的下载次数
	 */
	public int getLimitCount() {
		return limitCount;
	}

	/**
	 * 更新当前时间，用于时间的提前处理
	 * 
	 * @param offsetDay
	 *            提前时是减负整数，推后时间是正整数
	 */
	public void updateServerTime(int offsetDay) {
		String serverTime = Preferences.getInstance().getString(SETTING_KEY_SERVER_TIME, TextUtils.Empty);
		if (TextUtils.isEmpty(serverTime)) {
			// 如果保存的时间为空，则获取服务器时间作为系统时间
			syncServerTime();
		} else {
			// The stored time is shifted by offsetDay days and recorded again. Only a shift into a
			// later day can reset the count.
			DateTime dt = new DateTime(serverTime);
			dt.addDays(offsetDay); // 推移时间
			recordServerTime(dt);
		}
	}

	/**
	 * 是否开启限制下载
	 * 
	 * @return 是否开启
	 */
	public boolean isLimitOpen() {
		return limitOpen;
	}

	/**
	 * 同步服务器时间，获取失败时使用本地时间
	 */
	public void syncServerTime() {
		// Without a network, nothing is recorded. If the fetch returns an empty result, the local
		// clock is used instead.
		if (NetworkStateUtil.isNetworkAvailable()) {
			String serverTime = ServerTimeFetcher.fetch(AppEnvironment.getServerTimeUrl());
			DateTime nowDateTime = !TextUtils.isEmpty(serverTime) ? new DateTime(
					serverTime) : new DateTime();
			recordServerTime(nowDateTime);
		}
	}

	/**
	 * 加载循环下载下载限制的配置信息
	 */
	public void loadConfig() {
		String openTemp = readConfig(LIMIT_OPEN_KEY);
		if (TextUtils.isEmpty(openTemp)) {
			// A missing flag turns the limit on and is not written back.
			limitOpen = true;
		} else {
			// Any value other than exactly "true" turns the limit off. The normalised value is
			// then saved to ConfigStore.
			limitOpen = openTemp.equals("true");
			ConfigStore.putString(LIMIT_OPEN_KEY, String.valueOf(limitOpen));
		}
		Logger.info(LOG_TAG, "mIsLimitOpen:" + limitOpen);

		String countTemp = readConfig(LIMIT_COUNT_KEY);
		if (TextUtils.isEmpty(countTemp)) {
			limitCount = DEFAULT_LIMIT_COUNT;
		} else {
			try {
				limitCount = Integer.parseInt(countTemp);
				ConfigStore.putString(LIMIT_COUNT_KEY, String.valueOf(limitCount));
			} catch (Throwable e) {
				// An unparsable count falls back to 300 and leaves ConfigStore unchanged.
				limitCount = DEFAULT_LIMIT_COUNT;
			}
		}
		Logger.info(LOG_TAG, "mLimitCount:" + limitCount);
	}
}
