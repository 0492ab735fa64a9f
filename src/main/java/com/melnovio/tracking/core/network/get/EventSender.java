/*
 * Turns tracking calls into GET requests on /appstart, /action and /referrer through the shared
 * HttpWebService.request. Every request passes through get. get marks the SDK version outdated on
 * 426 and turns any code of 300 or more into an IOException for the caller.
 */
package com.melnovio.tracking.core.network.get;

import android.content.Context;

import com.melnovio.tracking.core.TrackingConfig;
import com.melnovio.tracking.core.network.HttpWebService;
import com.melnovio.tracking.core.util.TrackingPreferences;

import java.io.IOException;

/**
 * Sends the app start, actions and referrers to the tracking server as GET requests.
 */
public class EventSender {

	/** The answer of a server that no longer accepts this SDK version. */
	static final int UPGRADE_REQUIRED = 426;

	private final TrackingPreferences preferences;
	private final TrackingConfig config = new TrackingConfig();

	public EventSender(final TrackingPreferences preferences, final Context context) {
		this.preferences = preferences;
	}

	/**
	 * Sends the app start with the stored referrer and records it, so that later starts are not
	 * delayed and actions are not queued.
	 */
	public void flush() throws IOException {
		get("/appstart", "referrer", TrackingConfig.referrer);
		// Reached only when the request succeeded, since get throws first on failure.
		preferences.set("TMApploadActionCounter", "1");
	}

	/**
	 * value is sent as its decimal string; a null subId is left out of the URL.
	 */
	public void sendAction(final String action, final int value, final String subId) throws IOException {
		get("/action", "action", action, "value", String.valueOf(value), "subId", subId);
	}

	public void sendReferrer(final String referrer) throws IOException {
		get("/referrer", "referrer", referrer);
	}

	private void get(final String path, final String... params) throws IOException {
		final int code = HttpWebService.request(config.url(path, params), null);
		// Checked before the general failure test so that the outdated mark is stored even though
		// the call still throws.
		if (code == UPGRADE_REQUIRED) {
			preferences.markVersionOutdated();
		}
		if (code >= 300) {
			throw new IOException("Tracking server answered " + code + " to " + path);
		}
	}
}
