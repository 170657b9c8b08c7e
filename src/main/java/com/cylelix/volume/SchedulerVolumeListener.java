/*
 * Builds the scheduler list on the first volume change above zero and, once the list exists,
 * redraws its rows on every change.
 */
package com.cylelix.volume;

class SchedulerVolumeListener implements VolumeChangeListener {
	final SchedulerActivity activity;

	SchedulerVolumeListener(SchedulerActivity ac) {
		activity = ac;
	}

	public void onVolumeChanged(int newVolume) {
		if (activity.listView == null && newVolume > 0) {
			activity.setupList();
		} else if (activity.listView != null) {
			activity.listView.invalidateViews();
		}
	}
}
