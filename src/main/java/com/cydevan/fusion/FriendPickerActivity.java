/*
 * Shows a single-selection friend picker fragment and returns the chosen user's id to the caller
 * as the activity result. onCreate builds the fragment and wires its error and done listeners.
 * onStart reloads its data. A done click ends in finishActivity, and errors only reach the log.
 */
package com.cydevan.fusion;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.util.Log;

import com.facebook.model.GraphUser;
import com.facebook.widget.FriendPickerFragment;
import com.cydevan.fusion.facebook.R$id;
import com.cydevan.fusion.facebook.R$layout;

public class FriendPickerActivity extends FragmentActivity {

    private static final String LOG_TAG = "FriendPickerActivity";

    private static final boolean ENABLE_LOGGING = true;
    public static final String USER_ID_KEY = "com.cydevan.fusion.facebook.UserID";

    private FriendPickerFragment friendPickerFragment;

    /**
     * One selected user gives RESULT_OK with that user's id under USER_ID_KEY, and none gives
     * RESULT_CANCELED. Any other count leaves the activity open; onCreate sets single selection.
     */
    final void finishActivity() {
        if (friendPickerFragment.getSelection().size() == 1) {
            GraphUser user = friendPickerFragment.getSelection().get(0);

            Intent result = new Intent();
            result.putExtra(USER_ID_KEY, user.getId());
            setResult(Activity.RESULT_OK, result);
            finish();
        } else if (friendPickerFragment.getSelection().size() == 0) {
            setResult(Activity.RESULT_CANCELED);
            finish();
        }
    }

    final void onError(Exception error) {
        Log.e(LOG_TAG, "Error from facebook", error);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (ENABLE_LOGGING) { Log.d(LOG_TAG, "onCreate"); }

        super.onCreate(savedInstanceState);

        setContentView(R$layout.com_fusion_friendpicker);

        FragmentManager fm = getSupportFragmentManager();

        // setup FriendPickerFragment
        friendPickerFragment = new FriendPickerFragment();
        friendPickerFragment.setMultiSelect(false);
        friendPickerFragment.setOnErrorListener(new FriendPickerActivity$1(this));
        friendPickerFragment.setOnDoneButtonClickedListener(new FriendPickerActivity$2(this));

        // add it to UI
        fm.beginTransaction().replace(R$id.picker_fragment, friendPickerFragment).commit();
    }

    @Override
    protected void onStart() {
        if (ENABLE_LOGGING) { Log.d(LOG_TAG, "onStart"); }

        super.onStart();

        try {
            // Runs on every start. A failure is logged through onError rather than thrown, and the
            // screen stays open.
            friendPickerFragment.loadData(false);
        }
        catch (Exception ex) {
            onError(ex);
        }
    }
}
