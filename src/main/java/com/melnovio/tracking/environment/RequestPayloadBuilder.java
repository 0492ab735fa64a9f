/*
 * Collects fixed device and app fields, plus optional feature values, into one JSON object string.
 * build loops over the feature indices, asks FeatureManager whether each one is enabled and
 * featureValue for its value, and keeps only non-empty answers. The order of FEATURE_KEYS has to
 * match the feature numbers, because the loop index serves as both.
 */
package com.melnovio.tracking.environment;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.melnovio.tracking.api.TMUniversalTracking;
import com.melnovio.tracking.core.TrackingConfig;
import com.melnovio.tracking.core.util.TrackingPreferences;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builds the system info payload as JSON.
 */
public class RequestPayloadBuilder {

	/** The payload keys of the features, indexed by TMUniversalTracking.FEATURE_*. */
	private static final String[] FEATURE_KEYS = { "deviceId", "carrier", "wifiEnabled", "androidId" };

	private final TrackingPreferences preferences;

	public RequestPayloadBuilder(final TrackingPreferences preferences) {
		this.preferences = preferences;
	}

	public String build() {
		final Context context = preferences.getContext();
		final JSONObject payload = new JSONObject();
		try {
			payload.put("sdk", TrackingConfig.SDK_VERSION).put("os", Build.VERSION.RELEASE)
					.put("model", Build.MODEL).put("app", context.getPackageName());
			// Only indices 0 up to the array length are queried, so a feature number outside that
			// range never reaches the payload.
			for (int feature = 0; feature < FEATURE_KEYS.length; feature++) {
				final Object value = FeatureManager.isEnabled(feature) ? featureValue(context, feature) : null;
				// Empty strings are dropped as well as nulls, for example an empty operator name.
				// A Boolean false for wifi is kept.
				if (value != null && !"".equals(value)) {
					payload.put(FEATURE_KEYS[feature], value);
				}
			}
		} catch (final JSONException e) {
			// only thrown for non-finite numbers, which are never put
		}
		return payload.toString();
	}

	/**
	 * The feature's value, or null when the device won't give it.
	 */
	private static Object featureValue(final Context context, final int feature) {
		try {
			final TelephonyManager telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			switch (feature) {
			case TMUniversalTracking.FEATURE_DEVICE_IDS:
				return telephony.getDeviceId();
			case TMUniversalTracking.FEATURE_CARRIER_INFO:
				return telephony.getNetworkOperatorName();
			case TMUniversalTracking.FEATURE_WIFI_STATE:
				return ((WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE)).isWifiEnabled();
			default:
				// Any index not matched by the cases above, such as that of the fourth key, reads
				// the Android id.
				return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
			}
		} catch (final Exception e) {
			return null;
		}
	}
}
