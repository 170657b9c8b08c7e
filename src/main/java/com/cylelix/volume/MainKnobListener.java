/*
 * Reacts to steps of the main knob by writing the new level to the activity's selected stream and
 * redrawing that stream's icon at the matching fill fraction. Turning up also stops any preview
 * ringtone and, for the ring, notification and system streams, switches the ringer back to normal
 * and refreshes every stream. A reset plays the preview for the selected stream.
 */
package com.cylelix.volume;

import android.media.AudioManager;

class MainKnobListener implements VolumeStepListener {
	final MainKnobActivity activity;
	
	MainKnobListener(MainKnobActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onDecrease(int level) {
		activity.audioManager.setStreamVolume(activity.currentStream, level, 0);
		
		// Fill fraction for the icon; for example, level 5 of a maximum of 15 gives about 0.333.
		float factor = (float)level / (float)activity.audioManager.getStreamMaxVolume(activity.currentStream);
		activity.streamIcons[activity.currentStream].setImageBitmap(activity.themeBitmaps.getLevelBitmap(activity.iconSize, factor));
	}

	@Override
	public void onIncrease(int level) {
		// Reuses the decrease path to set the volume and redraw, so only the extra upward steps
		// follow.
		onDecrease(level);
		activity.stopRingtone();
		
		if (activity.currentStream == AudioManager.STREAM_RING || 
			activity.currentStream == AudioManager.STREAM_NOTIFICATION ||  
			activity.currentStream == AudioManager.STREAM_SYSTEM) {
			if (activity.ringerMode != AudioManager.RINGER_MODE_NORMAL) {
				activity.audioManager.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
				activity.updateRingerIcons(AudioManager.RINGER_MODE_NORMAL, true);
			}
			activity.refreshAllStreams();
		}
		activity.refreshProfileButton();
	}

	/**
	 * The level argument is ignored; only the selected stream decides what is previewed.
	 */
	@Override
	public void onReset(int level) {
		activity.playRingtone(activity.currentStream, true);
	}
}
