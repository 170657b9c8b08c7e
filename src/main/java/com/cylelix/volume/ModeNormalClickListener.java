/*
 * Switches the ringer to normal when clicked, skipping both the change and the profile button
 * refresh if the activity's ringerMode already records normal.
 */
package com.cylelix.volume;

import android.media.AudioManager;
import android.view.View;

class ModeNormalClickListener implements View.OnClickListener {
	final VolumeAceFree activity;

	ModeNormalClickListener(VolumeAceFree ac) {
		activity = ac;
	}

	public void onClick(View v) {
		if (activity.ringerMode != AudioManager.RINGER_MODE_NORMAL) {
			activity.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
			activity.updateProfileButton();
		}
	}
}
