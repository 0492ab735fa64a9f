/*
 * Declares five callbacks; each has the same name and parameters as the Activity method it
 * mirrors.
 */
package com.cydevan.fusion;

import android.content.Intent;

/**
 * Receives the activity events that App forwards to its registered listeners.
 */
public interface IActivityListener {
	void onActivityResult(int requestCode, int resultCode, Intent data);
	void onNewIntent(Intent intent);
	void onPause();
	void onResume();
	void onDestroy();
}
