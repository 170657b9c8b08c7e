/*
 * Every broadcast is handled under a partial wake lock, which is released in finally. A start
 * broadcast applies the named profile. With NoEnd 0 it first keeps the current profile as the
 * temporary one and schedules the end; otherwise it only persists the store. An end broadcast
 * restores the temporary profile and clears the active schedule. Boot, a null intent and time-zone
 * changes re-persist the store and schedule the next alarm. While HPState, DockState or
 * timedProfileEnd is positive, start and end apply nothing; applyProfileChange records the profile
 * instead.
 */
package com.cylelix.volume;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.PowerManager;
import android.os.Vibrator;
import android.preference.PreferenceManager;

/**
 * This class is implemented to handle the alarm sent by {@link com.cylelix.volume.SchedulerStore}
 * and update the scheduler profile. It also implemented to restore the last ran scheduler upon
 * system boot or time zone changed.
 * 
 */

public class SchedulerReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        PowerManager pm =
            (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        PowerManager.WakeLock wl = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "");
        wl.acquire(); // Acquire partial wake lock to avoid device sleep when we update value or new profile.
               
        try {              
            if (intent != null) {
                String action = intent.getAction();
                Bundle bundle = intent.getExtras();
                SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
                
                boolean ptimed = false;
                
                // ptimed is true when any of the three stored values is positive. It then routes
                // start and end through applyProfileChange and suppresses the vibration at the end
                // of this method.
                if (pref.getInt("HPState", 0) > 0 || pref.getInt("DockState", 0) > 0 || pref.getLong("timedProfileEnd", 0L) > 0)
                    ptimed = true;
                
                // Precondition: a non-null intent must carry a non-null action, because equals is
                // called on it directly.
                if (action.equals("com.cylelix.volume.SCHEDULER_START")) {
                    if (bundle != null) {
                        ProfileStore profileStore = new ProfileStore(context);
                        // Read before any change, so it holds the profile that the end broadcast
                        // should bring back.
                        String oldnt = profileStore.getCurrent();                        
                        String nt = bundle.getString("ProfileName");                        
                        // NoEnd 0 means a start/end pair. getInt returns 0 for a missing key, so a
                        // bundle without NoEnd is treated as a start/end event.
                        int noend = bundle.getInt("NoEnd");

                        // A start broadcast without ProfileName changes nothing apart from the
                        // shared vibration step.
                        if (nt != null) {
                            SchedulerStore s = new SchedulerStore(context);
                        
                            if (noend == 0) {   //if we have a start/end event
                                if(ptimed)
                                    applyProfileChange(context, pref, nt);
                                else {
                                    // Keeps the prior profile so that applyTempProfile in the
                                    // SCHEDULER_END branch can restore it.
                                    profileStore.saveTemp(oldnt);
                                    profileStore.applyProfile(nt);
                                }                                
                                // Arms the end alarm for this event; a single event skips this and
                                // only re-persists.
                                s.scheduleEnd();
                            } else {    //we have a single-event only
                                if(ptimed)
                                    applyProfileChange(context, pref, nt);                                   
                                else
                                    profileStore.applyProfile(nt);
                                
                                s.persist(true);
                            }
                        }
                    }                    
                } else if (action.equals("com.cylelix.volume.SCHEDULER_END")) {
                    // While ptimed holds, an empty name is recorded as both the profile to set and
                    // the profile to restore.
                    if (ptimed) {
                        applyProfileChange(context, pref, "");
                    } else {
                        ProfileStore profileStore = new ProfileStore(context);
                        profileStore.applyTempProfile();
                    }
                    
                    SchedulerStore s = new SchedulerStore(context);
                    s.clearActive(); // Schedule not active anymore
                    s.persist(false);
                } else if (Intent.ACTION_BOOT_COMPLETED.equals(action)) {
                    // Alarms do not survive a reboot, so the store is re-persisted and the next
                    // alarm is scheduled.
                    SchedulerStore s = new SchedulerStore(context);
                    s.persist(true);
                    s.scheduleNext();
       
                } else if (Intent.ACTION_TIMEZONE_CHANGED.equals(action)) {
                    SchedulerStore s = new SchedulerStore(context);                    
                    // count is read before load(), and rescheduling happens only when the store is
                    // non-empty.
                    int count = s.schedules.size();

                    if (count > 0) {
                        s.load();  
                        boolean noRepeat = true;
                        // Example: a single schedule whose mode is 1 skips rescheduling, while two
                        // schedules, or one with mode 0, re-persist the store and schedule the
                        // next alarm.
                        if (count == 1 && s.mode[0] == 1) {
                            noRepeat = false;
                        }
                        if (noRepeat) {
                            s.persist(true);
                            s.scheduleNext();
                        }
                    }
                }
                
                // Runs after every action, including boot and time-zone changes, whenever no
                // override is active and scheduler_vibrate is on. The pattern waits 0 ms, then
                // vibrates 50 on, 150 off, 50 on, 250 off, 70 on; -1 plays it once.
                if (!ptimed && pref.getBoolean("scheduler_vibrate", false)) {
                    Vibrator v = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
                    long pattern[] = { 0, 50, 150, 50, 250, 70 };
                    v.vibrate(pattern, -1);
                }
            } else {
                // A null intent is handled like a boot: the store is re-persisted and the next
                // alarm scheduled.
                SchedulerStore s = new SchedulerStore(context);
                
                s.persist(true);
                s.scheduleNext();
            }
        } finally {
            wl.release(); // Release wake lock                    
        }
    }
    
    /**
     * Records the target under SchedulerToSet and timerPtoRestore instead of switching profiles,
     * so TimerReceiver applies it when the running timer ends. If a timer end is stored, the timer
     * notification is shown again with this profile as the one to restore.
     */
    private void applyProfileChange(Context context, SharedPreferences pref, String profile) {
        if (pref.getLong("timedProfileEnd", 0L) > 0) {
            long timerEnd = pref.getLong("timedProfileEnd", 0L);
            String tprofile = pref.getString("timerProfile", "");
            ProfileTimerManager timerMgr = new ProfileTimerManager();
            if (timerEnd > 0) {                
                timerMgr.showTimerNotification(context, timerEnd, tprofile, profile);
            }
        }
        
        SharedPreferences.Editor editor = pref.edit();        
        editor.putString("SchedulerToSet", profile);
        editor.putString("timerPtoRestore", profile);        
        editor.commit();
    }
}
