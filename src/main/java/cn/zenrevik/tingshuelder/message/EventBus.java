/*
 * Keeps a list of attached objects per target and delivers a message by setting its observer field
 * to each object in turn and calling it. dispatch runs on the caller's thread, while post defers
 * to the main looper.
 */
package cn.zenrevik.tingshuelder.message;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

/**
 * 消息总线：对象挂接在目标上，发给目标的消息逐个交给挂接的对象
 */
public final class EventBus {
	private static final EventBus instance = new EventBus();

	/**
	 * 各目标上挂接的对象
	 */
	private final Map<EventTarget, List<Object>> targets = new EnumMap<EventTarget, List<Object>>(EventTarget.class);

	private EventBus() {
	}

	public static EventBus getInstance() {
		return instance;
	}

	/**
	 * Creates the list on first use. Every caller holds the bus lock, because EnumMap and
	 * ArrayList are not thread-safe.
	 */
	private List<Object> attached(EventTarget target) {
		List<Object> list = targets.get(target);
		if (list == null) {
			list = new ArrayList<Object>();
			targets.put(target, list);
		}
		return list;
	}

	public synchronized void attach(EventTarget target, Object observer) {
		// Duplicates are kept, so attaching an object twice means two calls per message; detach
		// removes one occurrence.
		attached(target).add(observer);
	}

	public synchronized void detach(EventTarget target, Object observer) {
		attached(target).remove(observer);
	}

	/**
	 * 立即在当前线程上，对每个挂接的对象调用一次消息
	 */
	public void dispatch(EventTarget target, Observer message) {
		Object[] observers;
		synchronized (this) {
			// Snapshotting under the lock and calling outside it lets an observer attach or detach
			// during dispatch without changing this pass.
			observers = attached(target).toArray();
		}
		for (Object observer : observers) {
			message.observer = observer;
			message.call();
		}
	}

	/**
	 * 稍后在主线程上分发消息，可在任何线程调用
	 */
	public void post(final EventTarget target, final Observer message) {
		new Handler(Looper.getMainLooper()).post(() -> dispatch(target, message));
	}

	/**
	 * 稍后在主线程上执行回调
	 */
	public void post(final FinishCallback callback) {
		new Handler(Looper.getMainLooper()).post(() -> callback.call());
	}
}
