/*
 * Runs on the GLSurfaceView render thread. It forwards surface lifecycle calls to native code, and
 * on each frame it drains two queues that other threads fill. Within a frame, queued runnables run
 * first, then queued key events go to native code, then the frame is drawn.
 */
package com.cydevan.fusion;

import android.opengl.GLSurfaceView;

import java.util.ArrayList;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * Hands the surface, the queued runnables and key events to the native engine on the GL thread.
 * Each queue is guarded by its own monitor, as App guards it.
 */
public class MyRenderer implements GLSurfaceView.Renderer {
	public final ArrayList<MyInputEvent> m_queue = new ArrayList<MyInputEvent>();
	public final ArrayList<Runnable> m_runnableQueue = new ArrayList<Runnable>();

	private static native void nativeSurfaceCreated();
	private static native void nativeSurfaceChanged(int width, int height);
	private static native void nativeKeyEvent(int type, int keyCode, int unicodeChar);
	private static native void nativeDrawFrame();

	@Override
	public void onSurfaceCreated(GL10 gl, EGLConfig config) {
		nativeSurfaceCreated();
	}

	@Override
	public void onSurfaceChanged(GL10 gl, int width, int height) {
		nativeSurfaceChanged(width, height);
	}

	@Override
	public void onDrawFrame(GL10 gl) {
		Runnable[] runnables;
		// The queue is copied and cleared under the lock and run outside it, so producers are not
		// blocked while runnables execute. Anything queued during this frame waits for the next
		// one.
		synchronized (m_runnableQueue) {
			runnables = m_runnableQueue.toArray(new Runnable[m_runnableQueue.size()]);
			m_runnableQueue.clear();
		}
		for (Runnable r : runnables) {
			r.run();
		}
		MyInputEvent[] events;
		synchronized (m_queue) {
			events = m_queue.toArray(new MyInputEvent[m_queue.size()]);
			m_queue.clear();
		}
		// Events reach native code in the order they were queued, before the frame that follows
		// them is drawn.
		for (MyInputEvent e : events) {
			nativeKeyEvent(e.m_type, e.m_keyCode, e.m_unicodeChar);
		}
		nativeDrawFrame();
	}
}
