package cn.zenrevik.tingshuelder.controller;

/**
 * 挂接在 OBSERVER_APP 上的主界面控制者
 */
public interface ActivityController {
	/**
	 * 主界面保存状态
	 */
	void onSaveInstanceState();

	/**
	 * 网络状态变化
	 * 
	 * @param connected
	 *            是否联网
	 * @param wifi
	 *            是否 Wi-Fi
	 */
	void onNetworkChanged(boolean connected, boolean wifi);
}
