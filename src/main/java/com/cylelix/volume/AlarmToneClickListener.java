/*
 * Opens the activity's tone picker for alarm sounds when clicked, passing the alarm tone type and
 * the localized picker title.
 */
package com.cylelix.volume;

import android.media.RingtoneManager;
import android.view.View;

class AlarmToneClickListener implements View.OnClickListener {
	final VolumeAceFree activity;

	AlarmToneClickListener(VolumeAceFree ac) {
		activity = ac;
	}

	public void onClick(View v) {
		activity.pickRingtone(RingtoneManager.TYPE_ALARM,
				activity.getString(R.string.tonepicker_alarm));
	}
}
