package cn.zenrevik.tingshuelder.util;

import java.util.ArrayList;
import java.util.List;

/**
 * 书籍过滤的配置，由远程配置填写
 */
public class FilterConfig {
	/**
	 * 保存过滤开始时间（分钟）的配置项名称
	 */
	public static String SP_START_MINS = "sp_start_mills";
	/**
	 * 过滤有效时间（分钟）
	 */
	public static int FILTER_EXPIRE_TIME = 0;
	/**
	 * 是否过滤
	 */
	public static boolean HAS_FILTER = false;
	/**
	 * 过滤的书籍 ID
	 */
	public static List<Integer> FILTER_BOOKS = new ArrayList<Integer>();
	/**
	 * 过滤的书籍文字
	 */
	public static String[] FILTER_BOOKTEXT = new String[0];
}
