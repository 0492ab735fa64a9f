/*
 * Wraps whatever WebViewClient is installed in an inner client that forwards every callback.
 * Around those callbacks it adds a LoadingBarView child over the page on the first navigation the
 * client lets through, and removes it when a page finishes, an error arrives or HTTP auth is
 * requested. showLoadingBar and hideLoadingBar share the single mProgressDialogLayout field, so
 * repeated calls are harmless. The view is also its own touch listener, taking focus on taps.
 */
package com.rentavik.lib.component.networkcomponent.rentavik.html;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.HttpAuthHandler;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import com.rentavik.lib.util.UISafeWebView;

public class LoadingAwareWebView extends UISafeWebView implements View.OnTouchListener {
	private FrameLayout mProgressDialogLayout;
	/**
	 * Cleared after the first navigation the wrapped client does not override; nothing in this
	 * class sets it back to true, so shouldOverrideUrlLoading shows the bar at most once.
	 */
	boolean mFirstTimeLoad = true;

	private class LoadingWebClient extends WebViewClient {
		private final WebViewClient mActualClient;

		LoadingWebClient(WebViewClient actualClient) {
			// Every callback forwards to the wrapped client, so a null one would fail on first
			// use; rejecting it here raises the error when setWebViewClient is called.
			if (actualClient == null) {
				throw new IllegalArgumentException("Cannot process null client");
			}
			mActualClient = actualClient;
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			boolean result = mActualClient.shouldOverrideUrlLoading(view, url);
			
			// The bar appears only when the wrapped client returns false, meaning the WebView
			// loads the URL itself; a URL the client handles shows no bar.
			if (result == false && mFirstTimeLoad) {
				showLoadingBar();
				mFirstTimeLoad = false;
			}
			
			return result;
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			mActualClient.onPageStarted(view, url, favicon);
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			// The bar is already gone when the wrapped client reacts to the finished page.
			super.onPageFinished(view, url);
			hideLoadingBar();
			mActualClient.onPageFinished(view, url);
		}

		@Override
		public void onLoadResource(WebView view, String url) {
			mActualClient.onLoadResource(view, url);
		}

		@Override
		public void onTooManyRedirects(WebView view, Message cancelMsg, Message continueMsg) {
			mActualClient.onTooManyRedirects(view, cancelMsg, continueMsg);
		}

		@Override
		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
			hideLoadingBar();
			mActualClient.onReceivedError(view, errorCode, description, failingUrl);
		}

		@Override
		public void onFormResubmission(WebView view, Message dontResend, Message resend) {
			mActualClient.onFormResubmission(view, dontResend, resend);
		}

		@Override
		public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
			mActualClient.doUpdateVisitedHistory(view, url, isReload);
		}

		@Override
		public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
			mActualClient.onReceivedSslError(view, handler, error);
		}

		@Override
		public void onReceivedHttpAuthRequest(WebView view, HttpAuthHandler handler, String host, String realm) {
			// Loading waits until the wrapped client answers the handler, so the bar is removed as
			// it is for errors.
			hideLoadingBar();
			mActualClient.onReceivedHttpAuthRequest(view, handler, host, realm);
		}

		@Override
		public void onScaleChanged(WebView view, float oldScale, float newScale) {
			mActualClient.onScaleChanged(view, oldScale, newScale);
		}
	}

	public LoadingAwareWebView(Context context) {
		super(context);
		setOnTouchListener(this);
		
		// This goes through the overridable setWebViewClient, so a subclass override runs here,
		// before that subclass's field initializers.
		setWebViewClient(new WebViewClient());
	}

	public LoadingAwareWebView hideLoadingBar() {
		if (mProgressDialogLayout != null) {
			removeView(mProgressDialogLayout);
			mProgressDialogLayout = null;
		}
		return this;
	}

	/**
	 * Returning false leaves the event to normal WebView handling, so scrolling and clicks still
	 * work.
	 */
	public boolean onTouch(View view, MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
		case MotionEvent.ACTION_UP:
			if (!view.hasFocus()) {
				view.requestFocus();
			}
			break;
		}
		return false;
	}

	@Override
	public void setWebViewClient(WebViewClient client) {
		// A new call replaces the previous wrapper instead of stacking on it.
		super.setWebViewClient(new LoadingWebClient(client));
	}

	public LoadingAwareWebView showLoadingBar() {
		if (mProgressDialogLayout == null) {
			// The bar becomes a child of this view; the null check keeps a second bar from being
			// added.
			mProgressDialogLayout = new LoadingBarView(getContext());
			this.addView(mProgressDialogLayout);
		}
		return this;
	}
}
