/*
 * Process-wide holder of whether the play bar is showing; it starts as true and holds whatever the
 * last setter call gave it.
 */
package cn.zenrevik.tingshuelder.manager;

/**
 * 记录主界面播放条是否显示
 */
public class StatusBarManager {
	private static final StatusBarManager instance = new StatusBarManager();

	private boolean playLayoutVisible = true;

	public static StatusBarManager getInstance() {
		return instance;
	}

	public void setPlayLayoutVisible(boolean visible) {
		playLayoutVisible = visible;
	}

	public boolean isPlayLayoutVisible() {
		return playLayoutVisible;
	}
}
