/*
 * Stores the checkbox state under the "lock_dontshowalert" key of the given Preferences instance,
 * writing true when checked and false when unchecked, and commits synchronously on every change.
 */
package com.cylelix.volume;

import android.widget.CompoundButton;

class DontShowAlertListener implements CompoundButton.OnCheckedChangeListener {

    final Preferences preferencesInstance;
    DontShowAlertListener(Preferences instance) {
        preferencesInstance = instance;
    }
    
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked ==  true) {
            preferencesInstance.prefs.edit().putBoolean("lock_dontshowalert", true).commit();
        } else {
            preferencesInstance.prefs.edit().putBoolean("lock_dontshowalert", false).commit();
        }        
    }
}
