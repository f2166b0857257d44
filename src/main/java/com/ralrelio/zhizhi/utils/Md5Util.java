/*
 * Produces MD5 digests as raw bytes or as lowercase hex strings. md5Hex hashes with the default
 * charset and returns an empty string for null or empty input. safeMd5 hashes UTF-8 bytes and
 * returns null after logging any failure.
 */
package com.ralrelio.zhizhi.utils;

import android.text.TextUtils;

import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Md5Util {
	public static String md5Hex(String src) {
		if (TextUtils.isEmpty(src)) {
			return "";
		}
		MessageDigest md5;
		try {
			md5 = MessageDigest.getInstance("MD5");

			byte[] bs = md5.digest(src.getBytes());
			String result = "";
			for (byte b : bs) {
				// Masking turns a negative byte into 0..255, so -1 becomes 255 and prints as ff;
				// single-digit values like 10 ("a") get a leading zero.
				int temp = b & 0x000000FF;
				String str = Integer.toHexString(temp);
				if (str.length() == 1) {
					str = "0" + str;
				}
				result += str;
			}
			return result;
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
		return "";
	}

	/**
	 * 针对中文等特殊字符串 使用utf-8编码，并在前面补0使长度至少为32位
	 */
	private static String digestHex(String raw, String algorithm) throws UnsupportedEncodingException, NoSuchAlgorithmException {
		byte[] hash = MessageDigest.getInstance(algorithm).digest(
				raw.getBytes("utf-8"));

		// Signum 1 keeps the value non-negative; toString(16) drops leading zero digits, which the
		// loop restores up to 32 for a 16-byte MD5.
		BigInteger hashInt = new BigInteger(1, hash);
		String strHash = hashInt.toString(16);

		while (strHash.length() < 32)
		{
			strHash = "0" + strHash;
		}

		return strHash;
	}

	/**
	 * md5加密 返回由字节序列产生的消息摘要
	 */
	public static byte[] md5Digest(byte[] b){
		final MessageDigest digest;
		try {
			digest = MessageDigest.getInstance("MD5");
		} catch (final NoSuchAlgorithmException e) {
			throw new RuntimeException("MD5 algorithm not found.");
		}

		digest.update(b);
		return digest.digest();
	}

	public static String safeMd5(String source){
		String md5 = null;
		try {
			md5 = digestHex(source, "MD5");
		} catch (Exception e) {
			Logger2.error(e.toString());
		}
		return md5;
	}
}
