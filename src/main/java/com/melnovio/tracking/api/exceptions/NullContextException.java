/*
 * Unchecked exception carrying only a message, thrown when initialisation receives a null context.
 */
package com.melnovio.tracking.api.exceptions;

public class NullContextException extends RuntimeException {

	public NullContextException(final String message) {
		super(message);
	}
	
}
