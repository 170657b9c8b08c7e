package com.cylelix.volume;

import android.view.View;

class VibrateClickListener implements View.OnClickListener {
    final MainKnobActivity activity;

    VibrateClickListener(MainKnobActivity mainKnobActivity) {
        activity = mainKnobActivity;
    }

    /**
     * Ringer mode 1 is RINGER_MODE_VIBRATE. Icons, streams and the profile button are then
     * refreshed to match.
     */
    public void onClick(View view) {
        activity.audioManager.setRingerMode(1);
        activity.updateRingerIcons(1, true);
        activity.refreshAllStreams();
        activity.refreshProfileButton();
    }
}
