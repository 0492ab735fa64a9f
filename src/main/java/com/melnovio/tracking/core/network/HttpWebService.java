/*
 * Sends system info over HTTP. send builds the /systeminfo URL from the config and posts the
 * payload through request, and the get package's senders call the same static request for plain
 * GETs. Every non-success becomes either an exception or a returned code.
 */
package com.melnovio.tracking.core.network;

import com.melnovio.tracking.core.TrackingConfig;
import com.melnovio.tracking.core.util.Logger;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpWebService implements WebService {

	private final TrackingConfig config;

	public HttpWebService(final TrackingConfig config) {
		this.config = config;
	}

	/**
	 * POSTs the payload; any failure throws unchecked, so the caller sends it again later.
	 */
	@Override
	public void send(final String id, final String payload) {
		final int code;
		try {
			code = request(config.url("/systeminfo", "id", id), payload);
		} catch (final IOException e) {
			throw new RuntimeException("Sending system info failed", e);
		}
		// Any code of 300 or more, for example 404 or 500, counts as a refusal.
		if (code >= 300) {
			throw new RuntimeException("Tracking server refused system info: " + code);
		}
	}

	/**
	 * GETs the url, or POSTs the body when it isn't null, and answers the response code.
	 */
	public static int request(final String url, final String body) throws IOException {
		final HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		try {
			if (body != null) {
				connection.setDoOutput(true);
				connection.setRequestProperty("Content-Type", "application/json");
				final OutputStream out = connection.getOutputStream();
				out.write(body.getBytes("UTF-8"));
				out.close();
			}
			// getResponseCode sends the request if it has not gone out yet, so the GET path with
			// no body is also sent here.
			final int code = connection.getResponseCode();
			Logger.debug(code + " from " + url);
			return code;
		} finally {
			// Runs in every case, so the connection is released even when writing or reading
			// throws.
			connection.disconnect();
		}
	}
}
