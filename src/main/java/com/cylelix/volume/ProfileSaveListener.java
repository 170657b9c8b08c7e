/*
 * Forwards each click to the activity's confirmUpdateProfile and does nothing else.
 */
package com.cylelix.volume;

import android.view.View;

class ProfileSaveListener implements View.OnClickListener {
    final MainKnobActivity activity;

    ProfileSaveListener(MainKnobActivity mainKnobActivity) {
        activity = mainKnobActivity;
    }

    public void onClick(View view) {
        activity.confirmUpdateProfile();
    }
}
