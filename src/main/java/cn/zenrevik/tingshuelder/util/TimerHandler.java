package cn.zenrevik.tingshuelder.util;

import android.os.Handler;
import android.os.Message;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * 定时器事件处理
 * 
 * 
 */
class TimerHandler extends Handler {
	/**
	 * 每个线程各自的处理对象
	 */
	private static ThreadLocal threadLocalHandler;
	/**
	 * time事件消息
	 */
	private static final int MSG_TICK = 1001;

	/**
	 * Timer列表
	 */
	private ArrayList timers = new ArrayList();
	/**
	 * 定时器数目
	 */
	private int timerCount;
	/**
	 * 空数目
	 */
	private int idleCount;

	/**
	 * Timer事件状态变化
	 */
	private boolean tickScheduled;

	/**
	 * 
	 * 构造函数
	 */
	private TimerHandler() {

	}

	/**
	 * 推进所有定时器的剩余时间，到期的触发或移除
	 */
	private void tickTimers() {
		// Walks a copy, so a timer started from a tick joins the list without breaking this pass.
		for (Iterator it = new ArrayList(timers).iterator(); it.hasNext();) {
			TimerEntry timer = (TimerEntry) it.next();

			// Each tick takes 50 ms off every timer.
			timer.remaining -= 50;
			// A timer fires once remaining is at or below half a tick (25 ms). For example, a 120
			// ms interval goes 70, then 20, and fires on the second tick.
			if (timer.remaining <= (50 >> 1)) {
				timer.remaining = timer.interval;

				if (timer.task != null) {
					timer.task.fire();
				} else {
					// 去除移除事件
					timers.remove(timer);
					timerCount--;
				}
			}
		}
	}

	/**
	 * 计划一个定时事件
	 * 
	 * @param timer
	 *            定时器
	 */
	public static void schedule(Timer timer) {
		getInstance().addTimer(timer);
	}

	/**
	 * 获取实例对象
	 * 
	 * @return 返回自身
	 */
	private static TimerHandler getInstance() {
		// Each thread gets its own handler, bound to that thread's looper. Calling from a thread
		// without a looper fails when the Handler is constructed.
		if (threadLocalHandler == null) {
			threadLocalHandler = new ThreadLocal();
		}
		TimerHandler handler = (TimerHandler) threadLocalHandler.get();
		if (handler == null) {
			handler = new TimerHandler();
			threadLocalHandler.set(handler);
		}
		return handler;
	}

	/**
	 * 取消定时器
	 * 
	 * @param timer
	 *            定时器
	 */
	public static void cancel(Timer timer) {
		getInstance().removeTimer(timer);
	}

	/**
	 * 添加事件
	 * 
	 * @param timer
	 *            定时器
	 */
	private void addTimer(Timer timer) {

		timer.scheduled = true;

		TimerEntry entry = new TimerEntry();
		entry.task = timer;
		entry.interval = timer.interval;
		entry.remaining = timer.interval;

		timers.add(entry);

		timerCount++;
		// Adding a timer resets the idle countdown that would otherwise tear down this handler.
		idleCount = 0;
		Logger.debug("KwTimer", "add timer,total:" + timerCount);

		if (!tickScheduled) {
			tickScheduled = true;
			this.sendEmptyMessageDelayed(MSG_TICK, 50);
		}
	}

	/**
	 * 去除定时器
	 * 
	 * @param timer
	 *            定时器
	 */
	private void removeTimer(Timer timer) {
		// Only nulls the entry's task. The list and timerCount shrink on the next tick, which
		// keeps the list from being modified mid-iteration.
		Logger.debug("KwTimer", "remove timer,total:" + (timerCount - 1));
		timer.scheduled = false;
		for (Iterator it = timers.iterator(); it.hasNext();) {
			TimerEntry entry = (TimerEntry) it.next();
			if (entry.task == timer) {
				entry.task = null;
				break;
			}
		}
	}

	/**
	 * 处理消息
	 * 
	 * @param msg
	 *            消息
	 */
	@Override
	public void handleMessage(Message msg) {
		if (msg.what == MSG_TICK) {
			tickTimers();

			/*
			 * Remove the message collector if too many messages have been
			 * dispatched without adding any timers to the list.
			 */
			if (timerCount > 0) {
				this.sendEmptyMessageDelayed(MSG_TICK, 50);
			} else if (idleCount < 200) {
				this.sendEmptyMessageDelayed(MSG_TICK, 50);
				idleCount++;
			} else {
				tickScheduled = false;
				timers.clear();
				// After removal, the next schedule on this thread creates a fresh handler.
				threadLocalHandler.remove();
				Logger.debug("KwTimer", "KwTimer threadLocal removed");
			}
		}
	}
}
