package cn.zenrevik.tingshuelder;

import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Hashtable;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.zenrevik.tingshuelder.util.FilterConfig;
import cn.zenrevik.tingshuelder.util.ResourceUtil;
import cn.zenrevik.tingshuelder.util.TaskScheduler;
import cn.zenrevik.tingshuelder.util.ThrottleUtils;
import cn.zenrevik.tingshuelder.view.MainActivity;
import server.AppServer;

/**
 * Runs each test as in a new process of the app (Robolectric keeps static state between tests and
 * empties the main looper), with the stand-in server on the port that the app's setting names.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {
	protected final Application app = RuntimeEnvironment.getApplication();
	private HttpServer server;
	private Path config;
	private int served;

	@Before
	public void freshProcess() throws Exception {
		// Fields are looked up by name through reflection, so renaming them in the app breaks
		// every test here.
		setStatic(ThrottleUtils.class, "lastTimes", new Hashtable<Object, Object>());
		setStatic(TaskScheduler.class, "timer", null);
		// Reset so the next Timer builds its handler anew, as in a new process.
		setStatic(Class.forName("cn.zenrevik.tingshuelder.util.TimerHandler"), "threadLocalHandler", null);
		freshFilter();
	}

	/** The filter as a new process starts with it. */
	protected static void freshFilter() {
		FilterConfig.HAS_FILTER = false;
		// Cleared in place, so the list object itself is kept.
		FilterConfig.FILTER_BOOKS.clear();
	}

	@After
	public void stopServer() {
		if (server != null) {
			server.stop(0);
			server = null;
			config.toFile().delete();
		}
	}

	private static void setStatic(Class<?> type, String name, Object value) throws Exception {
		Field field = type.getDeclaredField(name);
		field.setAccessible(true);
		field.set(null, value);
	}

	protected MainActivity startMain() {
		return Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	/** Serves this config; the server starts on the first call. */
	protected void serve(String text) throws Exception {
		if (server == null) {
			config = Files.createTempFile("config", ".txt");
			// 8181 must match the port in the app_server string.
			server = AppServer.start(8181, config);
		}
		Files.write(config, text.getBytes(StandardCharsets.UTF_8));
	}

	/**
	 * Serves the config, starts the app, waits until it has fetched it, and starts the app again as
	 * a new process would; returns once that start's own fetch is done too.
	 */
	protected MainActivity startWithConfig(String text) throws Exception {
		startAndFetch(text);
		// The second start reads the saved config at init, as the next launch would; the filter
		// from the first start is dropped.
		freshFilter();
		return startAndFetch(text);
	}

	private MainActivity startAndFetch(String text) throws Exception {
		// A new mark per fetch, so await cannot pass on a file saved by an earlier fetch.
		String mark = String.valueOf(++served);
		serve(text + "\nserved=" + mark);
		MainActivity main = startMain();
		await(() -> {
			// Reload the file each round, since the app reads it only at init.
			ResourceUtil.init(app);
			return mark.equals(ResourceUtil.getString("served", ""));
		});
		return main;
	}

	/** Runs the main looper until done holds, while the app's worker threads post to it. */
	protected static void await(BooleanSupplier done) throws InterruptedException {
		// At most 500 rounds of 10 ms, about 5 s, before the assertion fails.
		for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
			// The sleep lets worker threads run; idle then runs what they posted.
			Thread.sleep(10);
			org.robolectric.Shadows.shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue(done.getAsBoolean());
	}
}
