/*
 * Callbacks for a volume level being reset, raised or lowered, each given the level.
 */
package com.cylelix.volume;

public interface VolumeStepListener {
	void onReset(int level);
	void onIncrease(int level);
	void onDecrease(int level);
}
