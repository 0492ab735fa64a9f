/*
 * A static, process-wide set of disabled feature numbers. Both methods lock the class, so changes
 * are seen from any thread. The class offers no way to enable a feature again.
 */
package com.melnovio.tracking.environment;

import java.util.HashSet;
import java.util.Set;

/**
 * The features (TMUniversalTracking.FEATURE_*) switched off for the system info.
 */
public final class FeatureManager {

	private static final Set<Integer> disabled = new HashSet<Integer>();

	public static synchronized void disable(final int feature) {
		disabled.add(feature);
	}

	public static synchronized boolean isEnabled(final int feature) {
		return !disabled.contains(feature);
	}
}
