package com.cydevan.croods;

public final class BuildConfig {
	public final static boolean DEBUG = false;
}
