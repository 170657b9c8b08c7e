/*
 * Switches to the VolumeAceFree screen by storing layoutView as 0 in the default preferences,
 * launching that activity and finishing this one.
 */
package com.cylelix.volume;

import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;

class OpenFreeVersionListener implements View.OnClickListener {
    final MainKnobActivity activity;
    OpenFreeVersionListener(MainKnobActivity activity) {
        this.activity = activity;
    }
    @Override
    public void onClick(View v) {
        SharedPreferences.Editor e=PreferenceManager.getDefaultSharedPreferences(activity).edit();
        e.putInt("layoutView", 0);
        // commit writes synchronously, so the value is stored before the new activity is started.
        e.commit();
        Intent i=new Intent(activity, VolumeAceFree.class);
        activity.startActivity(i);
        activity.finish();
    }
}
