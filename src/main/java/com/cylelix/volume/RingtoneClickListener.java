/*
 * Opens the activity's tone picker for ringtones when clicked, passing the ringtone type and the
 * localized picker title.
 */
package com.cylelix.volume;

import android.media.RingtoneManager;
import android.view.View;

class RingtoneClickListener implements View.OnClickListener {
	final VolumeAceFree activity;

	RingtoneClickListener(VolumeAceFree ac) {
		activity = ac;
	}

	public void onClick(View v) {
		activity.pickRingtone(RingtoneManager.TYPE_RINGTONE,
				activity.getString(R.string.tonepicker_ringtone));
	}
}
