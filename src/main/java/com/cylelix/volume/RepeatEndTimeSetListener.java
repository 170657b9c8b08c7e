package com.cylelix.volume;

import android.app.TimePickerDialog;
import android.widget.TimePicker;

/**
 * The end-time picker's listener; it holds the activity and writes its end fields.
 */
class RepeatEndTimeSetListener implements TimePickerDialog.OnTimeSetListener {
	final RepeatActivity activity;

	RepeatEndTimeSetListener(RepeatActivity ac) {
		activity = ac;
	}

	/**
	 * Stores the picked end time on the activity first, because clampEndTime and updateDisplay
	 * read these fields.
	 */
	public void onTimeSet(TimePicker view, int hour, int minute) {
		activity.endHour = hour;
		activity.endMinute = minute;
		activity.clampEndTime();
		activity.updateDisplay();
	}
}
