/*
 * Opens the activity's tone picker for notification sounds when clicked, passing the notification
 * tone type and the localized picker title.
 */
package com.cylelix.volume;

import android.media.RingtoneManager;
import android.view.View;

class NotificationToneClickListener implements View.OnClickListener {
	final VolumeAceFree activity;

	NotificationToneClickListener(VolumeAceFree ac) {
		activity = ac;
	}

	public void onClick(View v) {
		activity.pickRingtone(RingtoneManager.TYPE_NOTIFICATION,
				activity.getString(R.string.tonepicker_notification));
	}
}
