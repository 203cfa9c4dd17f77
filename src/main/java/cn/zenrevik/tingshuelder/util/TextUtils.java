package cn.zenrevik.tingshuelder.util;

/**
 * 字符串工具
 */
public class TextUtils {
	public static final String Empty = "";

	/**
	 * @return 为 null 或空串时返回true
	 */
	public static boolean isEmpty(String s) {
		// Does not trim: a string of spaces is not empty.
		return s == null || s.length() == 0;
	}
}
