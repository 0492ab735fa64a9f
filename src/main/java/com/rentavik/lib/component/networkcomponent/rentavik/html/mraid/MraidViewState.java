/*
 * The single volatile field makes changes visible across threads. There is no compare-and-set, so
 * the last writer wins.
 */
package com.rentavik.lib.component.networkcomponent.rentavik.html.mraid;

/**
 * The MRAID state of a view, read from the bridge's thread and set on the UI thread.
 */
class MraidViewState {
	private volatile MraidBridgeState mState = MraidBridgeState.LOADING;

	MraidBridgeState getState() {
		return mState;
	}

	void setState(MraidBridgeState state) {
		mState = state;
	}
}
