package com.cylelix.volume;

import android.media.AudioManager;
import android.view.View;

class NormalClickListener implements View.OnClickListener {
    final MainKnobActivity activity;

    NormalClickListener(MainKnobActivity mainKnobActivity) {
        activity = mainKnobActivity;
    }

    /**
     * Sets RINGER_MODE_NORMAL. Icons, streams and the profile button are then refreshed to match.
     */
    public void onClick(View view) {
        activity.audioManager.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
        activity.updateRingerIcons(AudioManager.RINGER_MODE_NORMAL, true);
        activity.refreshAllStreams();
        activity.refreshProfileButton();
    }
}
