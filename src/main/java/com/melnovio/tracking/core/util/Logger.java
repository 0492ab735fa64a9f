/*
 * Thin wrapper over android.util.Log under one tag. The debug flag is read on every call, so
 * changing TrackingConfig.debug takes effect immediately.
 */
package com.melnovio.tracking.core.util;

import android.util.Log;

import com.melnovio.tracking.core.TrackingConfig;

/**
 * Warnings always show; info and debug only in debug mode.
 */
public final class Logger {

	private static final String TAG = "TMUniversalTracking";

	public static void info(final String message) {
		if (TrackingConfig.debug) {
			Log.i(TAG, message);
		}
	}

	public static void debug(final String message) {
		if (TrackingConfig.debug) {
			Log.d(TAG, message);
		}
	}

	public static void warn(final String message) {
		Log.w(TAG, message);
	}
}
