/*
 * Flips MainKnobActivity's soundsOn flag on each click: the clicked button gets the matching note
 * icon and a short toast with its own icon reports whether feedback is now on or off.
 */
package com.cylelix.volume;

import android.view.View;
import android.widget.ImageButton;
import android.widget.Toast;

class AudibleFlagListener implements View.OnClickListener {
    final MainKnobActivity activity;

    AudibleFlagListener(MainKnobActivity mainKnobActivity) {
        activity = mainKnobActivity;
    }

    public void onClick(View view) {
        // Both branches cast the clicked view, so it must be an ImageButton.
        if (activity.soundsOn) {
            ((ImageButton) view).setImageResource(R.drawable.ico_w_note_off);
            activity.soundsOn = false;
            activity.showToast(activity.getString(R.string.toast_feedback_off), Toast.LENGTH_SHORT, R.drawable.ico_note_off);
            return;
        }
        ((ImageButton) view).setImageResource(R.drawable.ico_w_note_on);
        activity.soundsOn = true;
        activity.showToast(activity.getString(R.string.toast_feedback_on), Toast.LENGTH_SHORT, R.drawable.ico_note_on);
    }
}
