package com.cylelix.volume;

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
        // Streams 2, 4 and 5 show the tone icon; every other stream hides it.
        if(activity.currentStream==2 || activity.currentStream==5 || activity.currentStream==4) {
            if(activity.toneIcon.getVisibility()!=View.VISIBLE) {
                activity.toneIcon.setVisibility(View.VISIBLE);
            }
        } else {
            activity.toneIcon.setVisibility(View.GONE);
        }
	}
}
