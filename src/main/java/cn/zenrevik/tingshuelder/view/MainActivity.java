/*
 * Activity that, when created, prepares the window, reads remote network and filter settings into
 * static config holders, starts the service and scheduler, and wires back, volume and media-button
 * handling. Remote values go from ResourceUtil into ConfigStore, FilterConfig and ChannelConfig,
 * and later code reads them there as shared static state. onKeyDown passes key presses to the
 * BackKeyHandler and VolumeKeyHandler that initComponents builds, so it relies on onCreate having
 * run. One static media-button receiver is registered in onCreate and onResume. onDestroy
 * unregisters it or takes a save-aware path, chosen by the ThrottleUtils state that
 * onSaveInstanceState also sets.
 */
package cn.zenrevik.tingshuelder.view;

import android.content.ContentResolver;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.provider.Settings.SettingNotFoundException;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import cn.zenrevik.tingshuelder.R;
import cn.zenrevik.tingshuelder.core.AppInitializer;
import cn.zenrevik.tingshuelder.core.ActivityPanel;
import cn.zenrevik.tingshuelder.core.BackKeyHandler;
import cn.zenrevik.tingshuelder.core.VolumeKeyHandler;
import cn.zenrevik.tingshuelder.manager.StatusBarManager;
import cn.zenrevik.tingshuelder.media.MediaBtnReceiver;
import cn.zenrevik.tingshuelder.media.MediaSessionManager;
import cn.zenrevik.tingshuelder.message.EventBus;
import cn.zenrevik.tingshuelder.message.EventTarget;
import cn.zenrevik.tingshuelder.service.KwService;
import cn.zenrevik.tingshuelder.ui.base.ShortcutCreator;
import cn.zenrevik.tingshuelder.util.ChannelConfig;
import cn.zenrevik.tingshuelder.util.DownloadLimiter;
import cn.zenrevik.tingshuelder.util.ThrottleUtils;
import cn.zenrevik.tingshuelder.util.ResourceUtil;
import cn.zenrevik.tingshuelder.util.Logger;
import cn.zenrevik.tingshuelder.util.ConfigStore;
import cn.zenrevik.tingshuelder.util.FilterConfig;
import cn.zenrevik.tingshuelder.util.TaskScheduler;

import com.sina.weibo.sdk.api.share.h;

import java.util.regex.Pattern;

public class MainActivity extends FragmentActivity implements h {
	private static final String TAG = "MainActivity";
	/**
	 * Set to the most recently created instance in onCreate, which gives other code static access
	 * to it.
	 */
	public static MainActivity Instance;

	private BackKeyHandler backKeyHandler;
	private ActivityPanel activityPanel;
	private VolumeKeyHandler volumeKeyHandler;
	/**
	 * 60,000 ms, used to turn the clock into whole minutes for the filter window.
	 */
	private static final int MINUTE_MS = 1 * 60 * 1000;

	/**
	 * One receiver shared by every instance of this activity, so register and unregister calls act
	 * on the same object.
	 */
	public static MediaBtnReceiver mediaBtnReceiver = new MediaBtnReceiver();
	/**
	 * Whether this activity holds a registration of mediaBtnReceiver.
	 */
	private boolean mediaButtonRegistered;

	/**
	 * 获取系统当前的亮度设置
	 */
	public static int getScreenBrightness(FragmentActivity activity) {
		ContentResolver resolver = activity.getContentResolver();
		// Returns 0 when the setting is missing; the exception is only printed.
		int brightness = 0;
		try {
			brightness = Settings.System.getInt(resolver,
					Settings.System.SCREEN_BRIGHTNESS);
		} catch (SettingNotFoundException e) {
			e.printStackTrace();
		}

		return brightness;
	}

	/**
	 * Builds the handlers that onKeyDown and onDestroy use, so it has to run in onCreate before
	 * those can be reached.
	 */
	private void initComponents(Bundle savedInstanceState) {
		backKeyHandler = new BackKeyHandler(this, savedInstanceState);
		activityPanel = new ActivityPanel(this, savedInstanceState);
		volumeKeyHandler = VolumeKeyHandler.getInstance(this);
		volumeKeyHandler.init();
		AppInitializer.init(this);
	}

	private void registerMediaButton(boolean register) {
		final IntentFilter filter = new IntentFilter(
				Intent.ACTION_MEDIA_BUTTON);

		// Highest priority, so this receiver is offered ordered media-button broadcasts before
		// receivers with lower priority.
		filter.setPriority(Integer.MAX_VALUE);
		if (register) {
			// onCreate and each onResume ask for it; the receiver is registered once per activity.
			if (!mediaButtonRegistered) {
				registerReceiver(mediaBtnReceiver, filter);
			}
		} else {
			unregisterReceiver(mediaBtnReceiver);
		}
		// The field and MediaBtnReceiver's static record both follow the requested state, whether
		// or not registerReceiver ran.
		mediaButtonRegistered = register;
		MediaBtnReceiver.setRegistered(this, register);
	}

	private void setTransparentStatusBar() {
		// On API 19+ both the status and navigation bars become translucent and content draws
		// beneath them; onCreate sizes the spacer view to make up for that.
		if (Build.VERSION.SDK_INT >= 19) {
			// Translucent status bar
			getWindow().addFlags(
					WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			getWindow()
					.addFlags(
							WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
		}
	}

	private void loadRemoteConfig() {
		try {
			String ip = ResourceUtil.getConfigValue("kw_dns_server_key", 2131296412);
			if (Pattern
					.compile(
							"^((\\d|[1-9]\\d|1\\d\\d|2[0-4]\\d|25[0-5]|[*])\\.){3}(\\d|[1-9]\\d|1\\d\\d|2[0-4]\\d|25[0-5]|[*])$")
					.matcher(ip).matches()) {
				ConfigStore.putString("kw_dns_server_key", ip);
			} else {
				ConfigStore.putString("kw_dns_server_key",
						"203.0.113.13");
			}

			PackageInfo info = getPackageManager().getPackageInfo(getPackageName(),
					PackageManager.GET_CONFIGURATIONS);
			if (info != null) {
				// The start key includes the version name, e.g. "2.1sp_start_mills", so each new
				// version finds no stored start and begins a fresh filter window.
				FilterConfig.SP_START_MINS = info.versionName + "sp_start_mills";
			}
			ApplicationInfo app = getPackageManager().getApplicationInfo(getPackageName(),
					PackageManager.GET_META_DATA);
			if (app != null) {
				// A string meta-data value is used as it is. A value declared as a number makes
				// getString return null, so the int is read and turned to text: 1001 becomes
				// "1001", and an absent key gives "-1".
				ChannelConfig.UMENG_CHANNEL_STR = app.metaData.getString("UMENG_CHANNEL");
				if (ChannelConfig.UMENG_CHANNEL_STR == null) {
					ChannelConfig.UMENG_CHANNEL_STR = app.metaData.getInt("UMENG_CHANNEL", -1)
							+ "";
				}
			}

			// 过滤有效时间
			String text = ResourceUtil.getConfigValue("FilterMins", 2131296364);
			if (text != null && !text.equals("")) {
				try {
					FilterConfig.FILTER_EXPIRE_TIME = Integer.parseInt(text);
				} catch (NumberFormatException e) {
					// A value that is not a number keeps the current expire time.
					e.printStackTrace();
				}
			}

			// Minutes since the epoch. With start 1000 and an expire time of 60, minute 1059 still
			// filters and minute 1060 does not.
			int currentMins = (int) (System.currentTimeMillis() / MINUTE_MS);
			int startMins = ConfigStore.getInt(FilterConfig.SP_START_MINS, 0);
			// The filter applies on first run (start not yet saved) or while fewer than
			// FILTER_EXPIRE_TIME minutes have passed since the stored start.
			if (startMins == 0 || (currentMins - startMins) < FilterConfig.FILTER_EXPIRE_TIME) {
				if (startMins == 0) {
					// Stores the first-run minute so later launches measure the window from it.
					ConfigStore.putInt(FilterConfig.SP_START_MINS, currentMins);
				}

				// 获取过滤的市场
				text = ResourceUtil.getConfigValue("FilterMarket", 2131296362);
				// Filtering turns on if the channel string occurs anywhere in the market text,
				// e.g. "1001|1002" matches channel "1002".
				if (text != null && !text.equals("") && text.contains(ChannelConfig.UMENG_CHANNEL_STR)) {
					FilterConfig.HAS_FILTER = true;

					// 获取过滤的BOOKID
					text = ResourceUtil.getConfigValue("FilterBooksId", 2131296363);
					if (text != null && !text.equals("")) {
						// Ids are "|"-separated, e.g. "12|34" adds 12 and 34; a part that is not a
						// number is skipped.
						String[] bookids = text.split("\\|");
						for (String bookid : bookids) {
							try {
								FilterConfig.FILTER_BOOKS.add(Integer.parseInt(bookid));
							} catch (NumberFormatException e) {
								e.printStackTrace();
							}
						}
					}
					text = ResourceUtil.getConfigValue("FilterBooksText", 2131296365);
					if (text != null && !text.equals("")) {
						// Entries are split on "|" and replace any earlier array.
						FilterConfig.FILTER_BOOKTEXT = text.split("\\|");
					}
				}
			}
		} catch (NameNotFoundException e) {
			e.printStackTrace();
		}
	}

	private void createDesktopShortcut() {
		try {
			// Once the flag is set, no further attempts are made.
			if (ConfigStore.getBoolean("created_shortcut", false)) {
				return;
			}
			ShortcutCreator.Instance.createShortcut(getString(2131296256), 2130837511);
		} catch (Exception e) {
			e.printStackTrace();
			Logger.error(TAG, "创建桌面快捷方式失败");
			return;
		}
		// Reached only on success, so a failed attempt is tried again on the next onCreate.
		ConfigStore.putBoolean("created_shortcut", true);
	}

	@Override
	protected final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Instance = this;
		// Has to come before setContentView; Android throws if a window feature is requested after
		// content is added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		ChannelConfig.init(this);
		// Set up here, before loadRemoteConfig reads its values through ResourceUtil.
		ResourceUtil.init(this);
		DownloadLimiter.getInstance().loadConfig();
		setContentView(2130903090);
		if (Build.VERSION.SDK_INT >= 19) {
			View hackview = findViewById(R.id.hack_statusbar);
			// The translucent status bar would cover the top of the content, so this spacer takes
			// the bar's height and pushes the layout down.
			hackview.getLayoutParams().height = getStatusBarHeight();
			setTransparentStatusBar();
		}
		loadRemoteConfig();
		TaskScheduler.start(7);

		MediaSessionManager.init(this);

		KwService.ensureRunning();
		initComponents(savedInstanceState);
		createDesktopShortcut();
		registerMediaButton(true);
		ResourceUtil.afterInit(this);
	}

	@Override
	protected final void onDestroy() {
		super.onDestroy();
		// The result of tryAcquire for the "SaveInstanceState" key, which onSaveInstanceState also
		// uses, picks between save-aware cleanup and unregistering the media receiver.
		// volumeKeyHandler is released in both cases.
		if (!ThrottleUtils.tryAcquire("SaveInstanceState", 300L)) {
			BackKeyHandler.onDestroyAfterSave(this);
		} else {
			registerMediaButton(false);
		}
		volumeKeyHandler.release();
	}

	@Override
	public final boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back and volume keys are consumed (true), search is consumed with no action, and every
		// other key goes to the default handling.
		boolean isHandle = true;
		try {
			switch (keyCode) {
			case KeyEvent.KEYCODE_BACK:
				backKeyHandler.handleBackKey();
				break;

			case KeyEvent.KEYCODE_SEARCH:
				break;

			case KeyEvent.KEYCODE_VOLUME_UP:
				volumeKeyHandler.adjustVolume(true);
				break;
			case KeyEvent.KEYCODE_VOLUME_DOWN:
				volumeKeyHandler.adjustVolume(false);
				break;
			default:
				isHandle = super.onKeyDown(keyCode, event);
				break;
			}
		} catch (Exception e) {
			// Any exception from a handler falls back to the framework's default result for the
			// key.
			isHandle = super.onKeyDown(keyCode, event);
		}
		return isHandle;
	}

	@Override
	public final void onPause() {
		super.onPause();
		com.umeng.analytics.MobclickAgent.onPause(getApplicationContext());
	}

	@Override
	public final void onResume() {
		super.onResume();
		KwService.ensureRunning();
		// Also called in onCreate; registerMediaButton registers the receiver once per activity.
		registerMediaButton(true);
		com.umeng.analytics.MobclickAgent.onResume(getApplicationContext());
	}

	@Override
	protected final void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Marks the "SaveInstanceState" key in ThrottleUtils; onDestroy checks it to choose its
		// cleanup path.
		ThrottleUtils.tryAcquire("SaveInstanceState", 1L);
		try {
			// The save work is sent through the EventBus to the app observer instead of being done
			// here; dispatch errors are only printed.
			EventBus.getInstance().dispatch(EventTarget.OBSERVER_APP, new MainActivitySaveTask(this));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Required by the implemented interface; the response is ignored.
	 */
	@Override
	public void a(com.sina.weibo.sdk.api.share.c response) {

	}

	public final void setLayoutVisible(boolean visible) {
		LinearLayout playlayout = findViewById(R.id.layout_bottom_play);
		// Does nothing if the play bar is not in the current layout. Otherwise StatusBarManager is
		// given the same visibility so both stay in step.
		if (playlayout != null) {
			if (visible) {
				playlayout.setVisibility(View.VISIBLE);
				StatusBarManager.getInstance().setPlayLayoutVisible(true);
			} else {
				playlayout.setVisibility(View.GONE);
				StatusBarManager.getInstance().setPlayLayoutVisible(false);
			}
		}
	}

	public int getStatusBarHeight() {
		int result = 0;
		// Looks up the platform's status_bar_height dimension and returns 0 when it is not
		// defined.
		int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
		if (resourceId > 0) {
			result = getResources().getDimensionPixelSize(resourceId);
		}
		return result;
	}
}
