/*
 * Keeps at most one pending error. report overwrites it, and send sends it as a GET to /error and
 * clears it. Both methods are synchronized, so a report arriving during a send waits and then
 * becomes the next pending error.
 */
package com.melnovio.tracking.core.network.get;

import android.content.Context;

import com.melnovio.tracking.core.TrackingConfig;
import com.melnovio.tracking.core.network.HttpWebService;
import com.melnovio.tracking.core.util.Logger;

import java.io.IOException;

/**
 * Sends the last reported error to the tracking server.
 */
public class ErrorReporter {

	private final TrackingConfig config = new TrackingConfig();
	private String[] report;

	public ErrorReporter(final Context context) {
	}

	public synchronized void report(final Throwable throwable, final String method, final String params) {
		Logger.warn(method + " failed: " + throwable);
		// Stored as name and value pairs for TrackingConfig.url, so a null params is left out of
		// the URL.
		report = new String[] { "method", method, "params", params, "error", String.valueOf(throwable) };
	}

	/**
	 * Runs inside error handlers, so a failure to send is only logged.
	 */
	public synchronized void send() {
		if (report != null) {
			try {
				HttpWebService.request(config.url("/error", report), null);
			} catch (final IOException e) {
				Logger.warn("Error report not sent: " + e);
			}
			// Cleared whether or not sending worked, so a failed report is not retried.
			report = null;
		}
	}
}
