/*
 * Repeating task that holds audio settings at the locked values stored in LockServicePro. Each
 * run, unless paused is set, it restores the ringer mode and ring volume when lockRing is on, and
 * the music volume when lockMusic is on. It then reposts itself after 1250 ms for as long as the
 * service's handler is non-null.
 */
package com.cylelix.volume;

import android.media.AudioManager;

class RingerEnforcer implements Runnable {
    final LockServicePro service;

    RingerEnforcer(LockServicePro lockService) {
        service = lockService;
    }

    /**
     * While not paused, forces the ringer mode and the ring and music volumes back to the
     * locked values.
     */
    public void run() {
        if (!LockServicePro.paused) {
            if (service.audioManager.getRingerMode() != LockServicePro.ringerMode && service.lockRing) {
                service.audioManager.setRingerMode(LockServicePro.ringerMode);
            }
            if (service.lockRing && LockServicePro.ringVolume != service.audioManager.getStreamVolume(AudioManager.STREAM_RING)) {
                // Flags 0 change the volume without showing the volume panel or playing a sound.
                service.audioManager.setStreamVolume(AudioManager.STREAM_RING, LockServicePro.ringVolume, 0);
            }
            if (service.lockMusic && LockServicePro.musicVolume != service.audioManager.getStreamVolume(AudioManager.STREAM_MUSIC)) {
                service.audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, LockServicePro.musicVolume, 0);
            }
        }
        // Rescheduling also happens while paused, so checks resume once the flag clears; setting
        // handler to null ends the loop after this run.
        if (service.handler != null) {
            service.handler.postDelayed(this, 1250);
        }
    }
}
