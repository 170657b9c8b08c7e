package com.cylelix.volume;

import android.media.AudioManager;
import android.view.View;

/**
 * Each stream button carries its stream index as an Integer tag; a missing tag would fail the
 * cast.
 */
class ModeButtonListener implements View.OnClickListener {
    final MainKnobActivity activity;
    ModeButtonListener(MainKnobActivity activity) {
        this.activity = activity;
    }
	@Override
	public void onClick(View v) {
        // remove highlight from previous selected stream
        if(activity.streamIcons[activity.currentStream]!=null) {
            activity.streamIcons[activity.currentStream].setBackgroundResource(0);
        }
        // set stream to selected
        int currStream=((Integer)v.getTag()).intValue();
        activity.selectStream(currStream);
        // Ring, alarm and notification show the tone icon; every other stream hides it.
        if(activity.currentStream==AudioManager.STREAM_RING || activity.currentStream==AudioManager.STREAM_NOTIFICATION || activity.currentStream==AudioManager.STREAM_ALARM) {
            if(activity.toneIcon.getVisibility()!=View.VISIBLE) {
                activity.toneIcon.setVisibility(View.VISIBLE);
            }
        } else {
            activity.toneIcon.setVisibility(View.GONE);
        }
	}
}
