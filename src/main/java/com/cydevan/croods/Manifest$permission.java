/*
 * Holds the app's custom permission name as a string constant.
 */
package com.cydevan.croods;

public final class Manifest$permission {

    public static final java.lang.String C2D_MESSAGE = "com.cydevan.croods.permission.C2D_MESSAGE";
}
