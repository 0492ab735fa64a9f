/*
 * A single getter; implementers choose the delay and its unit.
 */
package com.rentavik.lib.component.networkcomponent.rentavik.html;

/**
 * Content whose close button shows after a delay.
 */
public interface CloseableContainer$ICloseDelayed {
	long getCloseDelay();
}
