/*
 * Creates one shared timer whose ticks run the server-time sync on the thread pool at NET
 * priority.
 */
package cn.zenrevik.tingshuelder.util;

/**
 * 定时任务：定期同步服务器时间
 */
public class TaskScheduler {
	private static Timer timer;

	/**
	 * @param minutes
	 *            间隔（分钟）
	 */
	public static void start(int minutes) {
		if (timer == null) {
			timer = new Timer(caller -> ThreadPool.execute(TaskPriority.NET,
					() -> DownloadLimiter.getInstance().syncServerTime()));
		}
		// Minutes become milliseconds, so 5 gives 300000.
		timer.start(minutes * 60 * 1000);
	}
}
