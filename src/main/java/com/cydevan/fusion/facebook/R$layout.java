/*
 * Holds a constant only; its value must stay equal to the generated layout id it mirrors.
 */
package com.cydevan.fusion.facebook;

/**
 * The layouts of com.cydevan.croods.R.layout that the friend picker uses.
 */
public final class R$layout {
	public static final int com_fusion_friendpicker = 0x7f020000;
}
