/*
 * Refreshes the volume controls and profile button of the activity it was built with for any
 * received broadcast, whatever the intent holds.
 */
package com.cylelix.volume;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class VolumeAceRefreshReceiver extends BroadcastReceiver {
	final VolumeAceFree activity;

	VolumeAceRefreshReceiver(VolumeAceFree ac) {
		activity = ac;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		activity.refreshVolumes();
		activity.updateProfileButton();
	}
}
