/*
 * Copies the spinner's selected item text into the timed activity's chosen profile when it
 * differs; nt must be non-null, since equals is called on it. A cleared selection changes nothing.
 */
package com.cylelix.volume;

import android.view.View;
import android.widget.AdapterView;

public class TimedSpinnerListener implements AdapterView.OnItemSelectedListener {
	final TimedActivity activity;

	public TimedSpinnerListener(TimedActivity activity) {
		this.activity = activity;
	}

	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) {
		String selected = parent.getSelectedItem().toString();
		if (selected != null && !activity.nt.equals(selected)) {
			activity.nt = selected;
		}
	}

	public void onNothingSelected(AdapterView<?> parent) {
	}
}
