/*
 * Holds a public static, non-final library_name string, initialised to "Croods".
 */
package com.cydevan.fusionapp;

public class Gen {
	public static String library_name = "Croods";
}
