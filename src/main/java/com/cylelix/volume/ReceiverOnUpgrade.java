/*
 * Restores background state when its broadcast arrives: it starts LockServicePro if either lock
 * preference is on and persists the schedule store. If a timed-profile end time is stored, it also
 * re-arms the restore and the timer notification. An exception from starting the service is
 * swallowed, so the remaining steps still run.
 */
package com.cylelix.volume;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class ReceiverOnUpgrade extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        SharedPreferences sp = PreferenceManager
                .getDefaultSharedPreferences(context);

        try {
            if (sp.getBoolean("lock_ring", false)
                    || (sp.getBoolean("lock_media", false)))
                context.startService(new Intent(context, LockServicePro.class));
        } catch (Exception ignore) {
        }

        SchedulerStore schedStore = new SchedulerStore(context);
        schedStore.persist(true);

        long timedProfileEnd = sp.getLong("timedProfileEnd", 0);

        if (timedProfileEnd > 0) {
            ProfileTimerManager tm = new ProfileTimerManager();
            // Both names come from shared preferences and are empty when absent; they are only
            // passed on for the notification.
            String profileToSet = sp.getString("timerProfile", "");
            String profileToRestore = sp.getString("timerPtoRestore", "");

            tm.scheduleRestore(context, timedProfileEnd);
            tm.showTimerNotification(context, timedProfileEnd, profileToSet, profileToRestore);
        }

    }

}
