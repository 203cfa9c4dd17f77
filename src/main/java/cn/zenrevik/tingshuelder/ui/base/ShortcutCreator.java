/*
 * Asks the home-screen launcher, by a broadcast sent from MainActivity.Instance, to add an icon
 * with the given name and icon resource that opens the welcome screen.
 */
package cn.zenrevik.tingshuelder.ui.base;

import android.content.Context;
import android.content.Intent;

import cn.zenrevik.tingshuelder.view.MainActivity;
import cn.zenrevik.tingshuelder.welcome.WelcomeActivity;

/**
 * 桌面快捷方式
 */
public class ShortcutCreator {
	public static final ShortcutCreator Instance = new ShortcutCreator();

	private static final String ACTION_INSTALL_SHORTCUT = "com.android.launcher.action.INSTALL_SHORTCUT";

	/**
	 * 请求桌面创建打开欢迎界面的快捷方式，不重复创建
	 */
	public void createShortcut(String name, int iconRes) {
		Context context = MainActivity.Instance;
		// MAIN plus LAUNCHER makes the shortcut start the app the way its launcher icon does, at
		// the welcome screen rather than the main one.
		Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setClass(context, WelcomeActivity.class);
		Intent intent = new Intent(ACTION_INSTALL_SHORTCUT);
		intent.putExtra(Intent.EXTRA_SHORTCUT_NAME, name);
		intent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, Intent.ShortcutIconResource.fromContext(context, iconRes));
		intent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, launch);
		// Asks the launcher not to add a second icon with the same name when one already exists.
		intent.putExtra("duplicate", false);
		context.sendBroadcast(intent);
	}
}
