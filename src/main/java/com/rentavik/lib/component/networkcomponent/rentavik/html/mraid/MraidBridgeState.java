/*
 * Views start in LOADING, and MraidEventBus moves them between DEFAULT, EXPANDED and HIDDEN.
 */
package com.rentavik.lib.component.networkcomponent.rentavik.html.mraid;

/**
 * The MRAID states of an ad; the ad sees each name lowercased.
 */
enum MraidBridgeState {
	LOADING, DEFAULT, EXPANDED, HIDDEN
}
