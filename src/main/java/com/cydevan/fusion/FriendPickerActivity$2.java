/*
 * Passes the picker's done-button click to FriendPickerActivity.finishActivity, which ends the
 * activity with the chosen friend as its result. The activity reference is fixed at construction.
 */
package com.cydevan.fusion;

import com.facebook.widget.PickerFragment;
import com.facebook.widget.PickerFragment$OnDoneButtonClickedListener;

class FriendPickerActivity$2 implements PickerFragment$OnDoneButtonClickedListener {

                @Override
                public void onDoneButtonClicked(PickerFragment<?> fragment) {
                    activity.finishActivity();
                }

                final FriendPickerActivity activity;

                    FriendPickerActivity$2(FriendPickerActivity friendpickeractivity) {
                activity = friendpickeractivity;
            }
}
