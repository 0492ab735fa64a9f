/*
 * One synchronous send per call; HttpWebService reports failure by throwing unchecked.
 */
package com.melnovio.tracking.core.network;

/**
 * Sends the system info payload of an app, identified by id, to the tracking server.
 */
public interface WebService {
	void send(String id, String payload);
}
