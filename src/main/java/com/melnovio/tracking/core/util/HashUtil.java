/*
 * Hex-encodes the MessageDigest result of a UTF-8 string.
 */
package com.melnovio.tracking.core.util;

import java.security.MessageDigest;

public final class HashUtil {

	/**
	 * The lowercase hex digest of value under the algorithm, or "0" when hashing fails.
	 */
	public static String hash(final String value, final String algorithm) {
		try {
			final StringBuilder hex = new StringBuilder();
			for (final byte b : MessageDigest.getInstance(algorithm).digest(value.getBytes("UTF-8"))) {
				// b & 0xff gives 0 to 255, printed as exactly two digits; for example, 10 becomes
				// 0a.
				hex.append(String.format("%02x", b & 0xff));
			}
			return hex.toString();
		} catch (final Exception e) {
			// A missing algorithm, a missing encoding or a null value all end here.
			return "0";
		}
	}
}
