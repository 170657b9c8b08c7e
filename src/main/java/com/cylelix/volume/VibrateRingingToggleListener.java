/*
 * Flips the ringing vibrate setting between 0 and 1 on each click and applies it, then refreshes
 * the volume display and the profile button. From Jelly Bean on it writes the vibrate_when_ringing
 * system setting; older releases use the audio manager's ringer vibrate setting instead.
 */
package com.cylelix.volume;

import android.media.AudioManager;
import android.os.Build;
import android.provider.Settings;
import android.view.View;

class VibrateRingingToggleListener implements View.OnClickListener {
	final VolumeAceFree activity;

	VibrateRingingToggleListener(VolumeAceFree ac) {
		activity = ac;
	}

	public void onClick(View v) {
		activity.vibrateSettings[0]++;
		if (activity.vibrateSettings[0] > 1) {
			activity.vibrateSettings[0] = 0;
		}

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			Settings.System.putInt(activity.getContentResolver(),
					"vibrate_when_ringing", activity.vibrateSettings[0]);
		} else {
			activity.audioManager.setVibrateSetting(
					AudioManager.VIBRATE_TYPE_RINGER,
					activity.vibrateSettings[0]);
		}

		activity.refreshVolumes();
		activity.updateProfileButton();
	}
}
