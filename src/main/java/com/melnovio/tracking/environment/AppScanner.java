/*
 * getId answers one string identifying the installation; PackageAppScanner derives it from the
 * installed packages.
 */
package com.melnovio.tracking.environment;

/**
 * Identifies the device's app installation for the system info.
 */
public interface AppScanner {
	String getId();
}
