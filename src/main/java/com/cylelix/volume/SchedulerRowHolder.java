/*
 * Caches a scheduler row's child views so recycled rows skip repeated lookups by id.
 */
package com.cylelix.volume;

import android.widget.ImageView;
import android.widget.TextView;

class SchedulerRowHolder {
	TextView timeView;
	TextView endTimeView;
	ImageView separatorView;
	ImageView toggleView;
	TextView profileNameView;
	TextView repeatDaysView;
}
