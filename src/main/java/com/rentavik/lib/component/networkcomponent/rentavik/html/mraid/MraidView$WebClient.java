/*
 * Every callback is passed on to the wrapped client; onPageFinished updates the view before doing
 * so.
 */
package com.rentavik.lib.component.networkcomponent.rentavik.html.mraid;

import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Wraps the view's client: once the page has finished loading, the ad leaves the loading state
 * and the bridge is published to it.
 */
class MraidView$WebClient extends WebViewClient {
	private final MraidView mView;
	private final WebViewClient mClient;

	MraidView$WebClient(MraidView view, WebViewClient client) {
		mView = view;
		mClient = client;
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		return mClient.shouldOverrideUrlLoading(view, url);
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		mView.mPageLoaded = true;
		// Only LOADING moves to DEFAULT, so reloading an expanded or hidden ad keeps its state.
		if (mView.mViewState.getState() == MraidBridgeState.LOADING) {
			mView.mViewState.setState(MraidBridgeState.DEFAULT);
		}
		mView.publishBridgeLoaded();
		// The wrapped client is told last, after the bridge has been published.
		mClient.onPageFinished(view, url);
	}
}
