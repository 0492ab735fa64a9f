/*
 * Runnable that records an app start through the tracker's engine and then notifies its listeners,
 * or only logs a warning when the engine is null or refuses tracking.
 */
package com.melnovio.tracking.api;

import com.melnovio.tracking.core.util.Logger;

class AppStartTask implements Runnable {

	final TMUniversalTracking tracker;
	
	AppStartTask (final TMUniversalTracking tracker)
	{
		this.tracker = tracker;
	}
	
	@Override
	public void run() {
		if ((this.tracker.engine != null) && (tracker.engine.isTrackingAllowed())) {
			tracker.engine.trackAppStart();
			tracker.notifyAppLoaded();
		} else {
			Logger.warn("Not tracking appstart event due to missing publisher identifier.");
		}
	}
}
