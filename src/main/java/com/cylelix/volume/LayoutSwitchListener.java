/*
 * Stores layoutView = 1 in the default shared preferences, starts MainKnobActivity and finishes
 * the owner, so the knob screen replaces this one.
 */
package com.cylelix.volume;

import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;

class LayoutSwitchListener implements View.OnClickListener {
    final VolumeAceFree owner;

    LayoutSwitchListener(VolumeAceFree vfree) {
        owner = vfree;
    }

    public void onClick(View view) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(owner).edit();
        editor.putInt("layoutView", 1);
        // commit writes synchronously, so the value is saved before the new activity starts.
        editor.commit();
        Intent intent = new Intent(owner, MainKnobActivity.class);
        owner.startActivity(intent);
        owner.finish();
    }
}
