/*
 * Click handler that asks the activity to pick a ringtone for whichever stream it currently has
 * selected.
 */
package com.cylelix.volume;

import android.view.View;

class ApplyModeListener implements View.OnClickListener {
    final MainKnobActivity activity;
    ApplyModeListener(MainKnobActivity activity) {
        this.activity = activity;
    }
    @Override
    public void onClick(View v) {
        activity.pickRingtone(activity.currentStream);
    }
}
