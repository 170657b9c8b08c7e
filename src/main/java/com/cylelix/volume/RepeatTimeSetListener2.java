package com.cylelix.volume;

import android.app.TimePickerDialog;
import android.widget.TimePicker;

class RepeatTimeSetListener2 implements TimePickerDialog.OnTimeSetListener {
	final RepeatActivity activity;

	RepeatTimeSetListener2(RepeatActivity ac) {
		activity = ac;
	}

	/**
	 * Stores the picked time on the activity first, because updateTime and updateDisplay read
	 * these fields.
	 */
	public void onTimeSet(TimePicker view, int hour, int minute) {
		activity.hour = hour;
		activity.minute = minute;
		activity.updateTime();
		activity.updateDisplay();
	}
}
