package com.cylelix.volume;

import android.content.DialogInterface;

/**
 * Has no work to do: the dialog writes each checked state straight into streamActive.
 */
public class StreamChoiceListener implements DialogInterface.OnMultiChoiceClickListener {
    final MainKnobActivity activity;
    public StreamChoiceListener(MainKnobActivity activity) {
        this.activity = activity;
    }
    @Override
    public void onClick(DialogInterface dialog, int which, boolean isChecked) {
        // the dialog writes the checked state into the shared array itself
    }
}
