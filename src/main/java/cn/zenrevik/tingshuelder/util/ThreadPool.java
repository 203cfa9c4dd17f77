/*
 * Runs each task on a WorkerThread, reusing an idle thread from cachedThreads when there is one
 * and creating a new one otherwise. Finished workers park themselves in this stack, which holds up
 * to MAX_POOL_SIZE threads. cachedCount is read first without a lock and then rechecked under the
 * cachedThreads lock, the same lock that workers take when they cache themselves.
 */
package cn.zenrevik.tingshuelder.util;

import android.os.Process;

/**
 * 线程池类，优化加速任务的处理
 */
public final class ThreadPool {

	/**
	 * 缓存最大值
	 */
	static final int MAX_POOL_SIZE = 3;
	/**
	 * 缓存数量
	 */
	static volatile int cachedCount = 0;
	/**
	 * 缓存数组
	 */
	static WorkerThread cachedThreads[] = new WorkerThread[MAX_POOL_SIZE];

	/**
	 * 执行任务的具体方法，此方法可以直接被调用
	 * 
	 * @param priority
	 *            任务优先级
	 * @param runnable
	 *            被执行的任务内容
	 */
	public static void execute(TaskPriority priority, Runnable runnable) {
		// Every TaskPriority, NET included, maps to the default thread priority.
		int p = Process.THREAD_PRIORITY_DEFAULT;
		if (priority == TaskPriority.NET) {
			// 网络任务同样使用默认优先级
		}
		obtainWorker().execute(runnable, p);
	}

	/**
	 * 私有构造函数，不允许外部调用
	 */
	private ThreadPool() {

	}

	/**
	 * 获取闲置的线程
	 * 
	 * @return 闲置的线程
	 */
	private static WorkerThread obtainWorker() {
		WorkerThread w = null;
		if (cachedCount != 0) {
			synchronized (cachedThreads) {
				if (cachedCount == 0) {
					w = new WorkerThread();
				} else {
					// Pops from the top of the stack and nulls the slot so that the worker is held
					// only here.
					cachedCount--;
					w = cachedThreads[cachedCount];
					cachedThreads[cachedCount] = null;
				}
			}
		} else {
			w = new WorkerThread();
		}
		return w;
	}

}
