package com.cylelix.volume;

import android.app.TimePickerDialog.OnTimeSetListener;
import android.widget.TimePicker;

/**
 * Stores the picked time in the activity, then recomputes time before refreshing views.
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
		// Runs before updateViews so the views show the new time.
		activity.updateTime();
		activity.updateViews();
	}
}
