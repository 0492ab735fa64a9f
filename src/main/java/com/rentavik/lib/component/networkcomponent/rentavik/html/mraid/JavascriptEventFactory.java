/*
 * Produces JavaScript statement strings that call fireChangeEvent, fireErrorEvent or
 * fireReadyEvent on the object named at construction.
 */
package com.rentavik.lib.component.networkcomponent.rentavik.html.mraid;

import org.json.JSONObject;

import java.util.Collections;
import java.util.Map;

/**
 * Builds the JavaScript calls that deliver events to the ad's event object.
 */
class JavascriptEventFactory {
	private final String mEventObject;

	JavascriptEventFactory(String eventObject) {
		mEventObject = eventObject;
	}

	/**
	 * Strings that already are object literals are passed as they are, other strings quoted.
	 */
	String createChangeEvent(Map<String, Object> changedProps) {
		StringBuilder sb = new StringBuilder(mEventObject).append(".fireChangeEvent({");
		for (Map.Entry<String, Object> prop : changedProps.entrySet()) {
			Object value = prop.getValue();
			// Non-strings such as Boolean and numbers print through toString. For example,
			// state=default and viewable=true give {state: "default", viewable: true}, in the
			// map's iteration order.
			boolean literal = !(value instanceof String) || ((String) value).startsWith("{");
			sb.append(prop.getKey()).append(": ").append(literal ? value : JSONObject.quote((String) value)).append(", ");
		}
		// Drops the trailing comma and space; an empty map gives fireChangeEvent({});.
		if (!changedProps.isEmpty()) {
			sb.setLength(sb.length() - 2);
		}
		return sb.append("});").toString();
	}

	String createSimpleChangeEvent(String prop, Object value) {
		return createChangeEvent(Collections.singletonMap(prop, value));
	}

	String createErrorEvent(String action, String reason) {
		// The reason comes before the action, matching the parameter order of
		// fireErrorEvent(message, action) in the MRAID script.
		return mEventObject + ".fireErrorEvent(" + JSONObject.quote(reason) + ", " + JSONObject.quote(action) + ");";
	}

	String createReadyEvent() {
		return mEventObject + ".fireReadyEvent();";
	}
}
