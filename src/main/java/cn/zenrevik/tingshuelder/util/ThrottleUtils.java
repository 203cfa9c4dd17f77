package cn.zenrevik.tingshuelder.util;

import java.util.Dictionary;
import java.util.Hashtable;

/**
 * 防抖判断工具类
 * 
 */
public class ThrottleUtils {

	/**
	 * 判断间隔
	 */
	private static long intervalMs = 500;
	/**
	 * 上次时间表
	 */
	private static Dictionary lastTimes = new Hashtable();

	/**
	 * 判断距上次同名调用是否已超过默认间隔
	 * 
	 * @param name
	 *            名称
	 * @return 超过间隔返回true，并记录本次时间
	 */
	public static Boolean tryAcquire(String name) {
		return tryAcquire(name, intervalMs);
	}

	/**
	 * 判断距上次同名调用是否已超过指定间隔
	 * 
	 * @param name
	 *            名称
	 * @param interval
	 *            判断间隔
	 * @return 超过间隔返回true，并记录本次时间
	 */
	public static Boolean tryAcquire(String name, long interval) {
		// Keys on the hash code, so two names with the same hash share one timestamp.
		int k = name.hashCode();
		long now = System.currentTimeMillis();
		if (lastTimes.get(k) != null) {
			// A call inside the interval returns false and does not refresh the time, so calls are
			// accepted at most once per interval. For example, at 500 ms, calls at 0, 300 and 600
			// give true, false, true.
			if ((now - (Long) lastTimes.get(k)) < interval) {
				return false;
			}
			lastTimes.put(k, now);
		} else {
			lastTimes.put(k, now);
		}
		return true;
	}

}
