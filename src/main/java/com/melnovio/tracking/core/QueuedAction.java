/*
 * Holds one custom action's name, value and sub id while the engine waits for a first app start.
 */
package com.melnovio.tracking.core;

class QueuedAction {
	
	public String action;
	public int value;
	public String subId;
	final TrackingEngine engine;
	
	public QueuedAction(final TrackingEngine engine, final String aAction, final int aValue, final String aSubId)
	{
		this.engine = engine;
		this.action = aAction;
		this.value = aValue;
		this.subId = aSubId;		
	}

}
