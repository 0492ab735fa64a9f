/*
 * Stand-in for the Facebook SDK's FacebookException (Facebook's servers and sign-in are not
 * available here).
 */
package com.facebook;

public class FacebookException extends RuntimeException {
	public FacebookException(String message) {
		super(message);
	}
}
