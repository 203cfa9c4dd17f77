/*
 * Implements press-back-twice-to-exit with a throttle keyed "BackKey". It also commits pending
 * settings when a screen is destroyed after saving its state.
 */
package cn.zenrevik.tingshuelder.core;

import android.os.Bundle;
import android.widget.Toast;

import cn.zenrevik.tingshuelder.R;
import cn.zenrevik.tingshuelder.util.Preferences;
import cn.zenrevik.tingshuelder.util.ThrottleUtils;
import cn.zenrevik.tingshuelder.view.MainActivity;

/**
 * 返回键：2 秒内再按一次退出
 */
public class BackKeyHandler {
	private static final long EXIT_INTERVAL_MS = 2000L;

	private final MainActivity activity;

	public BackKeyHandler(MainActivity activity, Bundle savedInstanceState) {
		this.activity = activity;
	}

	public void handleBackKey() {
		// As the back-key test shows, the first press, or one more than 2000 ms after the last
		// prompt, shows the toast. A press inside that window finishes the screen.
		if (ThrottleUtils.tryAcquire("BackKey", EXIT_INTERVAL_MS)) {
			Toast.makeText(activity, R.string.press_back_again, Toast.LENGTH_SHORT).show();
		} else {
			activity.finish();
		}
	}

	/**
	 * 保存状态后销毁（重建）时调用：进程可能在重建中结束，先把设置写入存储
	 */
	public static void onDestroyAfterSave(MainActivity activity) {
		Preferences.getInstance().commit();
	}
}
