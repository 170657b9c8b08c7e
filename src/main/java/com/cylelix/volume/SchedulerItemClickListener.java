/*
 * Toggles a scheduler entry on or off when its row is tapped, by calling update with the flipped
 * enabled flag and every other field copied from the static scheduler arrays at that position. An
 * enabled value of 1 becomes 0, and any other value becomes 1.
 */
package com.cylelix.volume;

import android.view.View;
import android.widget.AdapterView;

class SchedulerItemClickListener implements AdapterView.OnItemClickListener {
	final SchedulerActivity activity;

	SchedulerItemClickListener(SchedulerActivity ac) {
		activity = ac;
	}

	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// toggles the enabled flag of the clicked entry, keeping the rest
		SchedulerActivity.scheduler.update(
				position,
				SchedulerActivity.scheduler.enabled[position] == 1 ? 0 : 1,
				SchedulerActivity.scheduler.mode[position],
				SchedulerActivity.scheduler.startHour[position],
				SchedulerActivity.scheduler.startMinute[position],
				SchedulerActivity.scheduler.endHour[position],
				SchedulerActivity.scheduler.endMinute[position],
				SchedulerActivity.scheduler.days[position],
				SchedulerActivity.scheduler.profiles[position]);
	}
}
