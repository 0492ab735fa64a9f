package com.melnovio.tracking.api;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Process;
import android.text.TextUtils;

import com.melnovio.tracking.api.exceptions.InvalidTokenException;
import com.melnovio.tracking.api.exceptions.NotInitialisedException;
import com.melnovio.tracking.api.exceptions.NullContextException;
import com.melnovio.tracking.core.TrackingConfig;
import com.melnovio.tracking.core.TrackingEngine;
import com.melnovio.tracking.core.network.HttpWebService;
import com.melnovio.tracking.core.network.get.ErrorReporter;
import com.melnovio.tracking.core.util.HashUtil;
import com.melnovio.tracking.core.util.Logger;
import com.melnovio.tracking.environment.FeatureManager;
import com.melnovio.tracking.environment.PackageAppScanner;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * This class is the main entry point of the Universal Tracking SDK, which encapsulates all
 * the tracking API into one single API. In order to use this SDK, you need a valid
 * Publisher Auth Token.
 */

public class TMUniversalTracking implements Thread.UncaughtExceptionHandler {

	/**
	 * Shared instance created lazily by getTracker(); each call to the deprecated public
	 * constructor builds its own separate instance.
	 */
	private static TMUniversalTracking instance;
	private Context context;
	private boolean initialised;
	private Handler handler;
	private CopyOnWriteArrayList<TrackingListener> listeners;
	protected TrackingEngine engine;
	/**
	 * The first four uncaught exceptions restart the handler thread; from the fifth on, the error
	 * is only reported.
	 */
	private int uncaughtCount;

	
	/**
	 * Returns an instance of the TMUniversalTracking class so it can be used anywhere to track events.
	 * 
	 * @return An instance of this class so this instance can be used anywhere
	 */

	public static synchronized TMUniversalTracking getTracker() {
		
		TMUniversalTracking localInstance = instance;

		// Creates the instance on the first call; every later call returns that same object.
		if (localInstance == null) {
			synchronized (TMUniversalTracking.class) {
				localInstance = instance;
				if (localInstance == null) {
					instance = localInstance = new TMUniversalTracking();
					
				}
			}
		}
		
		return localInstance;
	}

		
	/**
	 * Creates an uninitialised tracker; use getTracker() to obtain the shared instance.
	 */

	private TMUniversalTracking() {
		
	}
	
	/**
	 * The constructor will create the TMUniversalTracking environment. It will receive your
	 * context that will be used in threads.</p>
	 * If you wish to avoid any other call, we recommend just call TMUniversalTracking.getTracker().initialise(Context) and provide your context, then
	 * you just have to call TMUniversalTracking.getTracker() from any part of your app to track the event.
	 * 
	 * @param applicationContext A valid Context instance so the TMUniversalTracking SDK can use it.
	 * 
	 */
	
	@Deprecated
	public TMUniversalTracking(final Context applicationContext) {
		
		// Initialises only this separate instance with the built-in token; the instance from
		// getTracker() stays uninitialised.
		initialise(applicationContext);
		
	}
	
	/**
	 * This function will start the Handler thread for the first and later times.
	 */

	private void startHandlerThread() {
		
		try {
			// Background-priority looper thread; every track call posts its task here, so tasks
			// run one at a time in posting order.
			final HandlerThread handlerThread = new HandlerThread("TMUniversalTracking", Process.THREAD_PRIORITY_BACKGROUND);
			// Crashes on this thread go to uncaughtException, which may start a replacement
			// thread.
			handlerThread.setUncaughtExceptionHandler(this);
			handlerThread.start();
			// If starting fails, the exception is dropped and handler keeps its previous value,
			// which is null before the first success.
			handler = new Handler(handlerThread.getLooper());
		} catch (final Exception e) {
			// Swallow exception
		}
			
	}

	/**
	 * The method will let you define the Publisher Auth Token. It will throw exceptions when the
	 * token is not valid. The last two characters of the token have to match the start of the
	 * MD5 hash of its first 30 characters.
	 * </p><b>Requirements:</b>
	 * <ul>
	 * <li>This method must be called before any HandlerThread attempt.</li>
	 * </ul>
	 * 
	 * @param token The Publisher Auth Token that will identify your account for the payload
	 * @throws InvalidTokenException, in case length or hashing algorithm fails.
	 * 
	 *             
	 */

	private void setAuthToken(final String token) {
		
		if (TextUtils.isEmpty(token)) {
			throw new InvalidTokenException( "Authentication token is empty therefore invalid" );
		}

		// Exactly 32 characters: 30 hashed characters plus 2 check characters.
		if (token.length() != 32) {
			throw new InvalidTokenException( "Authentication token has to have a length of 32 digits" );
		}

		// The token lives process-wide in TrackingConfig; once one is stored, later tokens are
		// only length-checked, not validated.
		if (TrackingConfig.authToken != null) {
			Logger.info("Authentication token already set, ignoring further calls.");
		} else {
			// For a 32-character token, characters 0 to 29 are hashed, and characters 30 and 31
			// must equal the first two hash characters, ignoring case.
			final String valueWithoutHash = token.substring(0, 30);
			String hashCode = HashUtil.hash(valueWithoutHash, "MD5");
			
			// Rejects an empty result, "0" or one shorter than two characters before
			// substring(0,2) is taken.
			if ((TextUtils.isEmpty(hashCode)) || (hashCode.equalsIgnoreCase("0")) || (hashCode.length() < 2)) {
				throw new InvalidTokenException("Authentication token not valid");
			}

			if (!token.equalsIgnoreCase(valueWithoutHash + hashCode.substring(0,2))) {
				throw new InvalidTokenException("Authentication token not valid");
			}

			TrackingConfig.authToken = token;
		}
	}
	
	/**
	 * Adds a listener that is notified when a tracking call has been made.
	 * @param listener The listener to be added
	 */
	public void addTMUniversalTrackingListener(TrackingListener listener) {
		// The list is created only by initialisation, so this is valid only after initialise has
		// succeeded.
		this.listeners.add(listener);
	}
	
	
	/**
	 * Reports the given throwable through the error reporter.
	 * </p>
	 * <b>Requirements:</b>
	 * <ul>
	 * <li>ErrorReporter must have the context set previously to proceed with the error reporting.</li>
	 * </ul>
	 * 
	 * @param throwable The error to report
	 * @see ErrorReporter, UncaughtExceptionHandler
	 */
	private void reportError(final Throwable throwable) {
		// Does nothing for a null throwable or before the context is set; failures while reporting
		// are dropped so the crash handler never throws.
		if (throwable != null) {
			if (context != null) {
				try {
					final ErrorReporter errorReporter = new ErrorReporter(context);
		
					// Every error is labelled as trackAppload with no parameters, whatever its
					// origin.
					errorReporter.report(throwable, "TMUniversalTracking.trackAppload", "no-params");
					errorReporter.send();
				} catch (final Exception e) {
					//swallow exception
				}
			}
		}
	}


	/**
	 * The initialise will perform many actions
	 * <ol>
	 * <li>Set Context so the package calls can perform their operations.</li>
	 * <li>Store the Publisher Auth Token as a configuration constant SHARED for all the tracking calls.</li>
	 * <li>Start the handler thread used by the tracking calls</li>
	 * <li>Create a listener array to notify the operation completion</li><ol>
	 * </p>
	 * @param applicationContext     Application's {@link Context}
	 * @param token 	  The Publisher Auth Token of the account
	 * @throws NullContextException, InvalidTokenException..
	 */
	private boolean initialiseTracker(final Context applicationContext, final String token) {
		
		// Repeat calls return true without looking at the new context or token.
		if (this.initialised) {
			Logger.info("Tracker fully initialised, ignoring further calls.");
		} else {
			if (applicationContext == null) {
				throw new NullContextException( "Context is null" );
			}

			if (TextUtils.isEmpty(token)) {
				throw new InvalidTokenException( "Authentication token is empty therefore invalid" );
			}
			
			// Keeps the application context rather than the caller's, so a short-lived context
			// such as an Activity is not retained.
			this.context = applicationContext.getApplicationContext();
			
			// The engine is built before the token check; an invalid token throws after this but
			// before initialised is set, so a retry builds a new engine.
			this.engine = new TrackingEngine(this.context);
			this.engine.appScanner = new PackageAppScanner(this.context.getPackageManager());
			this.engine.webService = new HttpWebService(new TrackingConfig());
			setAuthToken(token);
			
			
			// The handler, listeners and flag are set last; if anything above throws, the tracker
			// stays uninitialised and track calls keep throwing NotInitialisedException.
			startHandlerThread();
			this.listeners = new CopyOnWriteArrayList<TrackingListener>();
			initialised = true;
		}
		return this.initialised;
	}
	
	/**
	 * Initialise the tracking module.
	 * </p>
	 * <b>Requirements:</b>
	 * <ul>
	 * <li>This method must be called to set up the context and the token for further usage.</li>
	 * </ul>
	 * 
	 * @param applicationContext     Application's {@link Context}.
	 * 
	 * 
	 *             
	 */

	public boolean initialise(final Context applicationContext) {
		
		// Uses a fixed built-in token, which must pass the check in setAuthToken or this throws
		// InvalidTokenException.
		return initialiseTracker(applicationContext, "123456789012345678901234567890A4");
		
	}
	
	/**
	 * You may check if the TMUniversalTracking Instance was initialised or not. This can be important so you prevent
	 * not initialised NullPointerExceptions.
	 * 
	 * @return boolean true if the instance was initialised. false otherwise.
	 */
	public boolean isInitialised() {
		return this.initialised;
	}
	
	/**
	 * Remove the listener if it is contained inside the list.
	 * @param listener The listener to be removed
	 */
	
	public void removeTMUniversalTrackingListener(TrackingListener listener) {
		// Removes one occurrence, so a listener added twice stays registered once.
		if (this.listeners.contains(listener)) {
			this.listeners.remove(listener);
		}
	}
	
	/**
	 * Runs on the handler thread from the task classes; listeners are called in the order they
	 * were added.
	 */
	final void notifyAppLoaded() {
		for (final TrackingListener listener : listeners) {
			listener.onAppLoaded();
		}
	}
	
	final void notifyActionTracked(final String event, final int value, final String group) {
		for (final TrackingListener listener : listeners) {
			listener.onActionTracked(event, value, group);
		}
	}	
	
	/**
	 * Tracking event that will track every launch. The work is posted to the handler thread.
	 * 
	 * @see TrackingEngine
	 */
	public void trackAppload() {
		// Fails on the caller's thread; the tracking work itself happens later on the handler
		// thread.
		if (!initialised) throw new NotInitialisedException("You have to initialize the SDK before using it.");
		final AppStartTask task = new AppStartTask(this);
		
		handler.post(task);
	}

	/**
	 * Stores the referrer and then tracks the app load.
	 * </p>
	 * <b>Requirements:</b>
	 * <ul>
	 * <li>The SDK has to be initialised by calling initialise(Context)
	 * <li>This method will act as the trackAppload as well, no other call is needed.</li>
	 * </ul>
	 * 
	 */
	
	public void trackAppload(String referrer) {
		// Stored globally in TrackingConfig before the app load is posted; a null argument
		// replaces any earlier referrer with null.
		TrackingConfig.referrer = referrer;
		trackAppload();
	}

	/**
	 * Tracking event that will track the user's custom action. Until an app start has been
	 * tracked the action is queued. The work is posted to the handler thread.
	 * 
	 * @param action The string which identify your action
	 * @param value  The value of the action.
	 * @param subId  OPTIONAL sub id parameter (can be null if not used).
	 * @see TrackingEngine
	 */
	
	public void trackActionAlways(final String action, final int value, final String subId) {
		if (!initialised) throw new NotInitialisedException("You have to initialize the SDK before using it.");
		final TrackActionAlwaysTask task = new TrackActionAlwaysTask(this, action, value, subId);
		handler.post(task);
	}

	/**
	 * Tracking event that will track the user's custom action.
	 * This tracking method will be used when you just wish to report this action only once on the user lifetime.
	 * The work is posted to the handler thread.
	 * 
	 * @param action The string which identify your action
	 * @param value  The value of the action.
	 * @param subId  OPTIONAL sub id parameter (can be null if not used).
	 * @see  TrackingEngine
	 */
	
	public void trackActionOnce(final String action, final int value, final String subId) {
		if (!initialised) throw new NotInitialisedException("You have to initialize the SDK before using it.");
		final TrackActionOnceTask task = new TrackActionOnceTask(this, action, value, subId);
		handler.post(task);
	}
	
	/**
	 * Method that switch the global SDK Logger to be verbose
	 */
	
	public void debugMode() {
		// The debug flag is global and only ever switched on here.
		if (!TrackingConfig.debug) {
			TrackingConfig.debug = true;
			Logger.info("Debug mode activated. Current Melnovio SDK Version: 1.6.3");
		}
		else {
			Logger.info("Debug mode already activated, omitting further calls.");
		}
	}

	/**
	 * Feature ids for disableFeature, which passes the value to FeatureManager without a range
	 * check.
	 */
	final static public int FEATURE_DEVICE_IDS = 0;
	final static public int FEATURE_CARRIER_INFO = 1;
	final static public int FEATURE_WIFI_STATE = 2;
	final static public int FEATURE_ANDROID_ID = 3;
	
	public void disableFeature(final int feature) {
		FeatureManager.disable(feature);
	}
	
	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		try {
			uncaughtCount++;
			if (uncaughtCount < 5) startHandlerThread();
			reportError(ex);			
		} catch (final Exception e) {
			//swallow exception
		}
	}

	/**
	 * These callbacks run on the handler thread, not the caller's thread.
	 */
	public interface TrackingListener
	{
	    void onActionTracked (String PublisherEvent, int ActionValue, String PublisherSubId);
	    void onAppLoaded ( );
	}

}
