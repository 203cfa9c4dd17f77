/*
 * Wraps a Calendar that starts at the current time in the default time zone. Parsing and
 * formatting use Locale.US, so digits stay ASCII under any device locale.
 */
package cn.zenrevik.tingshuelder.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * 日期时间，文本形式为 yyyy-MM-dd HH:mm:ss
 */
public class DateTime {
	private static final String PATTERN = "yyyy-MM-dd HH:mm:ss";

	private final Calendar calendar = Calendar.getInstance();

	/**
	 * 当前时间
	 */
	public DateTime() {
	}

	/**
	 * @param text
	 *            yyyy-MM-dd HH:mm:ss 形式的时间，无法解析时为当前时间
	 */
	public DateTime(String text) {
		try {
			// SimpleDateFormat is not thread-safe, so each call gets a new one. On a parse error
			// the calendar keeps the current time.
			calendar.setTime(new SimpleDateFormat(PATTERN, Locale.US).parse(text));
		} catch (ParseException e) {
			Logger.error(e);
		}
	}

	public String format(String pattern) {
		return new SimpleDateFormat(pattern, Locale.US).format(calendar.getTime());
	}

	public String toDateTimeString() {
		return format(PATTERN);
	}

	public void addDays(int days) {
		// Calendar rolls over month and year ends, and negative values go back.
		calendar.add(Calendar.DAY_OF_MONTH, days);
	}
}
