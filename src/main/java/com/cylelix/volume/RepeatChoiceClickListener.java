package com.cylelix.volume;

import android.content.DialogInterface;

public class RepeatChoiceClickListener implements DialogInterface.OnClickListener {
	final RepeatActivity activity;

	public RepeatChoiceClickListener(RepeatActivity activity) {
		this.activity = activity;
	}

	public void onClick(DialogInterface dialog, int which) {
		// which indexes profileNames directly, so the dialog's item list must match profileNames in
		// order and length.
		activity.profile = activity.profileNames[which];
		activity.updateDisplay();
	}
}
