/*
 * Callback that receives the new volume level after it changes.
 */
package com.cylelix.volume;

public interface VolumeChangeListener {
	void onVolumeChanged(int newVolume);
}
