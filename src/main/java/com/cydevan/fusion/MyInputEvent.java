/*
 * Immutable value carrying one key event to MyRenderer, which reads the package-private fields
 * directly.
 */
package com.cydevan.fusion;

/**
 * A key event queued for the GL thread: type 1 is down and 0 is up.
 */
public class MyInputEvent {
	final int m_type;
	final int m_keyCode;
	final int m_unicodeChar;

	public MyInputEvent(int type, int keyCode, int unicodeChar) {
		m_type = type;
		m_keyCode = keyCode;
		m_unicodeChar = unicodeChar;
	}
}
