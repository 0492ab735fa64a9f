/*
 * Wraps one private SharedPreferences file with string keys. For the outdated and sent marks, the
 * stored value is the SDK version that set them. isVersionCurrent only reflects the running
 * version after load has cleared a mark left by another version.
 */
package com.melnovio.tracking.core.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.melnovio.tracking.core.TrackingConfig;

/**
 * The SDK's persistent state, kept in SharedPreferences.
 */
public class TrackingPreferences {

	private static final String SYSTEM_INFO_SENT = "TMSystemInfoSent";
	private static final String VERSION_OUTDATED = "TMVersionOutdated";

	private final Context context;
	private final SharedPreferences preferences;

	public TrackingPreferences(final Context context) {
		this.context = context;
		this.preferences = context.getSharedPreferences("TMUniversalTracking", Context.MODE_PRIVATE);
	}

	public Context getContext() {
		return context;
	}

	/**
	 * Drops an outdated mark that the server gave an older SDK version, so an updated SDK tracks.
	 */
	public void load() {
		// For example, a mark holding 1.6.2 is removed under 1.6.3, while one holding 1.6.3 stays.
		if (isSet(VERSION_OUTDATED) && !TrackingConfig.SDK_VERSION.equals(preferences.getString(VERSION_OUTDATED, null))) {
			preferences.edit().remove(VERSION_OUTDATED).commit();
		}
	}

	public boolean isSet(final String key) {
		return preferences.contains(key);
	}

	public void set(final String key, final String value) {
		// commit writes synchronously, so the value is stored when set returns, at the cost of
		// blocking the caller's thread.
		preferences.edit().putString(key, value).commit();
	}

	/**
	 * Checks presence only; the version stored with the mark is not compared.
	 */
	public boolean isSystemInfoSent() {
		return isSet(SYSTEM_INFO_SENT);
	}

	public void markSystemInfoSent() {
		set(SYSTEM_INFO_SENT, TrackingConfig.SDK_VERSION);
	}

	/**
	 * Records that the tracking server refused this SDK version as outdated.
	 */
	public void markVersionOutdated() {
		set(VERSION_OUTDATED, TrackingConfig.SDK_VERSION);
	}

	public boolean isVersionCurrent() {
		return !isSet(VERSION_OUTDATED);
	}
}
