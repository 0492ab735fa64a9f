/*
 * Robolectric tests of FriendPickerActivity. open signs in the given friends through
 * FriendPickerFragment.signIn (none means nobody is signed in), launches the activity and idles
 * the main looper so posted work such as loading the picker runs first. picker descends through
 * single-child wrappers to the picker's own layout, where child 0 is the Done button and child 1
 * the list.
 */
package com.cydevan.fusion;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ListView;

import com.facebook.FacebookException;
import com.facebook.model.GraphUser;
import com.facebook.widget.FriendPickerFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class FriendPickerActivityTest {

	private FriendPickerActivity open(GraphUser... friends) {
		FriendPickerFragment.signIn(friends.length == 0 ? null : Arrays.asList(friends));
		FriendPickerActivity activity = Robolectric.buildActivity(FriendPickerActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		return activity;
	}

	private ViewGroup picker(Activity activity) {
		ViewGroup v = (ViewGroup) activity.findViewById(com.cydevan.croods.R.id.picker_fragment);
		while (v.getChildCount() == 1) v = (ViewGroup) v.getChildAt(0);
		return v;
	}

	@Test
	public void doneWithOneFriendPickedReturnsItsId() {
		FriendPickerActivity activity = open(new GraphUser("11", "Ann"), new GraphUser("22", "Bob"));
		ListView list = (ListView) picker(activity).getChildAt(1);
		assertEquals(2, list.getCount());
		list.performItemClick(null, 0, 0);
		// After clicks on both rows the result must be Bob's id 22, the last one clicked, not
		// Ann's.
		list.performItemClick(null, 1, 1);
		picker(activity).getChildAt(0).performClick();

		ShadowActivity shadow = shadowOf(activity);
		assertTrue(activity.isFinishing());
		assertEquals(Activity.RESULT_OK, shadow.getResultCode());
		assertEquals("22", shadow.getResultIntent().getStringExtra(FriendPickerActivity.USER_ID_KEY));
	}

	@Test
	public void doneWithNobodyPickedCancels() {
		FriendPickerActivity activity = open(new GraphUser("11", "Ann"));
		picker(activity).getChildAt(0).performClick();
		assertTrue(activity.isFinishing());
		assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
	}

	@Test
	public void withNobodySignedInTheErrorIsOnlyLogged() {
		FriendPickerActivity activity = open();
		assertFalse(activity.isFinishing());
		assertNull(shadowOf(activity).getResultIntent());
		assertEquals(0, ((ListView) picker(activity).getChildAt(1)).getCount());
		// Index 2 means the third entry logged under this tag; the test expects the
		// FacebookException raised for the missing sign-in to be the throwable logged there.
		ShadowLog.LogItem logged = ShadowLog.getLogsForTag("FriendPickerActivity").get(2);
		assertTrue(logged.throwable instanceof FacebookException);
	}
}
