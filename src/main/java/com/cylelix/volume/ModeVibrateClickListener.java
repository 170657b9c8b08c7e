/*
 * Switches the ringer to vibrate when clicked and not already vibrating by the activity's
 * ringerMode, then sets the activity's meter to 36 and refreshes the profile button.
 */
package com.cylelix.volume;

import android.media.AudioManager;
import android.view.View;

class ModeVibrateClickListener implements View.OnClickListener {
	final VolumeAceFree activity;

	ModeVibrateClickListener(VolumeAceFree ac) {
		activity = ac;
	}

	public void onClick(View v) {
		if (activity.ringerMode != AudioManager.RINGER_MODE_VIBRATE) {
			activity.setRingerMode(AudioManager.RINGER_MODE_VIBRATE);
			activity.setMeter(36);
			activity.updateProfileButton();
		}
	}
}
