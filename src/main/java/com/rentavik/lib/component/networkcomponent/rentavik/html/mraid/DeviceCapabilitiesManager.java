/*
 * Answers a JavaScript object literal, not strict JSON, naming the MRAID features the ad may use.
 */
package com.rentavik.lib.component.networkcomponent.rentavik.html.mraid;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * The MRAID features that MraidView handles, as an object literal for the ad.
 */
class DeviceCapabilitiesManager {

	static String getCapabilities(Context context) {
		boolean phone = context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_TELEPHONY);
		// sms and tel follow whether the device has telephony, and the rest are fixed. For
		// example, a device without telephony gets sms: false, tel: false.
		return "{sms: " + phone + ", tel: " + phone + ", calendar: true, storePicture: true, inlineVideo: false}";
	}
}
