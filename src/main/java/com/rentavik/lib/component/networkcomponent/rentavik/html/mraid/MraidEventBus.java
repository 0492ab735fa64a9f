/*
 * Moves bridge calls onto the main looper. Each call becomes a Message whose what is an action
 * number and whose obj is the argument array, and handleMessage dispatches it against the owning
 * MraidView. State changes go through setState, which updates the view's state and tells the ad in
 * one step. Any exception during an action is logged and turned into an error event named from
 * ACTIONS.
 */
package com.rentavik.lib.component.networkcomponent.rentavik.html.mraid;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.CalendarContract;
import android.view.View;
import android.view.ViewGroup;

import com.rentavik.lib.component.networkcomponent.rentavik.html.LoadingAwareWebView;

import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * Hands the bridge's events, which arrive on a JavaScript thread, to the UI thread and acts on
 * them. A bad argument is answered with an error event to the ad.
 */
class MraidEventBus<T extends MraidView> extends Handler {
	/**
	 * Indexed by message number, so its order must match the case labels. For example, 8 names
	 * createCalendarEvent in the ad's error event.
	 */
	private static final String[] ACTIONS = { "", "open", "close", "expand", "visibility", "attached", "", "layout",
			"createCalendarEvent", "storePicture", "resize" };

	private final T mView;
	/**
	 * volatile because sendEvent reads it on the calling thread while handleMessage reads it on
	 * the main thread.
	 */
	private volatile boolean mDestroyed;

	MraidEventBus(T view) {
		// Bound to the main looper, so handleMessage always runs on the UI thread, whatever thread
		// created the bus.
		super(Looper.getMainLooper());
		mView = view;
	}

	void sendEvent(int eventId, Object... arguments) {
		if (!mDestroyed) {
			obtainMessage(eventId, arguments).sendToTarget();
		}
	}

	void destroy() {
		mDestroyed = true;
		// Drops messages already queued; the flag stops any that would be posted after this point.
		removeCallbacksAndMessages(null);
	}

	@Override
	public void handleMessage(Message msg) {
		// Checked again in case a sendEvent passed its check just before destroy and enqueued
		// afterwards.
		if (mDestroyed) {
			return;
		}
		Object[] args = (Object[]) msg.obj;
		Context context = mView.getContext();
		try {
			switch (msg.what) {
			case 1:
				// Opens the URL with whatever app handles ACTION_VIEW. A missing or empty URL
				// throws and becomes an error event for open.
				context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(nonEmpty(args[0]))));
				break;
			case 2:
				close();
				break;
			case 3:
				expand((String) args[0], (String) args[1]);
				break;
			case 4:
			// These three only republish the bridge and resend the visibility-related values.
			case 5:
			case 7:
				mView.publishBridgeLoaded();
				mView.fireVisibilityRelatedComplexEvent();
				break;
			case 8:
				createCalendarEvent(new JSONObject(nonEmpty(args[0])));
				break;
			case 9:
				DownloadManager downloads = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
				downloads.enqueue(new DownloadManager.Request(Uri.parse(nonEmpty(args[0]))));
				break;
			case 10:
				resize(new JSONObject(nonEmpty(args[0])));
				break;
			}
		} catch (Exception e) {
			MraidView.LOG.logThrowable(MraidView.TAG, e);
			// An expand message with no url is reported as setOrientationProperties. In that case
			// only the orientation part of expand runs, as its doc says.
			mView.fireErrorEvent(msg.what == 3 && args[0] == null ? "setOrientationProperties" : ACTIONS[msg.what],
					e.getMessage());
		}
	}

	/**
	 * Turns null and empty into an IllegalArgumentException, so the catch reports Missing argument
	 * to the ad.
	 */
	private static String nonEmpty(Object argument) {
		if (argument == null || "".equals(argument)) {
			throw new IllegalArgumentException("Missing argument");
		}
		return (String) argument;
	}

	private void setState(MraidBridgeState state) {
		mView.mViewState.setState(state);
		// The ad receives the lowercased name, for example expanded for EXPANDED.
		mView.fireSimpleChangeEvent("state", state.name().toLowerCase());
	}

	private void close() {
		MraidBridgeState state = mView.mViewState.getState();
		if (state == MraidBridgeState.EXPANDED) {
			MraidOverlay<?> overlay = mView.getActiveOverlay();
			// Detached before dismissing, so MraidOverlay.onDismiss sees it is no longer active
			// and does not call close a second time.
			mView.setOpenedOverlay(null);
			if (overlay != null) {
				overlay.dismiss();
			}
			setState(MraidBridgeState.DEFAULT);
		} else if (state == MraidBridgeState.DEFAULT) {
			setState(MraidBridgeState.HIDDEN);
			if (mView.mIsInterstitial) {
				((Activity) mView.getContext()).finish();
			}
		}
	}

	/**
	 * Applies the properties' forceOrientation; with a url, also expands the ad from default.
	 */
	private void expand(String url, String properties) throws Exception {
		Activity activity = (Activity) mView.getContext();
		// An unknown or missing forceOrientation leaves the requested orientation as it is.
		if (properties != null && properties.length() > 0) {
			String orientation = new JSONObject(properties).optString("forceOrientation", "none");
			if ("portrait".equals(orientation)) {
				activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			} else if ("landscape".equals(orientation)) {
				activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			}
		}
		// Expansion happens only from default, so repeated expand calls while expanded change
		// nothing but orientation.
		if (url != null && mView.mViewState.getState() == MraidBridgeState.DEFAULT) {
			// An interstitial already fills the screen, so it only changes state; an inline ad
			// gets an overlay.
			if (!mView.mIsInterstitial) {
				View content = mView;
				// An empty url expands the ad view itself, while a non-empty one opens that page
				// in a new web view inside the overlay.
				if (url.length() > 0) {
					LoadingAwareWebView page = new LoadingAwareWebView(activity);
					page.loadUrl(url);
					content = page;
				}
				mView.setOpenedOverlay(new MraidOverlay<View>(activity, content, mView));
			}
			setState(MraidBridgeState.EXPANDED);
		}
	}

	private void createCalendarEvent(JSONObject event) throws Exception {
		// Parses minute-precision times with an ISO offset such as +01:00 or Z. Any other format
		// makes parse throw, which becomes an error event.
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mmXXX", Locale.US);
		// getString makes start mandatory, while optString leaves missing text fields empty.
		Intent intent = new Intent(Intent.ACTION_INSERT).setData(CalendarContract.Events.CONTENT_URI)
				.putExtra(CalendarContract.Events.TITLE, event.optString("description"))
				.putExtra(CalendarContract.Events.DESCRIPTION, event.optString("summary"))
				.putExtra(CalendarContract.Events.EVENT_LOCATION, event.optString("location"))
				.putExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, format.parse(event.getString("start")).getTime());
		// end is optional and is only parsed when present.
		if (event.has("end")) {
			intent.putExtra(CalendarContract.EXTRA_EVENT_END_TIME, format.parse(event.getString("end")).getTime());
		}
		mView.getContext().startActivity(intent);
	}

	private void resize(JSONObject properties) throws Exception {
		// width and height are taken as dp and scaled by density; for example, 320 at density 2
		// gives 640 pixels.
		float density = mView.getResources().getDisplayMetrics().density;
		ViewGroup.LayoutParams params = mView.getLayoutParams();
		// A view that has not been added to a layout has no params. New ones start at 0 by 0 and
		// are overwritten below.
		if (params == null) {
			params = new ViewGroup.LayoutParams(0, 0);
		}
		params.width = Math.round(properties.getInt("width") * density);
		params.height = Math.round(properties.getInt("height") * density);
		mView.setLayoutParams(params);
	}
}
