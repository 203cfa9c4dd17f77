/*
 * Constants with no logic of their own: match patterns for a URL and a digit-only date, tab and
 * CRLF record separators, a minimum field count, a file name, two type tags and one mutable File
 * slot.
 */
package cn.zenrevik.tingshuelder.welcome;

import java.io.File;

public class WelcomeConfig {
	public static final String TAG = "WelcomeConfig";
	public static File CUR_PIC_FILE = null;

	// 配置项
	public static final long FETCH_CONFIG_DELAY = 10 * 60 * 1000;
	public static final String EXPRESSION_URL = "http://.*";
	public static final String EXPRESSION_DATE = "[0-9]*";
	public static final String INFO_SPLIT_ATTR = "\t";
	public static final String INFO_SPLIT_LINE = "\r\n";
	public static final int MIN_INFO_COUNT = 4;
	public static final int DATE_LOAD_DURATION = 1 * 7;
	public static final String FILE_NAME = "welcome.cfg";

	public static final String PIC_TYPE_OT = "OT";
	public static final String PIC_TYPE_AD = "MOBILEAD";
}
