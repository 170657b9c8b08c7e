package com.cylelix.volume;

class RingerEnforcer implements Runnable {
    final LockServicePro service;

    RingerEnforcer(LockServicePro lockService) {
        service = lockService;
    }

    /**
     * While not paused, forces the ringer mode and the ring (2) and music (3) volumes back to the
     * locked values.
     */
    public void run() {
        if (!LockServicePro.paused) {
            if (service.audioManager.getRingerMode() != LockServicePro.ringerMode && service.lockRing) {
                service.audioManager.setRingerMode(LockServicePro.ringerMode);
            }
            if (service.lockRing && LockServicePro.ringVolume != service.audioManager.getStreamVolume(2)) {
                service.audioManager.setStreamVolume(2, LockServicePro.ringVolume, 0);
            }
            if (service.lockMusic && LockServicePro.musicVolume != service.audioManager.getStreamVolume(3)) {
                service.audioManager.setStreamVolume(3, LockServicePro.musicVolume, 0);
            }
        }
        // Reschedules every 1250 ms even while paused. Clearing handler ends the loop.
        if (service.handler != null) {
            service.handler.postDelayed(this, 1250);
        }
    }
}
