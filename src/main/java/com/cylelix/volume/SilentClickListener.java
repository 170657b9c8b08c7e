package com.cylelix.volume;

import android.view.View;

class SilentClickListener implements View.OnClickListener {
    final MainKnobActivity activity;

    SilentClickListener(MainKnobActivity mainKnobActivity) {
        activity = mainKnobActivity;
    }

    /**
     * Ringer mode 0 is RINGER_MODE_SILENT. Icons, streams and the profile button are then
     * refreshed to match.
     */
    public void onClick(View view) {
        activity.audioManager.setRingerMode(0);
        activity.updateRingerIcons(0, true);
        activity.refreshAllStreams();
        activity.refreshProfileButton();
    }
}
