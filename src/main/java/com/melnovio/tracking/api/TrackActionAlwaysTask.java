/*
 * Runnable that passes one custom action (name, value and optional sub id) to the tracker's engine
 * and then to the tracker's listeners. If the engine is null or tracking is not allowed, it only
 * logs a warning.
 */
package com.melnovio.tracking.api;

import com.melnovio.tracking.core.util.Logger;

class TrackActionAlwaysTask implements Runnable {

	final TMUniversalTracking tracker;
	final int value;
	final String action;
	final String subId;
	
	TrackActionAlwaysTask (final TMUniversalTracking tracker, final String aAction, final int aValue, final String aSubId)
	{
		this.tracker = tracker;
		this.action = aAction;
		this.value = aValue;
		this.subId = aSubId;
	}
	
	@Override
	public void run() {
		if ((this.tracker.engine != null) && (this.tracker.engine.isTrackingAllowed())) {
			this.tracker.engine.trackAction(this.action, this.value, this.subId);
			// Listeners are told even when the engine queued the action instead of sending it.
			this.tracker.notifyActionTracked(this.action, this.value, this.subId);
		} else {
			Logger.warn("Not tracking custom action due to missing publisher identifier.");
		}
	}
	
}
