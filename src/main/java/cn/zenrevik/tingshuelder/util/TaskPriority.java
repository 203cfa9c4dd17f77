package cn.zenrevik.tingshuelder.util;

/**
 * 线程池执行任务的优先级
 * 
 */
public enum TaskPriority {
	/**
	 * 一般的优先级
	 */
	NORMAL,
	/**
	 * 网络任务的优先级
	 */
	NET,
	/**
	 * 立即执行的优先级
	 */
	IMMEDIATELY,
}
