/*
 * Runnable that asks the engine to track a custom action once per action name, then notifies the
 * tracker's listeners. If the engine is null or refuses tracking, it only logs a warning.
 */
package com.melnovio.tracking.api;

import com.melnovio.tracking.core.util.Logger;

class TrackActionOnceTask implements Runnable {

	final TMUniversalTracking tracker;
	final int value;
	final String action;
	final String subId;
	
	TrackActionOnceTask (final TMUniversalTracking tracker, final String aAction, final int aValue, final String subId)
	{
		this.tracker = tracker;
		this.action = aAction;
		this.value = aValue;
		this.subId = subId;
	}
	
	@Override
	public void run() {
		if ((this.tracker.engine != null) && (this.tracker.engine.isTrackingAllowed())) {
			this.tracker.engine.trackActionOnce(this.action, this.value, this.subId);
			// Listeners are notified even when the engine skipped an already tracked name, since
			// trackActionOnce returns nothing.
			this.tracker.notifyActionTracked(this.action, this.value, this.subId);
		} else {
			Logger.warn("Not tracking custom action due to missing publisher identifier.");
		}
	}
}
