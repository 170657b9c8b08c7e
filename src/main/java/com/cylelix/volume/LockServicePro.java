package com.cylelix.volume;

import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.os.Handler;
import android.os.IBinder;
import android.preference.PreferenceManager;

/**
 * Holds the ring volume, the ringer mode and the music volume where they were when a lock was
 * switched on; RingerEnforcer puts them back. ProfileStore moves the locked values when it
 * applies a profile.
 */
public class LockServicePro extends Service {
    /**
     * Static so the enforcer and ProfileStore read and move the locked values without a reference
     * to the service.
     */
    static boolean running = false;
    static boolean paused = false;
    static int ringVolume;
    static int musicVolume;
    static int ringerMode;

    AudioManager audioManager;
    boolean lockRing;
    boolean lockMusic;
    Handler handler = new Handler();

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
        lockRing = sp.getBoolean("lock_ring", false);
        lockMusic = sp.getBoolean("lock_media", false);
        // With neither lock on there is nothing to hold, and not-sticky keeps the system from
        // starting it again.
        if (!lockRing && !lockMusic) {
            stopSelf();
            return START_NOT_STICKY;
        }
        audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
        // Every start overwrites the locked values with the levels of that moment, including a
        // restart after the system kills the sticky service.
        ringVolume = audioManager.getStreamVolume(AudioManager.STREAM_RING);
        musicVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        ringerMode = audioManager.getRingerMode();
        // A start while running only takes the locks and values again; one enforcer loop runs.
        if (!running) {
            running = true;
            // The handler was made on the main thread, so the enforcer runs there.
            handler.post(new RingerEnforcer(this));
        }
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        // Cleared so the next start posts a fresh enforcer loop.
        running = false;
        // The pending round is dropped too, so nothing is put back after the stop.
        handler.removeCallbacksAndMessages(null);
        handler = null;
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
