package com.cylelix.volume;

import android.content.DialogInterface;

public class RepeatChoiceClickListener implements DialogInterface.OnClickListener {
	final RepeatActivity activity;

	public RepeatChoiceClickListener(RepeatActivity activity) {
		this.activity = activity;
	}

	public void onClick(DialogInterface dialog, int which) {
		// which indexes options directly, so the dialog's item list must match options in order
		// and length.
		activity.selectedOption = activity.options[which];
		activity.updateDisplay();
	}
}
