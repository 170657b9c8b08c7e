package com.cylelix.volume;

import android.view.View;

class NormalClickListener implements View.OnClickListener {
    final MainKnobActivity activity;

    NormalClickListener(MainKnobActivity mainKnobActivity) {
        activity = mainKnobActivity;
    }

    /**
     * Ringer mode 2 is RINGER_MODE_NORMAL. Icons, streams and the profile button are then
     * refreshed to match.
     */
    public void onClick(View view) {
        activity.audioManager.setRingerMode(2);
        activity.updateRingerIcons(2, true);
        activity.refreshAllStreams();
        activity.refreshProfileButton();
    }
}
