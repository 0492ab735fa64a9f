/*
 * Carries only a message and no cause; being unchecked, callers need not declare it.
 */
package com.melnovio.tracking.core.exceptions;

/**
 * Unchecked; thrown when the engine has no app scanner.
 */
public class AppScannerMissingException extends RuntimeException {

	public AppScannerMissingException(final String message) {
		super(message);
	}

}
