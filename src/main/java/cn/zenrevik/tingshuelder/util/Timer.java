/*
 * Holds a callback and an interval. start records the interval and passes the timer to
 * TimerHandler.schedule, stop passes it to TimerHandler.cancel, and fire runs the callback with
 * this timer.
 */
package cn.zenrevik.tingshuelder.util;

/**
 * 定时器，按间隔在启动它的线程上回调，该线程需有 Looper
 * 
 */
public class Timer {
	/**
	 * 是否已计划
	 */
	boolean scheduled;
	/**
	 * 间隔（毫秒）
	 */
	int interval;
	/**
	 * 回调
	 */
	private final TimerCallback callback;

	public Timer(TimerCallback callback) {
		this.callback = callback;
	}

	/**
	 * 启动定时器，已启动时不再重复计划
	 * 
	 * @param intervalMs
	 *            间隔（毫秒）
	 */
	public void start(int intervalMs) {
		// While scheduled is true a new start is ignored, so the first interval stays.
		if (scheduled) {
			return;
		}
		interval = intervalMs;
		TimerHandler.schedule(this);
	}

	/**
	 * 停止定时器
	 */
	public void stop() {
		TimerHandler.cancel(this);
	}

	/**
	 * 触发回调
	 */
	void fire() {
		callback.onTick(this);
	}
}
