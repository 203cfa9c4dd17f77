package cn.zenrevik.tingshuelder.message;

/**
 * 发给某个目标的消息，对挂接在目标上的每个对象调用一次
 */
public abstract class Observer {
	/**
	 * 本次调用所针对的挂接对象
	 */
	public Object observer;

	/**
	 * 执行处理
	 */
	public abstract void call();
}
