/*
 * Gives one lazily made shared helper that hashes text with MD5.
 */
package com.cyverex.gameapi.util;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class RadapterHelper {
	private static RadapterHelper helper;

	public static RadapterHelper instance() {
		if (helper == null) {
			helper = new RadapterHelper();
		}
		return helper;
	}

	/** Lowercase hex MD5 of the UTF-8 bytes of text. */
	public String md5(String text) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				// Masking with 0xff keeps negative bytes from sign-extending, and %02x pads to two
				// digits. For example, byte -1 gives "ff" and 10 gives "0a", so 16 bytes make 32
				// characters.
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (NoSuchAlgorithmException e) {
			return "";
		}
	}
}
