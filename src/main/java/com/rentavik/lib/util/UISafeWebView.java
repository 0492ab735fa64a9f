/*
 * WebView that records its own destruction in a volatile flag, readable from any thread through
 * wasDestroyed, and makes Back step through the page history.
 */
package com.rentavik.lib.util;

import android.app.Activity;
import android.content.Context;
import android.view.KeyEvent;
import android.webkit.WebView;

/**
 * The ad SDK's WebView base: it remembers being destroyed, so late calls can be ignored.
 */
public class UISafeWebView extends WebView {
	private volatile boolean mDestroyed;

	public UISafeWebView(Context context) {
		super(context);
	}

	public boolean wasDestroyed() {
		return mDestroyed;
	}

	public void onDestroy(Activity activity) {
		// Set before destroy() so anything checking wasDestroyed during or after teardown already
		// sees true.
		mDestroyed = true;
		destroy();
	}

	/**
	 * Back goes back in the page history while there is one.
	 */
	public boolean onKey(Activity activity, int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && canGoBack()) {
			goBack();
			return true;
		}
		// Without page history Back is left to the caller.
		return false;
	}
}
