/*
 * An activity hosting an interstitial MraidView. All instances share a static, insertion-ordered
 * decorator registry. onCreate loads the HTML, wraps the view through every decorator and sets the
 * result as content. Key presses go to the ad view first, and the view is destroyed with the
 * activity.
 */
package com.rentavik.lib.component.networkcomponent.rentavik;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import com.rentavik.lib.component.networkcomponent.rentavik.html.mraid.MraidView;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Shows an interstitial ad, whose HTML its starter hands it under EXTRA_HTML, passed through
 * each registered decorator in turn.
 */
public class RentavikFullscreenActivity extends Activity {
	public static final String EXTRA_HTML = "com.rentavik.html";

	/**
	 * LinkedHashMap keeps registration order, so decorators apply in the order they were added.
	 * Adding an existing key again replaces its decorator but keeps its old position.
	 */
	private static final Map<String, RentavikFullscreenActivity$IDecorator> sDecorators =
			new LinkedHashMap<String, RentavikFullscreenActivity$IDecorator>();

	private MraidView mAdView;

	public static void addDecorator(String key, RentavikFullscreenActivity$IDecorator decorator) {
		synchronized (sDecorators) {
			sDecorators.put(key, decorator);
		}
	}

	public static void removeDecorator(String key) {
		synchronized (sDecorators) {
			sDecorators.remove(key);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mAdView = new MraidView(this);
		mAdView.setIsInterstitial(true);
		// A null base URL loads the HTML with no origin for resolving relative links.
		mAdView.loadDataWithBaseURL(null, getIntent().getStringExtra(EXTRA_HTML), "text/html", "UTF-8", null);
		View content = mAdView;
		// Locked so that registration from another thread cannot change the map during iteration.
		// The first decorator wraps the bare ad view, and each later one wraps the previous
		// result.
		synchronized (sDecorators) {
			for (RentavikFullscreenActivity$IDecorator decorator : sDecorators.values()) {
				content = decorator.decorate(content, this);
			}
		}
		setContentView(content);
	}

	@Override
	protected void onDestroy() {
		mAdView.onDestroy(this);
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The activity's own key handling runs only when the ad view did not consume the key.
		return mAdView.onKey(this, keyCode, event) || super.onKeyDown(keyCode, event);
	}
}
