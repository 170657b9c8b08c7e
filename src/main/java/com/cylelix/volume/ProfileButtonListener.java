/*
 * Forwards every click to the activity's openProfiles, with no checks or state of its own.
 */
package com.cylelix.volume;

import android.view.View;

class ProfileButtonListener implements View.OnClickListener {
    final MainKnobActivity activity;

    ProfileButtonListener(MainKnobActivity mainKnobActivity) {
        activity = mainKnobActivity;
    }

    public void onClick(View view) {
        activity.openProfiles();
    }
}
