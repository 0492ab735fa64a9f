/*
 * Sends app start, custom action and referrer events through a shared EventSender, and sends
 * device system information once through the web service. Custom actions tracked before the
 * TMApploadActionCounter preference is set go into a static queue. The first app start schedules a
 * timer task five seconds later to drain that queue, while later app starts drain it directly.
 * appScanner and webService must be set before any app start, because sendSystemInfo throws
 * without them.
 */
package com.melnovio.tracking.core;

import android.content.Context;

import com.melnovio.tracking.core.exceptions.AppScannerMissingException;
import com.melnovio.tracking.core.exceptions.WebServiceMissingException;
import com.melnovio.tracking.core.network.WebService;
import com.melnovio.tracking.core.network.get.ErrorReporter;
import com.melnovio.tracking.core.network.get.EventSender;
import com.melnovio.tracking.core.util.Logger;
import com.melnovio.tracking.core.util.TrackingPreferences;
import com.melnovio.tracking.environment.AppScanner;
import com.melnovio.tracking.environment.RequestPayloadBuilder;

import java.util.Timer;
import java.util.Vector;

public class TrackingEngine {

	public AppScanner appScanner;
	private Context context;
	/**
	 * Static, so only the first engine constructed creates it; later engines reuse it with the
	 * first engine's preferences.
	 */
	private static EventSender eventSender = null;
	/**
	 * Shared by all engines; it holds actions tracked before any app start until sendQueuedActions
	 * empties it.
	 */
	private static Vector<QueuedAction> queuedActions = null;
	private final TrackingPreferences preferences;
	public WebService webService;
	private Timer timer;
	
	private final ErrorReporter errorReporter;

	public TrackingEngine(final Context context)
	{
		this.context = context;
		// Preferences and the event sender get the application context, while the error reporter
		// gets the context as passed.
		final Context applicationContext = context.getApplicationContext();
		
		preferences = new TrackingPreferences (applicationContext);
		
		synchronized (this) {
			if (eventSender == null) {
				eventSender = new EventSender (preferences, applicationContext);
			}
		}
		
		errorReporter = new ErrorReporter(context);
		
		preferences.load();
		timer = new Timer();
		
		if (queuedActions == null) {
			queuedActions = new Vector<QueuedAction>();
		}
	}
	
	final void sendQueuedActions() {
		try {
			eventSender.flush();
			Logger.debug("delayed events count: " + queuedActions.size());
			// Held through the sends, so trackAction on the handler thread adds before or after them.
			synchronized (queuedActions) {
				if (!queuedActions.isEmpty()) {
					//send the queued events directly
					for (final QueuedAction action : queuedActions) {
						eventSender.sendAction(action.action, action.value, action.subId);
					}
					// Cleared only after the loop finishes; if a send throws, the exception skips
					// this clear and the whole queue stays for the next drain.
					queuedActions.clear();
				}
			}
			sendSystemInfo();
		} catch (final Exception e) {
			errorReporter.report(e, "TMUniversalTracking.trackAppload", "no-params");
			errorReporter.send();
		}
	}
	
	public void trackAppStart() {
		if (!preferences.isSet("TMApploadActionCounter")) {
			// No app load has been tracked yet, so the first one is delayed by five seconds
			
			Logger.info("Scheduling first app start 5 sec in the future.");
			// Example: on a first launch the counter is unset, so queued actions go out about 5000
			// ms later on the timer thread, while system info is sent right away below.
			timer.schedule(new FirstStartTask(this), 5000L);
		}
		else {
			sendQueuedActions();
		}
		// Called on both paths outside any catch, so a missing appScanner or webService propagates
		// to the caller.
		sendSystemInfo();
	}
	
	public void trackReferrer(final String aReferrer) {
		try {
			eventSender.sendReferrer(aReferrer);
		} catch (final Exception e) {
			errorReporter.report(e, "TMUniversalTracking.trackReferrerStart", aReferrer);
			errorReporter.send();
		}
	}

	public void trackAction(final String aAction, final int aValue, final String aSubId) {
		if (!preferences.isSet("TMApploadActionCounter")) {
			Logger.info("Storing custom Event to be send in the future because there has not been send any app start event yet.");
			// No app start has been tracked yet, store the action until one is sent
			this.queuedActions.add(new QueuedAction(this, aAction, aValue, aSubId));
		} else {
			try {
				eventSender.sendAction(aAction, aValue, aSubId);
			} catch (final Exception e) {
				errorReporter.report(e, "TMUniversalTracking.trackActionAlways", "aAction: " + aAction +
						" aValue: " + aValue + " aSubId: " + aSubId);
				errorReporter.send();
			}
		}
	}

	public void trackActionOnce(final String aAction, final int aValue, final String aSubId) {
		try {
			
			// The key is the prefix plus the action name, so each distinct name is tracked once;
			// for example, action "purchase" uses key TMCustomActionpurchase.
			if (!preferences.isSet("TMCustomAction" + aAction)) {
				// Marked before tracking, so a queued or failed send still counts as done and
				// later calls skip it.
				preferences.set("TMCustomAction" + aAction, aAction);
				this.trackAction(aAction, aValue, aSubId);
			}
			else Logger.info("Not tracking event " + aAction + " more than once.");
		} catch (final Exception e) {
			
			errorReporter.report(e, "TMUniversalTracking.trackActionOnce", "aAction: " + aAction +
					" aValue: " + aValue + " aSubId: " + aSubId);
			errorReporter.send();
		}
	}
	
	public boolean isTrackingAllowed() {
		// An outdated version is reported before a missing token, and each call logs at most one
		// warning.
		if ( !this.preferences.isVersionCurrent() )
		{
			Logger.warn("SDKVersion 1.6.3 is outdated. Please update SDK to do tracking");
		}
		else if ( TrackingConfig.authToken == null)
		{
			Logger.warn("Not tracking event, authentication token not set.");
		}
		else {
			return true;
		}
		return false;
	}

	// Sends the client/device system information once
	public void sendSystemInfo () {
		
		if (this.appScanner == null) {
			throw new AppScannerMissingException("The tracking engine needs an app scanner instance.");
		}
		
		if (this.webService == null) {
			throw new WebServiceMissingException("The tracking engine needs a web service interface instance.");
		}
		
		// A fresh TrackingPreferences on the stored context, not the engine's field, supplies the
		// sent flag and the payload.
		final TrackingPreferences preferences = new TrackingPreferences(this.context);
		
		if ( !preferences.isSystemInfoSent())
		{
			final RequestPayloadBuilder requestPayloadBuilder = new RequestPayloadBuilder(preferences);
			final String payLoad = requestPayloadBuilder.build();
			webService.send(appScanner.getId(), payLoad);
			// Marked only after send returns, so an exception from build or send leaves the flag
			// unset and the next call tries again.
			preferences.markSystemInfoSent();
		}
	}
}
