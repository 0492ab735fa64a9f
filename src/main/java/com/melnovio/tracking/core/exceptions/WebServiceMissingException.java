/*
 * Carries only the caller's message and no cause; being unchecked, it needs no throws clause.
 */
package com.melnovio.tracking.core.exceptions;

/**
 * Unchecked; thrown when the engine has no web service.
 */
public class WebServiceMissingException extends RuntimeException {

	public WebServiceMissingException(final String message) {
		super(message);
	}

}
