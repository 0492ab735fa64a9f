/*
 * Holds one permission name constant, C2D_MESSAGE, as a compile-time string.
 */
package com.cydevan.fusion.melnovio;

//
// Permissions with keys
//
public final class Manifest$permission {
    
	public static final String C2D_MESSAGE = "com.cydevan.croods.permission.C2D_MESSAGE";
	
}
