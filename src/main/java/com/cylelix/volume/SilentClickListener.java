package com.cylelix.volume;

import android.media.AudioManager;
import android.view.View;

class SilentClickListener implements View.OnClickListener {
    final MainKnobActivity activity;

    SilentClickListener(MainKnobActivity mainKnobActivity) {
        activity = mainKnobActivity;
    }

    /**
     * Sets RINGER_MODE_SILENT. Icons, streams and the profile button are then refreshed to match.
     */
    public void onClick(View view) {
        activity.audioManager.setRingerMode(AudioManager.RINGER_MODE_SILENT);
        activity.updateRingerIcons(AudioManager.RINGER_MODE_SILENT, true);
        activity.refreshAllStreams();
        activity.refreshProfileButton();
    }
}
