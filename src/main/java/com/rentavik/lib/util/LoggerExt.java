/*
 * Singleton wrapper over Android's Log; an error is logged with the throwable's toString as its
 * message and its stack trace attached.
 */
package com.rentavik.lib.util;

import android.util.Log;

public class LoggerExt {
	private static final LoggerExt INSTANCE = new LoggerExt();

	public static LoggerExt getInstance() {
		return INSTANCE;
	}

	public void logThrowable(String tag, Throwable throwable) {
		Log.e(tag, throwable.toString(), throwable);
	}

	public void logDebug(String tag, String message) {
		Log.d(tag, message);
	}

	public void logWarning(String tag, String message) {
		Log.w(tag, message);
	}
}
