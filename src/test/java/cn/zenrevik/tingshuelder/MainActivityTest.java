/*
 * Robolectric tests of the welcome and main screens. They cover splash timing and intent
 * forwarding, one-time setup of the service, media receiver and shortcut, and key handling. They
 * also cover lifecycle hooks, play-bar state across recreation, media-key capture, network toasts
 * and screen brightness. Each test starts from the fresh process state that AppTestCase prepares.
 */
package cn.zenrevik.tingshuelder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;

import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import cn.zenrevik.tingshuelder.manager.StatusBarManager;
import cn.zenrevik.tingshuelder.media.MediaBtnReceiver;
import cn.zenrevik.tingshuelder.service.KwService;
import cn.zenrevik.tingshuelder.util.Preferences;
import cn.zenrevik.tingshuelder.view.MainActivity;
import cn.zenrevik.tingshuelder.welcome.WelcomeActivity;

public class MainActivityTest extends AppTestCase {
	/**
	 * Counts deliveries to the media-button receiver the test itself registers. JUnit makes a new
	 * instance per test, so it starts at zero.
	 */
	private int lowerReceiverCalls;

	@Test
	public void splashOpensMainWithTheLaunchIntentUnlessLeftEarly() {
		Intent launch = new Intent(Intent.ACTION_VIEW, Uri.parse("book://12")).putExtra("from", "push");
		ActivityController<WelcomeActivity> welcome = Robolectric.buildActivity(WelcomeActivity.class, launch).setup();
		ImageView splash = welcome.get().findViewById(R.id.loading_image);
		// Compares the splash image's drawable with a fixed resource id.
		assertEquals(2130837601, shadowOf(splash.getDrawable()).getCreatedFromResId());
		// 2900 ms is just short of the 3 s splash delay, so nothing may have started yet; the next
		// 100 ms reaches it.
		ShadowLooper.idleMainLooper(2900, TimeUnit.MILLISECONDS);
		assertNull(shadowOf(app).getNextStartedActivity());
		ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
		Intent started = shadowOf(app).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
		// The started intent must keep the launch intent's data, action and extras, so a link
		// opened at the splash reaches the main screen.
		assertEquals(launch.getData(), started.getData());
		assertEquals(Intent.ACTION_VIEW, started.getAction());
		assertEquals("push", started.getStringExtra("from"));
		assertTrue(welcome.get().isFinishing());

		// A splash left before its delay runs must start nothing, even after 3 s more.
		Robolectric.buildActivity(WelcomeActivity.class, launch).setup().pause().stop().destroy();
		ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
		assertNull(shadowOf(app).getNextStartedActivity());
	}

	@Test
	public void mainStartSetsUpScreenServiceReceiverAndShortcutOnce() {
		MainActivity main = startMain();
		assertTrue(main.getStatusBarHeight() > 0);
		// The spacer view's height must equal the status bar height.
		assertEquals(main.getStatusBarHeight(), main.findViewById(R.id.hack_statusbar).getLayoutParams().height);
		assertEquals(KwService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
		assertTrue(MediaBtnReceiver.isRegistered(main));
		// A second start must not send a second shortcut broadcast; the filter keeps only
		// install-shortcut intents among all broadcasts sent.
		startMain();
		List<Intent> shortcuts = shadowOf(app).getBroadcastIntents().stream()
				.filter(i -> "com.android.launcher.action.INSTALL_SHORTCUT".equals(i.getAction()))
				.collect(Collectors.toList());
		assertEquals(1, shortcuts.size());
		assertEquals(main.getString(2131296256), shortcuts.get(0).getStringExtra(Intent.EXTRA_SHORTCUT_NAME));
		Intent.ShortcutIconResource icon = shortcuts.get(0).getParcelableExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE);
		assertEquals(main.getResources().getResourceName(2130837511), icon.resourceName);
	}

	@Test
	public void keysExitOnSecondBackAndSetMusicVolume() throws Exception {
		MainActivity main = startMain();
		AudioManager audio = (AudioManager) main.getSystemService(Context.AUDIO_SERVICE);
		// Flag 0 sets the volume without showing the bar. Each key then moves one step, from 5 to
		// 6 and back to 5.
		audio.setStreamVolume(AudioManager.STREAM_MUSIC, 5, 0);
		assertTrue(main.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, null));
		assertEquals(6, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
		main.onKeyDown(KeyEvent.KEYCODE_VOLUME_DOWN, null);
		assertEquals(5, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
		// The search key must also be reported as handled.
		assertTrue(main.onKeyDown(KeyEvent.KEYCODE_SEARCH, null));

		main.onKeyDown(KeyEvent.KEYCODE_BACK, null);
		assertEquals(main.getString(R.string.press_back_again), ShadowToast.getTextOfLatestToast());
		// 2100 ms passes the 2000 ms exit window, so the next press shows the prompt again instead
		// of exiting.
		Thread.sleep(2100);
		main.onKeyDown(KeyEvent.KEYCODE_BACK, null);
		assertEquals(2, ShadowToast.shownToastCount());
		assertFalse(main.isFinishing());
		// This press falls within the window after the second prompt, so the screen finishes.
		main.onKeyDown(KeyEvent.KEYCODE_BACK, null);
		assertTrue(main.isFinishing());
	}

	@Test
	public void pauseAndResumeReachAnalyticsAndKeepServiceAndReceiver() {
		ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup().pause();
		// Pause and resume must each log an Analytics entry; lastAnalyticsEvent reads the newest
		// one.
		assertTrue(lastAnalyticsEvent().startsWith("session paused"));
		// Clearing first proves that the resume itself starts the service again.
		shadowOf(app).clearStartedServices();
		main.resume();
		assertTrue(lastAnalyticsEvent().startsWith("session resumed"));
		assertEquals(KwService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
		assertTrue(MediaBtnReceiver.isRegistered(main.get()));
		main.pause().resume();
		// After another pause and resume, the same static receiver must be registered exactly
		// once, not once per resume.
		assertEquals(1, shadowOf(app).getRegisteredReceivers().stream()
				.filter(r -> r.getBroadcastReceiver() == MainActivity.mediaBtnReceiver).count());
	}

	private static String lastAnalyticsEvent() {
		List<ShadowLog.LogItem> events = ShadowLog.getLogsForTag("Analytics");
		// Throws when no Analytics entry exists, since index -1 is out of range.
		return events.get(events.size() - 1).msg;
	}

	@Test
	public void playBarHidesAndShows() {
		MainActivity main = startMain();
		main.setLayoutVisible(false);
		assertEquals(View.GONE, main.findViewById(R.id.layout_bottom_play).getVisibility());
		// The screen's setter must also update the shared StatusBarManager flag.
		assertFalse(StatusBarManager.getInstance().isPlayLayoutVisible());
		main.setLayoutVisible(true);
		assertEquals(View.VISIBLE, main.findViewById(R.id.layout_bottom_play).getVisibility());
		assertTrue(StatusBarManager.getInstance().isPlayLayoutVisible());
	}

	@Test
	public void recreateKeepsHiddenPlayBarAndCommitsSettings() {
		ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
		main.get().setLayoutVisible(false);
		Preferences.getInstance().putString("pending", "kept");
		// recreate saves state, destroys the screen and rebuilds it. The hidden bar must survive,
		// and the uncommitted Preferences value must reach the stored file.
		main.recreate();
		assertEquals(View.GONE, main.get().findViewById(R.id.layout_bottom_play).getVisibility());
		assertEquals("kept", app.getSharedPreferences("preferences", Context.MODE_PRIVATE).getString("pending", null));
	}

	@Test
	public void mediaKeyIsTakenWhileRegisteredAndNotAfterAPlainExit() {
		ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
		IntentFilter filter = new IntentFilter(Intent.ACTION_MEDIA_BUTTON);
		app.registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				lowerReceiverCalls++;
			}
		}, filter);
		// A play/pause key press, sent as an ordered broadcast so MediaBtnReceiver can abort it.
		Intent key = new Intent(Intent.ACTION_MEDIA_BUTTON).putExtra(Intent.EXTRA_KEY_EVENT,
				new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE));
		app.sendOrderedBroadcast(key, null);
		ShadowLooper.idleMainLooper();
		// Zero means the app's receiver stopped the broadcast before the test's receiver got it.
		assertEquals(0, lowerReceiverCalls);

		// A plain destroy, without saved state, must clear the flag, so the same key then reaches
		// the test's receiver.
		main.pause().stop().destroy();
		assertFalse(MediaBtnReceiver.isRegistered(app));
		app.sendOrderedBroadcast(key, null);
		ShadowLooper.idleMainLooper();
		assertEquals(1, lowerReceiverCalls);
	}

	@Test
	public void networkChangeShowsItsStateOnce() throws Exception {
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Starting on Wi-Fi makes the first change, to mobile, a real change.
		shadowOf(cm).setActiveNetworkInfo(network(ConnectivityManager.TYPE_WIFI));
		startMain();
		changeNetwork(cm, network(ConnectivityManager.TYPE_MOBILE));
		await(() -> ShadowToast.shownToastCount() == 1);
		assertEquals(app.getString(R.string.network_mobile), ShadowToast.getTextOfLatestToast());
		changeNetwork(cm, null);
		await(() -> ShadowToast.shownToastCount() == 2);
		assertEquals(app.getString(R.string.network_none), ShadowToast.getTextOfLatestToast());
		// A second broadcast with the state unchanged must not show another toast. The sleep gives
		// the worker thread time to post one if it would.
		changeNetwork(cm, null);
		Thread.sleep(300);
		ShadowLooper.idleMainLooper();
		assertEquals(2, ShadowToast.shownToastCount());
	}

	private static NetworkInfo network(int type) {
		// Builds a connected, available NetworkInfo of the given type with subtype 0.
		return ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true,
				NetworkInfo.State.CONNECTED);
	}

	private void changeNetwork(ConnectivityManager cm, NetworkInfo info) {
		shadowOf(cm).setActiveNetworkInfo(info);
		app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		// Idling lets the registered receiver run. Its work continues on a worker thread, so the
		// test waits with await.
		ShadowLooper.idleMainLooper();
	}

	@Test
	public void brightnessIsTheSystemSettingOrZero() {
		MainActivity main = startMain();
		// Expects 0 before the setting is written and the written 120 afterwards.
		assertEquals(0, MainActivity.getScreenBrightness(main));
		Settings.System.putInt(main.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 120);
		assertEquals(120, MainActivity.getScreenBrightness(main));
	}
}
