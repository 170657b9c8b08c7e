package com.cylelix.volume;

/**
 * Callbacks for resetting or stepping the volume of one audio stream.
 */
public interface VolumeStepListener {
	void onReset(int streamType);
	void onIncrease(int streamType);
	void onDecrease(int streamType);
}
