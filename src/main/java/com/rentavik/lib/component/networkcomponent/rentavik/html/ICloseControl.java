/*
 * A one-method contract: false hides the built-in close button and true shows it.
 */
package com.rentavik.lib.component.networkcomponent.rentavik.html;

/**
 * The ad's close button, which the ad may hide to use its own.
 */
public interface ICloseControl {
	void setVisible(boolean visible);
}
