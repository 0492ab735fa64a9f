/*
 * Unchecked exception carrying only a message, thrown when the auth token check fails.
 */
package com.melnovio.tracking.api.exceptions;

public class InvalidTokenException extends RuntimeException {

	public InvalidTokenException(final String message) {
		super(message);
	}
	
}
