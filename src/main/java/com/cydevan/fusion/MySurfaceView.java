/*
 * Differs from MyLegacySurfaceView only in asking GLSurfaceView to keep the EGL context on pause,
 * so GL resources can survive onPause.
 */
package com.cydevan.fusion;

import android.content.Context;
import android.opengl.GLSurfaceView;

/**
 * The GL view that keeps its EGL context while the activity is paused.
 */
public class MySurfaceView extends GLSurfaceView {
	public final MyRenderer m_renderer;

	public MySurfaceView(Context context) {
		super(context);
		setPreserveEGLContextOnPause(true);
		m_renderer = new MyRenderer();
		setRenderer(m_renderer);
	}
}
