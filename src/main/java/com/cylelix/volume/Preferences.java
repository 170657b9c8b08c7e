/*
 * Shows the settings from R.xml.preferences and answers changes to the two lock switches while the
 * screen is in front. A change to either lock starts or stops LockServicePro. Turning a lock on
 * also shows a notice, whose checkbox can suppress later notices.
 */
package com.cylelix.volume;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.widget.CheckBox;

/**
 * Settings screen. Switching a lock starts LockServicePro while either lock is on and stops it
 * when both are off.
 */
public class Preferences extends PreferenceActivity
        implements SharedPreferences.OnSharedPreferenceChangeListener {
    SharedPreferences prefs;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.preferences);
        prefs = PreferenceManager.getDefaultSharedPreferences(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Because the listener is only registered from onResume to onPause, a lock changed while
        // this screen is paused does not start or stop the service here.
        prefs.registerOnSharedPreferenceChangeListener(this);
    }

    @Override
    protected void onPause() {
        prefs.unregisterOnSharedPreferenceChangeListener(this);
        super.onPause();
    }

    public void onSharedPreferenceChanged(SharedPreferences sp, String key) {
        if (!key.equals("lock_ring") && !key.equals("lock_media")) return;
        Intent lockService = new Intent(this, LockServicePro.class);
        if (sp.getBoolean("lock_ring", false) || sp.getBoolean("lock_media", false)) {
            // A start while the service is already running makes it read both locks and the
            // current volumes again.
            startService(lockService);
        } else {
            stopService(lockService);
        }
        // The notice appears only when the changed lock was turned on, never when it was turned
        // off.
        if (sp.getBoolean(key, false) && !sp.getBoolean("lock_dontshowalert", false)) {
            CheckBox dontShow = new CheckBox(this);
            dontShow.setText(R.string.lock_dontshow);
            dontShow.setOnCheckedChangeListener(new DontShowAlertListener(this));
            new AlertDialog.Builder(this)
                    .setTitle(R.string.lock_noticetitle)
                    .setMessage(R.string.lock_notice)
                    .setView(dontShow)
                    .setPositiveButton(R.string.common_ok, new NoOpDialogClickListener(this))
                    .show();
        }
    }
}
