/*
 * When the restore broadcast or boot arrives, restores the profile saved before a timed profile,
 * holding a partial wake lock meanwhile. It applies timerPtoRestore, or the temporary profile when
 * that key is missing, then cancels notification 12. Finally it clears the three timer keys, which
 * other classes read to decide whether a timer is running.
 */
package com.cylelix.volume;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.PowerManager;
import android.preference.PreferenceManager;

public class TimerReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {

        // Try to acquire wake lock for the case device goes to sleep during
        // profile change
        PowerManager pm = (PowerManager) context
                .getSystemService(Context.POWER_SERVICE);
        PowerManager.WakeLock wl = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "");
        wl.acquire(); // To avoid device from sleeping while the profile is restored

        if (intent != null) {
            try {
                String action = intent.getAction();

                // Boot takes the same path without checking timedProfileEnd, so every boot applies
                // the stored restore profile.
                if (action.equals("it.braincrash.volumeace.RESTORE_PROFILE")
                        || action.equals(Intent.ACTION_BOOT_COMPLETED)) {
                    SharedPreferences pref = PreferenceManager
                            .getDefaultSharedPreferences(context);
                    SharedPreferences.Editor editor = pref.edit();
                    ProfileStore profileStore = new ProfileStore(context);

                    // Set previous profile
                    String ptoRestore = pref.getString("timerPtoRestore", null);
                    if (ptoRestore != null)
                        profileStore.applyProfile(ptoRestore);
                    else
                        profileStore.applyTempProfile();

                    NotificationManager nManager = (NotificationManager) context
                            .getSystemService(Context.NOTIFICATION_SERVICE);
                    nManager.cancel(12);

                    // TimedActivity and SchedulerReceiver read a 0 here as no timer running.
                    editor.putLong("timedProfileEnd", 0);
                    editor.putString("timerProfile", "");
                    editor.putString("timerPtoRestore", "");
                    
                    editor.commit();
                }
            } catch (Throwable e) {
                wl.release(); // Release wake lock
                throw e;
            }
        }

        wl.release();
    }
}
