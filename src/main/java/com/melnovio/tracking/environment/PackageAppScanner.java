/*
 * Derives the id from the installed package list. It stays the same while the set of packages is
 * unchanged and changes when any package is added or removed.
 */
package com.melnovio.tracking.environment;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.melnovio.tracking.core.util.HashUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class PackageAppScanner implements AppScanner {

	private final PackageManager packageManager;

	public PackageAppScanner(final PackageManager packageManager) {
		this.packageManager = packageManager;
	}

	/**
	 * The MD5 of the sorted names of the installed packages.
	 */
	@Override
	public String getId() {
		final List<String> names = new ArrayList<String>();
		for (final PackageInfo info : packageManager.getInstalledPackages(0)) {
			names.add(info.packageName);
		}
		// Sorting makes the hash independent of the order getInstalledPackages returns. The list's
		// toString, for example [a, b], is what gets hashed.
		Collections.sort(names);
		return HashUtil.hash(names.toString(), "MD5");
	}
}
