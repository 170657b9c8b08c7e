/*
 * Stores the profile picked in the dialog as the timed activity's chosen profile and shows it on
 * the timer button.
 */
package com.cylelix.volume;

import android.content.DialogInterface;

class TimedChoiceClickListener implements DialogInterface.OnClickListener {
	final TimedActivity activity;

	TimedChoiceClickListener(TimedActivity ac) {
		activity = ac;
	}

	public void onClick(DialogInterface dialog, int position) {
		activity.nt = activity.profileNames[position];
		activity.timerButton.setText(activity.nt);
	}
}
