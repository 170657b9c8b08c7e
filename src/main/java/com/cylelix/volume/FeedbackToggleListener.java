/*
 * Flips the owner's soundsOn flag on each click, sets the matching note-on or note-off icon on the
 * clicked ImageButton and shows a short toast, with its own icon, naming the new feedback state.
 */
package com.cylelix.volume;

import android.view.View;
import android.widget.ImageButton;
import android.widget.Toast;

class FeedbackToggleListener implements View.OnClickListener {
    final VolumeAceFree owner;

    FeedbackToggleListener(VolumeAceFree vfree) {
        owner = vfree;
    }

    public void onClick(View view) {
        if (owner.soundsOn) {
            ((ImageButton) view).setImageResource(R.drawable.ico_w_note_off);
            owner.soundsOn = false;
            owner.showToast(owner.getString(R.string.toast_feedback_off), Toast.LENGTH_SHORT, R.drawable.ico_note_off);
            // The early return keeps the turn-on branch from undoing what was just switched off.
            return;
        }
        ((ImageButton) view).setImageResource(R.drawable.ico_w_note_on);
        owner.soundsOn = true;
        owner.showToast(owner.getString(R.string.toast_feedback_on), Toast.LENGTH_SHORT, R.drawable.ico_note_on);
    }
}
