/*
 * Static helpers that read the orientation and pixel size of the screen from a context's resources
 * and convert pixels to dips.
 */
package com.rentavik.lib.util;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;

public class Utils {

	/**
	 * "landscape" or "portrait", from the current configuration.
	 */
	public static String getOrientation(Context context) {
		return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE
				? "landscape" : "portrait";
	}

	public static int getScreenWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	public static int getScreenHeight(Context context) {
		return context.getResources().getDisplayMetrics().heightPixels;
	}

	public static int scaleToDip(int pixels) {
		// Divides by the system-wide density rather than the context's, then rounds: 300 px at
		// density 2.0 gives 150, and 301 gives 151 because 150.5 rounds up.
		return Math.round(pixels / Resources.getSystem().getDisplayMetrics().density);
	}
}
