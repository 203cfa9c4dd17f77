package cn.zenrevik.tingshuelder.util;

/**
 * 定时事件实体对象
 * 
 * 
 */
class TimerEntry {
	/**
	 * 在定时时间内循环时间
	 */
	public int interval;
	/**
	 * 留存时间
	 */
	public int remaining;
	/**
	 * 定时任务
	 */
	public Timer task;
}
