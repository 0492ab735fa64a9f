package com.rentavik.lib.component.networkcomponent.rentavik.html.mraid;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Looper;
import android.webkit.WebViewClient;

import com.rentavik.lib.component.networkcomponent.rentavik.html.LoadingAwareWebView;
import com.rentavik.lib.component.networkcomponent.rentavik.html.LoadingBarView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MraidViewTest {

	private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
	private final MraidView view = new MraidView(activity);

	private String loadAd() {
		activity.setContentView(view);
		view.loadDataWithBaseURL(null, "<p>ad</p>", "text/html", "UTF-8", null);
		shadowOf(view).getWebViewClient().onPageFinished(view, "about:blank");
		return shadowOf(view).getLastLoadDataWithBaseURL().data;
	}

	private String lastScript() {
		shadowOf(Looper.getMainLooper()).idle();
		return shadowOf(view).getLastLoadedUrl();
	}

	@Test
	public void loadedAdIsWrappedAndGetsTheBridgeOnPageFinished() {
		String html = loadAd();
		assertTrue(html.contains("window.mraid = {"));
		assertTrue(html.endsWith("<p>ad</p>"));
		assertEquals(MraidBridgeState.DEFAULT, view.mViewState.getState());
		assertEquals("javascript:mraidview.fireReadyEvent();", shadowOf(view).getLastLoadedUrl());
	}

	@Test
	public void closeHidesAnInterstitialAndFinishesItsActivity() {
		view.setIsInterstitial(true);
		loadAd();
		view.close();
		assertEquals("javascript:mraidview.fireChangeEvent({state: \"hidden\"});", lastScript());
		assertTrue(activity.isFinishing());
	}

	@Test
	public void expandShowsTheAdInAnOverlayUntilClosed() {
		loadAd();
		view.expand("", "{\"forceOrientation\": \"landscape\"}");
		lastScript();
		assertEquals(MraidBridgeState.EXPANDED, view.mViewState.getState());
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());
		assertTrue(view.getActiveOverlay().isShowing());
		assertNotSame(activity.findViewById(android.R.id.content), view.getParent());

		view.close();
		lastScript();
		assertEquals(MraidBridgeState.DEFAULT, view.mViewState.getState());
		assertNull(view.getActiveOverlay());
		assertSame(activity.findViewById(android.R.id.content), view.getParent());
	}

	@Test
	public void openViewsTheUrl() {
		loadAd();
		view.open("http://example.com/offer");
		lastScript();
		Intent started = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, started.getAction());
		assertEquals("http://example.com/offer", started.getDataString());
	}

	@Test
	public void badCalendarEventFiresAnError() {
		loadAd();
		view.createCalendarEvent("{start: ");
		assertTrue(lastScript().startsWith("javascript:mraidview.fireErrorEvent("));
		assertTrue(lastScript().endsWith(", \"createCalendarEvent\");"));
		assertNull(shadowOf(activity).getNextStartedActivity());
	}

	@Test
	public void noEventActsAfterDestroy() {
		loadAd();
		view.onDestroy(activity);
		view.open("http://example.com/offer");
		lastScript();
		assertNull(shadowOf(activity).getNextStartedActivity());
	}

	@Test
	public void loadingBarShowsOnFirstNavigationUntilPageFinishedOrError() {
		LoadingAwareWebView web = new LoadingAwareWebView(activity);
		WebViewClient client = shadowOf(web).getWebViewClient();
		assertTrue(client.shouldOverrideUrlLoading(web, "http://example.com/a"));
		assertTrue(web.getChildAt(0) instanceof LoadingBarView);
		client.onPageFinished(web, "http://example.com/a");
		assertEquals(0, web.getChildCount());
		assertFalse(client.shouldOverrideUrlLoading(web, "http://example.com/b"));
		assertEquals(0, web.getChildCount());

		web.showLoadingBar();
		client.onReceivedError(web, -2, "offline", "http://example.com/b");
		assertEquals(0, web.getChildCount());
	}
}
