/*
 * Empty class, with no members declared here.
 */
package com.cydevan.croods;

public final class Manifest {
}
