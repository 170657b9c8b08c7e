package com.cylelix.volume;

class StopSoundTask implements Runnable {
    final MainKnobActivity activity;

    StopSoundTask(MainKnobActivity activity2) {
        activity = activity2;
    }

    /**
     * Wraps stopRingtone so it can be handed on as a Runnable.
     */
    public void run() {
        activity.stopRingtone();
    }
}
