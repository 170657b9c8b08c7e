/*
 * Runnable that only calls the activity's stopRingtone when run.
 */
package com.cylelix.volume;

class StopSoundTask implements Runnable {
    final MainKnobActivity activity;

    StopSoundTask(MainKnobActivity activity) {
        this.activity = activity;
    }

    public void run() {
        activity.stopRingtone();
    }
}
