/*
 * An empty final class with no members, state or behaviour.
 */
package com.cydevan.fusion.melnovio;

public final class Manifest {
	
}
