package com.cylelix.volume;

import android.app.TimePickerDialog.OnTimeSetListener;
import android.widget.TimePicker;

/**
 * Stores the picked time in the activity, then clamps the end time before refreshing the display.
 */
class RepeatTimeSetListener implements OnTimeSetListener {
	final RepeatActivity activity;
	
	RepeatTimeSetListener(RepeatActivity repeterActivity) {
		activity = repeterActivity;
	}

	@Override
	public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
		activity.hour = hourOfDay;
		activity.minute = minute;
		// Runs before updateDisplay so the views show the new time.
		activity.clampEndTime();
		activity.updateDisplay();
	}
}
