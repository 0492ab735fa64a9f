/*
 * The constructor does all the setup. It detaches the content from its parent while remembering
 * its slot and params, puts it in a fullscreen dialog and shows it at once.
 */
package com.rentavik.lib.component.networkcomponent.rentavik.html.mraid;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;

/**
 * Shows an expanded ad full screen. Content taken from a layout goes back there when the overlay
 * is dismissed; a dismissal by the user (back) closes the expanded ad.
 */
class MraidOverlay<T extends View> extends Dialog implements DialogInterface.OnDismissListener {
	private final T mContent;
	private final MraidView mOwner;
	private ViewGroup mParent;
	private int mIndex;
	private ViewGroup.LayoutParams mParams;

	MraidOverlay(Activity activity, T content, MraidView owner) {
		super(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
		mContent = content;
		mOwner = owner;
		// Only content that sits in a ViewGroup is restored later. A fresh view, such as a newly
		// created page, is simply dropped on dismiss.
		if (content.getParent() instanceof ViewGroup) {
			mParent = (ViewGroup) content.getParent();
			mIndex = mParent.indexOfChild(content);
			mParams = content.getLayoutParams();
			// Removed first because a view can have only one parent, and the dialog is about to
			// take it.
			mParent.removeView(content);
		}
		setContentView(content);
		setOnDismissListener(this);
		show();
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		if (mParent != null) {
			((ViewGroup) mContent.getParent()).removeView(mContent);
			mParent.addView(mContent, mIndex, mParams);
		}
		// Only an overlay still registered as active closes the ad. MraidEventBus.close clears the
		// registration first, so a close started from there does not run twice.
		if (mOwner.getActiveOverlay() == this) {
			mOwner.close();
		}
	}
}
