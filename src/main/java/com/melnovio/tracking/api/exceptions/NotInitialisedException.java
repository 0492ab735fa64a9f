/*
 * Unchecked exception thrown by the tracking calls when used before initialisation.
 */
package com.melnovio.tracking.api.exceptions;

public class NotInitialisedException extends RuntimeException {

	public NotInitialisedException(final String message) {
		super(message);
	}
	
}
