/*
 * A FrameLayout holding one default ProgressBar, centered at its natural size, so the spinner
 * stays small whatever size the container gets.
 */
package com.rentavik.lib.component.networkcomponent.rentavik.html;

import android.content.Context;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

/**
 * A progress spinner shown over a web view while its page loads.
 */
public class LoadingBarView extends FrameLayout {
	public LoadingBarView(Context context) {
		super(context);
		addView(new ProgressBar(context), new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
	}
}
