/*
 * Holds static SDK-wide flags and the per-instance base URL, and builds request URLs from them.
 */
package com.melnovio.tracking.core;

import android.net.Uri;

/**
 * Process-wide settings of the SDK. An instance carries the tracking server's base URL, read
 * from the system property melnovio.tracking.url.
 */
public class TrackingConfig {

	public static final String SDK_VERSION = "1.6.3";
	public static String authToken;
	public static String referrer;
	public static boolean debug;

	/**
	 * Read once when an instance is created, so later changes to the system property only affect
	 * new instances.
	 */
	public final String baseUrl = System.getProperty("melnovio.tracking.url", "http://localhost:8765");

	/**
	 * The server URL of path with the token, the SDK version and the given name and value pairs;
	 * pairs with a null value are left out.
	 */
	public String url(final String path, final String... params) {
		final StringBuilder url = new StringBuilder(baseUrl).append(path)
				.append("?token=").append(Uri.encode(authToken)).append("&sdk=").append(SDK_VERSION);
		// Params are read two at a time, and an odd trailing name is ignored. For example,
		// {"id","a b","x",null} appends &id=a%20b and no x. Names are appended without encoding.
		for (int i = 0; i + 1 < params.length; i += 2) {
			if (params[i + 1] != null) {
				url.append('&').append(params[i]).append('=').append(Uri.encode(params[i + 1]));
			}
		}
		return url.toString();
	}
}
