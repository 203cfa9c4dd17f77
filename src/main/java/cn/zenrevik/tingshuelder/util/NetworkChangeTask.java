/*
 * An Observer posted by NetworkChangeRunnable. call casts its observer to ActivityController and
 * passes along the NetworkStateUtil flags as they are when it runs.
 */
package cn.zenrevik.tingshuelder.util;

import cn.zenrevik.tingshuelder.controller.ActivityController;
import cn.zenrevik.tingshuelder.message.Observer;

/**
 * 网络状态变化的通知任务
 * 
 */
class NetworkChangeTask extends Observer {

	final NetworkChangeRunnable owner;

	/**
	 * 构造函数
	 * 
	 * @param runnable
	 *            网络处理情况
	 */
	NetworkChangeTask(NetworkChangeRunnable runnable) {
		super();
		owner = runnable;
	}

	/**
	 * 执行处理
	 */
	@Override
	public void call() {
		// An observer of any other type makes this cast throw ClassCastException.
		ActivityController controller = (ActivityController) this.observer;
		controller.onNetworkChanged(NetworkStateUtil.isConnected, NetworkStateUtil.isWifi);
	}
}
