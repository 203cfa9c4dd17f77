/*
 * A thread that runs one task at a time, then parks itself in ThreadPool.cachedThreads and waits
 * to be handed the next one. It exits when the cache is full.
 */
package cn.zenrevik.tingshuelder.util;

import android.os.Process;

/**
 * 工作线程类，继承自Thread线程类
 * 
 */
final class WorkerThread extends Thread {
	/**
	 * 优先级
	 */
	private volatile int priority;
	/**
	 * 标识，是否在执行
	 */
	private volatile boolean running;
	/**
	 * 被执行的任务
	 */
	private volatile Runnable task;

	/**
	 * 执行任务
	 * 
	 * 此方法提供给调用者调用，传递需要执行的代码
	 * 
	 * @param r
	 *            需要被执行的代码
	 * @param priority
	 *            优先级
	 */
	public void execute(Runnable r, int priority) {
		this.task = r;
		this.setName("KwThreadPool");
		this.priority = priority;
		if (!running) {
			// The first call starts the thread, and later calls wake it from wait.
			start();
			running = true;
		} else {
			synchronized (this) {
				notify();
			}
		}
	}

	/**
	 * 线程执行方法，任务完成后若缓存未满（上限为 3）则进入缓存等待下一个任务
	 */
	@Override
	public void run() {
		while (true) {
			Process.setThreadPriority(priority);
			task.run();
			if (ThreadPool.cachedCount < ThreadPool.MAX_POOL_SIZE) {
				// This thread holds its own monitor from registering itself in the cache until
				// wait begins. Because of that, the notify in execute cannot fire before this
				// thread waits.
				synchronized (this) {
					synchronized (ThreadPool.cachedThreads) {
						if (ThreadPool.cachedCount < ThreadPool.MAX_POOL_SIZE) {
							ThreadPool.cachedThreads[ThreadPool.cachedCount] = this;
							ThreadPool.cachedCount++;
						} else {
							// The cache filled up between the unlocked check and this lock, so the
							// thread ends.
							break;
						}
					}
					try {
						wait();
					} catch (InterruptedException e) {
						break;
					}
				}
			} else {
				break;
			}
		}
		// Cleared once the loop ends, so execute will start the thread again.
		running = false;
	}
}
