/*
 * Wraps each full-screen view the Rentavik activity shows in a layout that centers it and pins a
 * close icon to the top-right corner. init creates the static instance and registers it under the
 * "rentavikImage" key, and deinit removes that same key. decorate remembers the decorated
 * activity, and a click on the icon finishes that activity.
 */
package com.cydevan.fusion;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.rentavik.lib.component.networkcomponent.rentavik.RentavikFullscreenActivity;
import com.rentavik.lib.component.networkcomponent.rentavik.RentavikFullscreenActivity$IDecorator;

import java.lang.ref.WeakReference;

public class RentavikDecorator implements View.OnClickListener, RentavikFullscreenActivity$IDecorator {

    /**
     * Weak, so a closed activity can still be collected. Each decorate call overwrites it, so only
     * the most recently decorated activity is closed.
     */
    private WeakReference<Activity> activityRef;

    private static RentavikDecorator sRentavikDecorator;

    /**
     * The context is not used.
     */
    private RentavikDecorator(Context context) {
    }

    /**
     * Must use the same "rentavikImage" key that init registers under.
     */
    public static void deinit() {
        RentavikFullscreenActivity.removeDecorator("rentavikImage");
        sRentavikDecorator = null;
    }

    /**
     * Calling init again replaces the static instance and registers the new one under the same
     * key.
     */
    public static void init(Context context) {
        sRentavikDecorator = new RentavikDecorator(context);
        RentavikFullscreenActivity.addDecorator("rentavikImage", sRentavikDecorator);
    }

    @Override
    public View decorate(View view, Activity activity) {
        // Returns a new RelativeLayout that holds the given view centered at wrap-content size,
        // with the close icon above it at the top-right.
        activityRef = new WeakReference<Activity>(activity);
        ImageView imageView = new ImageView(activityRef.get());
        imageView.setImageResource(android.R.drawable.ic_menu_close_clear_cancel);
        imageView.setOnClickListener(this);
        RelativeLayout relativeLayout = new RelativeLayout(activityRef.get());
        RelativeLayout.LayoutParams adViewLayout = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        adViewLayout.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        relativeLayout.addView(view, adViewLayout);
        RelativeLayout.LayoutParams closeButtonLp = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        closeButtonLp.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
        closeButtonLp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
        relativeLayout.addView(imageView, closeButtonLp);
        return relativeLayout;
    }

    @Override
    public synchronized void onClick(View view) {
        if (activityRef != null) {
            Activity activity = activityRef.get();
            if (activity != null) {
                activity.finish();
                activityRef = null;
            }
        }
    }
}
