/*
 * Stand-in for the Facebook SDK's GraphUser: a friend of the signed-in user.
 */
package com.facebook.model;

public class GraphUser {
	private final String m_id;
	private final String m_name;

	public GraphUser(String id, String name) {
		m_id = id;
		m_name = name;
	}

	public String getId() {
		return m_id;
	}

	@Override
	public String toString() {
		return m_name;
	}
}
