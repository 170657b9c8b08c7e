/*
 * Dialog click handler for MainKnobActivity whose onClick is empty, so its button changes no
 * state.
 */
package com.cylelix.volume;

import android.content.DialogInterface;

class UpdateCancelListener implements DialogInterface.OnClickListener {
    final MainKnobActivity activity;

    UpdateCancelListener(MainKnobActivity mainKnobActivity) {
        activity = mainKnobActivity;
    }

    public void onClick(DialogInterface dialog, int which) {
    }
}
