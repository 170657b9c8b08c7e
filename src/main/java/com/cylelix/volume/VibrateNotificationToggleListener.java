/*
 * Flips the notification vibrate setting between 0 and 1 on each click, wrapping any value above 1
 * back to 0. It applies the value through the audio manager, then refreshes the volume display and
 * the profile button.
 */
package com.cylelix.volume;

import android.media.AudioManager;
import android.view.View;

class VibrateNotificationToggleListener implements View.OnClickListener {
	final VolumeAceFree activity;

	VibrateNotificationToggleListener(VolumeAceFree ac) {
		activity = ac;
	}

	public void onClick(View v) {
		activity.vibrateSettings[1]++;
		if (activity.vibrateSettings[1] > 1) {
			activity.vibrateSettings[1] = 0;
		}

		activity.audioManager.setVibrateSetting(
				AudioManager.VIBRATE_TYPE_NOTIFICATION,
				activity.vibrateSettings[1]);

		activity.refreshVolumes();
		activity.updateProfileButton();
	}
}
