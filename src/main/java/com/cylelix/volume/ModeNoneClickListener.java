/*
 * Switches the ringer to silent when clicked, skipping both the change and the profile button
 * refresh if the activity's ringerMode already records silent.
 */
package com.cylelix.volume;

import android.media.AudioManager;
import android.view.View;

class ModeNoneClickListener implements View.OnClickListener {
	final VolumeAceFree activity;

	ModeNoneClickListener(VolumeAceFree ac) {
		activity = ac;
	}

	public void onClick(View v) {
		if (activity.ringerMode != AudioManager.RINGER_MODE_SILENT) {
			activity.setRingerMode(AudioManager.RINGER_MODE_SILENT);
			activity.updateProfileButton();
		}
	}
}
