/*
 * Tests the small utilities: list search, copy and walks in both directions, MD5 digests and their
 * middle halves, a per-key throttle, the worker pool and a main-looper timer. Thread tests wait on
 * latches or joins, and timer tests advance Robolectric's main looper by fixed spans to count
 * ticks.
 */
package cn.zenrevik.tingshuelder.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.math.BigInteger;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;
import org.robolectric.shadows.ShadowLooper;

import cn.zenrevik.tingshuelder.AppTestCase;
import cn.zenrevik.tingshuelder.callback.Predicate;

public class UtilTest extends AppTestCase {
	@Test
	public void collectionUtilsFindCopyAndWalk() {
		List<Object> list = Arrays.<Object>asList("a", "bb", "cc");
		Predicate twoLetters = item -> ((String) item).length() == 2;
		assertEquals("bb", CollectionUtils.findFirst(list, twoLetters));
		assertNull(CollectionUtils.findFirst(list, item -> false));
		assertEquals(1, CollectionUtils.indexOfFirst(list, twoLetters));
		assertEquals(-1, CollectionUtils.indexOfFirst(list, item -> false));
		List copy = CollectionUtils.copyList(list);
		assertNotSame(list, copy);
		assertEquals(list, copy);
		StringBuilder seen = new StringBuilder();
		CollectionUtils.forEach(list, (item, extra) -> seen.append(item));
		// Passing false walks the list from the end, so the second pass appends ccbba.
		CollectionUtils.forEachOrdered(list, (item, extra) -> seen.append(item), false);
		assertEquals("abbcc" + "ccbba", seen.toString());
	}

	private static String hex(byte[] bytes) {
		// The width of two hex digits per byte keeps leading zero bytes that BigInteger would
		// drop.
		return String.format("%0" + bytes.length * 2 + "x", new BigInteger(1, bytes));
	}

	@Test
	public void md5DigestsAndHalves() throws Exception {
		// The known MD5 hex digest of abc, used by each variant.
		String abc = "900150983cd24fb0d6963f7d28e17f72";
		assertEquals(abc, hex(Md5Utils.md5("abc")));
		assertEquals(abc, hex(Md5Utils.md5WithCharset("abc", "UTF-8")));
		assertEquals(abc, hex(Md5Utils.md5Bytes("abc".getBytes())));
		// Hex characters 8 to 23 are digest bytes 4 to 11, the middle half.
		String middle = abc.substring(8, 24);
		assertEquals(middle, hex(Md5Utils.md5Half("abc")));
		assertEquals(middle, hex(Md5Utils.md5HalfWithCharset("abc", "UTF-8")));
		assertEquals(middle, hex(Md5Utils.md5HalfBytes("abc".getBytes())));
		assertNull(Md5Utils.md5(null));
		// Null and empty input give null instead of a digest.
		assertNull(Md5Utils.md5Half(""));
		assertNull(Md5Utils.md5Bytes(new byte[0]));

		// A 10000-character string of x makes each digest long enough for two threads to overlap.
		String text = new String(new char[10000]).replace('\0', 'x');
		byte[] digest = Md5Utils.md5(text);
		AtomicInteger wrong = new AtomicInteger();
		Runnable digests = () -> {
			for (int i = 0; i < 200; i++) {
				if (!Arrays.equals(digest, Md5Utils.md5(text))) {
					wrong.incrementAndGet();
				}
			}
		};
		Thread other = new Thread(digests);
		other.start();
		digests.run();
		other.join();
		// Any mismatch would mean concurrent calls disturbed each other's digests.
		assertEquals(0, wrong.get());
	}

	@Test
	public void throttleAcceptsOncePerInterval() throws Exception {
		assertTrue(ThrottleUtils.tryAcquire("throttle"));
		// A second call on the same key within the interval is refused; after 600 ms it is
		// accepted, so the interval is shorter than that.
		assertFalse(ThrottleUtils.tryAcquire("throttle"));
		Thread.sleep(600);
		assertTrue(ThrottleUtils.tryAcquire("throttle"));
	}

	@Test
	public void threadPoolRunsOnAWorkerAndReusesIt() throws Exception {
		Thread[] ran = new Thread[2];
		for (int i = 0; i < 2; i++) {
			int task = i;
			CountDownLatch done = new CountDownLatch(1);
			ThreadPool.execute(TaskPriority.NORMAL, () -> {
				ran[task] = Thread.currentThread();
				done.countDown();
			});
			assertTrue(done.await(5, TimeUnit.SECONDS));
			// The pause lets the worker go back to the pool before the next task, so the second
			// task can reuse it.
			Thread.sleep(100);
		}
		assertNotSame(Thread.currentThread(), ran[0]);
		assertSame(ran[0], ran[1]);
	}

	@Test
	public void timerTicksEveryIntervalUntilStopped() {
		int[] ticks = new int[2];
		// The later timer counts into ticks[1] and is only started from inside the other timer's
		// ticks.
		Timer later = new Timer(caller -> ticks[1]++);
		// Starting a timer from a tick; later starts do nothing while it runs.
		Timer timer = new Timer(caller -> {
			ticks[0]++;
			later.start(100);
		});
		timer.start(100);
		ShadowLooper.idleMainLooper(350, TimeUnit.MILLISECONDS);
		// Ticks fall at 100, 200 and 300 ms within 350 ms, giving 3; later starts at the first
		// tick and ticks at 200 and 300 ms, giving 2.
		assertEquals(3, ticks[0]);
		assertEquals(2, ticks[1]);
		timer.stop();
		later.stop();
		ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
		// After both are stopped, another 500 ms adds no ticks.
		assertEquals(3, ticks[0]);
		assertEquals(2, ticks[1]);
	}
}
