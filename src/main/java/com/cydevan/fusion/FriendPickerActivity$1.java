/*
 * Passes errors from the picker fragment to the owning FriendPickerActivity's onError, which logs
 * them. The activity reference is fixed when this listener is constructed.
 */
package com.cydevan.fusion;

import com.facebook.FacebookException;
import com.facebook.widget.PickerFragment;
import com.facebook.widget.PickerFragment$OnErrorListener;

class FriendPickerActivity$1 implements PickerFragment$OnErrorListener {

            @Override
            public void onError(PickerFragment<?> fragment, FacebookException error) {
                activity.onError(error);
            }

            final FriendPickerActivity activity;

             FriendPickerActivity$1(FriendPickerActivity friendpickeractivity) {
                activity = friendpickeractivity;
            }
}
