/*
 * The returned view becomes the next decorator's input. It can be the given view itself or a
 * parent that contains it.
 */
package com.rentavik.lib.component.networkcomponent.rentavik;

import android.app.Activity;
import android.view.View;

/**
 * Wraps a fullscreen ad's view, answering the view to show in its place.
 */
public interface RentavikFullscreenActivity$IDecorator {
	View decorate(View view, Activity activity);
}
