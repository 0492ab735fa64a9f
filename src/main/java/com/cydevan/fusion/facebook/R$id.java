/*
 * Holds a constant only; its value must stay equal to the generated resource id it mirrors.
 */
package com.cydevan.fusion.facebook;

/**
 * The ids of com.cydevan.croods.R.id that the friend picker uses.
 */
public final class R$id {
	public static final int picker_fragment = 0x7f030000;
}
