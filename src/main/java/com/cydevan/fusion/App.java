/*
 * Hosts native code in a single activity. onCreate loads the native library named by Gen, then
 * fills the screen with one OpenGL surface view inside a RelativeLayout: MySurfaceView, or
 * MyLegacySurfaceView as a fallback. Key presses become MyInputEvent records on the renderer's
 * event list, and runOnGLThread appends Runnables to the renderer's runnable list; each list is
 * locked by synchronizing on the list itself. Activity results, new intents, pause, resume and
 * destroy are passed on to registered IActivityListener objects through a copied snapshot of the
 * listener list. A static reference gives other code the current instance.
 */
package com.cydevan.fusion;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.cydevan.fusionapp.Gen;

import java.util.ArrayList;

public class App extends Activity
{	
	/**
	 * Set in onCreate to the most recently created instance and never cleared in this class, so it
	 * is null until the first onCreate runs.
	 */
	private static App sm_instance = null;

	public static App getInstance()
	{
		return sm_instance;
	}
	
    public RelativeLayout m_rootViewGroup;
	/**
	 * After onCreate, exactly one of surfaceView and legacySurfaceView is non-null. The queue
	 * getters, onPause and onResume rely on this: they test surfaceView and otherwise use the
	 * legacy view.
	 */
	private MySurfaceView surfaceView;
	private MyLegacySurfaceView legacySurfaceView;
	/**
	 * Guarded by synchronizing on the list itself. Callbacks iterate a copied array, so a listener
	 * may register or unregister from inside a callback without disturbing the loop.
	 */
	private ArrayList<IActivityListener> activityListeners = new ArrayList<IActivityListener>();

    private static final boolean ENABLE_LOGGING = false;
	
	/**
	 * Requires onCreate to have run; before that both views are null and the legacy branch is
	 * dereferenced.
	 */
	protected ArrayList<MyInputEvent> getGLRendererQueue()
    {
        return surfaceView != null ? surfaceView.m_renderer.m_queue : legacySurfaceView.m_renderer.m_queue;
    }
	
	protected ArrayList<Runnable> getGLRendererRunnableQueue()
    {
        return surfaceView != null ? surfaceView.m_renderer.m_runnableQueue : legacySurfaceView.m_renderer.m_runnableQueue;
    }
	
	/**
	 * Unlike the two queue getters, this checks views and renderers for null, so the key handlers
	 * can call it at any time.
	 */
	protected boolean isOpenGLRendererAvailable()
    {
        return (surfaceView != null && surfaceView.m_renderer != null) ||
                (legacySurfaceView != null && legacySurfaceView.m_renderer != null);
    }
	
	/**
	 * Returns true in both silent and vibrate modes, because any ringer mode other than normal
	 * counts.
	 */
	public boolean isSilentProfile()
	{
		AudioManager am = (AudioManager)getInstance().getSystemService(Context.AUDIO_SERVICE);
		return am.getRingerMode() != AudioManager.RINGER_MODE_NORMAL;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        IActivityListener[] listeners;
        synchronized (activityListeners) {
            listeners = new IActivityListener[activityListeners.size()];
            activityListeners.toArray(listeners);
        }
        for (int i = 0; i < listeners.length; i++) {
            listeners[i].onActivityResult(requestCode, resultCode, data);
        }
	}

    @Override
	public void onCreate(Bundle savedInstanceState) {
        // Runs before sm_instance is set and before super.onCreate, so its main effect is
        // re-storing the launch intent; only listeners already registered on this instance receive
        // it.
        if (getIntent() != null) {
		    onNewIntent(getIntent());
        }
		sm_instance = this;
        super.onCreate(savedInstanceState);
        Log.d("FUSION App", Gen.library_name);
        System.loadLibrary(Gen.library_name);
        m_rootViewGroup = new RelativeLayout(this);
        m_rootViewGroup.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        // Any Throwable in this block falls through to the legacy view below. That covers a
        // missing method, a failed reflective call, the explicit throw or a failed addView.
        try {
            // throws if the GLSurfaceView in this Android version lacks context preservation
            android.opengl.GLSurfaceView.class.getMethod("setPreserveEGLContextOnPause", boolean.class);
            java.lang.reflect.Method shouldMethod =
                    android.opengl.GLSurfaceView.class.getMethod("shouldTerminateEGLWhenPausing");
            surfaceView = new MySurfaceView(this);
            // A true result rejects the newer view, and the catch block builds the legacy one
            // instead.
            if ((Boolean) shouldMethod.invoke(surfaceView)) {
                throw new Throwable("No support for multiple contexts.");
            }
            legacySurfaceView = null;
            m_rootViewGroup.addView(surfaceView,
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
        catch (Throwable t) {
            // Discards a view that may have been built before the failure, so the single-view rule
            // holds.
            surfaceView = null;
            legacySurfaceView = new MyLegacySurfaceView(this);
            m_rootViewGroup.addView(legacySurfaceView,
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }

        setContentView(m_rootViewGroup);
	}

	/**
	 * Calls Activity.onCreate directly and skips all of App.onCreate's setup. It is final, so
	 * subclasses cannot change that routing.
	 */
	public final void onCreateToSuperHack(Bundle savedInstanceState)
	{
		//if this method is called trough super.onCreate pass calls to super class'
		//onCreate method
		super.onCreate(savedInstanceState);
	}

    @Override
    protected void onDestroy() {
        super.onDestroy();
        IActivityListener[] listeners;
        synchronized (activityListeners) {
            listeners = new IActivityListener[activityListeners.size()];
            activityListeners.toArray(listeners);
        }
        for (int i = 0; i < listeners.length; i++) {
            listeners[i].onDestroy();
        }
        // Ends the whole process once listeners have been told, so no static state, sm_instance
        // included, outlives the destroyed activity.
        android.os.Process.killProcess(android.os.Process.myPid());
    }

	public final void onDestroyToSuperHack()
	{
		//if this method is called trough super.onDestroy() pass calls to super class'
		//onDestroy() method
		super.onDestroy();
	}

    @Override
    public boolean onKeyDown( int keyCode, KeyEvent event )
    {
        // Key events with a repeat count above zero are dropped, so holding a key queues one press
        // only. Type 1 marks key down here; onKeyUp queues type 0.
        if (isOpenGLRendererAvailable() && event.getRepeatCount() == 0)
        {
            synchronized (getGLRendererQueue())
            {
                getGLRendererQueue().add(new MyInputEvent(
                        1,
                        keyCode,
                        event.getUnicodeChar()));
            }
            try
            {
                // Sleeps the UI thread for one millisecond after queueing; an interrupt is only
                // printed.
                Thread.sleep( 1 );
            }
            catch(InterruptedException e)
            {
                e.printStackTrace();
            }
        }
        // Back and Menu are reported as consumed; every other key code returns false.
        boolean handled = keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_MENU;

        return handled;
    }

    @Override
    public boolean onKeyUp( int keyCode, KeyEvent event )
    {
        if (isOpenGLRendererAvailable() && event.getRepeatCount() == 0)
        {
            synchronized (getGLRendererQueue())
            {
                getGLRendererQueue().add(new MyInputEvent(
                        0,
                        keyCode,
                        event.getUnicodeChar()));
            }
            try
            {
                Thread.sleep(1);
            }
            catch(InterruptedException e)
            {
                e.printStackTrace();
            }
        }

        boolean handled = keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_MENU;

        return handled;
    }

    @Override
    public void onNewIntent(Intent intent) {
        setIntent(intent);

        IActivityListener[] listeners;
        synchronized (activityListeners) {
            listeners = new IActivityListener[activityListeners.size()];
            activityListeners.toArray(listeners);
        }
        for (int i = 0; i < listeners.length; i++) {
            listeners[i].onNewIntent(intent);
        }
    }

    @Override
	protected void onPause() {
        // The order mirrors onResume: listeners are paused after the GL view here and resumed
        // before it there.
        super.onPause();
        if (surfaceView != null) {
            surfaceView.onPause();
        }
        else {
            legacySurfaceView.onPause();
        }

        IActivityListener[] listeners;
        synchronized (activityListeners) {
            listeners = new IActivityListener[activityListeners.size()];
            activityListeners.toArray(listeners);
        }
        for (int i = 0; i < listeners.length; i++) {
            listeners[i].onPause();
        }
    }

    public final void onPauseToSuperHack()
	{
        //if this method is called trough super.onPause() pass calls to super class'
        //onPause() method
		super.onPause();
	}
	
    @Override
	protected void onRestart() {
		super.onRestart();
	}

    @Override
	protected void onResume() {
        super.onResume();
        IActivityListener[] listeners;
        synchronized (activityListeners) {
            listeners = new IActivityListener[activityListeners.size()];
            activityListeners.toArray(listeners);
        }
        for (int i = 0; i < listeners.length; i++) {
            listeners[i].onResume();
        }
        if (surfaceView != null) {
            surfaceView.onResume();
        }
        else {
            legacySurfaceView.onResume();
        }
    }

    public final void onResumeToSuperHack() {
        //if this method is called trough super.onResume() pass calls to super class'
        //onResume() method
		super.onResume();
	}

	@Override
	protected  void onStart() {
        super.onStart();
	}

	@Override
	protected  void onStop() {
		super.onStop();
    }

    /**
     * Null is ignored and duplicates are kept. A listener added twice is called twice, and each
     * unregister call removes one entry.
     */
    public void registerActivityListener(IActivityListener listener) {
        if (listener != null) {
            synchronized (activityListeners) {
                activityListeners.add(listener);
            }
        }
    }

    /**
     * Appends only, under the list's own lock, and requires onCreate to have created a view.
     */
    public void runOnGLThread(Runnable r) {
        synchronized (this.getGLRendererRunnableQueue()) {
            getGLRendererRunnableQueue().add(r);
        }
    }

    public void unregisterActivityListener(IActivityListener listener) {
        synchronized (activityListeners) {
            activityListeners.remove(listener);
        }
    }
}
