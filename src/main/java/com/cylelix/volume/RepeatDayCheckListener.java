package com.cylelix.volume;

import android.content.DialogInterface;

public class RepeatDayCheckListener implements DialogInterface.OnMultiChoiceClickListener {
	final RepeatActivity activity;

	public RepeatDayCheckListener(RepeatActivity activity) {
		this.activity = activity;
	}

	/**
	 * Writes each check change straight into repeatDays, so cancelling the dialog does not undo
	 * earlier toggles.
	 */
	public void onClick(DialogInterface dialog, int which, boolean isChecked) {
		activity.repeatDays.setDay(which, isChecked);
	}
}
