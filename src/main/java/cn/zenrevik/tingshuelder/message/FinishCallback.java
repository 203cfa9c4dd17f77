package cn.zenrevik.tingshuelder.message;

/**
 * 在主线程上稍后执行一次的回调
 */
public abstract class FinishCallback {
	/**
	 * 执行处理
	 */
	public abstract void call();
}
