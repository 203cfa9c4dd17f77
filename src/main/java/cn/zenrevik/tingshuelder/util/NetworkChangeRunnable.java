/*
 * Takes a snapshot of the static connected and wifi flags of NetworkStateUtil, then refreshes them
 * through update(context). A NetworkChangeTask is posted to the app observer only when at least
 * one flag has changed.
 */
package cn.zenrevik.tingshuelder.util;

import android.content.Context;

import cn.zenrevik.tingshuelder.message.EventBus;
import cn.zenrevik.tingshuelder.message.EventTarget;

/**
 * 网络变化处理对象
 * 
 */
class NetworkChangeRunnable implements Runnable {
	final NetworkStateUtil owner;
	/**
	 * 环境上下文
	 */
	private final Context context;

	/**
	 * 
	 * 构造函数
	 * 
	 * @param service
	 *            网络状态工具
	 * @param ctxt
	 *            上下文
	 */
	NetworkChangeRunnable(NetworkStateUtil service, Context ctxt) {
		owner = service;
		context = ctxt;

	}

	/**
	 * 刷新网络状态，状态有变化时通知观察者
	 */
	@Override
	public void run() {
		boolean connected = NetworkStateUtil.isConnected;
		boolean wifi = NetworkStateUtil.isWifi;

		NetworkStateUtil.update(context);

		if (connected == NetworkStateUtil.isConnected && wifi == NetworkStateUtil.isWifi) {
			return;
		}

		EventBus.getInstance().post(EventTarget.OBSERVER_APP, new NetworkChangeTask(this));
	}
}
