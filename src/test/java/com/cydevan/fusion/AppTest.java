/*
 * Robolectric tests of the App activity covering key events, the GL-thread queue, activity
 * listeners and the ringer mode. The renderer is reached through child 0 of m_rootViewGroup, a
 * MyLegacySurfaceView, so the tests depend on that view layout. Queued input and runnables only
 * take effect when a test calls onDrawFrame itself, in place of a real GL frame.
 */
package com.cydevan.fusion;

import static org.junit.Assert.*;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.view.KeyEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AppTest {

	/**
	 * JUnit makes a new instance for each test method, so every test gets its own set-up activity.
	 */
	private final ActivityController<App> controller = Robolectric.buildActivity(App.class).setup();
	private final App app = controller.get();

	private MyRenderer renderer() {
		return ((MyLegacySurfaceView) app.m_rootViewGroup.getChildAt(0)).m_renderer;
	}

	@Test
	public void launchShowsLegacyGlViewWithRenderer() {
		assertSame(App.getInstance(), app);
		assertEquals(1, app.m_rootViewGroup.getChildCount());
		assertNotNull(renderer());
	}

	@Test
	public void keysAreQueuedForTheEngineAndOnlyBackAndMenuConsumed() {
		assertFalse(app.onKeyDown(KeyEvent.KEYCODE_A, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_A)));
		// This down event has repeat count 1; the three events together are expected to leave only
		// two entries in the queue.
		assertFalse(app.onKeyDown(KeyEvent.KEYCODE_A, new KeyEvent(0, 0, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_A, 1)));
		assertFalse(app.onKeyUp(KeyEvent.KEYCODE_A, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_A)));
		// The copy gives the checks a fixed list to index.
		List<MyInputEvent> queue = new ArrayList<MyInputEvent>(renderer().m_queue);
		assertEquals(2, queue.size());
		assertEquals(1, queue.get(0).m_type);
		assertEquals(0, queue.get(1).m_type);
		assertEquals(KeyEvent.KEYCODE_A, queue.get(1).m_keyCode);
		assertEquals('a', queue.get(0).m_unicodeChar);

		// Back and Menu must be consumed (true), unlike A, and must not keep the frame below from
		// emptying the queue.
		assertTrue(app.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		assertTrue(app.onKeyUp(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MENU)));
		// Called directly with a null GL interface; one frame must drain everything queued.
		renderer().onDrawFrame(null);
		assertTrue(renderer().m_queue.isEmpty());
	}

	@Test
	public void runOnGLThreadRunsOnTheNextFrame() {
		final boolean[] ran = new boolean[1];
		app.runOnGLThread(new Runnable() {
			public void run() {
				ran[0] = true;
			}
		});
		// runOnGLThread only queues the runnable, and the next frame runs it.
		assertFalse(ran[0]);
		renderer().onDrawFrame(null);
		assertTrue(ran[0]);
	}

	@Test
	public void registeredListenersHearTheActivityEvents() {
		final List<String> heard = new ArrayList<String>();
		IActivityListener listener = new IActivityListener() {
			public void onActivityResult(int requestCode, int resultCode, Intent data) { heard.add("result " + requestCode); }
			public void onNewIntent(Intent intent) { heard.add("intent " + intent.getAction()); }
			public void onPause() { heard.add("pause"); }
			public void onResume() { heard.add("resume"); }
			public void onDestroy() { heard.add("destroy"); }
		};
		app.registerActivityListener(listener);
		app.onActivityResult(7, 0, null);
		controller.newIntent(new Intent("go")).pause().resume();
		assertEquals(app.getIntent().getAction(), "go");
		// Stop adds no entry: the expected list goes from pause straight to destroy.
		controller.pause().stop().destroy();
		assertEquals("[result 7, intent go, pause, resume, pause, destroy]", heard.toString());

		app.unregisterActivityListener(listener);
		app.onActivityResult(8, 0, null);
		// The count stays at 6, so result 8 no longer reached the removed listener.
		assertEquals(6, heard.size());
	}

	@Test
	public void silentProfileFollowsTheRingerMode() {
		AudioManager am = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
		// Vibrate must count as silent, normal must not.
		am.setRingerMode(AudioManager.RINGER_MODE_VIBRATE);
		assertTrue(app.isSilentProfile());
		am.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
		assertFalse(app.isSilentProfile());
	}
}
