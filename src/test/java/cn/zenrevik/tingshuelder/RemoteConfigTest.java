/*
 * Tests how the app applies configuration fetched at start-up and how the download limiter keeps
 * its daily count against a server-synced clock. Each test drives the app through the shared
 * helpers startWithConfig, startMain, serve and stopServer. It then checks FilterConfig,
 * ConfigStore, Preferences and the limiter's state. The limiter and preferences are shared
 * singletons, so each test seeds the stored values it depends on before acting.
 */
package cn.zenrevik.tingshuelder;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;

import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.robolectric.shadows.ShadowLooper;

import cn.zenrevik.tingshuelder.util.ConfigStore;
import cn.zenrevik.tingshuelder.util.DateTime;
import cn.zenrevik.tingshuelder.util.DownloadLimiter;
import cn.zenrevik.tingshuelder.util.FilterConfig;
import cn.zenrevik.tingshuelder.util.NetworkStateUtil;
import cn.zenrevik.tingshuelder.util.Preferences;

public class RemoteConfigTest extends AppTestCase {
	/**
	 * Taken once per test instance; both singletons read the same stored values that the tests
	 * write.
	 */
	private final DownloadLimiter limiter = DownloadLimiter.getInstance();
	private final Preferences prefs = Preferences.getInstance();

	@Test
	public void startAppliesFetchedFilterConfig() throws Exception {
		// Pipe-separated values become lists, so 12|34 gives two book ids and a|b gives two texts.
		startWithConfig("FilterMarket=store|official\nFilterBooksId=12|34\nFilterBooksText=a|b\n"
				+ "FilterMins=60\nkw_dns_server_key=10.0.*.1");
		assertTrue(FilterConfig.HAS_FILTER);
		assertEquals(Arrays.asList(12, 34), FilterConfig.FILTER_BOOKS);
		assertArrayEquals(new String[] { "a", "b" }, FilterConfig.FILTER_BOOKTEXT);
		assertEquals("10.0.*.1", ConfigStore.getString("kw_dns_server_key", ""));

		// A number that does not parse is skipped and the rest of the config still applies.
		startWithConfig("FilterMarket=official\nFilterBooksId=12|x|34\nFilterMins=abc");
		assertEquals(Arrays.asList(12, 34), FilterConfig.FILTER_BOOKS);

		startWithConfig("FilterMarket=store\nFilterMins=60\nkw_dns_server_key=10.0.0.256");
		assertFalse(FilterConfig.HAS_FILTER);
		assertEquals("203.0.113.13", ConfigStore.getString("kw_dns_server_key", ""));

		// The window opened by the first start closes FilterMins minutes later.
		startWithConfig("FilterMarket=official\nFilterMins=60");
		assertTrue(FilterConfig.HAS_FILTER);
		freshFilter();
		// The window start is stored in minutes; moving it back by 60, equal to FilterMins, makes
		// the window's end already reached on the next start.
		int start = ConfigStore.getInt(FilterConfig.SP_START_MINS, 0);
		ConfigStore.putInt(FilterConfig.SP_START_MINS, start - 60);
		startMain();
		assertFalse(FilterConfig.HAS_FILTER);
	}

	@Test
	public void fetchedConfigServesTheNextStartAndOutlivesAFailedFetch() throws Exception {
		startWithConfig("IsOpenDloadLimit=false");
		assertFalse(limiter.isLimitOpen());
		// With the server down the next fetch fails; the sleep gives it time to finish before the
		// second start checks that the stored value still applies.
		stopServer();
		startMain();
		Thread.sleep(500);
		startMain();
		assertFalse(limiter.isLimitOpen());
	}

	@Test
	public void limitSettingsTakeFetchedValueThenStoredOne() throws Exception {
		startMain();
		ConfigStore.putString("IsOpenDloadLimit", "false");
		// The value many does not parse, so the count stays at 300 while the stored false still
		// turns the limit off.
		ConfigStore.putString("Dload_Limit_Count", "many");
		limiter.loadConfig();
		assertFalse(limiter.isLimitOpen());
		assertEquals(300, limiter.getLimitCount());

		startWithConfig("IsOpenDloadLimit=true\nDload_Limit_Count=5");
		assertTrue(limiter.isLimitOpen());
		assertEquals(5, limiter.getLimitCount());
		// A fetched value is also written to the store, which the next start falls back to.
		assertEquals("5", ConfigStore.getString("Dload_Limit_Count", ""));
	}

	@Test
	public void reachingTheLimitSyncsServerTimeAndANewDayResetsTheCount() throws Exception {
		startWithConfig("Dload_Limit_Count=2");
		DateTime yesterday = new DateTime();
		yesterday.addDays(-1);
		// A mark time of yesterday makes the next check see a new day.
		prefs.putString(DownloadLimiter.SETTING_KEY_DLOAD_MARK_TIME, yesterday.toDateTimeString());
		prefs.putInt(DownloadLimiter.SETTING_KEY_DLOAD_COUNT, 0);
		limiter.addDownloadCount(1);
		assertFalse(limiter.isDownloadLimited());
		limiter.addDownloadCount(1);
		assertFalse(limiter.isDownloadLimited());
		// Reaching the limit of 2 syncs the server time to today, and the day change against
		// yesterday's mark resets the count to 0 instead of leaving the download limited.
		assertEquals(0, prefs.getInt(DownloadLimiter.SETTING_KEY_DLOAD_COUNT, -1));
		String today = new DateTime().format("yyyy-MM-dd");
		assertTrue(prefs.getString(DownloadLimiter.SETTING_KEY_SERVER_TIME, "").startsWith(today));

		// With the mark now today, adding 2 reaches the limit of 2 within the same day.
		limiter.addDownloadCount(2);
		assertTrue(limiter.isDownloadLimited());
	}

	@Test
	public void serverTimeMovesByDaysFallsBackToLocalClockAndWaitsForNetwork() throws Exception {
		startMain();
		prefs.putString(DownloadLimiter.SETTING_KEY_SERVER_TIME, "2026-03-01 10:00:00");
		prefs.putString(DownloadLimiter.SETTING_KEY_DLOAD_MARK_TIME, "2026-03-01 10:00:00");
		prefs.putInt(DownloadLimiter.SETTING_KEY_DLOAD_COUNT, 7);
		// Moving the server time by one day, from 1 March to 2 March, crosses the mark day, so the
		// stored count of 7 resets to 0.
		limiter.updateServerTime(1);
		assertEquals("2026-03-02 10:00:00", prefs.getString(DownloadLimiter.SETTING_KEY_SERVER_TIME, ""));
		assertEquals(0, prefs.getInt(DownloadLimiter.SETTING_KEY_DLOAD_COUNT, -1));

		limiter.syncServerTime();
		String today = new DateTime().format("yyyy-MM-dd");
		assertTrue(prefs.getString(DownloadLimiter.SETTING_KEY_SERVER_TIME, "").startsWith(today));

		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Without an active network the sync makes no change, so the stored time stays as seeded.
		shadowOf(cm).setActiveNetworkInfo(null);
		NetworkStateUtil.update(app);
		prefs.putString(DownloadLimiter.SETTING_KEY_SERVER_TIME, "2026-03-01 10:00:00");
		limiter.syncServerTime();
		assertEquals("2026-03-01 10:00:00", prefs.getString(DownloadLimiter.SETTING_KEY_SERVER_TIME, ""));
	}

	@Test
	public void serverTimeSyncsEverySevenMinutes() throws Exception {
		// An empty config is served so that only the timed sync can change the stored time.
		serve("");
		startMain();
		String old = "2000-01-01 00:00:00";
		prefs.putString(DownloadLimiter.SETTING_KEY_SERVER_TIME, old);
		ShadowLooper.idleMainLooper(6, TimeUnit.MINUTES);
		// The sleep lets any background request land, so an unchanged value after 6 minutes shows
		// no sync ran.
		Thread.sleep(300);
		assertEquals(old, prefs.getString(DownloadLimiter.SETTING_KEY_SERVER_TIME, ""));
		for (int round = 0; round < 2; round++) {
			prefs.putString(DownloadLimiter.SETTING_KEY_SERVER_TIME, old);
			// The first round adds one minute to reach 7 in total; the second needs a full further
			// 7 minutes.
			ShadowLooper.idleMainLooper(round == 0 ? 1 : 7, TimeUnit.MINUTES);
			await(() -> !old.equals(prefs.getString(DownloadLimiter.SETTING_KEY_SERVER_TIME, "")));
		}
	}
}
