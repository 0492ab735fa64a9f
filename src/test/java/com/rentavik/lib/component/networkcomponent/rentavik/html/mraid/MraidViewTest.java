/*
 * Robolectric tests of MraidView and of LoadingAwareWebView. Each test gets a fresh activity and
 * view. loadAd sets the view as content and loads a small ad. It then fires onPageFinished by
 * hand, because Robolectric's WebView does not run pages, and returns the HTML actually passed to
 * the WebView. Scripts the view sends to the page show up as the last loaded javascript: URL.
 * lastScript first idles the main looper so that calls the view posted have run.
 */
package com.rentavik.lib.component.networkcomponent.rentavik.html.mraid;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Looper;
import android.webkit.HttpAuthHandler;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.rentavik.lib.component.networkcomponent.rentavik.html.LoadingAwareWebView;
import com.rentavik.lib.component.networkcomponent.rentavik.html.LoadingBarView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Method;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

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
	public void bridgeExposesOnlyTheScriptsMethodsAndNothingOnOlderPlatforms() {
		assertSame(view, shadowOf(view).getJavascriptInterface("rentavikBridge"));
		// Every bridge.name( call in the MRAID script must match a public method carrying
		// @JavascriptInterface, because from API 17 a WebView exposes only annotated methods to
		// JavaScript.
		Matcher call = Pattern.compile("bridge\\.(\\w+)\\(").matcher(MraidWrappedContentProvider.MRAID_SCRIPT);
		while (call.find()) {
			for (Method method : MraidView.class.getMethods()) {
				if (method.getName().equals(call.group(1))) {
					assertTrue(method.getName(), method.isAnnotationPresent(JavascriptInterface.class));
				}
			}
		}
		int sdk = Build.VERSION.SDK_INT;
		// Pretends to run on API 16, where a new MraidView must add no bridge; finally restores
		// the real SDK_INT so later tests are unaffected.
		ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", Build.VERSION_CODES.JELLY_BEAN);
		try {
			assertNull(shadowOf(new MraidView(activity)).getJavascriptInterface("rentavikBridge"));
		} finally {
			ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
		}
	}

	@Test
	@Config(qualifiers = "xhdpi")
	public void currentPositionIsInDipsLikeTheOtherSizes() {
		loadAd();
		view.fireVisibilityRelatedComplexEvent();
		String script = lastScript();
		// xhdpi has density 2, so the expected size is the measured pixels halved with integer
		// division: a 480 x 800 px view must be reported as width:240, height: 400.
		String size = "width:" + view.getMeasuredWidth() / 2 + ", height: " + view.getMeasuredHeight() / 2 + "}";
		assertTrue(script, script.endsWith(size + "});"));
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
		// An empty URL expands the ad itself; forceOrientation landscape must reach the activity's
		// requested orientation.
		view.expand("", "{\"forceOrientation\": \"landscape\"}");
		lastScript();
		assertEquals(MraidBridgeState.EXPANDED, view.mViewState.getState());
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());
		assertTrue(view.getActiveOverlay().isShowing());
		// While expanded the view sits in the overlay rather than the content view; closing must
		// put it back and clear the overlay.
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
		// Malformed JSON must give the page an error event naming createCalendarEvent, and no
		// calendar activity may start.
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
	public void loadingBarShowsOnFirstNavigationUntilPageFinishedErrorOrLogin() {
		LoadingAwareWebView web = new LoadingAwareWebView(activity);
		String[] login = new String[1];
		web.setWebViewClient(new WebViewClient() {
			@Override
			public void onReceivedHttpAuthRequest(WebView view, HttpAuthHandler handler, String host, String realm) {
				login[0] = host + " " + realm;
			}
		});
		WebViewClient client = shadowOf(web).getWebViewClient();
		// Returning false leaves the navigation to the WebView; the first one must add a
		// LoadingBarView as child 0, but one after a finished page must not.
		assertFalse(client.shouldOverrideUrlLoading(web, "http://example.com/a"));
		assertTrue(web.getChildAt(0) instanceof LoadingBarView);
		client.onPageFinished(web, "http://example.com/a");
		assertEquals(0, web.getChildCount());
		assertFalse(client.shouldOverrideUrlLoading(web, "http://example.com/b"));
		assertEquals(0, web.getChildCount());

		web.showLoadingBar();
		// -2 is WebViewClient.ERROR_HOST_LOOKUP; a load error must also remove the bar.
		client.onReceivedError(web, -2, "offline", "http://example.com/b");
		assertEquals(0, web.getChildCount());

		web.showLoadingBar();
		// The auth request must still reach the client the test set and must remove the bar.
		client.onReceivedHttpAuthRequest(web, null, "example.com", "ads");
		assertEquals("example.com ads", login[0]);
		assertEquals(0, web.getChildCount());
	}
}
