package com.cylelix.volume;

import android.media.AudioManager;
import android.view.View;

class VibrateClickListener implements View.OnClickListener {
    final MainKnobActivity activity;

    VibrateClickListener(MainKnobActivity mainKnobActivity) {
        activity = mainKnobActivity;
    }

    /**
     * Sets RINGER_MODE_VIBRATE. Icons, streams and the profile button are then refreshed to match.
     */
    public void onClick(View view) {
        activity.audioManager.setRingerMode(AudioManager.RINGER_MODE_VIBRATE);
        activity.updateRingerIcons(AudioManager.RINGER_MODE_VIBRATE, true);
        activity.refreshAllStreams();
        activity.refreshProfileButton();
    }
}
