/*
 * Timer task that, when fired, makes the engine flush its sender, send its queued actions and then
 * send system information.
 */
package com.melnovio.tracking.core;

import com.melnovio.tracking.core.util.Logger;

import java.util.TimerTask;

class FirstStartTask extends TimerTask {

	final TrackingEngine engine;
	
	FirstStartTask(final TrackingEngine engine) {
		super();
		this.engine = engine;
	}
	
	@Override
	public void run() {
		Logger.info("Scheduled first app start starting now.");
		this.engine.sendQueuedActions();
	}

}
