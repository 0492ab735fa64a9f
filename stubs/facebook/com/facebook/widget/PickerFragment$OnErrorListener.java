/*
 * Stand-in for the Facebook SDK's PickerFragment.OnErrorListener.
 */
package com.facebook.widget;

import com.facebook.FacebookException;

public interface PickerFragment$OnErrorListener {
	void onError(PickerFragment<?> fragment, FacebookException error);
}
