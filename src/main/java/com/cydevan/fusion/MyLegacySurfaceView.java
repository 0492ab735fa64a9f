/*
 * Creates its own MyRenderer and installs it with setRenderer in the constructor. Callers reach
 * the renderer's queues through the public m_renderer field.
 */
package com.cydevan.fusion;

import android.content.Context;
import android.opengl.GLSurfaceView;

/**
 * The GL view for Android versions that cannot keep the EGL context on pause.
 */
public class MyLegacySurfaceView extends GLSurfaceView {
	public final MyRenderer m_renderer;

	public MyLegacySurfaceView(Context context) {
		super(context);
		m_renderer = new MyRenderer();
		setRenderer(m_renderer);
	}
}
