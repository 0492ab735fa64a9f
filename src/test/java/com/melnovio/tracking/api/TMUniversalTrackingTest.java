/*
 * One test drives the tracking SDK against a local TrackingServer. The server's port is handed to
 * the SDK through the melnovio.tracking.url system property, and every request the server logs is
 * added to a blocking queue. next reads that queue in order. The Android ID and carrier are set
 * through Robolectric before initialise. The system info can then be checked for the carrier and
 * for the absence of the Android ID once that feature is disabled.
 */
package com.melnovio.tracking.api;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.melnovio.tracking.api.exceptions.NotInitialisedException;
import com.melnovio.tracking.api.exceptions.NullContextException;
import com.sun.net.httpserver.HttpServer;
import server.TrackingServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * The SDK's state is process-wide, so one run through its life: before initialise, a fresh
 * install, later starts and a server that refuses the SDK version.
 */
@RunWith(RobolectricTestRunner.class)
public class TMUniversalTrackingTest {

	private final BlockingQueue<String> requests = new LinkedBlockingQueue<String>();

	/**
	 * Fails if no request arrives within ten seconds or if it does not start with the expected
	 * method and path; entries read "METHOD /path {params} body", as TrackingServer logs them.
	 */
	private String next(String expectedStart) throws InterruptedException {
		String request = requests.poll(10, TimeUnit.SECONDS);
		assertNotNull("no " + expectedStart, request);
		assertTrue(request, request.startsWith(expectedStart));
		return request;
	}

	@Test
	public void tracksAgainstTheServer() throws Exception {
		// Port 0 lets the system choose a free port; a null minimum version means every request
		// carrying a token gets 200.
		HttpServer server = TrackingServer.start(0, null, requests::add);
		int port = server.getAddress().getPort();
		System.setProperty("melnovio.tracking.url", "http://127.0.0.1:" + port);
		Application app = RuntimeEnvironment.getApplication();
		Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "android-id-7");
		shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setNetworkOperatorName("CarrierX");

		TMUniversalTracking tracker = TMUniversalTracking.getTracker();
		assertThrows(NotInitialisedException.class, () -> tracker.trackAppload());
		assertThrows(NullContextException.class, () -> tracker.initialise(null));
		assertTrue(tracker.initialise(app));
		tracker.debugMode();
		tracker.disableFeature(TMUniversalTracking.FEATURE_ANDROID_ID);
		final List<String> heard = new ArrayList<String>();
		tracker.addTMUniversalTrackingListener(new TMUniversalTracking.TrackingListener() {
			public void onActionTracked(String event, int value, String group) { heard.add(event + value); }
			public void onAppLoaded() { heard.add("loaded"); }
		});

		// fresh install: the action waits for the app start, which waits five seconds
		tracker.trackActionAlways("early", 1, "s1");
		long start = System.currentTimeMillis();
		tracker.trackAppload("ref1");
		String info = next("POST /systeminfo");
		assertTrue(info, info.contains("CarrierX"));
		assertFalse(info, info.contains("android-id-7"));
		assertTrue(next("GET /appstart").contains("referrer=ref1"));
		assertTrue(System.currentTimeMillis() - start >= 5000);
		assertTrue(next("GET /action").contains("action=early"));
		assertEquals("[early1, loaded]", heard.toString());

		// a later start goes out at once, without the system info; an action once only once
		tracker.trackAppload();
		next("GET /appstart");
		tracker.trackActionOnce("level1", 2, null);
		// The repeat sends nothing: the next two actions the server sees are level1 and then
		// after.
		tracker.trackActionOnce("level1", 2, null);
		tracker.trackActionAlways("after", 3, null);
		assertTrue(next("GET /action").contains("action=level1"));
		assertTrue(next("GET /action").contains("action=after"));
		tracker.engine.trackReferrer("ref2");
		assertTrue(next("GET /referrer").contains("referrer=ref2"));

		// a server that says the SDK is outdated stops tracking; the failure is reported
		server.stop(0);
		// Restarted on the same port with minimum 2.0, so any sdk parameter below it is refused
		// with 426; versions compare number by number, so 1.10 is still below 2.0, and a missing
		// sdk counts as 0.
		server = TrackingServer.start(port, "2.0", requests::add);
		tracker.trackActionAlways("late", 4, null);
		next("GET /action");
		assertTrue(next("GET /error").contains("method=TMUniversalTracking.trackActionAlways"));
		assertFalse(tracker.engine.isTrackingAllowed());
		tracker.trackActionAlways("never", 5, null);
		// Once tracking is disallowed, nothing more reaches the server within a second.
		assertNull(requests.poll(1, TimeUnit.SECONDS));
		server.stop(0);
	}
}
