package cn.zenrevik.tingshuelder.util;

/**
 * 定时器的回调函数
 *
 */
public interface TimerCallback
{
	/**
	 * 发布回调
	 * @param caller 触发回调的定时器
	 */
	public void onTick(Timer caller);
}
