/*
 * Runnable whose run only calls stopPreview on the owner activity.
 */
package com.cylelix.volume;

class RefreshRunnable implements Runnable {
    final VolumeAceFree owner;

    RefreshRunnable(VolumeAceFree vfree) {
        owner = vfree;
    }

    public void run() {
        owner.stopPreview();
    }
}
