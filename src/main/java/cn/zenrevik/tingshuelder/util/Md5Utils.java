package cn.zenrevik.tingshuelder.util;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 关于MD5的工具类
 * 
 * 主要提供MD5摘要功能的实现
 * 
 * 
 */
public class Md5Utils {
	/**
	 * 获取摘要对象
	 * 
	 * @return 摘要对象，不支持md5时返回null
	 */
	private static MessageDigest getDigest() {
		// Each call gets its own MessageDigest, so callers on different threads never share one.
		try {
			return MessageDigest.getInstance("md5");
		} catch (NoSuchAlgorithmException e) {
			Logger.error(e);
			return null;
		}
	}

	/**
	 * 字符串摘要
	 * 
	 * @param str
	 *            字符串内容
	 * @return 摘要字节数组
	 */
	public static byte[] md5(String str) {
		// A null or empty input returns null rather than the digest of empty data.
		if (str == null || str.length() == 0) {
			return null;
		}

		MessageDigest digest = getDigest();
		if (digest == null) {
			throw new java.lang.IllegalAccessError("no md5 algorithm");
		}
		// getBytes() with no argument uses the platform default charset, so results can differ
		// from md5WithCharset.
		return digest.digest(str.getBytes());
	}

	/**
	 * 字符串摘要
	 * 
	 * @param str
	 *            字符串内容
	 * @param charset
	 *            编码格式，比如GBK、UTF-8
	 * @return 摘要字节数组
	 * @throws UnsupportedEncodingException
	 *             编码不支持
	 */
	public static byte[] md5WithCharset(String str, String charset)
			throws UnsupportedEncodingException {
		if (str == null || str.length() == 0) {
			return null;
		}

		MessageDigest digest = getDigest();
		if (digest == null) {
			throw new java.lang.IllegalAccessError("no md5 algorithm");
		}
		return digest.digest(str.getBytes(charset));
	}

	/**
	 * 字节数据摘要
	 * 
	 * @param data
	 *            字节数据
	 * @return 摘要字节数组
	 */
	public static byte[] md5Bytes(byte[] data) {
		if (data == null || data.length == 0) {
			return null;
		}

		MessageDigest digest = getDigest();
		if (digest == null) {
			throw new java.lang.IllegalAccessError("no md5 algorithm");
		}
		return digest.digest(data);
	}

	/**
	 * MD5摘要获取其中的8个字节
	 * 
	 * @param str
	 *            需要摘要的字符串内容
	 * @return 摘要的中间8个字节
	 */
	public static byte[] md5Half(String str) {
		if (str == null || str.length() == 0) {
			return null;
		}

		MessageDigest digest = getDigest();
		if (digest == null) {
			throw new java.lang.IllegalAccessError("no md5 algorithm");
		}

		byte[] result = digest.digest(str.getBytes());
		byte[] data = new byte[8];

		// Keeps bytes 4 to 11 of the 16-byte digest, dropping 4 bytes from each end.
		System.arraycopy(result, 4, data, 0, 8);

		return data;
	}

	/**
	 * MD5摘要获取其中的8个字节
	 * 
	 * @param str
	 *            需要摘要的字符串内容
	 * @param charset
	 *            编码格式，比如GBK、UTF-8
	 * @return 摘要的中间8个字节
	 * @throws UnsupportedEncodingException
	 *             编码不支持
	 */
	public static byte[] md5HalfWithCharset(String str, String charset)
			throws UnsupportedEncodingException {
		if (str == null || str.length() == 0) {
			return null;
		}

		MessageDigest digest = getDigest();
		if (digest == null) {
			throw new java.lang.IllegalAccessError("no md5 algorithm");
		}

		byte[] result = digest.digest(str.getBytes(charset));
		byte[] data = new byte[8];

		System.arraycopy(result, 4, data, 0, 8);

		return data;
	}

	/**
	 * MD5摘要获取其中的8个字节
	 * 
	 * @param data
	 *            需要摘要的字节数据
	 * @return 摘要的中间8个字节
	 */
	public static byte[] md5HalfBytes(byte[] data) {
		if (data == null || data.length == 0) {
			return null;
		}

		MessageDigest digest = getDigest();
		if (digest == null) {
			throw new java.lang.IllegalAccessError("no md5 algorithm");
		}

		byte[] result = digest.digest(data);
		byte[] data2 = new byte[8];

		System.arraycopy(result, 4, data2, 0, 8);

		return data2;
	}
}
