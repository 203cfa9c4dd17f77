/*
 * Attaches the main screen to the app-level event target. Saving state then stores whether the
 * play bar is showing, and a network change shows a toast. Only the newest panel stays attached.
 * Its constructor sets the play bar's visibility from the stored flag when the screen is rebuilt.
 */
package cn.zenrevik.tingshuelder.core;

import android.os.Bundle;
import android.widget.Toast;

import cn.zenrevik.tingshuelder.R;
import cn.zenrevik.tingshuelder.controller.ActivityController;
import cn.zenrevik.tingshuelder.manager.StatusBarManager;
import cn.zenrevik.tingshuelder.message.EventBus;
import cn.zenrevik.tingshuelder.message.EventTarget;
import cn.zenrevik.tingshuelder.util.ConfigStore;
import cn.zenrevik.tingshuelder.view.MainActivity;

/**
 * 主界面的面板，挂接在 OBSERVER_APP 上接收保存状态和网络变化
 */
public class ActivityPanel implements ActivityController {
	private static final String KEY_PLAY_VISIBLE = "play_layout_visible";

	/**
	 * 当前挂接的面板，同一时间只挂接一个
	 */
	private static ActivityPanel attached;

	private final MainActivity activity;

	public ActivityPanel(MainActivity activity, Bundle savedInstanceState) {
		this.activity = activity;
		// Detaching the previous panel first keeps one panel on the target, so after a screen
		// rebuild a network change shows one toast, not one per panel ever created.
		if (attached != null) {
			EventBus.getInstance().detach(EventTarget.OBSERVER_APP, attached);
		}
		attached = this;
		EventBus.getInstance().attach(EventTarget.OBSERVER_APP, this);
		// 重建时恢复播放条，新启动时按布局显示
		activity.setLayoutVisible(savedInstanceState == null || ConfigStore.getBoolean(KEY_PLAY_VISIBLE, true));
	}

	@Override
	public void onSaveInstanceState() {
		// Written at once through ConfigStore, so the flag is on disk before the rebuilt screen's
		// constructor reads it back with a default of true.
		ConfigStore.putBoolean(KEY_PLAY_VISIBLE, StatusBarManager.getInstance().isPlayLayoutVisible());
	}

	@Override
	public void onNetworkChanged(boolean connected, boolean wifi) {
		// Example: connected on mobile data gives network_mobile, and not connected gives
		// network_none whatever wifi says.
		int text = !connected ? R.string.network_none : wifi ? R.string.network_wifi : R.string.network_mobile;
		Toast.makeText(activity, text, Toast.LENGTH_SHORT).show();
	}
}
