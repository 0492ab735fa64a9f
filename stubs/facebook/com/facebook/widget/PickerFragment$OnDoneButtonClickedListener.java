/*
 * Stand-in for the Facebook SDK's PickerFragment.OnDoneButtonClickedListener.
 */
package com.facebook.widget;

public interface PickerFragment$OnDoneButtonClickedListener {
	void onDoneButtonClicked(PickerFragment<?> fragment);
}
