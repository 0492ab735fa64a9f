/*
 * Robolectric tests of how RentavikDecorator changes the ad activity. After init, an ad opened
 * from an intent carrying EXTRA_HTML must be shown as a RelativeLayout holding the centred
 * MraidView at index 0 and a close ImageView at the top right at index 1. After deinit the
 * MraidView alone must be the content. content takes the first child of the activity's
 * android.R.id.content.
 */
package com.cydevan.fusion;

import static org.junit.Assert.*;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.rentavik.lib.component.networkcomponent.rentavik.RentavikFullscreenActivity;
import com.rentavik.lib.component.networkcomponent.rentavik.html.mraid.MraidView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RentavikDecoratorTest {

	private RentavikFullscreenActivity openAd() {
		Intent intent = new Intent().putExtra(RentavikFullscreenActivity.EXTRA_HTML, "<p>ad</p>");
		return Robolectric.buildActivity(RentavikFullscreenActivity.class, intent).setup().get();
	}

	private ViewGroup content(RentavikFullscreenActivity activity) {
		return (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
	}

	@Test
	public void adGetsACloseButtonThatFinishesItOnce() {
		// Called before the activity is built, since the wrapping is expected to happen when the
		// ad activity is created.
		RentavikDecorator.init(RuntimeEnvironment.getApplication());
		RentavikFullscreenActivity activity = openAd();
		RelativeLayout layout = (RelativeLayout) content(activity);
		assertTrue(layout.getChildAt(0) instanceof MraidView);
		int[] adRules = ((RelativeLayout.LayoutParams) layout.getChildAt(0).getLayoutParams()).getRules();
		assertEquals(RelativeLayout.TRUE, adRules[RelativeLayout.CENTER_IN_PARENT]);
		ImageView close = (ImageView) layout.getChildAt(1);
		int[] closeRules = ((RelativeLayout.LayoutParams) close.getLayoutParams()).getRules();
		assertEquals(RelativeLayout.TRUE, closeRules[RelativeLayout.ALIGN_PARENT_TOP]);
		assertEquals(RelativeLayout.TRUE, closeRules[RelativeLayout.ALIGN_PARENT_RIGHT]);

		close.performClick();
		assertTrue(activity.isFinishing());
		// The second click must not throw, even though the activity is already finishing.
		close.performClick();
	}

	@Test
	public void afterDeinitAnAdHasNoCloseButton() {
		RentavikDecorator.init(RuntimeEnvironment.getApplication());
		RentavikDecorator.deinit();
		assertTrue(content(openAd()) instanceof MraidView);
	}
}
