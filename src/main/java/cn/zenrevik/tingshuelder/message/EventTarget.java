package cn.zenrevik.tingshuelder.message;

/**
 * 消息的目标
 */
public enum EventTarget {
	/**
	 * 应用级的观察者，挂接的对象为 ActivityController
	 */
	OBSERVER_APP,
}
