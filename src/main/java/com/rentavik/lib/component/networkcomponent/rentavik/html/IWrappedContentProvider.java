/*
 * prepareWrappedContent returns the full page to load; destroy releases whatever the provider
 * holds.
 */
package com.rentavik.lib.component.networkcomponent.rentavik.html;

/**
 * Wraps an ad's HTML with what the ad needs to run.
 */
public interface IWrappedContentProvider {
	String prepareWrappedContent(String content);
	void destroy();
}
