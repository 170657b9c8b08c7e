/*
 * Broadcast receiver that handles any intent it receives by refreshing every stream display,
 * redrawing the ringer icons from the audio manager's current ringer mode and updating the profile
 * button.
 */
package com.cylelix.volume;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class RingerModeReceiver extends BroadcastReceiver {
	final MainKnobActivity activity;
	
	RingerModeReceiver(MainKnobActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onReceive(Context context, Intent intent) {
		activity.refreshAllStreams();
		activity.updateRingerIcons(activity.audioManager.getRingerMode(), false);
		activity.refreshProfileButton();
	}
}
