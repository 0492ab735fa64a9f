/*
 * On any broadcast it receives, builds one property map with the view's orientation and screen
 * size. It sends that map as a single change event, so the ad sees both values update together. A
 * new map is made for each broadcast, so earlier values never leak into a later event.
 */
package com.rentavik.lib.component.networkcomponent.rentavik.html.mraid;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.HashMap;
import java.util.Map;

/**
 * Tells the ad its new orientation and screen size when the configuration changes.
 */
class ConfigurationBroadcastReceiver extends BroadcastReceiver {
	private final MraidView mView;

	ConfigurationBroadcastReceiver(MraidView view) {
		mView = view;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		Map<String, Object> changedProps = new HashMap<String, Object>();
		mView.addOrientationValue(changedProps);
		mView.addScreenSizeValue(changedProps);
		mView.fireComplexChangeEvent(changedProps);
	}
}
